package com.brironex.BriroNex.manager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Holds weak references to listeners; notify loops visit them from the end and skip cleared ones.
 */
public abstract class ObservableBase<T> {
    protected final List<WeakReference<T>> mListeners = new ArrayList<>();

    public synchronized void addListener(T listener) {
        if (listener == null) return;
        for (WeakReference<T> ref : mListeners) {
            if (ref.get() == listener) return;
        }
        mListeners.add(new WeakReference<>(listener));
    }

    public synchronized void removeListener(T listener) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            T l = mListeners.get(i).get();
            if (l == listener) mListeners.remove(i);
        }
    }

    protected void notifyAll(Consumer<T> action) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            T listener = mListeners.get(i).get();
            if (listener != null) action.accept(listener);
        }
    }
}
