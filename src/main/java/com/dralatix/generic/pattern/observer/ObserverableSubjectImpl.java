/*
 * Keeps a map from each observer object to the Handler that should hear about changes. Registering
 * the same observer again replaces its Handler, and unregistering drops it. notifyObservers sends
 * each non-null Handler a message whose what is OBSERVER_HANDLER_REFRESH_MESSAGE, handled on that
 * Handler's thread.
 */
package com.dralatix.generic.pattern.observer;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ObserverableSubjectImpl {

    protected Map<Object, Handler> mapOfActiveFragmentHandlers = new HashMap<Object, Handler>();

    public void registerObserver(Object fragment, Handler qHandler) {
        mapOfActiveFragmentHandlers.put(fragment, qHandler);
    }

    public void unRegisterObserver(Object fragment) {
        mapOfActiveFragmentHandlers.remove(fragment);
    }

    public static final int OBSERVER_HANDLER_REFRESH_MESSAGE = 2;
    public void notifyObservers() {
        Iterator<Handler> iter = mapOfActiveFragmentHandlers.values().iterator();
        while (iter.hasNext()) {
            Handler qHandler = iter.next();
            if (qHandler != null) {
                Message msg = qHandler.obtainMessage();
                msg.what = OBSERVER_HANDLER_REFRESH_MESSAGE;

                msg.sendToTarget();
            }
        }
    }

}
