/*
 * STAND-IN for the closed native WLT photo decoder WltRS, which no package registry serves. It
 * does not decode WLT: it reads the 1024-byte WLT file and writes a plain 102x126 grey picture
 * as a 24-bit BMP file (rows padded to 4 bytes), pixel k in file order getting grey level
 * wlt[k % 1024]. Returns 1, or -1 when the input is not 1024 bytes or a file fails.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define WIDTH 102
#define HEIGHT 126
#define WLT_LENGTH 1024
#define ROW_BYTES ((WIDTH * 3 + 3) / 4 * 4)
#define HEADER_BYTES 54

static void put32(unsigned char *p, unsigned int v) {
    p[0] = v & 0xFF;
    p[1] = (v >> 8) & 0xFF;
    p[2] = (v >> 16) & 0xFF;
    p[3] = (v >> 24) & 0xFF;
}

static int wlt_to_bmp(const char *wlt_path, const char *bmp_path) {
    unsigned char wlt[WLT_LENGTH + 1];
    unsigned char header[HEADER_BYTES];
    unsigned char row[ROW_BYTES];
    FILE *in = fopen(wlt_path, "rb");
    if (in == NULL) {
        return -1;
    }
    size_t n = fread(wlt, 1, sizeof(wlt), in);
    fclose(in);
    if (n != WLT_LENGTH) {
        return -1;
    }

    memset(header, 0, sizeof(header));
    header[0] = 'B';
    header[1] = 'M';
    put32(header + 2, HEADER_BYTES + ROW_BYTES * HEIGHT);
    put32(header + 10, HEADER_BYTES);
    put32(header + 14, 40);
    put32(header + 18, WIDTH);
    put32(header + 22, HEIGHT);
    header[26] = 1;
    header[28] = 24;
    put32(header + 34, ROW_BYTES * HEIGHT);

    FILE *out = fopen(bmp_path, "wb");
    if (out == NULL) {
        return -1;
    }
    fwrite(header, 1, sizeof(header), out);
    memset(row, 0, sizeof(row));
    for (int y = 0; y < HEIGHT; y++) {
        for (int x = 0; x < WIDTH; x++) {
            unsigned char grey = wlt[(y * WIDTH + x) % WLT_LENGTH];
            row[x * 3] = row[x * 3 + 1] = row[x * 3 + 2] = grey;
        }
        fwrite(row, 1, sizeof(row), out);
    }
    return fclose(out) == 0 ? 1 : -1;
}

JNIEXPORT jint JNICALL Java_cn_com_selnorio_idcr_DecodeWlt_Wlt2Bmp(JNIEnv *env, jobject self,
                                                                  jstring wlt_path, jstring bmp_path) {
    const char *wlt = (*env)->GetStringUTFChars(env, wlt_path, NULL);
    const char *bmp = (*env)->GetStringUTFChars(env, bmp_path, NULL);
    int result = wlt_to_bmp(wlt, bmp);
    (*env)->ReleaseStringUTFChars(env, wlt_path, wlt);
    (*env)->ReleaseStringUTFChars(env, bmp_path, bmp);
    return result;
}
