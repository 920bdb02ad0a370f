/*
 * Stand-in for Fresco's libnative-imagetranscoder.so (nativeimagetranscoder 1.13.0 ships it for
 * Android's ABIs only): the natives of com.facebook.imagepipeline.nativecode.NativeJpegTranscoder.
 * Reads the JPEG from the InputStream, decodes it scaled by scaleNumerator/8, turns it by the
 * rotation angle or as the EXIF orientation says, and writes it as JPEG of the given quality to the
 * OutputStream, through Debian's libjpeg (libjpeg-dev). Built by build.sh.
 */
#include <jni.h>

#include <cstdio>
#include <csetjmp>
#include <cstdlib>
#include <vector>

#include <jpeglib.h>

#define JNI_NAME(name) Java_com_facebook_imagepipeline_nativecode_NativeJpegTranscoder_##name

struct JpegError {
    jpeg_error_mgr manager;
    jmp_buf jump;
    char message[JMSG_LENGTH_MAX];
};

static void onJpegError(j_common_ptr info) {
    JpegError *error = (JpegError *) info->err;
    info->err->format_message(info, error->message);
    longjmp(error->jump, 1);
}

static void throwIO(JNIEnv *env, const char *message) {
    if (!env->ExceptionCheck()) {
        env->ThrowNew(env->FindClass("java/io/IOException"), message);
    }
}

static bool readAll(JNIEnv *env, jobject in, std::vector<unsigned char> &bytes) {
    jmethodID read = env->GetMethodID(env->GetObjectClass(in), "read", "([B)I");
    jbyteArray buffer = env->NewByteArray(8192);
    jint count;
    while ((count = env->CallIntMethod(in, read, buffer)) != -1 && !env->ExceptionCheck()) {
        size_t size = bytes.size();
        bytes.resize(size + count);
        env->GetByteArrayRegion(buffer, 0, count, (jbyte *) bytes.data() + size);
    }
    env->DeleteLocalRef(buffer);
    return !env->ExceptionCheck();
}

static void writeAll(JNIEnv *env, jobject out, const unsigned char *bytes, unsigned long size) {
    jbyteArray array = env->NewByteArray((jsize) size);
    env->SetByteArrayRegion(array, 0, (jsize) size, (const jbyte *) bytes);
    env->CallVoidMethod(out, env->GetMethodID(env->GetObjectClass(out), "write", "([B)V"), array);
    env->DeleteLocalRef(array);
}

/* The source pixel (sx, sy) of output pixel (x, y) for an EXIF orientation 1..8 of a w x h image. */
static void sourceOf(int orientation, int x, int y, int w, int h, int &sx, int &sy) {
    switch (orientation) {
        case 2: sx = w - 1 - x; sy = y; break;
        case 3: sx = w - 1 - x; sy = h - 1 - y; break;
        case 4: sx = x; sy = h - 1 - y; break;
        case 5: sx = y; sy = x; break;
        case 6: sx = y; sy = h - 1 - x; break;
        case 7: sx = w - 1 - y; sy = h - 1 - x; break;
        case 8: sx = w - 1 - y; sy = x; break;
        default: sx = x; sy = y;
    }
}

static void transcode(JNIEnv *env, jobject in, jobject out, int orientation, int scaleNumerator, int quality) {
    std::vector<unsigned char> input;
    if (!readAll(env, in, input)) return;

    jpeg_decompress_struct decoder;
    jpeg_compress_struct encoder;
    JpegError error;
    unsigned char *output = nullptr;
    unsigned long outputSize = 0;
    std::vector<unsigned char> pixels, turned;
    decoder.err = jpeg_std_error(&error.manager);
    encoder.err = decoder.err;
    error.manager.error_exit = onJpegError;
    jpeg_create_decompress(&decoder);
    jpeg_create_compress(&encoder);
    if (setjmp(error.jump)) {
        jpeg_destroy_decompress(&decoder);
        jpeg_destroy_compress(&encoder);
        free(output);
        throwIO(env, error.message);
        return;
    }

    jpeg_mem_src(&decoder, input.data(), input.size());
    jpeg_read_header(&decoder, TRUE);
    decoder.scale_num = scaleNumerator;
    decoder.scale_denom = 8;
    if (decoder.jpeg_color_space != JCS_GRAYSCALE) decoder.out_color_space = JCS_RGB;
    jpeg_start_decompress(&decoder);
    int w = decoder.output_width, h = decoder.output_height, c = decoder.output_components;
    pixels.resize((size_t) w * h * c);
    while (decoder.output_scanline < decoder.output_height) {
        JSAMPROW row = pixels.data() + (size_t) decoder.output_scanline * w * c;
        jpeg_read_scanlines(&decoder, &row, 1);
    }
    jpeg_finish_decompress(&decoder);

    bool swapped = orientation >= 5 && orientation <= 8;
    int ow = swapped ? h : w, oh = swapped ? w : h;
    turned.resize(pixels.size());
    for (int y = 0; y < oh; y++) {
        for (int x = 0; x < ow; x++) {
            int sx, sy;
            sourceOf(orientation, x, y, w, h, sx, sy);
            for (int k = 0; k < c; k++) {
                turned[((size_t) y * ow + x) * c + k] = pixels[((size_t) sy * w + sx) * c + k];
            }
        }
    }

    jpeg_mem_dest(&encoder, &output, &outputSize);
    encoder.image_width = ow;
    encoder.image_height = oh;
    encoder.input_components = c;
    encoder.in_color_space = c == 1 ? JCS_GRAYSCALE : JCS_RGB;
    jpeg_set_defaults(&encoder);
    jpeg_set_quality(&encoder, quality, TRUE);
    jpeg_start_compress(&encoder, TRUE);
    while (encoder.next_scanline < encoder.image_height) {
        JSAMPROW row = turned.data() + (size_t) encoder.next_scanline * ow * c;
        jpeg_write_scanlines(&encoder, &row, 1);
    }
    jpeg_finish_compress(&encoder);
    jpeg_destroy_decompress(&decoder);
    jpeg_destroy_compress(&encoder);
    writeAll(env, out, output, outputSize);
    free(output);
}

/* The EXIF orientation that turns an image clockwise by the angle (0, 90, 180, 270). */
static int orientationOf(int rotationAngle) {
    switch (rotationAngle) {
        case 90: return 6;
        case 180: return 3;
        case 270: return 8;
        default: return 1;
    }
}

extern "C" {

JNIEXPORT void JNICALL JNI_NAME(nativeTranscodeJpeg)(JNIEnv *env, jclass, jobject in, jobject out,
                                                     jint rotationAngle, jint scaleNumerator, jint quality) {
    transcode(env, in, out, orientationOf(rotationAngle), scaleNumerator, quality);
}

JNIEXPORT void JNICALL JNI_NAME(nativeTranscodeJpegWithExifOrientation)(JNIEnv *env, jclass, jobject in,
        jobject out, jint exifOrientation, jint scaleNumerator, jint quality) {
    transcode(env, in, out, exifOrientation, scaleNumerator, quality);
}

}
