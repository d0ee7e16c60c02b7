/*
 * Stand-in for the vendor's two native log libraries, log4cpp and ctxlog (the layer's log over
 * log4cpp), built with gcc from this one file into target/native/liblog4cpp.so and libctxlog.so.
 * The app-management layer loads both before its own native libraries (MDXDatabase.enableVFSShim,
 * ErrorCodeManager.loadNativeLibrary) and calls nothing in them from Java: they only have to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
