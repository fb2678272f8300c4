// Stand-in for the embedded Chromium browser library's event observer.
package com.teamdev.jxbrowser.event;

/**
 * Receives events of one type.
 */
@FunctionalInterface
public interface Observer<E> {
    void on(E event);
}
