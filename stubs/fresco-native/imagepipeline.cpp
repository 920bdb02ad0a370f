/*
 * Stand-in for Fresco's libimagepipeline.so (imagepipeline 1.13.0 ships it for Android's ABIs
 * only): the natives of com.facebook.imagepipeline.memory.NativeMemoryChunk, which keeps encoded
 * images in native memory. Plain memory: malloc, free and copies. Built by build.sh.
 */
#include <jni.h>

#include <cstdint>
#include <cstdlib>
#include <cstring>

#define JNI_NAME(name) Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_##name

static void *at(jlong address) {
    return (void *) (intptr_t) address;
}

extern "C" {

JNIEXPORT jlong JNICALL JNI_NAME(nativeAllocate)(JNIEnv *env, jclass, jint size) {
    void *memory = malloc(size > 0 ? size : 1);
    if (memory == nullptr) {
        env->ThrowNew(env->FindClass("java/lang/OutOfMemoryError"), "native memory chunk");
    }
    return (jlong) (intptr_t) memory;
}

JNIEXPORT void JNICALL JNI_NAME(nativeFree)(JNIEnv *, jclass, jlong address) {
    free(at(address));
}

JNIEXPORT void JNICALL JNI_NAME(nativeCopyToByteArray)(JNIEnv *env, jclass, jlong address,
                                                       jbyteArray array, jint offset, jint count) {
    env->SetByteArrayRegion(array, offset, count, (const jbyte *) at(address));
}

JNIEXPORT void JNICALL JNI_NAME(nativeCopyFromByteArray)(JNIEnv *env, jclass, jlong address,
                                                         jbyteArray array, jint offset, jint count) {
    env->GetByteArrayRegion(array, offset, count, (jbyte *) at(address));
}

JNIEXPORT void JNICALL JNI_NAME(nativeMemcpy)(JNIEnv *, jclass, jlong destination, jlong source, jint count) {
    memmove(at(destination), at(source), count);
}

JNIEXPORT jbyte JNICALL JNI_NAME(nativeReadByte)(JNIEnv *, jclass, jlong address) {
    return *(jbyte *) at(address);
}

}
