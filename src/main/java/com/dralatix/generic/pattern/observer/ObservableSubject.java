/*
 * Contract for a subject that keeps observers, each paired with a Handler, and notifies them all.
 */
package com.dralatix.generic.pattern.observer;

import android.os.Handler;

public interface ObservableSubject {

    public void registerObserver(Object observer, Handler qHandler);

    public void unRegisterObserver(Object observer);

    public void notifyObservers();

}
