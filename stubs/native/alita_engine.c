/*
 * Stand-in for the native "alita-engine" library behind
 * sdk.android.innshortvideo.innimageprocess.filter.engine.EngineFilter, written from that class's
 * native declarations. There is no GL context here: the engine keeps the filters it is given,
 * loads the LUT images named to it (PNG header: width and height), and a render reports the
 * texture that holds the result: the output texture when a filter is active, the input texture
 * when none is, -1 before nInitialize.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_sdk_android_innshortvideo_innimageprocess_filter_engine_EngineFilter_##name
#define E ((Engine *) (intptr_t) h)

typedef struct {
    float strength;
    int width, height; /* 0 when no LUT is loaded */
} Lut;

typedef struct {
    int initialized, locateMethod, effects, ctrlParams, rects, materials, centers, references, faces;
    float sharpen, smooth, frameDelta;
    char *resourceFolder, *jsonPath;
    Lut luts[2];
    int rect[4];
} Engine;

static char *copyString(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* Reads the PNG signature and IHDR of the file; leaves the LUT unloaded when it is no PNG. */
static void loadLut(JNIEnv *env, Lut *lut, jstring path, float strength) {
    static const unsigned char sig[8] = {0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    unsigned char head[24];
    char *file = copyString(env, path);
    FILE *f = file ? fopen(file, "rb") : NULL;
    lut->strength = strength;
    lut->width = lut->height = 0;
    if (f && fread(head, 1, 24, f) == 24 && !memcmp(head, sig, 8) && !memcmp(head + 12, "IHDR", 4)) {
        lut->width = head[16] << 24 | head[17] << 16 | head[18] << 8 | head[19];
        lut->height = head[20] << 24 | head[21] << 16 | head[22] << 8 | head[23];
    }
    if (f) fclose(f);
    free(file);
}

static int filtering(Engine *e) {
    return e->effects || e->ctrlParams || e->materials || e->sharpen > 0 || e->smooth > 0
           || (e->luts[0].width && e->luts[0].strength > 0) || (e->luts[1].width && e->luts[1].strength > 0);
}

jlong FN(nCreate)(JNIEnv *env, jobject o) { return (jlong) (intptr_t) calloc(1, sizeof(Engine)); }

void FN(nInitialize)(JNIEnv *env, jobject o, jlong h) { E->initialized = 1; }

void FN(nRelease)(JNIEnv *env, jobject o, jlong h) {
    free(E->resourceFolder);
    free(E->jsonPath);
    free(E);
}

void FN(nFinalize)(JNIEnv *env, jobject o, jlong h) {
    Java_sdk_android_innshortvideo_innimageprocess_filter_engine_EngineFilter_nRelease(env, o, h);
}

void FN(nSetLocateMethod)(JNIEnv *env, jobject o, jlong h, jint type) { E->locateMethod = type; }

void FN(nSetResourceFolder)(JNIEnv *env, jobject o, jlong h, jstring path) {
    free(E->resourceFolder);
    E->resourceFolder = copyString(env, path);
}

void FN(nParsingJSONPath)(JNIEnv *env, jobject o, jlong h, jstring path) {
    free(E->jsonPath);
    E->jsonPath = copyString(env, path);
}

void FN(nAddCtrlParam)(JNIEnv *env, jobject o, jlong h, jint type, jfloat value) { E->ctrlParams++; }
void FN(nClearCtrlParam)(JNIEnv *env, jobject o, jlong h) { E->ctrlParams = 0; }
void FN(nAddEffectType)(JNIEnv *env, jobject o, jlong h, jint id) { E->effects++; }
void FN(nClearEffectType)(JNIEnv *env, jobject o, jlong h) { E->effects = 0; }
void FN(nAddLocationRect)(JNIEnv *env, jobject o, jlong h, jint index, jfloatArray rect) { E->rects++; }
void FN(nClearLocationRect)(JNIEnv *env, jobject o, jlong h) { E->rects = 0; }
void FN(nAddCenterIndex)(JNIEnv *env, jobject o, jlong h, jint index) { E->centers++; }
void FN(nAddReferencesIndex)(JNIEnv *env, jobject o, jlong h, jint index) { E->references++; }
void FN(nSetTimeStamps)(JNIEnv *env, jobject o, jlong h, jlongArray stamps) {}

void FN(nRestartFilter)(JNIEnv *env, jobject o, jlong h) { E->frameDelta = 0; }

void FN(nUpdateFaceInfo)(JNIEnv *env, jobject o, jlong h, jint faces, jint w, jint ht, jfloatArray points,
                         jfloatArray rects, jint orientation) { E->faces = faces; }

/* Effects are placed on faces. */
jboolean FN(nNeedFaceDetection)(JNIEnv *env, jobject o, jlong h) { return E->effects > 0; }

void FN(nUpdateFrameDelta)(JNIEnv *env, jobject o, jlong h, jfloat delta) { E->frameDelta += delta; }

void FN(nSetLUTPaths)(JNIEnv *env, jobject o, jlong h, jstring one, jfloat alpha, jstring two, jfloat beta) {
    loadLut(env, &E->luts[0], one, alpha);
    loadLut(env, &E->luts[1], two, beta);
}

void FN(nSetSharpenDegree)(JNIEnv *env, jobject o, jlong h, jfloat degree) { E->sharpen = degree; }
void FN(nSetSmoothDegree)(JNIEnv *env, jobject o, jlong h, jfloat degree) { E->smooth = degree; }
void FN(nAddMaterialPath)(JNIEnv *env, jobject o, jlong h, jstring path, jint index) { E->materials++; }
void FN(nClearMaterialPath)(JNIEnv *env, jobject o, jlong h) { E->materials = 0; }

void FN(nAddMaterialTexture)(JNIEnv *env, jobject o, jlong h, jint index, jint tex, jint w, jint ht, jint rotation,
                             jfloat flip, jfloat lightness) { E->materials++; }

void FN(nClearMaterialTexture)(JNIEnv *env, jobject o, jlong h) { E->materials = 0; }

void FN(nSetMaterialRect)(JNIEnv *env, jobject o, jlong h, jint x, jint y, jint w, jint ht) {
    int r[4] = {x, y, w, ht};
    memcpy(E->rect, r, sizeof r);
}

jint FN(nRunRenderer)(JNIEnv *env, jobject o, jlong h) { return E->initialized ? 0 : -1; }

jint FN(nRenderToTexture)(JNIEnv *env, jobject o, jlong h, jint w, jint ht, jint in, jint out, jfloat ts) {
    if (!E->initialized) return -1;
    return filtering(E) ? out : in;
}
