/* start.c: part of the stand-in for IxvoBex's native core (see runtime.c): the functions that the app's start
 * (MainViewModel.load) calls. They read the shared stores of tf.h, which live in memory for the process's life. */
#include "tf.h"
#include <ctype.h>

RustBuffer FN(tf_device_id)(RustCallStatus *st) { return tf_ret_str(self_id()); }

RustBuffer FN(tf_device_name)(RustCallStatus *st) {
    tf_lock();
    RustBuffer b = tf_ret_str(self_name());
    tf_unlock();
    return b;
}

/* The name is trimmed; a blank one is refused. */
void FN(tf_set_device_name)(RustBuffer name, RustCallStatus *st) {
    char *s = tf_arg_str(name), *t = s, *end = s + strlen(s);
    while (isspace((unsigned char)*t)) t++;
    while (end > t && isspace((unsigned char)end[-1])) *--end = 0;
    if (*t) self_set_name(t);
    else tf_fail(st, "device name is empty");
    free(s);
}

RustBuffer FN(tf_contact_list)(RustCallStatus *st) { return contacts_rb(NULL); }
RustBuffer FN(tf_my_devices)(RustCallStatus *st) { return contacts_rb("device"); }
RustBuffer FN(tf_history)(int32_t limit, RustCallStatus *st) { return history_rb(0, (uint32_t)limit); }
RustBuffer FN(tf_history_archived)(int32_t limit, RustCallStatus *st) { return history_rb(1, (uint32_t)limit); }
RustBuffer FN(tf_contact_requests)(RustCallStatus *st) { return requests_rb(); }

/* AccountState?: null until an account exists. */
RustBuffer FN(tf_account_cached)(RustCallStatus *st) {
    TfW w = { 0 };
    tf_lock();
    w_u8(&w, account != NULL);
    if (account) w_account(&w, account);
    tf_unlock();
    return w_done(&w);
}

RustBuffer FN(tf_account_recovery_code)(RustCallStatus *st) {
    tf_lock();
    RustBuffer b = tf_ret_ostr(recovery_code);
    tf_unlock();
    return b;
}

RustBuffer FN(tf_enrolled_phone)(RustCallStatus *st) {
    tf_lock();
    RustBuffer b = tf_ret_ostr(enrolled_phone);
    tf_unlock();
    return b;
}
