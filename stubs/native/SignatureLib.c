/*
 * Stand-in for the app's native library libSignatureLib.so, which ChooseActivity loads with
 * System.loadLibrary("SignatureLib"). The app declares no native methods, so the stand-in only
 * answers JNI_OnLoad. Built with gcc into libSignatureLib.so at build time.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
