/* account.c: part of the stand-in for IxvoBex's native core (see runtime.c): the Add device and Me tabs.
 * The account server, a sign-in service, is stood in for in memory: accounts (id, @handle, recovery code, devices)
 * and their one-use invitations. A handle is taken when an account here or a person in people.txt has it.
 * Pairing codes are tfpair1:<device id>:<name>; contact files (pairing_code) are tfcontact1:<device id>:<name>.
 * Under IXVOBEX_STANDIN_DIR: enroll_start leaves the code as the text message would, in sms/<phone digits>.txt;
 * settings holds "name value" lines: "nearby_mode on" turns that feature on, "invite_ttl 5" makes account
 * invitations last 5 s (default 600); a linked device is online when peers/<device id> exists, holding its name. */
#include "tf.h"
#include <ctype.h>
#include <strings.h>
#include <unistd.h>

typedef struct { TfAccount a; char *recovery; } Srv;               /* an account on the server */
typedef struct { char *payload, *code, *joiner; int64_t expires; Srv *s; } Invite;
static Srv **srv;
static Invite **invites;
static int nsrv, ninvites;
static volatile int pairing;                                          /* a pairing code is showing */
static char *sms_phone, *sms_code;                                    /* the enrollment waiting for its code */

/* The value of a line "name value" of the settings file, malloc'd; NULL when absent. */
static char *setting(const char *name) {
    char *path, line[300], key[100], *v = NULL;
    if (asprintf(&path, "%s/settings", standin_dir()) < 0) return NULL;
    FILE *f = fopen(path, "r");
    while (f && !v && fgets(line, sizeof line, f)) {
        char val[200];
        if (sscanf(line, "%99s %199s", key, val) == 2 && !strcmp(key, name)) v = strdup(val);
    }
    if (f) fclose(f);
    free(path);
    return v;
}

/* A handle argument without spaces around it or a leading @. */
static char *handle_arg(RustBuffer b) {
    char *s = tf_arg_str(b), *h = s + strspn(s, " \t@"), *end = h + strlen(h);
    while (end > h && (end[-1] == ' ' || end[-1] == '\t')) *--end = 0;
    memmove(s, h, end - h + 1);
    return s;
}

static int taken(const char *h, const Srv *except) {
    for (int i = 0; i < nsrv; i++) if (srv[i] != except && !strcasecmp(srv[i]->a.handle, h)) return 1;
    char *path, line[600], tok[64];
    int hit = 0;
    if (asprintf(&path, "%s/people.txt", standin_dir()) < 0) return 0;
    FILE *f = fopen(path, "r");
    while (f && !hit && fgets(line, sizeof line, f)) hit = sscanf(line + strspn(line, " \t>@"), "%63s", tok) == 1 && !strcasecmp(tok, h);
    if (f) fclose(f);
    free(path);
    return hit;
}

/* This device's account on the server; NULL (and, with st, an error) when it has none. */
static Srv *mine(RustCallStatus *st) {
    for (int i = 0; account && i < nsrv; i++) if (!strcmp(srv[i]->a.account_id, account->account_id)) return srv[i];
    if (st) tf_fail(st, "This device has no account yet");
    return NULL;
}

static int dev_index(const TfDevs *l, const char *id) {
    for (int i = 0; i < l->n; i++) if (!strcmp(l->v[i].device_id, id)) return i;
    return -1;
}

/* This device joins s (with its current name); then s is copied into this device's store and written to w. */
static void sync_local(TfW *w, Srv *s) {
    int me = dev_index(&s->a.devices, self_id());
    if (me < 0) devs_add(&s->a.devices, self_id(), self_name(), tf_now());
    else tf_set(&s->a.devices.v[me].name, self_name());
    account_new(s->a.account_id, s->a.handle);
    for (int i = 0; i < s->a.devices.n; i++) devs_add(&account->devices, s->a.devices.v[i].device_id, s->a.devices.v[i].name, s->a.devices.v[i].created_at);
    account->has_recovery_code = recovery_code != NULL;
    if (w) w_account(w, account);
}

RustBuffer FN(tf_account_create)(RustBuffer handle, RustCallStatus *st) {
    char *h = handle_arg(handle), *id = tf_rand_hex(8), *hex = tf_rand_hex(12);
    TfW w = { 0 };
    tf_lock();
    if (!*h) tf_fail(st, "Choose a handle");
    else if (taken(h, NULL)) tf_fail(st, "@%s is taken", h);
    else {
        Srv *s = calloc(1, sizeof *s);
        srv = realloc(srv, (nsrv + 1) * sizeof *srv), srv[nsrv++] = s;
        if (asprintf(&s->a.account_id, "acct-%s", id) < 0 || asprintf(&s->recovery, "TFREC1-%s", hex) < 0) abort();
        for (char *c = s->recovery; *c; c++) *c = toupper((unsigned char)*c);
        tf_set(&s->a.handle, h);
        tf_set(&recovery_code, s->recovery);
        sync_local(&w, s);
        w_str(&w, s->recovery);
    }
    tf_unlock();
    free(h), free(id), free(hex);
    return w_done(&w);
}

int8_t FN(tf_account_handle_available)(RustBuffer handle, RustCallStatus *st) {
    char *h = handle_arg(handle);
    tf_lock();
    int free_ = *h && !taken(h, mine(NULL));
    tf_unlock();
    free(h);
    return free_;
}

RustBuffer FN(tf_account_refresh)(RustCallStatus *st) {
    TfW w = { 0 };
    tf_lock();
    Srv *s = mine(st);
    if (s) sync_local(&w, s);
    tf_unlock();
    return w_done(&w);
}

RustBuffer FN(tf_account_set_handle)(RustBuffer handle, RustCallStatus *st) {
    char *h = handle_arg(handle);
    TfW w = { 0 };
    tf_lock();
    Srv *s = mine(st);
    if (s && !*h) tf_fail(st, "Choose a handle");
    else if (s && taken(h, s)) tf_fail(st, "@%s is taken", h);
    else if (s) tf_set(&s->a.handle, h), sync_local(&w, s);
    tf_unlock();
    free(h);
    return w_done(&w);
}

/* An invitation into this device's account: payload tfaccount1:<account id>:<secret>, its short code and QR. */
RustBuffer FN(tf_account_invite)(RustCallStatus *st) {
    TfW w = { 0 };
    tf_lock();
    Srv *s = mine(st);
    if (s) {
        char *secret = tf_rand_hex(8), *ttl = setting("invite_ttl");
        Invite *v = calloc(1, sizeof *v);
        invites = realloc(invites, (ninvites + 1) * sizeof *invites), invites[ninvites++] = v;
        if (asprintf(&v->payload, "tfaccount1:%s:%s", s->a.account_id, secret) < 0 ||
            asprintf(&v->code, "%.4s-%.4s", secret, secret + 4) < 0) abort();
        for (char *c = v->code; *c; c++) *c = toupper((unsigned char)*c);
        v->s = s;
        v->expires = tf_now() + (ttl ? atol(ttl) : 600);
        w_str(&w, v->payload), w_str(&w, v->code), w_i64(&w, v->expires), w_qr(&w, v->payload);
        free(secret), free(ttl);
    }
    tf_unlock();
    return w_done(&w);
}

static Invite *invite_of(const char *payload) {
    for (int i = 0; i < ninvites; i++) if (!strcmp(invites[i]->payload, payload)) return invites[i];
    return NULL;
}

/* Waits until a device joins with the invitation (one use: it ends then), it expires, or the timeout passes. */
RustBuffer FN(tf_account_invite_wait)(RustBuffer payload, int64_t timeout, RustCallStatus *st) {
    char *p = tf_arg_str(payload);
    TfW w = { 0 };
    for (int64_t end = tf_now() + timeout;; usleep(100000)) {
        tf_lock();
        Invite *v = invite_of(p);
        int done = !v || v->joiner || tf_now() >= end || tf_now() >= v->expires;
        if (!v) tf_fail(st, "No such invitation");
        else if (v->joiner) {
            int i = dev_index(&v->s->a.devices, v->joiner);
            w_u8(&w, 1), w_str(&w, v->joiner);
            w_str(&w, i < 0 ? v->joiner : v->s->a.devices.v[i].name), w_i64(&w, i < 0 ? tf_now() : v->s->a.devices.v[i].created_at);
            free(v->payload), free(v->code), free(v->joiner), free(v);
            for (int k = 0; k < ninvites; k++) if (invites[k] == v) invites[k] = invites[--ninvites];
        } else if (done) w_u8(&w, 0);
        tf_unlock();
        if (done) break;
    }
    free(p);
    return w_done(&w);
}

RustBuffer FN(tf_account_join)(RustBuffer payload, RustCallStatus *st) {
    char *p = tf_arg_str(payload);
    TfW w = { 0 };
    tf_lock();
    Invite *v = invite_of(p);
    if (!v || v->joiner) tf_fail(st, "That account invitation is not valid");
    else if (tf_now() >= v->expires) tf_fail(st, "That account invitation has expired");
    else {
        if (!account || strcmp(account->account_id, v->s->a.account_id)) tf_set(&recovery_code, NULL);
        sync_local(&w, v->s);
        v->joiner = strdup(self_id());
    }
    tf_unlock();
    free(p);
    return w_done(&w);
}

RustBuffer FN(tf_account_recover)(RustBuffer code, RustCallStatus *st) {
    char *c = tf_arg_str(code);
    TfW w = { 0 };
    Srv *s = NULL;
    tf_lock();
    for (int i = 0; !s && i < nsrv; i++) if (!strcasecmp(srv[i]->recovery, c)) s = srv[i];
    if (!s) tf_fail(st, "Wrong recovery code");
    else tf_set(&recovery_code, s->recovery), sync_local(&w, s);
    tf_unlock();
    free(c);
    return w_done(&w);
}

/* Takes the device out of the account and this device's linked devices. */
void FN(tf_account_remove_device)(RustBuffer device_id, RustCallStatus *st) {
    char *d = tf_arg_str(device_id);
    tf_lock();
    Srv *s = mine(st);
    TfContact *c = contact_by_device(d);
    int i = s ? dev_index(&s->a.devices, d) : -1;
    if (s && i < 0 && !c) tf_fail(st, "No device %s in your account", d);
    if (i >= 0) {
        free(s->a.devices.v[i].device_id), free(s->a.devices.v[i].name);
        s->a.devices.v[i] = s->a.devices.v[--s->a.devices.n];
    }
    if (s && c) contact_remove(c->id);
    if (s) sync_local(NULL, s);
    tf_unlock();
    free(d);
}

/* Parses "<prefix><device id>:<name>"; 0 when malformed. *id and *name are malloc'd. */
static int parse_code(const char *s, const char *prefix, char **id, char **name) {
    size_t n = strlen(prefix);
    *id = *name = NULL;
    return !strncmp(s, prefix, n) && sscanf(s + n, "%m[0-9A-Za-z_.-]:%m[^\r\n]", id, name) == 2;
}

RustBuffer FN(tf_pair_invite)(int64_t ttl, RustCallStatus *st) {
    TfW w = { 0 };
    char *p, *svg;
    tf_lock();
    if (asprintf(&p, "tfpair1:%s:%s", self_id(), self_name()) < 0) abort();
    svg = qr_svg(p);
    w_str(&w, p), w_str(&w, svg), w_str(&w, self_name()), w_qr(&w, p);
    pairing = 1;
    tf_unlock();
    free(p), free(svg);
    return w_done(&w);
}

/* Only another device could redeem the code: this waits the timeout (or until pair_stop) and returns none. */
RustBuffer FN(tf_pair_wait)(int64_t timeout, RustCallStatus *st) {
    for (int64_t end = tf_now() + timeout; pairing && tf_now() < end;) usleep(100000);
    TfW w = { 0 };
    w_u8(&w, 0);
    return w_done(&w);
}

void FN(tf_pair_stop)(RustCallStatus *st) { pairing = 0; }

/* Links the device of a pairing code: it becomes one of my devices. */
RustBuffer FN(tf_pair_scan)(RustBuffer payload, RustCallStatus *st) {
    char *p = tf_arg_str(payload), *id, *name;
    TfW w = { 0 };
    tf_lock();
    if (!parse_code(p, "tfpair1:", &id, &name)) tf_fail(st, "That isn't a device pairing code");
    else if (!strcmp(id, self_id())) tf_fail(st, "That is this device's own code");
    else {
        TfContact *c = contact_by_device(id);
        if (!c) c = contact_add(name, id, "device");
        tf_set(&c->name, name), tf_set(&c->device_name, name), tf_set(&c->kind, "device");
        w_contact(&w, c);
    }
    tf_unlock();
    free(p), free(id), free(name);
    return w_done(&w);
}

/* This device's contact file. */
RustBuffer FN(tf_pairing_code)(RustCallStatus *st) {
    char *p;
    tf_lock();
    if (asprintf(&p, "tfcontact1:%s:%s", self_id(), self_name()) < 0) abort();
    tf_unlock();
    RustBuffer b = tf_ret_str(p);
    free(p);
    return b;
}

/* Adds the person of a contact file, under name (blank: the name the file carries). */
void FN(tf_device_pair)(RustBuffer name, RustBuffer code, RustCallStatus *st) {
    char *n = tf_arg_str(name), *p = tf_arg_str(code), *id, *card;
    tf_lock();
    if (!parse_code(p, "tfcontact1:", &id, &card)) tf_fail(st, "That isn't a contact file");
    else if (!strcmp(id, self_id())) tf_fail(st, "That is this device's own contact file");
    else {
        TfContact *c = contact_by_device(id);
        if (!c) c = contact_add(card, id, "person");
        tf_set(&c->name, *n ? n : card), tf_set(&c->device_name, card);
    }
    tf_unlock();
    free(n), free(p), free(id), free(card);
}

/* A linked device is online when peers/<id> exists; its content is the device's current name. */
RustBuffer FN(tf_refresh_devices)(RustCallStatus *st) {
    uint32_t total = 0, reachable = 0, updated = 0;
    char *dir = standin_sub("peers"), *path, name[256];
    tf_lock();
    for (int i = 0; i < ncontacts; i++) {
        if (strcmp(contacts[i]->kind, "device") || asprintf(&path, "%s/%s", dir, contacts[i]->device_id) < 0) continue;
        FILE *f = fopen(path, "r");
        total++, free(path);
        if (!f) continue;
        reachable++;
        if (!fgets(name, sizeof name, f)) *name = 0;
        name[strcspn(name, "\r\n")] = 0;
        if (*name && strcmp(name, contacts[i]->name)) tf_set(&contacts[i]->name, name), tf_set(&contacts[i]->device_name, name), updated++;
        fclose(f);
    }
    tf_unlock();
    free(dir);
    TfW w = { 0 };
    w_u32(&w, total), w_u32(&w, reachable), w_u32(&w, updated);
    return w_done(&w);
}

int8_t FN(tf_feature_on)(RustBuffer name, RustCallStatus *st) {
    char *n = tf_arg_str(name), *v = setting(n);
    int on = v && (!strcmp(v, "on") || !strcmp(v, "1") || !strcmp(v, "true"));
    free(n), free(v);
    return on;
}

/* Makes a 6-digit code and leaves it in sms/<phone digits>.txt, as the text message would. */
void FN(tf_enroll_start)(RustBuffer phone, RustCallStatus *st) {
    char *p = tf_arg_str(phone), d[64] = "", *hex = tf_rand_hex(4), *dir = standin_sub("sms"), *path = NULL, code[8];
    if (strlen(p) < sizeof d) digits(p, d);
    snprintf(code, sizeof code, "%06lu", strtoul(hex, NULL, 16) % 1000000);
    FILE *f = *d && asprintf(&path, "%s/%s.txt", dir, d) > 0 ? fopen(path, "w") : NULL;
    if (!*d) tf_fail(st, "Enter a phone number");
    else if (!f) tf_fail(st, "Could not send the code");
    else {
        fprintf(f, "IxvoBex code for %s: %s\n", p, code), fclose(f);
        tf_lock();
        tf_set(&sms_phone, p), tf_set(&sms_code, code);
        tf_unlock();
    }
    free(p), free(hex), free(dir), free(path);
}

void FN(tf_enroll_verify)(RustBuffer phone, RustBuffer code, RustCallStatus *st) {
    char *p = tf_arg_str(phone), *c = tf_arg_str(code), a[64] = "", b[64] = "";
    tf_lock();
    if (sms_phone && strlen(p) < sizeof a) digits(p, a), digits(sms_phone, b);
    if (!*a || strcmp(a, b) || strcmp(c, sms_code)) tf_fail(st, "Wrong code");
    else tf_set(&enrolled_phone, p), tf_set(&sms_phone, NULL), tf_set(&sms_code, NULL);
    tf_unlock();
    free(p), free(c);
}
