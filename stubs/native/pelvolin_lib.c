/*
 * Stand-in for libpelvolin_lib, the app's JNI library: the real statistics signing key is hidden
 * and not part of this project, so JPStatistical.statisticalKey() returns an empty string.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_pelvolin_statist_JPStatistical_statisticalKey(JNIEnv *env, jobject thiz)
{
	(void) thiz;
	return (*env)->NewStringUTF(env, "");
}
