/* runtime.c: STAND-IN for IxvoBex's native core, libixvobex_core.so. The real core (a native library) can't be
 * had; this small C replacement, written from its callers (the Kotlin bindings in src/main/java/uniffi/ixvobex_core),
 * lets the app and its tests run. It exports everything the bindings declare (JNA refuses to register otherwise):
 * the UniFFI runtime (contract version, checksums, rustbuffer_*, rust_future_*), and a weak default for every tf_*
 * function that reports that the stand-in lacks it. One file per app area (start.c, ...) gives strong definitions.
 * This file also holds the bodies of tf.h's shared helpers and stores.
 * Build: gcc -shared -fPIC -O2 -Wall -o OUT/libixvobex_core.so stubs/ixvobex_core/<all .c> -lqrencode -lpthread */
#include "tf.h"
#include <errno.h>
#include <sys/random.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

/* ---- UniFFI runtime ---- */
int32_t ffi_ixvobex_core_uniffi_contract_version(void) { return 30; }

/* The checksums that uniffiCheckApiChecksums in Ixvobex_core.kt expects. */
#define CK(name, sum) int32_t uniffi_ixvobex_core_checksum_func_##name(void) { return sum; }
CK(tf_account_cached, 59992) CK(tf_account_create, 22156) CK(tf_account_handle_available, 48501)
CK(tf_account_invite, 2309) CK(tf_account_invite_wait, 44190) CK(tf_account_join, 30974)
CK(tf_account_recover, 49842) CK(tf_account_recovery_code, 16961) CK(tf_account_refresh, 7989)
CK(tf_account_remove_device, 57594) CK(tf_account_set_handle, 4160) CK(tf_blake3_file, 24086)
CK(tf_contact_add, 49146) CK(tf_contact_add_handle, 61746) CK(tf_contact_decide, 14666) CK(tf_contact_list, 46508)
CK(tf_contact_name_for_device, 65028) CK(tf_contact_remove, 19346) CK(tf_contact_requests, 732)
CK(tf_contact_set_nickname, 1856) CK(tf_contact_sync, 24492) CK(tf_device_id, 9804) CK(tf_device_name, 62553)
CK(tf_device_pair, 36680) CK(tf_drop_close, 995) CK(tf_drop_drain, 52715) CK(tf_drop_open, 62579)
CK(tf_drop_pending, 12488) CK(tf_enroll_start, 48874) CK(tf_enroll_verify, 32085) CK(tf_enrolled_phone, 18045)
CK(tf_feature_on, 8445) CK(tf_files_index, 13698) CK(tf_files_search, 37109) CK(tf_fm_category, 47085)
CK(tf_fm_category_filtered, 3406) CK(tf_fm_copy, 9178) CK(tf_fm_delete, 37881) CK(tf_fm_list, 36467)
CK(tf_fm_mkdir, 65430) CK(tf_fm_move, 33319) CK(tf_fm_rename, 19485) CK(tf_health_scan, 52038) CK(tf_history, 57603)
CK(tf_history_archive, 10119) CK(tf_history_archived, 1284) CK(tf_history_payloads, 24325)
CK(tf_history_relocate_published, 29961) CK(tf_history_restore, 47132) CK(tf_inbox_next, 40245)
CK(tf_inbox_start, 48474) CK(tf_inbox_stop, 65355) CK(tf_last_path, 64509) CK(tf_lookup, 48520)
CK(tf_my_devices, 39244) CK(tf_offer_accept, 51035) CK(tf_offer_decline, 23405) CK(tf_pair_invite, 57862)
CK(tf_pair_scan, 45320) CK(tf_pair_stop, 35222) CK(tf_pair_wait, 20546) CK(tf_pairing_code, 56391) CK(tf_push, 8019)
CK(tf_push_cancel, 18925) CK(tf_push_package, 1596) CK(tf_push_package_many, 44512)
CK(tf_push_package_many_start, 16616) CK(tf_push_package_start, 36042) CK(tf_push_register, 24413)
CK(tf_receive, 53311) CK(tf_refresh_devices, 11509) CK(tf_set_device_name, 46585) CK(tf_share_start, 43875)
CK(tf_share_stop, 3085) CK(tf_sync_devices, 10885) CK(tf_tap_accept, 37924) CK(tf_tap_arm, 25031)
CK(tf_tap_mint, 62658) CK(tf_transfer_progress, 3015) CK(tf_update_available, 21614) CK(tf_vault_migrate, 38738)
CK(tf_vault_open, 34879) CK(tf_vault_unlock, 41537) CK(tf_warp_set, 64515) CK(tf_warp_stats, 14004)
CK(tf_web_link, 61915)

/* alloc(size) gives len = size and non-null data, even for 0. */
RustBuffer ffi_ixvobex_core_rustbuffer_alloc(uint64_t size, RustCallStatus *st) {
    RustBuffer b = { size, size, calloc(1, size ? size : 1) };
    return b;
}
RustBuffer ffi_ixvobex_core_rustbuffer_from_bytes(ForeignBytes bytes, RustCallStatus *st) {
    RustBuffer b = ffi_ixvobex_core_rustbuffer_alloc(bytes.len, st);
    if (bytes.len > 0) memcpy(b.data, bytes.data, bytes.len);
    return b;
}
void ffi_ixvobex_core_rustbuffer_free(RustBuffer buf, RustCallStatus *st) { free(buf.data); }
RustBuffer ffi_ixvobex_core_rustbuffer_reserve(RustBuffer buf, uint64_t additional, RustCallStatus *st) {
    if (buf.len + additional > buf.capacity) {
        buf.capacity = buf.len + additional;
        buf.data = realloc(buf.data, buf.capacity ? buf.capacity : 1);
    }
    return buf;
}

/* No tf_* function is async, so no future handle exists. Should one be driven anyway, poll answers "ready"
 * at once and complete reports a panic. */
#define FUT(sfx, T, ZERO) \
    void ffi_ixvobex_core_rust_future_poll_##sfx(int64_t handle, void (*cb)(int64_t, int8_t), int64_t data) { cb(data, 0); } \
    void ffi_ixvobex_core_rust_future_cancel_##sfx(int64_t handle) {} \
    void ffi_ixvobex_core_rust_future_free_##sfx(int64_t handle) {} \
    T ffi_ixvobex_core_rust_future_complete_##sfx(int64_t handle, RustCallStatus *st) { \
        tf_panic(st, "rust_future_complete_" #sfx ": futures are not in the stand-in"); \
        return ZERO; \
    }
FUT(f32, float, 0) FUT(f64, double, 0) FUT(i8, int8_t, 0) FUT(i16, int16_t, 0) FUT(i32, int32_t, 0)
FUT(i64, int64_t, 0) FUT(u8, uint8_t, 0) FUT(u16, uint16_t, 0) FUT(u32, uint32_t, 0) FUT(u64, uint64_t, 0)
FUT(rust_buffer, RustBuffer, (RustBuffer){ 0 }) FUT(void, void, )

/* ---- Weak defaults: every tf_* function not yet written reports so, as a TfException (WF) or, where no
 * error type is declared, as a panic (WP). Argument buffers are freed; the returned value is ignored. ---- */
#define NOT_YET "%s is not in the stand-in yet"
#define WF(R, name, P, ...) __attribute__((weak)) R FN(name) P { __VA_ARGS__; tf_fail(st, NOT_YET, #name); return (R){ 0 }; }
#define WP(R, name, P, ...) __attribute__((weak)) R FN(name) P { __VA_ARGS__; tf_panic(st, NOT_YET, #name); return (R){ 0 }; }
#define WFV(name, P, ...) __attribute__((weak)) void FN(name) P { __VA_ARGS__; tf_fail(st, NOT_YET, #name); }
#define WPV(name, P, ...) __attribute__((weak)) void FN(name) P { __VA_ARGS__; tf_panic(st, NOT_YET, #name); }
WP(RustBuffer, tf_account_cached, (RustCallStatus *st))
WF(RustBuffer, tf_account_create, (RustBuffer handle, RustCallStatus *st), tf_drop(handle))
WF(int8_t, tf_account_handle_available, (RustBuffer handle, RustCallStatus *st), tf_drop(handle))
WF(RustBuffer, tf_account_invite, (RustCallStatus *st))
WF(RustBuffer, tf_account_invite_wait, (RustBuffer payload, int64_t timeoutSecs, RustCallStatus *st), tf_drop(payload))
WF(RustBuffer, tf_account_join, (RustBuffer payload, RustCallStatus *st), tf_drop(payload))
WF(RustBuffer, tf_account_recover, (RustBuffer recoveryCode, RustCallStatus *st), tf_drop(recoveryCode))
WP(RustBuffer, tf_account_recovery_code, (RustCallStatus *st))
WF(RustBuffer, tf_account_refresh, (RustCallStatus *st))
WFV(tf_account_remove_device, (RustBuffer deviceId, RustCallStatus *st), tf_drop(deviceId))
WF(RustBuffer, tf_account_set_handle, (RustBuffer handle, RustCallStatus *st), tf_drop(handle))
WF(RustBuffer, tf_blake3_file, (RustBuffer path, RustCallStatus *st), tf_drop(path))
WFV(tf_contact_add, (RustBuffer name, RustBuffer deviceId, RustCallStatus *st), tf_drop(name), tf_drop(deviceId))
WF(int32_t, tf_contact_add_handle, (RustBuffer handle, RustCallStatus *st), tf_drop(handle))
WFV(tf_contact_decide, (int64_t id, RustBuffer decision, RustCallStatus *st), tf_drop(decision))
WF(RustBuffer, tf_contact_list, (RustCallStatus *st))
WF(RustBuffer, tf_contact_name_for_device, (RustBuffer deviceId, RustCallStatus *st), tf_drop(deviceId))
WF(int8_t, tf_contact_remove, (RustBuffer nameOrId, RustCallStatus *st), tf_drop(nameOrId))
WF(RustBuffer, tf_contact_requests, (RustCallStatus *st))
WF(int8_t, tf_contact_set_nickname, (int64_t id, RustBuffer nickname, RustCallStatus *st), tf_drop(nickname))
WF(int32_t, tf_contact_sync, (RustCallStatus *st))
WF(RustBuffer, tf_device_id, (RustCallStatus *st))
WF(RustBuffer, tf_device_name, (RustCallStatus *st))
WFV(tf_device_pair, (RustBuffer name, RustBuffer code, RustCallStatus *st), tf_drop(name), tf_drop(code))
WFV(tf_drop_close, (RustBuffer code, RustCallStatus *st), tf_drop(code))
WF(RustBuffer, tf_drop_drain, (RustBuffer destDir, RustCallStatus *st), tf_drop(destDir))
WF(RustBuffer, tf_drop_open, (int32_t ttlMins, RustCallStatus *st))
WF(RustBuffer, tf_drop_pending, (RustCallStatus *st))
WFV(tf_enroll_start, (RustBuffer phone, RustCallStatus *st), tf_drop(phone))
WFV(tf_enroll_verify, (RustBuffer phone, RustBuffer code, RustCallStatus *st), tf_drop(phone), tf_drop(code))
WP(RustBuffer, tf_enrolled_phone, (RustCallStatus *st))
WP(int8_t, tf_feature_on, (RustBuffer name, RustCallStatus *st), tf_drop(name))
WF(int64_t, tf_files_index, (RustBuffer root, RustCallStatus *st), tf_drop(root))
WF(RustBuffer, tf_files_search, (RustBuffer query, int32_t limit, RustCallStatus *st), tf_drop(query))
WF(RustBuffer, tf_fm_category, (RustBuffer root, RustBuffer category, int32_t limit, RustCallStatus *st),
    tf_drop(root), tf_drop(category))
WF(RustBuffer, tf_fm_category_filtered, (RustBuffer root, RustBuffer category, int32_t limit, int8_t includeNoise, RustCallStatus *st),
    tf_drop(root), tf_drop(category))
WF(RustBuffer, tf_fm_copy, (RustBuffer src, RustBuffer destDir, RustCallStatus *st), tf_drop(src), tf_drop(destDir))
WFV(tf_fm_delete, (RustBuffer path, RustCallStatus *st), tf_drop(path))
WF(RustBuffer, tf_fm_list, (RustBuffer dir, int8_t hidden, RustCallStatus *st), tf_drop(dir))
WF(RustBuffer, tf_fm_mkdir, (RustBuffer dir, RustBuffer name, RustCallStatus *st), tf_drop(dir), tf_drop(name))
WF(RustBuffer, tf_fm_move, (RustBuffer src, RustBuffer destDir, RustCallStatus *st), tf_drop(src), tf_drop(destDir))
WF(RustBuffer, tf_fm_rename, (RustBuffer path, RustBuffer newName, RustCallStatus *st), tf_drop(path), tf_drop(newName))
WF(RustBuffer, tf_health_scan, (RustBuffer root, int32_t top, int64_t maxDupMb, RustCallStatus *st), tf_drop(root))
WF(RustBuffer, tf_history, (int32_t limit, RustCallStatus *st))
WF(int8_t, tf_history_archive, (int64_t id, RustCallStatus *st))
WF(RustBuffer, tf_history_archived, (int32_t limit, RustCallStatus *st))
WF(RustBuffer, tf_history_payloads, (int64_t id, RustCallStatus *st))
WF(int8_t, tf_history_relocate_published, (RustBuffer oldPath, RustBuffer newPath, RustCallStatus *st),
    tf_drop(oldPath), tf_drop(newPath))
WF(int8_t, tf_history_restore, (int64_t id, RustCallStatus *st))
WF(RustBuffer, tf_inbox_next, (int64_t timeoutSecs, RustCallStatus *st))
WFV(tf_inbox_start, (RustBuffer downloadsDir, RustCallStatus *st), tf_drop(downloadsDir))
WPV(tf_inbox_stop, (RustCallStatus *st))
WP(RustBuffer, tf_last_path, (RustCallStatus *st))
WF(RustBuffer, tf_lookup, (RustBuffer phones, RustCallStatus *st), tf_drop(phones))
WF(RustBuffer, tf_my_devices, (RustCallStatus *st))
WFV(tf_offer_accept, (int64_t id, RustCallStatus *st))
WFV(tf_offer_decline, (int64_t id, RustCallStatus *st))
WF(RustBuffer, tf_pair_invite, (int64_t ttlSecs, RustCallStatus *st))
WF(RustBuffer, tf_pair_scan, (RustBuffer payload, RustCallStatus *st), tf_drop(payload))
WPV(tf_pair_stop, (RustCallStatus *st))
WF(RustBuffer, tf_pair_wait, (int64_t timeoutSecs, RustCallStatus *st))
WF(RustBuffer, tf_pairing_code, (RustCallStatus *st))
WF(RustBuffer, tf_push, (RustBuffer to, RustBuffer path, RustBuffer note, RustCallStatus *st),
    tf_drop(to), tf_drop(path), tf_drop(note))
WF(int8_t, tf_push_cancel, (int64_t historyId, RustCallStatus *st))
WF(RustBuffer, tf_push_package, (RustBuffer to, RustBuffer path, RustBuffer voicePath, RustBuffer note, RustCallStatus *st),
    tf_drop(to), tf_drop(path), tf_drop(voicePath), tf_drop(note))
WF(RustBuffer, tf_push_package_many, (RustBuffer to, RustBuffer paths, RustBuffer voicePath, RustBuffer note, RustCallStatus *st),
    tf_drop(to), tf_drop(paths), tf_drop(voicePath), tf_drop(note))
WF(RustBuffer, tf_push_package_many_start, (RustBuffer to, RustBuffer paths, RustBuffer voicePath, RustBuffer note, RustCallStatus *st),
    tf_drop(to), tf_drop(paths), tf_drop(voicePath), tf_drop(note))
WF(RustBuffer, tf_push_package_start, (RustBuffer to, RustBuffer path, RustBuffer voicePath, RustBuffer note, RustCallStatus *st),
    tf_drop(to), tf_drop(path), tf_drop(voicePath), tf_drop(note))
WFV(tf_push_register, (RustBuffer token, RustCallStatus *st), tf_drop(token))
WF(int64_t, tf_receive, (RustBuffer ticket, RustBuffer destPath, RustCallStatus *st),
    tf_drop(ticket), tf_drop(destPath))
WF(RustBuffer, tf_refresh_devices, (RustCallStatus *st))
WFV(tf_set_device_name, (RustBuffer name, RustCallStatus *st), tf_drop(name))
WF(RustBuffer, tf_share_start, (RustBuffer path, RustCallStatus *st), tf_drop(path))
WP(int8_t, tf_share_stop, (int64_t handle, RustCallStatus *st))
WF(int32_t, tf_sync_devices, (RustCallStatus *st))
WP(RustBuffer, tf_tap_accept, (RustBuffer raw, RustCallStatus *st), tf_drop(raw))
WP(int8_t, tf_tap_arm, (int8_t on, RustCallStatus *st))
WP(RustBuffer, tf_tap_mint, (RustBuffer name, RustCallStatus *st), tf_drop(name))
WP(RustBuffer, tf_transfer_progress, (int64_t historyId, RustCallStatus *st))
WP(RustBuffer, tf_update_available, (RustBuffer current, RustCallStatus *st), tf_drop(current))
WF(int32_t, tf_vault_migrate, (RustCallStatus *st))
WF(RustBuffer, tf_vault_open, (RustBuffer path, RustBuffer privateCacheDir, RustCallStatus *st),
    tf_drop(path), tf_drop(privateCacheDir))
WFV(tf_vault_unlock, (RustBuffer keyBase64, RustCallStatus *st), tf_drop(keyBase64))
WP(int8_t, tf_warp_set, (int8_t on, RustCallStatus *st))
WP(RustBuffer, tf_warp_stats, (RustCallStatus *st))
WF(RustBuffer, tf_web_link, (RustBuffer path, int32_t keepDays, RustCallStatus *st), tf_drop(path))

/* ---- Errors ---- */
static char *vfmt(const char *fmt, va_list ap) {
    char *s;
    return vasprintf(&s, fmt, ap) < 0 ? strdup("?") : s;
}
void tf_fail(RustCallStatus *st, const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    char *msg = vfmt(fmt, ap);
    va_end(ap);
    TfW w = { 0 };
    w_i32(&w, 1); /* variant Failure */
    w_str(&w, msg);
    free(msg);
    st->code = 1;
    st->error_buf = w_done(&w);
}
void tf_panic(RustCallStatus *st, const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    char *msg = vfmt(fmt, ap);
    va_end(ap);
    st->code = 2;
    st->error_buf = tf_ret_str(msg);
    free(msg);
}

/* ---- Utilities ---- */
static pthread_mutex_t mu = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
void tf_lock(void) { pthread_mutex_lock(&mu); }
void tf_unlock(void) { pthread_mutex_unlock(&mu); }

int64_t tf_now(void) { return time(NULL); }
int64_t tf_next_id(void) {
    static int64_t last;
    tf_lock();
    int64_t id = ++last;
    tf_unlock();
    return id;
}
char *tf_rand_hex(int nbytes) {
    uint8_t b[nbytes];
    if (getrandom(b, nbytes, 0) != nbytes) for (int i = 0; i < nbytes; i++) b[i] = rand();
    char *s = malloc(2 * nbytes + 1);
    for (int i = 0; i < nbytes; i++) sprintf(s + 2 * i, "%02x", b[i]);
    return s;
}
void tf_set(char **field, const char *v) {
    char *copy = v ? strdup(v) : NULL;
    free(*field);
    *field = copy;
}
int tf_mkdirs(const char *path) {
    char *p = strdup(path);
    for (char *s = strchr(p + 1, '/'); s; s = strchr(s + 1, '/')) { *s = 0; mkdir(p, 0700); *s = '/'; }
    int rc = mkdir(p, 0700) == 0 || errno == EEXIST ? 0 : -1;
    free(p);
    return rc;
}
const char *standin_dir(void) {
    static char *dir;
    tf_lock();
    if (!dir) {
        const char *env = getenv("IXVOBEX_STANDIN_DIR"), *tmp = getenv("TMPDIR");
        if (env && *env) dir = strdup(env);
        else if (asprintf(&dir, "%s/ixvobex-standin", tmp && *tmp ? tmp : "/tmp") < 0) dir = NULL;
        if (dir) tf_mkdirs(dir);
    }
    tf_unlock();
    return dir;
}
char *standin_sub(const char *sub) {
    char *p;
    if (asprintf(&p, "%s/%s", standin_dir(), sub) < 0) return NULL;
    tf_mkdirs(p);
    return p;
}

/* ---- This device ---- */
static char *dev_id, *dev_name;
const char *self_id(void) {
    tf_lock();
    if (!dev_id) dev_id = tf_rand_hex(16);
    tf_unlock();
    return dev_id;
}
const char *self_name(void) {
    tf_lock();
    if (!dev_name) {
        char host[256] = { 0 };
        dev_name = strdup(gethostname(host, sizeof host - 1) == 0 && *host ? host : "IxvoBex device");
    }
    tf_unlock();
    return dev_name;
}
void self_set_name(const char *name) {
    tf_lock();
    tf_set(&dev_name, name);
    for (int i = 0; account && i < account->devices.n; i++)
        if (!strcmp(account->devices.v[i].device_id, self_id())) tf_set(&account->devices.v[i].name, name);
    tf_unlock();
}

/* ---- Stores ---- */
/* Appends a zeroed element to an array of pointers and yields it. */
#define PUSH(arr, n) (arr = realloc(arr, (n + 1) * sizeof *arr), arr[n] = calloc(1, sizeof **arr), arr[n++])
/* A top-level sequence: its i32 count is written first as 0 and set here. */
static RustBuffer seq_done(TfW *w, uint32_t n) {
    uint8_t b[4] = { n >> 24, n >> 16, n >> 8, n };
    memcpy(w->p, b, 4);
    return w_done(w);
}

void devs_add(TfDevs *l, const char *device_id, const char *name, int64_t created_at) {
    l->v = realloc(l->v, (l->n + 1) * sizeof *l->v);
    l->v[l->n++] = (TfDev){ strdup(device_id), strdup(name), created_at };
}
void devs_clear(TfDevs *l) {
    for (int i = 0; i < l->n; i++) { free(l->v[i].device_id); free(l->v[i].name); }
    free(l->v);
    l->v = NULL;
    l->n = 0;
}
void w_devs(TfW *w, const TfDevs *l) {
    w_u32(w, l->n);
    for (int i = 0; i < l->n; i++) { w_str(w, l->v[i].device_id); w_str(w, l->v[i].name); w_i64(w, l->v[i].created_at); }
}

TfContact **contacts;
int ncontacts;
TfContact *contact_add(const char *name, const char *device_id, const char *kind) {
    tf_lock();
    TfContact *c = PUSH(contacts, ncontacts);
    c->id = tf_next_id();
    tf_set(&c->name, name);
    tf_set(&c->device_name, name);
    tf_set(&c->device_id, device_id);
    tf_set(&c->canonical_id, device_id);
    tf_set(&c->kind, kind);
    tf_unlock();
    return c;
}
TfContact *contact_find(int64_t id) {
    TfContact *c = NULL;
    tf_lock();
    for (int i = 0; i < ncontacts && !c; i++) if (contacts[i]->id == id) c = contacts[i];
    tf_unlock();
    return c;
}
TfContact *contact_by_device(const char *device_id) {
    TfContact *c = NULL;
    tf_lock();
    for (int i = 0; i < ncontacts && !c; i++) if (!strcmp(contacts[i]->device_id, device_id)) c = contacts[i];
    tf_unlock();
    return c;
}
int contact_remove(int64_t id) {
    int found = 0;
    tf_lock();
    for (int i = 0; i < ncontacts && !found; i++) {
        TfContact *c = contacts[i];
        if (c->id != id) continue;
        free(c->name); free(c->device_name); free(c->nickname); free(c->device_id); free(c->canonical_id);
        free(c->account_id); free(c->handle); free(c->kind); free(c);
        memmove(contacts + i, contacts + i + 1, (--ncontacts - i) * sizeof *contacts);
        found = 1;
    }
    tf_unlock();
    return found;
}
void w_contact(TfW *w, const TfContact *c) {
    w_i64(w, c->id); w_str(w, c->name); w_str(w, c->device_name); w_ostr(w, c->nickname); w_str(w, c->device_id);
    w_str(w, c->canonical_id); w_ostr(w, c->account_id); w_ostr(w, c->handle); w_str(w, c->kind);
}
RustBuffer contacts_rb(const char *kind) {
    TfW w = { 0 };
    uint32_t n = 0;
    w_u32(&w, 0);
    tf_lock();
    for (int i = 0; i < ncontacts; i++)
        if (!kind || !strcmp(contacts[i]->kind, kind)) { w_contact(&w, contacts[i]); n++; }
    tf_unlock();
    return seq_done(&w, n);
}

TfHistory **history;
int nhistory;
TfHistory *history_add(const char *direction, const char *file_name, const char *path, uint64_t size, const char *status) {
    tf_lock();
    TfHistory *h = PUSH(history, nhistory);
    h->id = tf_next_id();
    tf_set(&h->direction, direction);
    tf_set(&h->file_name, file_name);
    tf_set(&h->path, path);
    h->size = size;
    tf_set(&h->status, status);
    h->started_at = tf_now();
    h->item_count = -1;
    tf_unlock();
    return h;
}
TfHistory *history_find(int64_t id) {
    TfHistory *h = NULL;
    tf_lock();
    for (int i = 0; i < nhistory && !h; i++) if (history[i]->id == id) h = history[i];
    tf_unlock();
    return h;
}
void history_payload(TfHistory *h, const char *name, const char *path, const char *role, uint64_t size) {
    tf_lock();
    h->payloads = realloc(h->payloads, (h->npayloads + 1) * sizeof *h->payloads);
    h->payloads[h->npayloads++] = (TfPayload){ strdup(name), strdup(path), strdup(role), size };
    tf_unlock();
}
int history_update(int64_t id, const char *status, uint64_t transferred, const char *phase) {
    tf_lock();
    TfHistory *h = history_find(id);
    if (h) {
        if (status) tf_set(&h->status, status);
        if (phase) tf_set(&h->phase, phase);
        h->transferred = transferred;
    }
    tf_unlock();
    return h != NULL;
}
void w_payload(TfW *w, const TfPayload *p) { w_str(w, p->name); w_str(w, p->path); w_str(w, p->role); w_u64(w, p->size); }
void w_history(TfW *w, const TfHistory *h) {
    w_i64(w, h->id); w_str(w, h->direction); w_str(w, h->file_name); w_str(w, h->path); w_u64(w, h->size);
    w_str(w, h->status); w_i64(w, h->started_at); w_ostr(w, h->peer_id); w_ostr(w, h->peer_name);
    w_ostr(w, h->package_id); w_ostr(w, h->note); w_ostr(w, h->voice_name); w_ou32(w, h->item_count);
}
RustBuffer history_rb(int archived, uint32_t limit) {
    TfW w = { 0 };
    uint32_t n = 0;
    w_u32(&w, 0);
    tf_lock();
    for (int i = nhistory - 1; i >= 0 && n < limit; i--)
        if (!history[i]->archived == !archived) { w_history(&w, history[i]); n++; }
    tf_unlock();
    return seq_done(&w, n);
}

TfAccount *account;
char *recovery_code, *enrolled_phone;
TfAccount *account_new(const char *account_id, const char *handle) {
    tf_lock();
    if (account) { free(account->account_id); free(account->handle); devs_clear(&account->devices); free(account); }
    account = calloc(1, sizeof *account);
    tf_set(&account->account_id, account_id);
    tf_set(&account->handle, handle);
    tf_unlock();
    return account;
}
void w_account(TfW *w, const TfAccount *a) {
    w_str(w, a->account_id); w_str(w, a->handle); w_devs(w, &a->devices); w_bool(w, a->has_recovery_code);
}

TfRequest **requests;
int nrequests;
TfRequest *request_add(const char *direction, const char *account_id, const char *handle, int64_t expires_at) {
    tf_lock();
    TfRequest *r = PUSH(requests, nrequests);
    r->id = tf_next_id();
    tf_set(&r->direction, direction);
    tf_set(&r->status, "pending");
    tf_set(&r->account_id, account_id);
    tf_set(&r->handle, handle);
    r->created_at = tf_now();
    r->expires_at = expires_at;
    tf_unlock();
    return r;
}
TfRequest *request_find(int64_t id) {
    TfRequest *r = NULL;
    tf_lock();
    for (int i = 0; i < nrequests && !r; i++) if (requests[i]->id == id) r = requests[i];
    tf_unlock();
    return r;
}
void w_request(TfW *w, const TfRequest *r) {
    w_i64(w, r->id); w_str(w, r->direction); w_str(w, r->status); w_str(w, r->account_id); w_str(w, r->handle);
    w_devs(w, &r->devices); w_i64(w, r->created_at); w_i64(w, r->expires_at);
}
RustBuffer requests_rb(void) {
    TfW w = { 0 };
    uint32_t n = 0;
    w_u32(&w, 0);
    tf_lock();
    for (int i = 0; i < nrequests; i++)
        if (!strcmp(requests[i]->status, "pending")) { w_request(&w, requests[i]); n++; }
    tf_unlock();
    return seq_done(&w, n);
}
