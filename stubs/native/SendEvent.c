/*
 * Stand-in for the game's native library (the cocos2d-x engine and its Lua scripts, not rebuilt): only the native
 * side of ExtToolForAndroid.SendEvent, which hands each event to the engine stand-in, Cocos2dxActivity.onEvent.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_ExtToolForAndroid_SendEvent(JNIEnv *env, jclass cls, jstring name,
                                                                        jstring info) {
    jclass engine = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxActivity");
    if (engine == NULL) return;
    jmethodID onEvent = (*env)->GetStaticMethodID(env, engine, "onEvent", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (onEvent == NULL) return;
    (*env)->CallStaticVoidMethod(env, engine, onEvent, name, info);
}
