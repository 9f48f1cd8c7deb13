package com.draravik.base.retrofit;

/**
 * Receives one request's outcome on the main thread: the envelope's payload, typed by this class's
 * type argument, or the failure. Written in Java so that Kotlin callers may override
 * onAfterFailure with a nullable or a non-null message.
 */
public abstract class Subscriber<T> {

    public abstract void onResult(T t);

    public void onAfterFailure(int resultCode, String msg) {
    }
}
