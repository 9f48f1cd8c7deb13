/*
 * Stand-in for the RxBus event bus (not served by Maven here): one RxJava stream that every event
 * sent goes through; subscribers filter it with ofType.
 */
package com.eightbitlab.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object Bus {
    private val subject = PublishSubject.create<Any>().toSerialized()

    val bus: Observable<Any> = subject

    fun send(event: Any) = subject.onNext(event)
}
