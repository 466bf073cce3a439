/*
 * Stand-in for the app's native library AuthorizeHelperJNI, which can't be had. Built by the Maven
 * build for this machine's processor. The signature check always refuses, and no key is given:
 * the consumer key and secret are empty strings. xAuthencode is called by nothing, so it is absent.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_calterio_mfwapp_utility_AuthorizeHelper_signatureChecked(JNIEnv *env, jobject self,
        jobject context, jstring packageName) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_com_calterio_mfwapp_utility_AuthorizeHelper_consumerSecret(JNIEnv *env, jobject self,
        jobject context, jstring packageName) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_calterio_mfwapp_utility_AuthorizeHelper_consumerKey(JNIEnv *env, jobject self,
        jobject context, jstring packageName) {
    return (*env)->NewStringUTF(env, "");
}
