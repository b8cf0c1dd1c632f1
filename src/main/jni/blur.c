/*
 * Native part of cn.dalvovo.repair.util.Blur: a box blur of the first bitmap's pixels into the second.
 * The pixels are read and written through the Bitmap's own Java methods (getPixels/setPixels).
 */
#include <jni.h>
#include <stdlib.h>

static void box_pass(const jint *src, jint *dst, int w, int h, int r, int horizontal) {
	int len = horizontal ? w : h, lines = horizontal ? h : w;
	for (int line = 0; line < lines; line++) {
		for (int i = 0; i < len; i++) {
			long a = 0, red = 0, g = 0, b = 0;
			int n = 0;
			for (int k = i - r; k <= i + r; k++) {
				if (k < 0 || k >= len) continue;
				jint p = horizontal ? src[line * w + k] : src[k * w + line];
				a += (p >> 24) & 0xff; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
				n++;
			}
			jint out = (jint) (((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n));
			if (horizontal) dst[line * w + i] = out; else dst[i * w + line] = out;
		}
	}
}

JNIEXPORT void JNICALL Java_cn_dalvovo_repair_util_Blur_blur(JNIEnv *env, jclass clazz, jobject in, jobject out, jint r) {
	jclass bitmap = (*env)->GetObjectClass(env, in);
	jmethodID getWidth = (*env)->GetMethodID(env, bitmap, "getWidth", "()I");
	jmethodID getHeight = (*env)->GetMethodID(env, bitmap, "getHeight", "()I");
	jmethodID getPixels = (*env)->GetMethodID(env, bitmap, "getPixels", "([IIIIIII)V");
	jmethodID setPixels = (*env)->GetMethodID(env, bitmap, "setPixels", "([IIIIIII)V");
	int w = (*env)->CallIntMethod(env, in, getWidth), h = (*env)->CallIntMethod(env, in, getHeight);
	if (w <= 0 || h <= 0) return;
	jintArray pixels = (*env)->NewIntArray(env, w * h);
	(*env)->CallVoidMethod(env, in, getPixels, pixels, 0, w, 0, 0, w, h);
	if ((*env)->ExceptionCheck(env)) return;
	jint *src = (*env)->GetIntArrayElements(env, pixels, NULL);
	jint *tmp = malloc(sizeof(jint) * w * h);
	box_pass(src, tmp, w, h, r, 1);
	box_pass(tmp, src, w, h, r, 0);
	free(tmp);
	(*env)->ReleaseIntArrayElements(env, pixels, src, 0);
	(*env)->CallVoidMethod(env, out, setPixels, pixels, 0, w, 0, 0, w, h);
}
