/* files.c: STAND-IN for the native core's file functions (part of the stand-in libixvobex_core.so, see runtime.c):
 * the file manager (fm_list, fm_mkdir, fm_rename, fm_delete, fm_category), storage health (health_scan), the local
 * search index (files_index, files_search; in memory) and BLAKE3 of a file (Debian's b3sum, run as a process).
 * All work on the real file system. Kinds by extension: image, video, audio, document, archive, app, other
 * (folders: dir), the same vocabulary as the app's kindOfName. fm_category and files_index skip hidden entries.
 * Times are milliseconds since the epoch. */
#include "tf.h"
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <ftw.h>
#include <spawn.h>
#include <sys/stat.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

static const char *const KINDS[] = {
    "image", " jpg jpeg png gif webp bmp heic heif svg ",
    "video", " mp4 mkv mov avi webm 3gp m4v ",
    "audio", " mp3 wav ogg flac m4a aac opus amr mid ",
    "document", " pdf doc docx xls xlsx ppt pptx txt md rtf odt ods odp csv epub ",
    "archive", " zip rar 7z tar gz tgz bz2 xz ",
    "app", " apk aab xapk ",
};
#define NKINDS (sizeof KINDS / sizeof *KINDS / 2)

static const char *kind_of(const char *name) {
    const char *dot = strrchr(name, '.');
    char ext[24];
    if (!dot || strlen(dot) > sizeof ext - 3) return "other";
    snprintf(ext, sizeof ext, " %s ", dot + 1);
    for (char *c = ext; *c; c++) *c = *c >= 'A' && *c <= 'Z' ? *c + 32 : *c;
    for (size_t i = 0; i < NKINDS; i++) if (strstr(KINDS[2 * i + 1], ext)) return KINDS[2 * i];
    return "other";
}

/* A list of files (or folder entries) with their stat. */
typedef struct { char *path; const char *name; struct stat st; } Fl;
typedef struct { Fl *v; int n; } Fls;
static void fls_add(Fls *l, const char *dir, const char *name, const struct stat *st) {
    l->v = realloc(l->v, (l->n + 1) * sizeof *l->v);
    Fl *f = &l->v[l->n++];
    if (asprintf(&f->path, "%s/%s", dir, name) < 0) f->path = strdup(name);
    f->name = strrchr(f->path, '/') + 1;
    f->st = *st;
}
static void fls_free(Fls *l) { for (int i = 0; i < l->n; i++) free(l->v[i].path); free(l->v); }
static int64_t ms(const struct stat *st) { return st->st_mtim.tv_sec * 1000LL + st->st_mtim.tv_nsec / 1000000; }

/* Entries of dir (rec: the regular files under it, at any depth). 0 if dir can't be opened. */
static int list_dir(const char *dir, int hidden, int rec, Fls *out) {
    DIR *d = opendir(dir);
    if (!d) return 0;
    for (struct dirent *e; (e = readdir(d));) {
        if (!strcmp(e->d_name, ".") || !strcmp(e->d_name, "..") || (!hidden && e->d_name[0] == '.')) continue;
        char *p;
        struct stat st;
        if (asprintf(&p, "%s/%s", dir, e->d_name) < 0) continue;
        if (rec ? !lstat(p, &st) : !stat(p, &st)) {
            if (!rec) fls_add(out, dir, e->d_name, &st);
            else if (S_ISDIR(st.st_mode)) list_dir(p, hidden, 1, out);
            else if (S_ISREG(st.st_mode)) fls_add(out, dir, e->d_name, &st);
        }
        free(p);
    }
    closedir(d);
    return 1;
}

static void w_entry(TfW *w, const Fl *f) {                 /* FmEntry */
    int dir = S_ISDIR(f->st.st_mode);
    w_str(w, f->name); w_str(w, f->path); w_bool(w, dir);
    w_u64(w, dir ? 0 : f->st.st_size); w_i64(w, ms(&f->st)); w_str(w, dir ? "dir" : kind_of(f->name));
}
static RustBuffer entries_rb(const Fls *l, int n) {       /* List<FmEntry> of the first n */
    TfW w = { 0 };
    if (n > l->n) n = l->n;
    w_i32(&w, n);
    for (int i = 0; i < n; i++) w_entry(&w, &l->v[i]);
    return w_done(&w);
}
static int by_newest(const void *a, const void *b) {
    int64_t x = ms(&((const Fl *)a)->st), y = ms(&((const Fl *)b)->st);
    return (y > x) - (y < x);
}
static int by_size_desc(const void *a, const void *b) {
    off_t x = ((const Fl *)a)->st.st_size, y = ((const Fl *)b)->st.st_size;
    return y != x ? (y > x) - (y < x) : strcmp(((const Fl *)a)->path, ((const Fl *)b)->path);
}

/* BLAKE3 hex of a file through b3sum; malloc'd, NULL on failure. */
static char *b3sum(const char *path) {
    int fd[2], status = 1;
    pid_t pid;
    if (pipe(fd)) return NULL;
    posix_spawn_file_actions_t fa;
    posix_spawn_file_actions_init(&fa);
    posix_spawn_file_actions_adddup2(&fa, fd[1], 1);
    posix_spawn_file_actions_addclose(&fa, fd[0]);
    posix_spawn_file_actions_addopen(&fa, 2, "/dev/null", O_WRONLY, 0);
    char *argv[] = { "b3sum", "--no-names", "--", (char *)path, NULL };
    int err = posix_spawnp(&pid, "b3sum", &fa, NULL, argv, environ);
    posix_spawn_file_actions_destroy(&fa);
    close(fd[1]);
    char buf[80] = { 0 };
    size_t n = 0;
    for (ssize_t r; !err && n < sizeof buf - 1 && (r = read(fd[0], buf + n, sizeof buf - 1 - n)) > 0;) n += r;
    close(fd[0]);
    if (err || waitpid(pid, &status, 0) < 0 || status != 0 || n < 64) return NULL;
    buf[64] = 0;
    return strdup(buf);
}

RustBuffer FN(tf_blake3_file)(RustBuffer path, RustCallStatus *st) {
    char *p = tf_arg_str(path), *h = NULL;
    struct stat s;
    if (stat(p, &s) || !S_ISREG(s.st_mode)) tf_fail(st, "No such file: %s", p);
    else if (!(h = b3sum(p))) tf_fail(st, "Could not hash %s", p);
    RustBuffer r = h ? tf_ret_str(h) : (RustBuffer){ 0 };
    free(p); free(h);
    return r;
}

RustBuffer FN(tf_fm_list)(RustBuffer dir, int8_t hidden, RustCallStatus *st) {
    char *d = tf_arg_str(dir);
    Fls l = { 0 };
    RustBuffer r = { 0 };
    if (!list_dir(d, hidden, 0, &l)) tf_fail(st, "No such folder: %s", d);
    else r = entries_rb(&l, l.n);
    fls_free(&l); free(d);
    return r;
}

RustBuffer FN(tf_fm_mkdir)(RustBuffer dir, RustBuffer name, RustCallStatus *st) {
    char *d = tf_arg_str(dir), *n = tf_arg_str(name), *p;
    RustBuffer r = { 0 };
    struct stat s;
    if (asprintf(&p, "%s/%s", d, n) < 0) p = NULL;
    if (!p || !lstat(p, &s)) tf_fail(st, "%s already exists", n);
    else if (mkdir(p, 0777)) tf_fail(st, "Could not create %s: %s", n, strerror(errno));
    else r = tf_ret_str(p);
    free(d); free(n); free(p);
    return r;
}

RustBuffer FN(tf_fm_rename)(RustBuffer path, RustBuffer newName, RustCallStatus *st) {
    char *p = tf_arg_str(path), *n = tf_arg_str(newName), *slash = strrchr(p, '/'), *to = NULL;
    RustBuffer r = { 0 };
    struct stat s;
    if (lstat(p, &s)) tf_fail(st, "No such file: %s", p);
    else if (asprintf(&to, "%.*s/%s", slash ? (int)(slash - p) : 1, slash ? p : ".", n) < 0 || !lstat(to, &s))
        tf_fail(st, "%s already exists", n);
    else if (rename(p, to)) tf_fail(st, "Could not rename: %s", strerror(errno));
    else r = tf_ret_str(to);
    free(p); free(n); free(to);
    return r;
}

static int rm_one(const char *p, const struct stat *s, int flag, struct FTW *f) { return remove(p); }
void FN(tf_fm_delete)(RustBuffer path, RustCallStatus *st) {
    char *p = tf_arg_str(path);
    struct stat s;
    if (lstat(p, &s)) tf_fail(st, "No such file: %s", p);
    else if (nftw(p, rm_one, 16, FTW_DEPTH | FTW_PHYS)) tf_fail(st, "Could not delete %s: %s", p, strerror(errno));
    free(p);
}

RustBuffer FN(tf_fm_category)(RustBuffer root, RustBuffer category, int32_t limit, RustCallStatus *st) {
    char *d = tf_arg_str(root), *c = tf_arg_str(category);
    Fls all = { 0 }, l = { 0 };
    RustBuffer r = { 0 };
    if (!list_dir(d, 0, 1, &all)) tf_fail(st, "No such folder: %s", d);
    else {
        for (int i = 0; i < all.n; i++)
            if (!strcmp(kind_of(all.v[i].name), c)) { l.v = realloc(l.v, (l.n + 1) * sizeof *l.v); l.v[l.n++] = all.v[i]; }
        if (l.n) qsort(l.v, l.n, sizeof *l.v, by_newest);
        r = entries_rb(&l, (uint32_t)limit < (uint32_t)l.n ? (int)(uint32_t)limit : l.n);
    }
    free(l.v); fls_free(&all); free(d); free(c);
    return r;
}

typedef struct { char *hash; int i; } Hashed;
static int by_hash(const void *a, const void *b) {
    int c = strcmp(((const Hashed *)a)->hash, ((const Hashed *)b)->hash);
    return c ? c : ((const Hashed *)a)->i - ((const Hashed *)b)->i;
}

/* HealthSummary: totals, per-kind breakdown, the top largest, and duplicate groups (same size, then same BLAKE3)
 * among files of at most maxDupMb MB. */
RustBuffer FN(tf_health_scan)(RustBuffer root, int32_t top, int64_t maxDupMb, RustCallStatus *st) {
    char *d = tf_arg_str(root);
    Fls l = { 0 };
    if (!list_dir(d, 1, 1, &l)) { tf_fail(st, "No such folder: %s", d); free(d); return (RustBuffer){ 0 }; }
    free(d);
    uint64_t bytes = 0, wasted = 0, files[NKINDS + 1] = { 0 }, kbytes[NKINDS + 1] = { 0 };
    for (int i = 0; i < l.n; i++) {
        size_t k = 0;
        while (k < NKINDS && strcmp(KINDS[2 * k], kind_of(l.v[i].name))) k++;
        files[k]++; kbytes[k] += l.v[i].st.st_size; bytes += l.v[i].st.st_size;
    }
    TfW w = { 0 };
    w_u64(&w, l.n); w_u64(&w, bytes);
    int ncat = 0;
    for (size_t k = 0; k <= NKINDS; k++) ncat += files[k] > 0;
    w_i32(&w, ncat);
    for (size_t k = 0; k <= NKINDS; k++)
        if (files[k]) { w_str(&w, k < NKINDS ? KINDS[2 * k] : "other"); w_u64(&w, files[k]); w_u64(&w, kbytes[k]); }
    if (l.n) qsort(l.v, l.n, sizeof *l.v, by_size_desc);
    int ntop = (uint32_t)top < (uint32_t)l.n ? (int)(uint32_t)top : l.n;
    w_i32(&w, ntop);
    for (int i = 0; i < ntop; i++) w_entry(&w, &l.v[i]);
    /* Runs of equal size (sorted above); within a run, group by hash. */
    TfW g = { 0 };
    int ngroups = 0;
    for (int i = 0, j; i < l.n; i = j) {
        off_t size = l.v[i].st.st_size;
        for (j = i + 1; j < l.n && l.v[j].st.st_size == size; j++);
        if (j - i < 2 || size == 0 || (uint64_t)size > (uint64_t)maxDupMb * 1048576) continue;
        Hashed *h = calloc(j - i, sizeof *h);
        int nh = 0;
        for (int x = i; x < j; x++) if ((h[nh].hash = b3sum(l.v[x].path))) h[nh++].i = x;
        qsort(h, nh, sizeof *h, by_hash);
        for (int a = 0, b; a < nh; a = b) {
            for (b = a + 1; b < nh && !strcmp(h[a].hash, h[b].hash); b++);
            if (b - a < 2) continue;
            ngroups++;
            w_u64(&g, size); w_i32(&g, b - a);
            for (int x = a; x < b; x++) w_str(&g, l.v[h[x].i].path);
            w_u64(&g, (uint64_t)size * (b - a - 1));
            wasted += (uint64_t)size * (b - a - 1);
        }
        for (int x = 0; x < nh; x++) free(h[x].hash);
        free(h);
    }
    w_i32(&w, ngroups);
    w_bytes(&w, g.p, g.len);
    w_u64(&w, wasted);
    free(g.p); fls_free(&l);
    return w_done(&w);
}

/* The local search index: the files recorded by files_index, per root. */
static Fls idx;

int64_t FN(tf_files_index)(RustBuffer root, RustCallStatus *st) {
    char *d = tf_arg_str(root);
    size_t dl = strlen(d);
    Fls l = { 0 };
    if (!list_dir(d, 0, 1, &l)) { tf_fail(st, "No such folder: %s", d); free(d); return 0; }
    tf_lock();
    int keep = 0;                                          /* drop what an earlier run recorded under root */
    for (int i = 0; i < idx.n; i++) {
        if (!strncmp(idx.v[i].path, d, dl) && idx.v[i].path[dl] == '/') free(idx.v[i].path);
        else idx.v[keep++] = idx.v[i];
    }
    idx.n = keep;
    idx.v = realloc(idx.v, (idx.n + l.n + 1) * sizeof *idx.v);
    memcpy(idx.v + idx.n, l.v, l.n * sizeof *l.v);
    idx.n += l.n;
    tf_unlock();
    free(l.v); free(d);
    return l.n;
}

RustBuffer FN(tf_files_search)(RustBuffer query, int32_t limit, RustCallStatus *st) {
    char *q = tf_arg_str(query);
    TfW w = { 0 }, hits = { 0 };
    uint32_t n = 0;
    tf_lock();
    for (int i = 0; i < idx.n && n < (uint32_t)limit; i++) {
        const Fl *f = &idx.v[i];
        if (!strcasestr(f->name, q)) continue;
        n++;
        w_str(&hits, f->name); w_str(&hits, f->path); w_u64(&hits, f->st.st_size); w_i64(&hits, ms(&f->st));
    }
    tf_unlock();
    w_u32(&w, n);
    w_bytes(&w, hits.p, hits.len);
    free(hits.p); free(q);
    return w_done(&w);
}
