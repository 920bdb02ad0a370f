/*
 * Stand-in for libCitrusBlackcat.so, the face engine's search library (not to be had): the native
 * methods of com.qualerix.citrus.citrusfacesdk.SearchEngineFace that the app reaches. The index is
 * a plain list of (image id, feature); a search scores the face's feature against every entry by
 * cosine similarity on the 0..100 scale and returns the best topk as android.util.Pair<String, Float>.
 * Built by build.sh.
 */
#include "citrus.h"

#include <algorithm>
#include <mutex>
#include <string>

struct SearchIndex {
    std::mutex lock;
    int featLen = CITRUS_FEAT_LEN;
    std::vector<std::string> ids;
    std::vector<std::vector<float>> feats;
};

#define JNI_NAME(name) Java_com_qualerix_citrus_citrusfacesdk_SearchEngineFace_##name

extern "C" {

JNIEXPORT jlong JNICALL JNI_NAME(ICreate)(JNIEnv *, jclass) {
    return (jlong) (intptr_t) new SearchIndex();
}

JNIEXPORT jbyte JNICALL JNI_NAME(IDestroy)(JNIEnv *, jclass, jlong inst) {
    delete (SearchIndex *) (intptr_t) inst;
    return 0;
}

/* Empties the index for up to capacity entries of feat_len floats (the engine's feature length). */
JNIEXPORT jbyte JNICALL JNI_NAME(IReset)(JNIEnv *, jclass, jlong inst, jint capacity, jint featLen, jint) {
    SearchIndex *index = (SearchIndex *) (intptr_t) inst;
    if (featLen != CITRUS_FEAT_LEN) return 1;
    std::lock_guard<std::mutex> guard(index->lock);
    index->ids.clear();
    index->feats.clear();
    index->ids.reserve(capacity > 0 ? capacity : 0);
    index->feats.reserve(capacity > 0 ? capacity : 0);
    return 0;
}

JNIEXPORT jbyte JNICALL JNI_NAME(IAddWithFeat)(JNIEnv *env, jclass, jlong inst, jfloatArray feat, jstring imageId) {
    SearchIndex *index = (SearchIndex *) (intptr_t) inst;
    if (feat == nullptr || imageId == nullptr || env->GetArrayLength(feat) != index->featLen) return 1;
    std::vector<float> v(index->featLen);
    env->GetFloatArrayRegion(feat, 0, index->featLen, v.data());
    const char *id = env->GetStringUTFChars(imageId, nullptr);
    std::lock_guard<std::mutex> guard(index->lock);
    index->ids.push_back(id);
    index->feats.push_back(v);
    env->ReleaseStringUTFChars(imageId, id);
    return 0;
}

/* A linear scan needs no index. */
JNIEXPORT jbyte JNICALL JNI_NAME(IBuildIndex)(JNIEnv *, jclass, jlong) {
    return 0;
}

/* Null when the face has no feature yet or the index is empty. */
JNIEXPORT jobject JNICALL JNI_NAME(ISearch)(JNIEnv *env, jclass, jlong inst, jlong face, jint topk, jint) {
    SearchIndex *index = (SearchIndex *) (intptr_t) inst;
    CitrusFace *f = (CitrusFace *) (intptr_t) face;
    std::lock_guard<std::mutex> guard(index->lock);
    if (!f->hasFeat || index->feats.empty() || topk <= 0) return nullptr;
    std::vector<std::pair<float, size_t>> scores;
    for (size_t i = 0; i < index->feats.size(); i++) {
        scores.push_back(std::make_pair(citrus_similarity(f->feat, index->feats[i].data()), i));
    }
    size_t n = std::min(scores.size(), (size_t) topk);
    std::partial_sort(scores.begin(), scores.begin() + n, scores.end(),
                      [](const std::pair<float, size_t> &a, const std::pair<float, size_t> &b) { return a.first > b.first; });

    jclass listClass = env->FindClass("java/util/ArrayList");
    jobject list = env->NewObject(listClass, env->GetMethodID(listClass, "<init>", "()V"));
    jmethodID add = env->GetMethodID(listClass, "add", "(Ljava/lang/Object;)Z");
    jclass pairClass = env->FindClass("android/util/Pair");
    jmethodID pairInit = env->GetMethodID(pairClass, "<init>", "(Ljava/lang/Object;Ljava/lang/Object;)V");
    jclass floatClass = env->FindClass("java/lang/Float");
    jmethodID valueOf = env->GetStaticMethodID(floatClass, "valueOf", "(F)Ljava/lang/Float;");
    for (size_t i = 0; i < n; i++) {
        jstring id = env->NewStringUTF(index->ids[scores[i].second].c_str());
        jobject score = env->CallStaticObjectMethod(floatClass, valueOf, scores[i].first);
        jobject pair = env->NewObject(pairClass, pairInit, id, score);
        env->CallBooleanMethod(list, add, pair);
        env->DeleteLocalRef(pair);
        env->DeleteLocalRef(score);
        env->DeleteLocalRef(id);
    }
    return list;
}

} /* extern "C" */
