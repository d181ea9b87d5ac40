/* transfer.c: part of the STAND-IN for IxvoBex's native core (see runtime.c): advanced transfer and receiving:
 * shares by ticket (share_start/stop, receive, last_path), browser links (web_link), the browser drop gateway
 * (drop_*), the receive inbox and pushed offers (inbox_*, offer_*), push registration and the NFC tap token.
 * Received files go into the history store. The network side is folders under standin_dir():
 *   shares/<hash>          a live share: the shared file's path (ticket "ixvobex1:<hash>", hash = BLAKE3)
 *   relay/web/<code>/<name>  a web_link copy (the link is its file: URL), kept until .expires (epoch seconds) beside it
 *   drop/<code>/           a drop link's upload folder: what a browser uploads lands here until drop_drain
 *   incoming/<name>        a file arriving from a peer: inbox_next moves it into the inbox folder
 *   incoming/offers/<id>/  a pushed offer's files: offer_accept moves them into incoming/, offer_decline deletes them
 *   push/<device id>       the push token registered for this device */
#include "tf.h"
#include <dirent.h>
#include <sys/stat.h>
#include <unistd.h>

RustBuffer FN(tf_blake3_file)(RustBuffer path, RustCallStatus *st);

static char *cat(const char *a, const char *b) { char *s; return asprintf(&s, "%s/%s", a, b) < 0 ? NULL : s; }

static char *slurp(const char *path) {
    FILE *f = fopen(path, "r");
    if (!f) return NULL;
    char buf[4096];
    size_t n = fread(buf, 1, sizeof buf - 1, f);
    fclose(f);
    buf[n] = 0;
    return strdup(buf);
}
static void spit(const char *path, const char *text) { FILE *f = fopen(path, "w"); if (f) { fputs(text, f); fclose(f); } }

/* Copies a file; the byte count, or -1. */
static int64_t copy_file(const char *from, const char *to) {
    FILE *in = fopen(from, "rb"), *out = in ? fopen(to, "wb") : NULL;
    int64_t n = 0;
    char buf[65536];
    for (size_t r; out && (r = fread(buf, 1, sizeof buf, in)) > 0; n += r) if (fwrite(buf, 1, r, out) != r) n = -1 - r;
    if (in) fclose(in);
    if (!out || fclose(out) || n < 0) { if (out) unlink(to); return -1; }
    return n;
}
static int64_t move_file(const char *from, const char *to) {
    struct stat s;
    if (stat(from, &s)) return -1;
    if (!rename(from, to)) return s.st_size;
    int64_t n = copy_file(from, to);
    if (n >= 0) unlink(from);
    return n;
}

/* dir/name, or dir/"name (2).ext", "name (3).ext", ... while taken. malloc'd. */
static char *free_name(const char *dir, const char *name) {
    char *p = cat(dir, name);
    const char *dot = strrchr(name, '.');
    int stem = dot && dot != name ? (int)(dot - name) : (int)strlen(name);
    for (int i = 2; !access(p, F_OK); i++) {
        free(p);
        if (asprintf(&p, "%s/%.*s (%d)%s", dir, stem, name, i, name + stem) < 0) return NULL;
    }
    return p;
}

/* The regular files of dir (not those starting with '.'), NULL-terminated, malloc'd; NULL if dir can't be read. */
static char **files_in(const char *dir) {
    DIR *d = opendir(dir);
    if (!d) return NULL;
    char **v = calloc(1, sizeof *v);
    int n = 0;
    struct stat s;
    for (struct dirent *e; (e = readdir(d));) {
        char *p = cat(dir, e->d_name);
        if (e->d_name[0] != '.' && !stat(p, &s) && S_ISREG(s.st_mode)) { v = realloc(v, (n + 2) * sizeof *v); v[n++] = p; v[n] = NULL; }
        else free(p);
    }
    closedir(d);
    return v;
}
static void rm_dir(const char *dir) {   /* one level: its files, then itself */
    DIR *d = opendir(dir);
    for (struct dirent *e; d && (e = readdir(d));)
        if (strcmp(e->d_name, ".") && strcmp(e->d_name, "..")) { char *p = cat(dir, e->d_name); unlink(p); free(p); }
    if (d) closedir(d);
    rmdir(dir);
}

/* Moves a received file into dir under a free name and records it in history. The new path, malloc'd. */
static char *receive_into(const char *from, const char *dir, const char *name) {
    char *to = free_name(dir, name);
    int64_t n = move_file(from, to);
    if (n < 0) { free(to); return NULL; }
    history_add("receive", base(to), to, n, "done");
    return to;
}

/* "file:///a%20b/c" for a path. malloc'd. */
static char *file_url(const char *path) {
    char *s = malloc(strlen(path) * 3 + 8), *o = s + sprintf(s, "file://");
    for (const unsigned char *c = (const unsigned char *)path; *c; c++)
        o += strchr("-._~/", *c) || (*c >= '0' && *c <= '9') || ((*c | 32) >= 'a' && (*c | 32) <= 'z') ? sprintf(o, "%c", *c) : sprintf(o, "%%%02X", *c);
    return s;
}

/* ---- Shares by ticket ---- */
static char **share_hash;   /* by handle - 1; NULL once stopped */
static int nshares;
static char *last_path;

RustBuffer FN(tf_share_start)(RustBuffer path, RustCallStatus *st) {
    char *p = tf_arg_str(path);
    RustBuffer h = FN(tf_blake3_file)(tf_ret_str(p), st);
    if (st->code) { free(p); return h; }
    char *hash = strndup((char *)h.data, h.len), *dir = standin_sub("shares"), *reg = cat(dir, hash), *ticket;
    free(h.data);
    spit(reg, p);
    struct stat s;
    stat(p, &s);
    tf_lock();
    share_hash = realloc(share_hash, (nshares + 1) * sizeof *share_hash);
    share_hash[nshares++] = strdup(hash);
    TfW w = { 0 };
    w_u64(&w, nshares);
    tf_unlock();
    if (asprintf(&ticket, "ixvobex1:%s", hash) < 0) ticket = NULL;
    w_str(&w, ticket); w_str(&w, hash); w_u64(&w, s.st_size); w_u32(&w, 1); w_bool(&w, 0);
    free(p); free(hash); free(dir); free(reg); free(ticket);
    return w_done(&w);
}

int8_t FN(tf_share_stop)(int64_t handle, RustCallStatus *st) {
    tf_lock();
    char *hash = handle > 0 && handle <= nshares ? share_hash[handle - 1] : NULL;
    if (hash) {
        char *dir = standin_sub("shares"), *reg = cat(dir, hash);
        unlink(reg);
        free(dir); free(reg); free(hash);
        share_hash[handle - 1] = NULL;
    }
    tf_unlock();
    return hash != NULL;
}

int64_t FN(tf_receive)(RustBuffer ticket, RustBuffer destPath, RustCallStatus *st) {
    char *t = tf_arg_str(ticket), *d = tf_arg_str(destPath), *dir = standin_sub("shares"), *src = NULL;
    const char *hash = strncmp(t, "ixvobex1:", 9) ? "" : t + 9;
    int64_t n = -1;
    if (*hash && !strchr(hash, '/')) { char *reg = cat(dir, hash); src = slurp(reg); free(reg); }
    if (!src) tf_fail(st, "Unknown or stopped ticket");
    else if ((n = copy_file(src, d)) < 0) tf_fail(st, "Could not receive into %s", d);
    else {
        history_add("receive", base(d), d, n, "done");
        tf_lock(); tf_set(&last_path, d); tf_unlock();
    }
    free(t); free(d); free(dir); free(src);
    return n;
}

RustBuffer FN(tf_last_path)(RustCallStatus *st) {
    tf_lock();
    RustBuffer b = tf_ret_ostr(last_path);
    tf_unlock();
    return b;
}

/* ---- Browser links through the relay ---- */
RustBuffer FN(tf_web_link)(RustBuffer path, int32_t keepDays, RustCallStatus *st) {
    char *p = tf_arg_str(path), *relay = standin_sub("relay/web"), *code = tf_rand_hex(8), *dir = cat(relay, code), *to, *exp, *url = NULL;
    DIR *d = opendir(relay);   /* links past their days are removed first */
    for (struct dirent *e; d && (e = readdir(d));) {
        char *old = cat(relay, e->d_name), *f = cat(old, ".expires"), *when = e->d_name[0] != '.' ? slurp(f) : NULL;
        if (when && atoll(when) < tf_now()) rm_dir(old);
        free(old); free(f); free(when);
    }
    if (d) closedir(d);
    tf_mkdirs(dir);
    to = cat(dir, base(p));
    if (copy_file(p, to) < 0) tf_fail(st, "Could not publish %s", p);
    else {
        char *f = cat(dir, ".expires");
        if (asprintf(&exp, "%lld", (long long)(tf_now() + (int64_t)keepDays * 86400)) >= 0) { spit(f, exp); free(exp); }
        free(f);
        url = file_url(to);
    }
    RustBuffer b = url ? tf_ret_str(url) : (RustBuffer){ 0 };
    free(p); free(relay); free(code); free(dir); free(to); free(url);
    return b;
}

/* ---- Drop links: anyone uploads into drop/<code>/ until it expires or is closed ---- */
typedef struct { char *code, *dir; int64_t expires; } Drop;
static Drop *drops;
static int ndrops;

RustBuffer FN(tf_drop_open)(int32_t ttlMins, RustCallStatus *st) {
    char *code = tf_rand_hex(6), *sub, *dir, *url, *svg;
    if (asprintf(&sub, "drop/%s", code) < 0) return (RustBuffer){ 0 };
    dir = standin_sub(sub);
    url = file_url(dir);
    svg = qr_svg(url);
    tf_lock();
    drops = realloc(drops, (ndrops + 1) * sizeof *drops);
    drops[ndrops++] = (Drop){ strdup(code), dir, tf_now() + ttlMins * 60LL };
    tf_unlock();
    TfW w = { 0 };
    w_str(&w, code); w_str(&w, url); w_i64(&w, ttlMins * 60LL); w_str(&w, svg); w_qr(&w, url);
    free(code); free(sub); free(url); free(svg);
    return w_done(&w);
}

static void drop_end(int i) { rm_dir(drops[i].dir); free(drops[i].code); free(drops[i].dir); drops[i] = drops[--ndrops]; }

void FN(tf_drop_close)(RustBuffer code, RustCallStatus *st) {
    char *c = tf_arg_str(code);
    int i = 0;
    tf_lock();
    while (i < ndrops && strcmp(drops[i].code, c)) i++;
    if (i < ndrops) drop_end(i);
    else tf_fail(st, "No open drop %s", c);
    tf_unlock();
    free(c);
}

/* Moves every upload of the open drops into destDir; the new paths. Expired drops are closed. */
RustBuffer FN(tf_drop_drain)(RustBuffer destDir, RustCallStatus *st) {
    char *dest = tf_arg_str(destDir);
    TfW w = { 0 };
    uint32_t n = 0;
    w_u32(&w, 0);
    tf_mkdirs(dest);
    tf_lock();
    for (int i = ndrops - 1; i >= 0; i--) {
        char **v = drops[i].expires < tf_now() ? NULL : files_in(drops[i].dir);
        if (!v && drops[i].expires >= tf_now()) { tf_fail(st, "The gateway lost drop %s", drops[i].code); break; }
        if (!v) { drop_end(i); continue; }
        for (char **p = v; *p; p++) { char *to = receive_into(*p, dest, base(*p)); if (to) { w_str(&w, to); n++; free(to); } }
        tf_free_strs(v);
    }
    tf_unlock();
    free(dest);
    uint8_t b[4] = { n >> 24, n >> 16, n >> 8, n };
    memcpy(w.p, b, 4);
    return w_done(&w);
}

RustBuffer FN(tf_drop_pending)(RustCallStatus *st) {
    TfW w = { 0 };
    uint32_t n = 0;
    struct stat s;
    w_u32(&w, 0);
    tf_lock();
    for (int i = 0; i < ndrops; i++) {
        char **v = files_in(drops[i].dir);
        for (char **p = v; p && *p; p++)
            if (!stat(*p, &s)) { w_i64(&w, s.st_ino); w_str(&w, base(*p)); w_u64(&w, s.st_size); w_i64(&w, s.st_mtime * 1000LL); n++; }
        tf_free_strs(v);
    }
    tf_unlock();
    uint8_t b[4] = { n >> 24, n >> 16, n >> 8, n };
    memcpy(w.p, b, 4);
    return w_done(&w);
}

/* ---- The inbox: files arriving in incoming/, and pushed offers in incoming/offers/<id>/ ---- */
static char *inbox_dir;

void FN(tf_inbox_start)(RustBuffer downloadsDir, RustCallStatus *st) {
    char *d = tf_arg_str(downloadsDir), *in = standin_sub("incoming");
    tf_mkdirs(d);
    tf_lock(); tf_set(&inbox_dir, d); tf_unlock();
    free(d); free(in);
}

/* MobileInboxEvent?: the first arrival within timeoutSecs, moved into the inbox folder and recorded; null if none. */
RustBuffer FN(tf_inbox_next)(int64_t timeoutSecs, RustCallStatus *st) {
    char *in = standin_sub("incoming"), *got = NULL;
    TfW w = { 0 };
    if (!inbox_dir) tf_fail(st, "The inbox is not started");
    for (int64_t t = 0; inbox_dir && !got && t <= timeoutSecs * 10; t++) {
        tf_lock();
        char **v = files_in(in);
        if (v && *v) got = receive_into(*v, inbox_dir, base(*v));
        tf_free_strs(v);
        tf_unlock();
        if (!got) usleep(100000);
    }
    w_u8(&w, got != NULL);
    if (got) {
        struct stat s;
        uint64_t size = stat(got, &s) ? 0 : s.st_size;
        w_str(&w, "file"); w_ostr(&w, NULL); w_str(&w, base(got)); w_ostr(&w, got); w_u64(&w, size); w_u64(&w, size);
        w_ostr(&w, NULL); w_ostr(&w, NULL); w_ostr(&w, NULL); w_ostr(&w, NULL); w_u32(&w, 1);
    }
    free(in); free(got);
    return w_done(&w);
}

/* The offer's folder, or NULL (and a failure) if the stand-in knows no such offer. malloc'd. */
static char *offer_dir(int64_t id, RustCallStatus *st) {
    char *p;
    struct stat s;
    if (asprintf(&p, "%s/incoming/offers/%lld", standin_dir(), (long long)id) < 0) return NULL;
    if (stat(p, &s) || !S_ISDIR(s.st_mode)) { tf_fail(st, "Unknown offer %lld", (long long)id); free(p); return NULL; }
    return p;
}

void FN(tf_offer_accept)(int64_t id, RustCallStatus *st) {
    char *dir = offer_dir(id, st), *in = standin_sub("incoming"), **v = dir ? files_in(dir) : NULL;
    for (char **p = v; p && *p; p++) { char *to = free_name(in, base(*p)); move_file(*p, to); free(to); }
    if (dir) rm_dir(dir);
    tf_free_strs(v); free(dir); free(in);
}

void FN(tf_offer_decline)(int64_t id, RustCallStatus *st) {
    char *dir = offer_dir(id, st);
    if (dir) rm_dir(dir);
    free(dir);
}

/* ---- Push wake-ups and the NFC tap ---- */
void FN(tf_push_register)(RustBuffer token, RustCallStatus *st) {
    char *t = tf_arg_str(token), *dir = standin_sub("push"), *f = cat(dir, self_id());
    spit(f, t);
    free(t); free(dir); free(f);
}

/* String?: "ixvobextap1:<device id>:<name>", what a tapping phone reads to know this device. */
RustBuffer FN(tf_tap_mint)(RustBuffer name, RustCallStatus *st) {
    char *n = tf_arg_str(name), *s = NULL;
    if (asprintf(&s, "ixvobextap1:%s:%s", self_id(), n) < 0) s = NULL;
    RustBuffer b = tf_ret_ostr(s);
    free(n); free(s);
    return b;
}
