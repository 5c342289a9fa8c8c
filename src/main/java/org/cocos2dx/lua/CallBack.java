package org.cocos2dx.lua;

/**
 * Hands a result back to the caller once it is known.
 */
public interface CallBack<T> {

    void callback(T param);
}
