package com.syrobex.lib.guiutilities.rx.property;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * A value that can be observed: observers get the current value at once and every later one,
 * until the property is destroyed.
 */
public final class RxProperty<T> {
    private final BehaviorSubject<T> subject;

    private RxProperty(T initialValue) {
        subject = BehaviorSubject.create(initialValue);
    }

    public static <T> RxProperty<T> create(T initialValue) {
        return new RxProperty<>(initialValue);
    }

    public T getValue() {
        return subject.getValue();
    }

    public void setValue(T value) {
        subject.onNext(value);
    }

    public Observable<T> getObservable() {
        return subject.asObservable();
    }

    /**
     * Ends the observation: observers are told the property is complete.
     */
    public void destroy() {
        subject.onCompleted();
    }
}
