/* tf.h: shared header of the stand-in for IxvoBex's native core (libixvobex_core.so; see runtime.c).
 * Every C file in this folder includes it first. It holds the FFI structs, the wire-format helpers, the
 * error reporting and the in-memory stores that several app areas share (bodies in runtime.c). */
#ifndef TF_H
#define TF_H
#define _GNU_SOURCE
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Helpers stay inside the library; only the exports defined in the .c files are visible to JNA. */
#pragma GCC visibility push(hidden)

/* ---- FFI structs, as the bindings declare them ---- */
typedef struct { uint64_t capacity; uint64_t len; uint8_t *data; } RustBuffer;
typedef struct { int32_t len; const uint8_t *data; } ForeignBytes;
typedef struct { int8_t code; RustBuffer error_buf; } RustCallStatus; /* 0 ok, 1 error, 2 panic */

/* Name of an export: FN(tf_device_id) is uniffi_ixvobex_core_fn_func_tf_device_id. */
#define FN(name) uniffi_ixvobex_core_fn_func_##name

/* ---- Writer: builds a returned buffer. All big-endian; a record is its fields in order. ---- */
typedef struct { uint8_t *p; uint64_t len, cap; } TfW;
static inline void w_bytes(TfW *w, const void *b, size_t n) {
    if (w->len + n > w->cap) { w->cap = (w->len + n) * 2 + 16; w->p = realloc(w->p, w->cap); }
    if (n) memcpy(w->p + w->len, b, n);
    w->len += n;
}
static inline void w_u8(TfW *w, uint8_t v) { w_bytes(w, &v, 1); }
static inline void w_bool(TfW *w, int v) { w_u8(w, v != 0); }                 /* Boolean: 1 byte */
static inline void w_u32(TfW *w, uint32_t v) {                                /* Int/UInt: 4 bytes */
    uint8_t b[4] = { v >> 24, v >> 16, v >> 8, v };
    w_bytes(w, b, 4);
}
static inline void w_u64(TfW *w, uint64_t v) { w_u32(w, v >> 32); w_u32(w, (uint32_t)v); } /* Long/ULong */
static inline void w_i32(TfW *w, int32_t v) { w_u32(w, (uint32_t)v); }
static inline void w_i64(TfW *w, int64_t v) { w_u64(w, (uint64_t)v); }
static inline void w_str(TfW *w, const char *s) {                             /* String: i32 length + UTF-8 */
    size_t n = s ? strlen(s) : 0;
    w_u32(w, n);
    w_bytes(w, s, n);
}
static inline void w_ostr(TfW *w, const char *s) { w_u8(w, s != NULL); if (s) w_str(w, s); } /* tag 0/1 + value */
static inline void w_ou32(TfW *w, int64_t v) { w_u8(w, v >= 0); if (v >= 0) w_u32(w, v); }  /* UInt?: v < 0 is null */
static inline RustBuffer w_done(TfW *w) {                                     /* hands the bytes to Kotlin */
    RustBuffer b = { w->cap, w->len, w->p ? w->p : malloc(1) };
    return b;
}

/* ---- Reader: for incoming optional/sequence/record buffers ---- */
typedef struct { const uint8_t *p; uint64_t len, pos; } TfR;
static inline TfR r_of(RustBuffer b) { TfR r = { b.data, b.len, 0 }; return r; }
static inline uint8_t r_u8(TfR *r) { return r->pos < r->len ? r->p[r->pos++] : 0; }
static inline uint32_t r_u32(TfR *r) { uint32_t v = 0; for (int i = 0; i < 4; i++) v = v << 8 | r_u8(r); return v; }
static inline uint64_t r_u64(TfR *r) { uint64_t hi = r_u32(r); return hi << 32 | r_u32(r); }
static inline char *r_str(TfR *r) {                                           /* malloc'd, NUL-terminated */
    uint64_t n = r_u32(r);
    if (n > r->len - r->pos) n = r->len - r->pos;
    char *s = malloc(n + 1);
    if (n) memcpy(s, r->p + r->pos, n);
    s[n] = 0;
    r->pos += n;
    return s;
}
static inline char *r_ostr(TfR *r) { return r_u8(r) ? r_str(r) : NULL; }

/* ---- Top-level arguments and returns. Argument buffers belong to the callee: these free them. ---- */
static inline void tf_drop(RustBuffer b) { free(b.data); }
static inline char *tf_arg_str(RustBuffer b) {     /* a top-level String is the bare UTF-8 bytes */
    char *s = malloc(b.len + 1);
    if (b.len) memcpy(s, b.data, b.len);
    s[b.len] = 0;
    tf_drop(b);
    return s;
}
static inline char *tf_arg_ostr(RustBuffer b) { TfR r = r_of(b); char *s = r_ostr(&r); tf_drop(b); return s; }
static inline char **tf_arg_strs(RustBuffer b, int *n) {  /* List<String>: NULL-terminated, free with tf_free_strs */
    TfR r = r_of(b);
    *n = r_u32(&r);
    char **v = calloc(*n + 1, sizeof *v);
    for (int i = 0; i < *n; i++) v[i] = r_str(&r);
    tf_drop(b);
    return v;
}
static inline void tf_free_strs(char **v) { for (char **p = v; p && *p; p++) free(*p); free(v); }
static inline RustBuffer tf_ret_str(const char *s) { TfW w = { 0 }; w_bytes(&w, s, strlen(s)); return w_done(&w); }
static inline RustBuffer tf_ret_ostr(const char *s) { TfW w = { 0 }; w_ostr(&w, s); return w_done(&w); } /* String? */

/* ---- Errors: set the status, then return any value (it is ignored). ---- */
/* TfException.Failure(msg): code 1, error_buf = i32 variant 1 + String msg. */
void tf_fail(RustCallStatus *st, const char *fmt, ...) __attribute__((format(printf, 2, 3)));
/* Panic (InternalException), for functions that declare no error type: code 2, raw UTF-8 message. */
void tf_panic(RustCallStatus *st, const char *fmt, ...) __attribute__((format(printf, 2, 3)));

/* ---- Small utilities ---- */
int64_t tf_now(void);                       /* seconds since the epoch */
int64_t tf_next_id(void);                   /* ids for contacts, history, requests: 1, 2, 3, ... */
char *tf_rand_hex(int nbytes);              /* malloc'd random hex, 2*nbytes characters */
void tf_set(char **field, const char *v);   /* replaces a malloc'd string field with a copy of v (NULL ok) */
int tf_mkdirs(const char *path);            /* mkdir -p; 0 on success */
static inline const char *base(const char *p) { const char *s = strrchr(p, '/'); return s ? s + 1 : p; } /* file name */
static inline void digits(const char *s, char *o) { for (; *s; s++) if (*s >= '0' && *s <= '9') *o++ = *s; *o = 0; } /* o: s's digits */
/* The network side (relay, peers, gateway, account server) lives under this folder: env IXVOBEX_STANDIN_DIR,
 * default $TMPDIR/ixvobex-standin (or /tmp/...); created on first use. */
const char *standin_dir(void);
char *standin_sub(const char *sub);         /* malloc'd path standin_dir()/sub, created */

/* ---- Shared state, in memory for the life of the process ----
 * One global lock (recursive). Every function below takes it itself; hold it around a group of calls and for
 * as long as you use a pointer into a store. Stores are arrays of pointers, newest last. */
void tf_lock(void);
void tf_unlock(void);

const char *self_id(void);                  /* this device's id: random, made once */
const char *self_name(void);                /* this device's name: the host name until set */
void self_set_name(const char *name);       /* also renames this device in the account, if any */

typedef struct { char *device_id, *name; int64_t created_at; } TfDev;   /* AccountDeviceEntry */
typedef struct { TfDev *v; int n; } TfDevs;
void devs_add(TfDevs *l, const char *device_id, const char *name, int64_t created_at);
void devs_clear(TfDevs *l);
void w_devs(TfW *w, const TfDevs *l);       /* List<AccountDeviceEntry> */

/* ContactEntry. kind "device" marks this user's own linked devices (tf_my_devices). */
typedef struct {
    int64_t id; char *name, *device_name, *nickname, *device_id, *canonical_id, *account_id, *handle, *kind;
} TfContact;
extern TfContact **contacts;
extern int ncontacts;
TfContact *contact_add(const char *name, const char *device_id, const char *kind); /* device_name = name, canonical_id = device_id */
TfContact *contact_find(int64_t id);
TfContact *contact_by_device(const char *device_id);
int contact_remove(int64_t id);             /* 1 if it was there */
void w_contact(TfW *w, const TfContact *c);
RustBuffer contacts_rb(const char *kind);   /* List<ContactEntry>: all, or only those of kind */

/* HistoryEntry, with its payloads (HistoryPayloadEntry), archived flag and progress (MobileTransferProgress). */
typedef struct { char *name, *path, *role; uint64_t size; } TfPayload;
typedef struct {
    int64_t id; char *direction, *file_name, *path; uint64_t size; char *status; int64_t started_at;
    char *peer_id, *peer_name, *package_id, *note, *voice_name; int64_t item_count; /* < 0: null */
    int archived; uint64_t transferred; char *phase;
    TfPayload *payloads; int npayloads;
} TfHistory;
extern TfHistory **history;
extern int nhistory;
TfHistory *history_add(const char *direction, const char *file_name, const char *path, uint64_t size, const char *status);
TfHistory *history_find(int64_t id);
void history_payload(TfHistory *h, const char *name, const char *path, const char *role, uint64_t size);
int history_update(int64_t id, const char *status, uint64_t transferred, const char *phase); /* NULL keeps; 0 if no such id */
void w_history(TfW *w, const TfHistory *h);
void w_payload(TfW *w, const TfPayload *p);
RustBuffer history_rb(int archived, uint32_t limit); /* List<HistoryEntry>, newest first, at most limit */

/* AccountState; NULL until an account exists. Recovery code and enrolled phone: NULL until known. */
typedef struct { char *account_id, *handle; TfDevs devices; int has_recovery_code; } TfAccount;
extern TfAccount *account;
extern char *recovery_code, *enrolled_phone;
TfAccount *account_new(const char *account_id, const char *handle); /* replaces any account */
void w_account(TfW *w, const TfAccount *a);

/* ContactRequestEntry; status "pending" until decided. */
typedef struct {
    int64_t id; char *direction, *status, *account_id, *handle; TfDevs devices; int64_t created_at, expires_at;
} TfRequest;
extern TfRequest **requests;
extern int nrequests;
TfRequest *request_add(const char *direction, const char *account_id, const char *handle, int64_t expires_at);
TfRequest *request_find(int64_t id);
void w_request(TfW *w, const TfRequest *r);
RustBuffer requests_rb(void);               /* List<ContactRequestEntry> of the pending ones */

/* QR codes (qr.c, libqrencode): w_qr writes qrSize (UInt) + qrModules (List<Boolean>, row by row);
 * qr_svg returns a malloc'd SVG of the same code. */
void w_qr(TfW *w, const char *text);
char *qr_svg(const char *text);

#pragma GCC visibility pop
#endif
