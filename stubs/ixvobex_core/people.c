/* people.c: the stand-in core's people and transfers: contacts in memory (add, remove, nickname, name
 * for a device, sync), requests and phone lookup through the account server's stand-in, history archive/restore
 * and payloads, sends with real byte progress and cancel, and vault_open.
 *
 * The other people are a plain file, IXVOBEX_STANDIN_DIR/people.txt, one device a line:
 *     handle phone device-id device name
 * e.g. "carol +1-555-0100 dev-carol Carol's phone": fields apart by spaces, only the name may hold spaces; a leading
 * @ on the handle is allowed; a person with two devices has two lines; '#' starts a comment. A line starting with
 * '>' (">dave +1-555-0101 dev-dave Dave's tablet") is someone asking to connect with this device: the next contact
 * sync (People > Refresh) shows the request.
 * A send keeps the core's copy of its files in IXVOBEX_STANDIN_DIR/sent/<package id>/ and delivers them, at a
 * network-like pace, to IXVOBEX_STANDIN_DIR/relay/<recipient device id>/. */
#include "tf.h"
#include <strings.h>
#include <sys/stat.h>
#include <unistd.h>

typedef struct { int asks; char handle[64], phone[32], dev[128], name[256]; } Person;

/* Reads people.txt; returns the count, *out malloc'd (free it). */
static int people(Person **out) {
    char *path, line[600];
    if (asprintf(&path, "%s/people.txt", standin_dir()) < 0) return 0;
    FILE *f = fopen(path, "r");
    free(path);
    int n = 0;
    *out = NULL;
    while (f && fgets(line, sizeof line, f)) {
        Person p = { 0 };
        char *s = line + strspn(line, " \t");
        if ((p.asks = *s == '>')) s++;
        s += strspn(s, " \t@");
        if (*s == '#' || sscanf(s, "%63s %31s %127s %255[^\r\n]", p.handle, p.phone, p.dev, p.name) < 3) continue;
        if (!*p.name) strcpy(p.name, p.handle);
        *out = realloc(*out, (n + 1) * sizeof p);
        (*out)[n++] = p;
    }
    if (f) fclose(f);
    return n;
}

static char *account_of(const char *handle) { char *a; return asprintf(&a, "acct-%s", handle) < 0 ? NULL : a; }

static TfRequest *request_of(const char *direction, const char *handle) {
    for (int i = 0; i < nrequests; i++)
        if (!strcmp(requests[i]->direction, direction) && !strcasecmp(requests[i]->handle, handle)) return requests[i];
    return NULL;
}

/* A request of that person with all their devices from the file. */
static TfRequest *request_new(const char *direction, const char *handle, Person *ps, int n) {
    char *acct = account_of(handle);
    TfRequest *r = request_add(direction, acct, handle, tf_now() + 7 * 86400);
    for (int i = 0; i < n; i++)
        if (!strcasecmp(ps[i].handle, handle)) devs_add(&r->devices, ps[i].dev, ps[i].name, tf_now());
    free(acct);
    return r;
}

/* Accepting adds that person's devices as contacts; returns how many were added. */
static int accept(TfRequest *r) {
    int added = 0;
    for (int i = 0; i < r->devices.n; i++) {
        if (contact_by_device(r->devices.v[i].device_id)) continue;
        TfContact *c = contact_add(r->handle, r->devices.v[i].device_id, "person");
        tf_set(&c->device_name, r->devices.v[i].name);
        tf_set(&c->account_id, r->account_id);
        tf_set(&c->handle, r->handle);
        added++;
    }
    tf_set(&r->status, "accepted");
    return added;
}

void FN(tf_contact_add)(RustBuffer name, RustBuffer device_id, RustCallStatus *st) {
    char *n = tf_arg_str(name), *d = tf_arg_str(device_id);
    tf_lock();
    TfContact *c = contact_by_device(d);
    if (!*n || !*d || strpbrk(d, " \t/")) tf_fail(st, "Invalid device ID");
    else if (c) tf_set(&c->name, n);
    else contact_add(n, d, "person");
    tf_unlock();
    free(n), free(d);
}

int32_t FN(tf_contact_add_handle)(RustBuffer handle, RustCallStatus *st) {
    char *h = tf_arg_str(handle), *k = h + strspn(h, " @");
    Person *ps;
    int n = people(&ps), known = 0, added = 0;
    for (int i = 0; i < n; i++) known |= !strcasecmp(ps[i].handle, k);
    tf_lock();
    TfRequest *in = request_of("incoming", k), *out = request_of("outgoing", k);
    if (!known) tf_fail(st, "No one on IxvoBex is called @%s", k);
    else if (in && !strcmp(in->status, "pending")) added = accept(in);
    else if (!out || strcmp(out->status, "pending")) request_new("outgoing", k, ps, n);
    tf_unlock();
    free(ps), free(h);
    return added;
}

void FN(tf_contact_decide)(int64_t id, RustBuffer decision, RustCallStatus *st) {
    char *d = tf_arg_str(decision);
    tf_lock();
    TfRequest *r = request_find(id);
    if (!r || strcmp(r->status, "pending")) tf_fail(st, "No pending contact request %lld", (long long)id);
    else if (!strcmp(d, "accept")) accept(r);
    else tf_set(&r->status, "declined");
    tf_unlock();
    free(d);
}

RustBuffer FN(tf_contact_name_for_device)(RustBuffer device_id, RustCallStatus *st) {
    char *d = tf_arg_str(device_id);
    TfW w = { 0 };
    tf_lock();
    TfContact *c = contact_by_device(d);
    w_ostr(&w, c ? c->name : NULL);
    tf_unlock();
    free(d);
    return w_done(&w);
}

/* By contact id (decimal), device id or name; removes every match. */
int8_t FN(tf_contact_remove)(RustBuffer name_or_id, RustCallStatus *st) {
    char *s = tf_arg_str(name_or_id), *end;
    long long id = strtoll(s, &end, 10);
    int removed = 0;
    tf_lock();
    for (int i = ncontacts - 1; i >= 0; i--)
        if ((*s && !*end && contacts[i]->id == id) || !strcmp(contacts[i]->device_id, s) || !strcmp(contacts[i]->name, s))
            removed |= contact_remove(contacts[i]->id);
    tf_unlock();
    free(s);
    return removed;
}

/* The nickname becomes the shown name; clearing it brings back the published one. */
int8_t FN(tf_contact_set_nickname)(int64_t id, RustBuffer nickname, RustCallStatus *st) {
    char *n = tf_arg_ostr(nickname);
    tf_lock();
    TfContact *c = contact_find(id);
    if (c) {
        tf_set(&c->nickname, n);
        tf_set(&c->name, n ? n : c->handle ? c->handle : c->device_name);
    }
    tf_unlock();
    free(n);
    return c != NULL;
}

/* Takes the account server's news: requests from people asking to connect, and new device names.
 * Returns how many requests or contacts changed. */
int32_t FN(tf_contact_sync)(RustCallStatus *st) {
    Person *ps;
    int n = people(&ps), changed = 0;
    tf_lock();
    for (int i = 0; i < n; i++) {
        TfContact *c = contact_by_device(ps[i].dev);
        if (c && c->handle && strcmp(c->device_name, ps[i].name)) tf_set(&c->device_name, ps[i].name), changed++;
        if (ps[i].asks && !request_of("incoming", ps[i].handle)) request_new("incoming", ps[i].handle, ps, n), changed++;
    }
    tf_unlock();
    free(ps);
    return changed;
}

/* The devices listed under those phone numbers, and this device for the number it enrolled. */
RustBuffer FN(tf_lookup)(RustBuffer phones, RustCallStatus *st) {
    int np, n, count = 0;
    char **ph = tf_arg_strs(phones, &np), a[64], b[64];
    Person *ps;
    n = people(&ps);
    TfW body = { 0 }, w = { 0 };
    tf_lock();
    for (int j = 0; j < np; j++) {
        digits(ph[j], a);
        for (int i = 0; i < n; i++) {
            digits(ps[i].phone, b);
            if (!*a || strcmp(a, b)) continue;
            char *acct = account_of(ps[i].handle);
            TfContact c = { 0, ps[i].handle, ps[i].name, NULL, ps[i].dev, ps[i].dev, acct, ps[i].handle, "person" };
            w_contact(&body, &c), count++;
            free(acct);
        }
        if (enrolled_phone && (digits(enrolled_phone, b), *a && !strcmp(a, b))) {
            TfContact c = { 0, (char *)self_name(), (char *)self_name(), NULL, (char *)self_id(), (char *)self_id(),
                            account ? account->account_id : NULL, account ? account->handle : NULL, "device" };
            w_contact(&body, &c), count++;
        }
    }
    tf_unlock();
    w_i32(&w, count);
    w_bytes(&w, body.p, body.len);
    free(body.p), free(ps), tf_free_strs(ph);
    return w_done(&w);
}

static int8_t set_archived(int64_t id, int archived) {
    tf_lock();
    TfHistory *h = history_find(id);
    int changed = h && h->archived != archived;
    if (changed) h->archived = archived;
    tf_unlock();
    return changed;
}
int8_t FN(tf_history_archive)(int64_t id, RustCallStatus *st) { return set_archived(id, 1); }
int8_t FN(tf_history_restore)(int64_t id, RustCallStatus *st) { return set_archived(id, 0); }

RustBuffer FN(tf_history_payloads)(int64_t id, RustCallStatus *st) {
    TfW w = { 0 };
    tf_lock();
    TfHistory *h = history_find(id);
    if (!h) tf_fail(st, "No transfer %lld", (long long)id);
    else {
        w_i32(&w, h->npayloads);
        for (int i = 0; i < h->npayloads; i++) w_payload(&w, &h->payloads[i]);
    }
    tf_unlock();
    return w_done(&w);
}

/* Copies src to dst; with id > 0 it goes at a network-like pace (64 KiB per 10 ms), adds to that transfer's
 * bytes, and stops when the transfer is no longer active. 0 ok, 1 stopped, -1 failed. */
static int copy_file(const char *src, const char *dst, int64_t id, uint64_t *done) {
    FILE *in = fopen(src, "rb"), *out = in ? fopen(dst, "wb") : NULL;
    int rc = in && out ? 0 : -1;
    char buf[65536];
    size_t k;
    while (!rc && (k = fread(buf, 1, sizeof buf, in)) > 0) {
        if (fwrite(buf, 1, k, out) != k) rc = -1;
        if (id <= 0) continue;
        tf_lock();
        TfHistory *h = history_find(id);
        if (strcmp(h->status, "active")) rc = 1;
        else history_update(id, NULL, *done += k, NULL);
        tf_unlock();
        usleep(10000);
    }
    if (in) fclose(in);
    if (out) fclose(out);
    return rc;
}

typedef struct { int64_t id; char *dir; } SendJob;

static void *sender(void *arg) {
    SendJob *j = arg;
    uint64_t done = 0;
    int rc = 0;
    for (int i = 0; !rc; i++) {
        tf_lock();
        TfHistory *h = history_find(j->id);
        char *src = NULL, *dst = NULL;
        if (i < h->npayloads && asprintf(&dst, "%s/%s", j->dir, h->payloads[i].name) > 0) src = strdup(h->payloads[i].path);
        tf_unlock();
        if (!src) break;
        rc = copy_file(src, dst, j->id, &done);
        free(src), free(dst);
    }
    if (rc <= 0) history_update(j->id, rc ? "failed" : "done", done, rc ? "failed" : "done");
    free(j->dir), free(j);
    return NULL;
}

/* A file's name without the .thf ending of a kept copy (malloc'd). */
static char *plain_name(const char *p) {
    char *s = strdup(base(p));
    size_t l = strlen(s);
    if (l > 4 && !strcasecmp(s + l - 4, ".thf")) s[l - 4] = 0;
    return s;
}

/* The core's own copy of a file it sends, <name>.thf in dir, so a transfer's files outlive the app's drafts;
 * NULL if it cannot be made. */
static char *keep(const char *dir, const char *p) {
    char *name = plain_name(p), *dst = NULL;
    uint64_t none = 0;
    if (asprintf(&dst, "%s/%s.thf", dir, name) < 0) dst = NULL;
    else if (copy_file(p, dst, 0, &none)) free(dst), dst = NULL;
    free(name);
    return dst;
}

/* Keeps a copy of each file and the voice note under IXVOBEX_STANDIN_DIR/sent/<package id>/ and records those
 * paths in the entry (names stay the original ones); a kept .thf sent again (a forward) goes under its plain name. */
RustBuffer FN(tf_push_package_many_start)(RustBuffer to, RustBuffer paths, RustBuffer voice_path, RustBuffer note,
                                          RustCallStatus *st) {
    int n;
    char *t = tf_arg_str(to), **ps = tf_arg_strs(paths, &n), *v = tf_arg_ostr(voice_path), *nt = tf_arg_ostr(note);
    char *pkg = tf_rand_hex(8), *rel = NULL, *dir = NULL, **kept = calloc(n + 2, sizeof *kept);
    TfW w = { 0 };
    struct stat sb;
    uint64_t total = 0;
    for (int i = 0; i <= n; i++) {
        const char *p = i < n ? ps[i] : v;
        if (p && (stat(p, &sb) || !S_ISREG(sb.st_mode) || access(p, R_OK))) { tf_fail(st, "Cannot read %s", p); goto out; }
        if (p) total += sb.st_size;
    }
    tf_lock();
    TfContact *c = contact_by_device(t);
    for (int i = 0; !c && i < ncontacts; i++) if (!strcmp(contacts[i]->name, t)) c = contacts[i];
    if (!c) tf_fail(st, "Unknown recipient %s", t);
    else if (!n && !v) tf_fail(st, "Nothing to send");
    else if (asprintf(&rel, "sent/%s", pkg) < 0 || !(dir = standin_sub(rel))) tf_fail(st, "Cannot keep the sent files");
    else {
        for (int i = 0; i <= n; i++)
            if ((i < n || v) && !(kept[i] = keep(dir, i < n ? ps[i] : v))) { tf_fail(st, "Cannot keep %s", i < n ? ps[i] : v); goto unlock; }
        char *name = NULL, *voice = v ? plain_name(v) : NULL;
        if (n == 1 || (!n && v)) name = plain_name(n ? ps[0] : v);
        else if (asprintf(&name, "%d files", n) < 0) name = NULL;
        TfHistory *h = history_add("send", name, kept[0], total, "active");
        tf_set(&h->peer_id, c->device_id), tf_set(&h->peer_name, c->name), tf_set(&h->package_id, pkg);
        tf_set(&h->note, nt), tf_set(&h->voice_name, voice), tf_set(&h->phase, "sending");
        h->item_count = n;
        free(name), free(voice), free(rel);
        for (int i = 0; kept[i]; i++) {
            char *plain = plain_name(kept[i]);
            history_payload(h, plain, kept[i], i < n ? "file" : "voice", (stat(kept[i], &sb), sb.st_size));
            free(plain);
        }
        SendJob *j = malloc(sizeof *j);
        pthread_t th;
        j->id = h->id;
        if (asprintf(&rel, "relay/%s", c->device_id) > 0) j->dir = standin_sub(rel);
        pthread_create(&th, NULL, sender, j);
        pthread_detach(th);
        w_str(&w, pkg);
        w_i64(&w, h->id);
    }
unlock:
    tf_unlock();
out:
    free(t), free(v), free(nt), free(pkg), free(rel), free(dir), tf_free_strs(kept), tf_free_strs(ps);
    return w_done(&w);
}

int8_t FN(tf_push_cancel)(int64_t id, RustCallStatus *st) {
    tf_lock();
    TfHistory *h = history_find(id);
    int active = h && !strcmp(h->status, "active");
    if (active) history_update(id, "cancelled", h->transferred, "cancelled");
    tf_unlock();
    return active;
}

RustBuffer FN(tf_transfer_progress)(int64_t id, RustCallStatus *st) {
    TfW w = { 0 };
    tf_lock();
    TfHistory *h = history_find(id);
    int active = h && !strcmp(h->status, "active");
    w_u8(&w, active);
    if (active) w_i64(&w, id), w_u64(&w, h->transferred), w_u64(&w, h->size), w_str(&w, h->phase ? h->phase : "sending");
    tf_unlock();
    return w_done(&w);
}

/* The stand-in keeps payloads readable: the copy drops the .thf ending. */
RustBuffer FN(tf_vault_open)(RustBuffer path, RustBuffer private_cache_dir, RustCallStatus *st) {
    char *p = tf_arg_str(path), *d = tf_arg_str(private_cache_dir), *name = plain_name(p), *dst = NULL;
    RustBuffer out = { 0 };
    tf_mkdirs(d);
    if (asprintf(&dst, "%s/%s", d, name) < 0) dst = NULL;
    uint64_t none = 0;
    if (!dst || copy_file(p, dst, 0, &none)) tf_fail(st, "Cannot open %s", p);
    else out = tf_ret_str(dst);
    free(p), free(d), free(name), free(dst);
    return out;
}
