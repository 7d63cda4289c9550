/* Stand-in for the app's native library: each getter declared `external` in App answers the Java system property
 * "native-lib.<getterName>" (for example native-lib.getBaseUrl), or "" when it is unset. It holds no strings itself. */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}

/* JNI mangles an underscore in a Java name as "_1", so getUser_2 is exported as ..._getUser_12. */
#define GETTER(mangled, name) \
    JNIEXPORT jstring JNICALL Java_com_melravik_app_musicdownloader_App_##mangled(JNIEnv *env, jobject thiz) { \
        return property(env, "native-lib." name); \
    }

GETTER(getBaseUrl, "getBaseUrl")
GETTER(getSeventhServerUrl, "getSeventhServerUrl")
GETTER(getSixthServerUrl, "getSixthServerUrl")
GETTER(getSecondServerUrl, "getSecondServerUrl")
GETTER(getTenServerUrl, "getTenServerUrl")
GETTER(getElevenServerUrl, "getElevenServerUrl")
GETTER(getStreamUrl, "getStreamUrl")
GETTER(getReferrerHeader, "getReferrerHeader")
GETTER(getSecondServerReferrerHeader, "getSecondServerReferrerHeader")
GETTER(getCookieHeader, "getCookieHeader")
GETTER(getOriginHeader, "getOriginHeader")
GETTER(getCN, "getCN")
GETTER(getPortCN, "getPortCN")
GETTER(getDownloadUrl, "getDownloadUrl")
GETTER(getUser_12, "getUser_2")
GETTER(getPass, "getPass")
GETTER(getThirdServerSongInfoUrl, "getThirdServerSongInfoUrl")
GETTER(getThirdServerImageUrl, "getThirdServerImageUrl")
GETTER(getSeventhServerDetailUrl, "getSeventhServerDetailUrl")
GETTER(getEightServerUrl, "getEightServerUrl")
GETTER(getEightServerDetailUrl, "getEightServerDetailUrl")
GETTER(getNineServerDetailUrl, "getNineServerDetailUrl")
GETTER(getElevenServerDetailUrl, "getElevenServerDetailUrl")
