/*
 * Stand-in for libCitrusFaceLib.so, the face engine's native library (not to be had): the native
 * methods of com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine, Face and Faces and of
 * com.qualerix.citrus.utils.CMat that the app reaches. Detection is OpenCV's cascade classifier,
 * named by the engine's config (assets Citrus-CPU/BlackCat/cfg-cpu.yml). Tracking is template
 * matching around the last box. Landmarks, pose and quality are read off the face's pixels, and the
 * feature is a grid of gradient-orientation histograms of the aligned face. Built by build.sh.
 */
#include "citrus.h"

#include <opencv2/imgproc.hpp>
#include <opencv2/objdetect.hpp>

#include <algorithm>
#include <cmath>
#include <mutex>
#include <string>
#include <unistd.h>

#ifndef CITRUS_CASCADE_DIR
#define CITRUS_CASCADE_DIR "/usr/share/opencv4/haarcascades"
#endif

/* Image formats of CMat.set: the FaceInput formats. */
#define FORMAT_BGR 0
#define FORMAT_RGBA 1
#define FORMAT_NV21 2

/* ParamIQA check flags, as passed to Process. */
#define IQA_SHARPNESS 1
#define IQA_HEADPOSE 2
#define IQA_LIGHTNESS 4

struct CitrusEngine {
    float minsz = 0.0f;
    float maxsz = 1.0f;
    int maxface = -1;
    int nextId = 1;
    std::vector<CitrusFace *> owned;     /* freed with the engine */
    std::vector<CitrusFace *> lastImage; /* faces of the last detectImage, freed by the next one */
};

static std::mutex g_lock;        /* faces and face lists, shared by the detect, track and recog threads */
static std::mutex g_detectLock;  /* the classifier */
static cv::CascadeClassifier g_cascade;

#define JNI_NAME(cls, name) Java_com_qualerix_citrus_citrusfacesdk_##cls##_##name

/* ---------- helpers ---------- */

static cv::Rect toPixels(const CitrusFace *f, const cv::Size &size) {
    cv::Rect r(cvRound(f->box[0] * size.width), cvRound(f->box[1] * size.height),
               cvRound(f->box[2] * size.width), cvRound(f->box[3] * size.height));
    return r & cv::Rect(0, 0, size.width, size.height);
}

/* Box, score and the landmarks that follow from the box (eye rows are refined by IProcess). */
static void setBox(CitrusFace *f, const cv::Rect &r, const cv::Size &size, float score) {
    float w = (float) size.width, h = (float) size.height;
    f->box[0] = r.x / w;
    f->box[1] = r.y / h;
    f->box[2] = r.width / w;
    f->box[3] = r.height / h;
    f->box[4] = score;
    static const float layout[10] = {0.30f, 0.38f, 0.70f, 0.38f, 0.50f, 0.58f, 0.35f, 0.78f, 0.65f, 0.78f};
    for (int i = 0; i < 10; i += 2) {
        f->pts[i] = f->box[0] + layout[i] * f->box[2];
        f->pts[i + 1] = f->box[1] + layout[i + 1] * f->box[3];
    }
}

static CitrusFace *newFace(CitrusEngine *e, const cv::Mat &gray, const cv::Rect &r, float score) {
    CitrusFace *f = new CitrusFace();
    f->trackid = e->nextId++;
    setBox(f, r, gray.size(), score);
    f->patch = gray(r).clone();
    f->hasFeat = false;
    e->owned.push_back(f);
    return f;
}

/* Faces by the cascade, within the engine's min/max size (fractions of the shorter side). */
static std::vector<cv::Rect> detectRects(CitrusEngine *e, const cv::Mat &gray, std::vector<int> &hits) {
    std::vector<cv::Rect> rects;
    if (gray.empty()) return rects;
    int side = std::min(gray.cols, gray.rows);
    int minSide = std::max(20, (int) (e->minsz * side));
    int maxSide = std::max(minSide, (int) (e->maxsz * side));
    cv::Mat eq;
    cv::equalizeHist(gray, eq);
    {
        std::lock_guard<std::mutex> guard(g_detectLock);
        if (g_cascade.empty()) return rects;
        g_cascade.detectMultiScale(eq, rects, hits, 1.1, 3, 0, cv::Size(minSide, minSide),
                                   cv::Size(maxSide, maxSide));
    }
    if (e->maxface > 0 && (int) rects.size() > e->maxface) {
        std::vector<size_t> order(rects.size());
        for (size_t i = 0; i < order.size(); i++) order[i] = i;
        std::sort(order.begin(), order.end(), [&](size_t a, size_t b) { return rects[a].area() > rects[b].area(); });
        std::vector<cv::Rect> keptRects;
        std::vector<int> keptHits;
        for (int i = 0; i < e->maxface; i++) {
            keptRects.push_back(rects[order[i]]);
            keptHits.push_back(hits[order[i]]);
        }
        rects.swap(keptRects);
        hits.swap(keptHits);
    }
    return rects;
}

static float hitScore(int hits) {
    return hits / (hits + 10.0f);
}

static jobject toFaceList(JNIEnv *env, const std::vector<CitrusFace *> &faces) {
    jclass listClass = env->FindClass("java/util/ArrayList");
    jmethodID listInit = env->GetMethodID(listClass, "<init>", "()V");
    jmethodID listAdd = env->GetMethodID(listClass, "add", "(Ljava/lang/Object;)Z");
    jclass faceClass = env->FindClass("com/qualerix/citrus/citrusfacesdk/Face");
    jmethodID faceInit = env->GetMethodID(faceClass, "<init>", "(J)V");
    jobject list = env->NewObject(listClass, listInit);
    for (CitrusFace *f : faces) {
        jobject face = env->NewObject(faceClass, faceInit, (jlong) (intptr_t) f);
        env->CallBooleanMethod(list, listAdd, face);
        env->DeleteLocalRef(face);
    }
    return list;
}

static float iou(const cv::Rect &a, const cv::Rect &b) {
    float inter = (float) (a & b).area();
    float uni = (float) (a.area() + b.area()) - inter;
    return uni > 0 ? inter / uni : 0;
}

/* Row of the darkest band (eye and brow) in columns [c0, c1) of the upper face. */
static int darkestRow(const cv::Mat &g, int c0, int c1) {
    int best = 0;
    double bestMean = 1e9;
    for (int y = g.rows / 5; y < g.rows * 11 / 20; y++) {
        double m = cv::mean(g(cv::Range(y - 1, y + 2), cv::Range(c0, c1)))[0];
        if (m < bestMean) {
            bestMean = m;
            best = y;
        }
    }
    return best;
}

/* The feature: 8 x 8 cells of 8 unsigned gradient orientations on the aligned grey face, each
 * cell normalised, then the whole centred and normalised. */
static void extractFeature(const cv::Mat &alignedBgr, float *feat) {
    cv::Mat g, gx, gy, mag, ang;
    cv::cvtColor(alignedBgr, g, cv::COLOR_BGR2GRAY);
    cv::GaussianBlur(g, g, cv::Size(5, 5), 0);
    cv::Sobel(g, gx, CV_32F, 1, 0);
    cv::Sobel(g, gy, CV_32F, 0, 1);
    cv::cartToPolar(gx, gy, mag, ang, true);
    const int cells = 8, bins = 8, cell = CITRUS_ALIGN_SIZE / cells;
    std::fill(feat, feat + CITRUS_FEAT_LEN, 0.0f);
    for (int y = 0; y < CITRUS_ALIGN_SIZE; y++) {
        for (int x = 0; x < CITRUS_ALIGN_SIZE; x++) {
            float a = std::fmod(ang.at<float>(y, x), 180.0f) / (180.0f / bins);
            int b0 = (int) a % bins, b1 = (b0 + 1) % bins;
            float w1 = a - (int) a, m = mag.at<float>(y, x);
            float *h = feat + ((y / cell) * cells + x / cell) * bins;
            h[b0] += m * (1 - w1);
            h[b1] += m * w1;
        }
    }
    for (int c = 0; c < cells * cells; c++) {
        float *h = feat + c * bins;
        float n = 1e-3f;
        for (int b = 0; b < bins; b++) n += h[b] * h[b];
        n = std::sqrt(n);
        for (int b = 0; b < bins; b++) h[b] /= n;
    }
    float mean = 0, norm = 0;
    for (int i = 0; i < CITRUS_FEAT_LEN; i++) mean += feat[i];
    mean /= CITRUS_FEAT_LEN;
    for (int i = 0; i < CITRUS_FEAT_LEN; i++) {
        feat[i] -= mean;
        norm += feat[i] * feat[i];
    }
    norm = std::sqrt(norm) + 1e-6f;
    for (int i = 0; i < CITRUS_FEAT_LEN; i++) feat[i] /= norm;
}

static jfloatArray toFloatArray(JNIEnv *env, const float *v, int n) {
    jfloatArray a = env->NewFloatArray(n);
    env->SetFloatArrayRegion(a, 0, n, v);
    return a;
}

extern "C" {

/* ---------- CitrusFaceEngine ---------- */

JNIEXPORT jbyte JNICALL JNI_NAME(CitrusFaceEngine, IInit)(JNIEnv *env, jclass, jstring cfgPath, jstring modelDir) {
    const char *cfg = env->GetStringUTFChars(cfgPath, nullptr);
    const char *dir = env->GetStringUTFChars(modelDir, nullptr);
    std::string detector;
    try {
        cv::FileStorage fs(cfg, cv::FileStorage::READ);
        if (fs.isOpened()) detector = (std::string) fs["detector"];
    } catch (const cv::Exception &) {
    }
    std::string candidates[] = {std::string(dir) + "/" + detector, std::string(CITRUS_CASCADE_DIR) + "/" + detector};
    env->ReleaseStringUTFChars(cfgPath, cfg);
    env->ReleaseStringUTFChars(modelDir, dir);
    if (detector.empty()) return 1;
    std::lock_guard<std::mutex> guard(g_detectLock);
    for (const std::string &path : candidates) {
        if (access(path.c_str(), R_OK) == 0 && g_cascade.load(path)) return 0;
    }
    return 2;
}

JNIEXPORT jint JNICALL JNI_NAME(CitrusFaceEngine, IGetFeatLen)(JNIEnv *, jclass) {
    return CITRUS_FEAT_LEN;
}

JNIEXPORT jlong JNICALL JNI_NAME(CitrusFaceEngine, ICreate)(JNIEnv *, jclass, jobject) {
    return (jlong) (intptr_t) new CitrusEngine();
}

JNIEXPORT jbyte JNICALL JNI_NAME(CitrusFaceEngine, IDelete)(JNIEnv *, jclass, jlong inst) {
    CitrusEngine *e = (CitrusEngine *) (intptr_t) inst;
    std::lock_guard<std::mutex> guard(g_lock);
    for (CitrusFace *f : e->owned) delete f;
    delete e;
    return 0;
}

JNIEXPORT void JNICALL JNI_NAME(CitrusFaceEngine, ISetParam)(JNIEnv *env, jclass, jlong inst, jobject det, jobject,
                                                           jobject, jobject) {
    CitrusEngine *e = (CitrusEngine *) (intptr_t) inst;
    if (det == nullptr) return;
    jclass c = env->GetObjectClass(det);
    e->minsz = env->GetFloatField(det, env->GetFieldID(c, "minsz", "F"));
    e->maxsz = env->GetFloatField(det, env->GetFieldID(c, "maxsz", "F"));
    e->maxface = env->GetIntField(det, env->GetFieldID(c, "maxface", "I"));
}

JNIEXPORT jobject JNICALL JNI_NAME(CitrusFaceEngine, IDetect)(JNIEnv *env, jclass, jlong inst, jlong mat) {
    CitrusEngine *e = (CitrusEngine *) (intptr_t) inst;
    CitrusMat *m = (CitrusMat *) (intptr_t) mat;
    std::vector<int> hits;
    std::vector<cv::Rect> rects = detectRects(e, m->gray, hits);
    std::lock_guard<std::mutex> guard(g_lock);
    for (CitrusFace *old : e->lastImage) {
        e->owned.erase(std::remove(e->owned.begin(), e->owned.end(), old), e->owned.end());
        delete old;
    }
    e->lastImage.clear();
    for (size_t i = 0; i < rects.size(); i++) {
        e->lastImage.push_back(newFace(e, m->gray, rects[i], hitScore(hits[i])));
    }
    return toFaceList(env, e->lastImage);
}

/* Detections update the face they overlap in the list (same track id) or join it as new tracks. */
JNIEXPORT jobject JNICALL JNI_NAME(CitrusFaceEngine, IDetectVideo)(JNIEnv *env, jclass, jlong inst, jlong mat,
                                                                 jlong facesPtr) {
    CitrusEngine *e = (CitrusEngine *) (intptr_t) inst;
    CitrusMat *m = (CitrusMat *) (intptr_t) mat;
    CitrusFaces *list = (CitrusFaces *) (intptr_t) facesPtr;
    std::vector<int> hits;
    std::vector<cv::Rect> rects = detectRects(e, m->gray, hits);
    std::lock_guard<std::mutex> guard(g_lock);
    std::vector<CitrusFace *> found;
    for (size_t i = 0; i < rects.size(); i++) {
        CitrusFace *match = nullptr;
        float best = 0.3f;
        for (CitrusFace *f : list->faces) {
            float o = iou(toPixels(f, m->gray.size()), rects[i]);
            if (o > best && std::find(found.begin(), found.end(), f) == found.end()) {
                best = o;
                match = f;
            }
        }
        if (match != nullptr) {
            setBox(match, rects[i], m->gray.size(), hitScore(hits[i]));
            match->patch = m->gray(rects[i]).clone();
        } else if ((int) list->faces.size() < list->max) {
            match = newFace(e, m->gray, rects[i], hitScore(hits[i]));
            list->faces.push_back(match);
        } else {
            continue;
        }
        found.push_back(match);
    }
    return toFaceList(env, found);
}

/* Each face is looked for near its last box; one that is no longer found leaves the list. */
JNIEXPORT jobject JNICALL JNI_NAME(CitrusFaceEngine, ITrack)(JNIEnv *env, jclass, jlong, jlong mat, jlong facesPtr) {
    CitrusMat *m = (CitrusMat *) (intptr_t) mat;
    CitrusFaces *list = (CitrusFaces *) (intptr_t) facesPtr;
    std::lock_guard<std::mutex> guard(g_lock);
    std::vector<CitrusFace *> kept;
    for (CitrusFace *f : list->faces) {
        cv::Rect prev = toPixels(f, m->gray.size());
        if (f->patch.empty() || prev.width < 8 || prev.height < 8) continue;
        cv::Rect window(prev.x - prev.width / 2, prev.y - prev.height / 2, prev.width * 2, prev.height * 2);
        window &= cv::Rect(0, 0, m->gray.cols, m->gray.rows);
        cv::Mat templ;
        cv::resize(f->patch, templ, prev.size());
        if (window.width < templ.cols || window.height < templ.rows) continue;
        cv::Mat result;
        cv::matchTemplate(m->gray(window), templ, result, cv::TM_CCOEFF_NORMED);
        double maxVal;
        cv::Point maxLoc;
        cv::minMaxLoc(result, nullptr, &maxVal, nullptr, &maxLoc);
        if (maxVal < 0.5) {
            f->patch.release();
            f->aligned.release();
            continue;
        }
        cv::Rect now(window.x + maxLoc.x, window.y + maxLoc.y, prev.width, prev.height);
        setBox(f, now, m->gray.size(), (float) maxVal);
        f->patch = m->gray(now).clone();
        kept.push_back(f);
    }
    list->faces = kept;
    return toFaceList(env, kept);
}

/* Aligns the face out of the image and runs the quality checks named in option (ParamIQA flags). */
JNIEXPORT jbyte JNICALL JNI_NAME(CitrusFaceEngine, IProcess)(JNIEnv *, jclass, jlong, jlong mat, jlong face,
                                                           jbyte option) {
    CitrusMat *m = (CitrusMat *) (intptr_t) mat;
    CitrusFace *f = (CitrusFace *) (intptr_t) face;
    std::lock_guard<std::mutex> guard(g_lock);
    cv::Rect r = toPixels(f, m->bgr.size());
    if (r.width < 8 || r.height < 8) return 1;
    f->checks = (unsigned char) option;
    cv::resize(m->bgr(r), f->aligned, cv::Size(CITRUS_ALIGN_SIZE, CITRUS_ALIGN_SIZE), 0, 0, cv::INTER_AREA);
    cv::Mat g, lap;
    cv::cvtColor(f->aligned, g, cv::COLOR_BGR2GRAY);

    cv::Laplacian(g, lap, CV_64F);
    cv::Scalar mean, dev;
    cv::meanStdDev(lap, mean, dev);
    double var = dev[0] * dev[0];
    f->sharpness = (float) (var / (var + 100.0));
    double light = cv::mean(g)[0];

    int half = CITRUS_ALIGN_SIZE / 2;
    double left = cv::mean(g(cv::Range::all(), cv::Range(0, half)))[0];
    double right = cv::mean(g(cv::Range::all(), cv::Range(half, CITRUS_ALIGN_SIZE)))[0];
    int eyeL = darkestRow(g, CITRUS_ALIGN_SIZE * 3 / 20, CITRUS_ALIGN_SIZE * 9 / 20);
    int eyeR = darkestRow(g, CITRUS_ALIGN_SIZE * 11 / 20, CITRUS_ALIGN_SIZE * 17 / 20);
    float eyeRow = (eyeL + eyeR) / 2.0f / CITRUS_ALIGN_SIZE;
    f->pts[1] = f->box[1] + eyeL / (float) CITRUS_ALIGN_SIZE * f->box[3];
    f->pts[3] = f->box[1] + eyeR / (float) CITRUS_ALIGN_SIZE * f->box[3];
    f->pose[0] = (float) (90.0 * (left - right) / (left + right + 1));
    f->pose[1] = (eyeRow - 0.38f) * 180.0f;
    f->pose[2] = (float) (std::atan2((double) (eyeR - eyeL), CITRUS_ALIGN_SIZE * 0.4) * 180.0 / CV_PI);

    f->goodSharpness = f->sharpness >= 0.3f;
    f->goodLightness = light >= 40 && light <= 220;
    f->goodPose = std::fabs(f->pose[0]) <= 30 && std::fabs(f->pose[1]) <= 30 && std::fabs(f->pose[2]) <= 30;
    f->iqa = (float) (f->sharpness * (1.0 - std::fabs(light - 128.0) / 128.0));
    return 0;
}

JNIEXPORT jbyte JNICALL JNI_NAME(CitrusFaceEngine, IExtractFeature)(JNIEnv *, jclass, jlong, jlong face) {
    CitrusFace *f = (CitrusFace *) (intptr_t) face;
    std::lock_guard<std::mutex> guard(g_lock);
    if (f->aligned.empty()) return 1;
    extractFeature(f->aligned, f->feat);
    f->hasFeat = true;
    return 0;
}

/* ---------- Face ---------- */

JNIEXPORT jfloatArray JNICALL JNI_NAME(Face, IBox)(JNIEnv *env, jclass, jlong inst) {
    std::lock_guard<std::mutex> guard(g_lock);
    return toFloatArray(env, ((CitrusFace *) (intptr_t) inst)->box, 5);
}

JNIEXPORT jfloatArray JNICALL JNI_NAME(Face, I5PTS)(JNIEnv *env, jclass, jlong inst) {
    std::lock_guard<std::mutex> guard(g_lock);
    return toFloatArray(env, ((CitrusFace *) (intptr_t) inst)->pts, 10);
}

JNIEXPORT jfloatArray JNICALL JNI_NAME(Face, IPose)(JNIEnv *env, jclass, jlong inst) {
    std::lock_guard<std::mutex> guard(g_lock);
    return toFloatArray(env, ((CitrusFace *) (intptr_t) inst)->pose, 3);
}

JNIEXPORT jfloat JNICALL JNI_NAME(Face, IFACESCORE)(JNIEnv *, jclass, jlong inst) {
    std::lock_guard<std::mutex> guard(g_lock);
    return ((CitrusFace *) (intptr_t) inst)->box[4];
}

JNIEXPORT jint JNICALL JNI_NAME(Face, IGetTrackid)(JNIEnv *, jclass, jlong inst) {
    return ((CitrusFace *) (intptr_t) inst)->trackid;
}

JNIEXPORT jfloat JNICALL JNI_NAME(Face, IGetIQA)(JNIEnv *, jclass, jlong inst) {
    std::lock_guard<std::mutex> guard(g_lock);
    return ((CitrusFace *) (intptr_t) inst)->iqa;
}

/* 1 when every check asked of the last Process passed; checks not asked count as passed. */
JNIEXPORT jbyte JNICALL JNI_NAME(Face, IIsGoodQuality)(JNIEnv *, jclass, jlong inst) {
    CitrusFace *f = (CitrusFace *) (intptr_t) inst;
    std::lock_guard<std::mutex> guard(g_lock);
    if (f->aligned.empty()) return 0;
    return (f->goodSharpness || !(f->checks & IQA_SHARPNESS)) && (f->goodPose || !(f->checks & IQA_HEADPOSE)) &&
           (f->goodLightness || !(f->checks & IQA_LIGHTNESS));
}

JNIEXPORT jbyte JNICALL JNI_NAME(Face, IIsGoodHeadPose)(JNIEnv *, jclass, jlong inst) {
    std::lock_guard<std::mutex> guard(g_lock);
    return ((CitrusFace *) (intptr_t) inst)->goodPose;
}

JNIEXPORT jobject JNICALL JNI_NAME(Face, IFeat)(JNIEnv *env, jclass, jlong inst) {
    CitrusFace *f = (CitrusFace *) (intptr_t) inst;
    std::lock_guard<std::mutex> guard(g_lock);
    if (!f->hasFeat) return nullptr;
    jclass c = env->FindClass("com/qualerix/citrus/citrusfacesdk/Feat");
    return env->NewObject(c, env->GetMethodID(c, "<init>", "([F)V"), toFloatArray(env, f->feat, CITRUS_FEAT_LEN));
}

/* The aligned face as BGR bytes (type 3: three bytes a pixel). */
JNIEXPORT jobject JNICALL JNI_NAME(Face, IGetImage)(JNIEnv *env, jclass, jlong inst) {
    CitrusFace *f = (CitrusFace *) (intptr_t) inst;
    std::lock_guard<std::mutex> guard(g_lock);
    if (f->aligned.empty()) return nullptr;
    jclass c = env->FindClass("com/qualerix/citrus/citrusfacesdk/Image");
    jobject image = env->NewObject(c, env->GetMethodID(c, "<init>", "()V"));
    int n = (int) (f->aligned.total() * f->aligned.elemSize());
    jbyteArray data = env->NewByteArray(n);
    env->SetByteArrayRegion(data, 0, n, (const jbyte *) f->aligned.data);
    env->SetIntField(image, env->GetFieldID(c, "width", "I"), f->aligned.cols);
    env->SetIntField(image, env->GetFieldID(c, "height", "I"), f->aligned.rows);
    env->SetIntField(image, env->GetFieldID(c, "type", "I"), 3);
    env->SetObjectField(image, env->GetFieldID(c, "data", "[B"), data);
    return image;
}

/* ---------- Faces ---------- */

JNIEXPORT jlong JNICALL JNI_NAME(Faces, ICreate)(JNIEnv *, jclass, jint max) {
    CitrusFaces *list = new CitrusFaces();
    list->max = max;
    return (jlong) (intptr_t) list;
}

/* Frees the list; its faces belong to the engine. */
JNIEXPORT jchar JNICALL JNI_NAME(Faces, IDestroy)(JNIEnv *, jclass, jlong inst) {
    std::lock_guard<std::mutex> guard(g_lock);
    delete (CitrusFaces *) (intptr_t) inst;
    return 0;
}

JNIEXPORT void JNICALL JNI_NAME(Faces, ICopyTo)(JNIEnv *, jclass, jlong inst, jlong other) {
    CitrusFaces *src = (CitrusFaces *) (intptr_t) inst, *dst = (CitrusFaces *) (intptr_t) other;
    std::lock_guard<std::mutex> guard(g_lock);
    dst->faces.assign(src->faces.begin(), src->faces.begin() + std::min((int) src->faces.size(), dst->max));
}

JNIEXPORT void JNICALL JNI_NAME(Faces, IMergeTo)(JNIEnv *, jclass, jlong inst, jlong other) {
    CitrusFaces *src = (CitrusFaces *) (intptr_t) inst, *dst = (CitrusFaces *) (intptr_t) other;
    std::lock_guard<std::mutex> guard(g_lock);
    for (CitrusFace *f : src->faces) {
        if ((int) dst->faces.size() < dst->max && std::find(dst->faces.begin(), dst->faces.end(), f) == dst->faces.end()) {
            dst->faces.push_back(f);
        }
    }
}

} /* extern "C" */

/* ---------- CMat ---------- */

#define CMAT_NAME(name) Java_com_qualerix_citrus_utils_CMat_##name

/* Converts the frame to BGR and grey, then keeps the part x, y, w_ratio, h_ratio (fractions). */
static jbyte setMat(JNIEnv *env, jlong inst, jbyteArray data, jint w, jint h, jint size, jint format,
                    float x, float y, float wr, float hr) {
    CitrusMat *m = (CitrusMat *) (intptr_t) inst;
    int need = format == FORMAT_RGBA ? w * h * 4 : format == FORMAT_NV21 ? w * h * 3 / 2 : w * h * 3;
    if (data == nullptr || w <= 0 || h <= 0 || size < need || env->GetArrayLength(data) < need) return 1;
    if (format != FORMAT_BGR && format != FORMAT_RGBA && format != FORMAT_NV21) return 2;
    jbyte *bytes = env->GetByteArrayElements(data, nullptr);
    cv::Mat bgr, gray;
    if (format == FORMAT_RGBA) {
        cv::cvtColor(cv::Mat(h, w, CV_8UC4, bytes), bgr, cv::COLOR_RGBA2BGR);
    } else if (format == FORMAT_NV21) {
        cv::cvtColor(cv::Mat(h * 3 / 2, w, CV_8UC1, bytes), bgr, cv::COLOR_YUV2BGR_NV21);
    } else {
        bgr = cv::Mat(h, w, CV_8UC3, bytes).clone();
    }
    env->ReleaseByteArrayElements(data, bytes, JNI_ABORT);
    cv::Rect roi(cvRound(x * w), cvRound(y * h), cvRound(wr * w), cvRound(hr * h));
    roi &= cv::Rect(0, 0, w, h);
    if (roi.width <= 0 || roi.height <= 0) return 3;
    bgr = bgr(roi).clone();
    cv::cvtColor(bgr, gray, cv::COLOR_BGR2GRAY);
    std::lock_guard<std::mutex> guard(g_lock);
    m->bgr = bgr;
    m->gray = gray;
    return 0;
}

extern "C" {

JNIEXPORT jlong JNICALL CMAT_NAME(ICreate)(JNIEnv *, jclass) {
    return (jlong) (intptr_t) new CitrusMat();
}

JNIEXPORT jbyte JNICALL CMAT_NAME(IDestroy)(JNIEnv *, jclass, jlong inst) {
    delete (CitrusMat *) (intptr_t) inst;
    return 0;
}

JNIEXPORT jbyte JNICALL CMAT_NAME(ISet)(JNIEnv *env, jclass, jlong inst, jbyteArray data, jint w, jint h, jint size,
                                        jint format, jbyte) {
    return setMat(env, inst, data, w, h, size, format, 0, 0, 1, 1);
}

JNIEXPORT jbyte JNICALL CMAT_NAME(ISetRoi)(JNIEnv *env, jclass, jlong inst, jbyteArray data, jint w, jint h,
                                           jint size, jint format, jbyte, jfloat x, jfloat y, jfloat wr, jfloat hr) {
    return setMat(env, inst, data, w, h, size, format, x, y, wr, hr);
}

} /* extern "C" */
