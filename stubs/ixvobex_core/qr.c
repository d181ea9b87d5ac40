/* qr.c: part of the stand-in for IxvoBex's native core (see runtime.c): QR codes through Debian's libqrencode. */
#include "tf.h"
#include <qrencode.h>

/* Writes qrSize (UInt) then qrModules (List<Boolean>, row by row, true = dark) of text's QR code. */
void w_qr(TfW *w, const char *text) {
    QRcode *q = QRcode_encodeString(text, 0, QR_ECLEVEL_M, QR_MODE_8, 1);
    int n = q ? q->width : 0;
    w_u32(w, n);
    w_i32(w, n * n);
    for (int i = 0; i < n * n; i++) w_bool(w, q->data[i] & 1);
    if (q) QRcode_free(q);
}

/* The same code as an SVG: a white square with a black 1x1 square per dark module. malloc'd. */
char *qr_svg(const char *text) {
    QRcode *q = QRcode_encodeString(text, 0, QR_ECLEVEL_M, QR_MODE_8, 1);
    int n = q ? q->width : 0;
    char *s = NULL;
    size_t len = 0;
    FILE *f = open_memstream(&s, &len);
    fprintf(f, "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 %d %d\"><rect width=\"%d\" height=\"%d\" fill=\"#fff\"/>",
            n, n, n, n);
    for (int i = 0; i < n * n; i++)
        if (q->data[i] & 1) fprintf(f, "<rect x=\"%d\" y=\"%d\" width=\"1\" height=\"1\"/>", i % n, i / n);
    fputs("</svg>", f);
    fclose(f);
    if (q) QRcode_free(q);
    return s;
}
