/*
 * Stand-in for the game's native side (the Cocos2d-x C++ library "game"), which the game's
 * activity loads with System.loadLibrary("game"). It implements every native method of
 * com.miviza.iamslots.JavaJniLibs and keeps what each one received as the Java system property
 * game.<methodName>, where a run or a test can read it. The boolean setters answer true;
 * nativeCheckPurchase, a purchase check, always refuses.
 */
#include <jni.h>
#include <stdio.h>

static void keep(JNIEnv *env, const char *name, jstring value)
{
    char key[128];
    snprintf(key, sizeof key, "game.%s", name);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID setProperty = (*env)->GetStaticMethodID(env, system, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (value == NULL) {
        value = (*env)->NewStringUTF(env, "null");
    }
    (*env)->CallStaticObjectMethod(env, system, setProperty, (*env)->NewStringUTF(env, key), value);
}

#define KEEP_STRING(name) \
    JNIEXPORT void JNICALL Java_com_miviza_iamslots_JavaJniLibs_##name(JNIEnv *env, jclass cls, jstring value) \
    { keep(env, #name, value); }

KEEP_STRING(nativeSetAppID)
KEEP_STRING(nativeSetAppVersion)
KEEP_STRING(nativeSetFValue)
KEEP_STRING(nativeSetDeviceType)
KEEP_STRING(nativeSetDeviceVersion)
KEEP_STRING(nativeSetDetailDeviceType)
KEEP_STRING(nativeSetUUID)
KEEP_STRING(nativeSetMAC)
KEEP_STRING(nativeSetSDKVersion)
KEEP_STRING(nativeFetchAllProductsCompleted)
KEEP_STRING(nativePurchaseProductCompleted)
KEEP_STRING(nativeConsumeProductCompleted)

JNIEXPORT void JNICALL Java_com_miviza_iamslots_JavaJniLibs_nativeSetIapType(JNIEnv *env, jclass cls, jint channelID)
{
    char text[16];
    snprintf(text, sizeof text, "%d", (int) channelID);
    keep(env, "nativeSetIapType", (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_miviza_iamslots_JavaJniLibs_nativeCopyAssetResCompleted(JNIEnv *env, jclass cls)
{
    keep(env, "nativeCopyAssetResCompleted", (*env)->NewStringUTF(env, "done"));
}

JNIEXPORT jboolean JNICALL Java_com_miviza_iamslots_JavaJniLibs_nativeSetBundleVersion(JNIEnv *env, jclass cls, jstring value)
{
    keep(env, "nativeSetBundleVersion", value);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_miviza_iamslots_JavaJniLibs_nativeSetBundleName(JNIEnv *env, jclass cls, jstring value)
{
    keep(env, "nativeSetBundleName", value);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_miviza_iamslots_JavaJniLibs_nativeCheckPurchase(JNIEnv *env, jclass cls, jstring receipt)
{
    keep(env, "nativeCheckPurchase", receipt);
    return JNI_FALSE;
}
