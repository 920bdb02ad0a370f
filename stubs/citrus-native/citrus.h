/*
 * Stand-in for the face engine's native libraries libCitrusFaceLib.so and libCitrusBlackcat.so,
 * which are not to be had. Shared by both: the native face that the Java side passes around as a
 * long (com.qualerix.citrus.citrusfacesdk.Face), the face list (Faces) and the image (CMat).
 * Detection hands on to OpenCV's cascade classifier (Debian: libopencv-objdetect-dev, opencv-data);
 * landmarks, pose, quality and the feature are plain computations on the face's own pixels.
 */
#ifndef CITRUS_H
#define CITRUS_H

#include <jni.h>
#include <opencv2/core.hpp>

#include <cmath>
#include <vector>

#define CITRUS_FEAT_LEN 512     /* 8 x 8 cells x 8 gradient orientations */
#define CITRUS_ALIGN_SIZE 112   /* side of the aligned face, in pixels */

struct CitrusFace {
    int trackid;
    float box[5];               /* x, y, width, height as fractions of the image, then the score */
    float pts[10];              /* eyes, nose, mouth corners (x, y), fractions of the image */
    float pose[3];              /* yaw, pitch, roll in degrees */
    float sharpness;
    float iqa;
    unsigned char checks;       /* ParamIQA flags asked of the last IProcess */
    unsigned char goodSharpness, goodLightness, goodPose;
    cv::Mat patch;              /* grey face patch the tracker looks for in the next frame */
    cv::Mat aligned;            /* BGR face, CITRUS_ALIGN_SIZE square, made by IProcess */
    bool hasFeat;
    float feat[CITRUS_FEAT_LEN];
};

struct CitrusFaces {
    int max;
    std::vector<CitrusFace *> faces;
};

struct CitrusMat {
    cv::Mat bgr;
    cv::Mat gray;
};

/* Cosine similarity of two features on the 0..100 scale the callers compare with. */
static inline float citrus_similarity(const float *a, const float *b) {
    double dot = 0, na = 0, nb = 0;
    for (int i = 0; i < CITRUS_FEAT_LEN; i++) {
        dot += a[i] * b[i];
        na += a[i] * a[i];
        nb += b[i] * b[i];
    }
    if (na <= 0 || nb <= 0) return 0;
    double cos = dot / std::sqrt(na * nb);
    return (float) (cos > 0 ? cos * 100.0 : 0.0);
}

#endif
