/*
 * Keeps one SingleLiveEvent per string key in a map and hands each out as LiveData.
 * postSingleLiveEventValue finds or creates the event for a key and sets its value on the main
 * looper. Every observer is wrapped so that it acts only on versions newer than the last one it
 * saw.
 */
package com.cyrovia.common.livebuspackage;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyed single-live events, reached as LiveBus.Companion.getInstance(). An event may be posted
 * from any thread; each observer gets every value posted after it started observing once, and no
 * value posted before. removeEvent drops the key, so later posts reach only later observers.
 */
public final class LiveBus {
    public static final Companion Companion = new Companion();
    private static final LiveBus instance = new LiveBus();
    /**
     * Shared by every caller. getSingleLiveEvent and removeEvent reach it only inside synchronized
     * methods.
     */
    private final Map<String, SingleLiveEvent<?>> events = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> LiveData<T> getSingleLiveEvent(String key, Class<T> type) {
        SingleLiveEvent<?> event = events.get(key);
        if (event == null) {
            event = new SingleLiveEvent<T>();
            events.put(key, event);
        }
        return (LiveData<T>) event;
    }

    @SuppressWarnings("unchecked")
    public <T> void postSingleLiveEventValue(String key, T value) {
        // The class argument is only a type hint, so the event for a key is shared whatever type a
        // caller asks for.
        SingleLiveEvent<T> event = (SingleLiveEvent<T>) getSingleLiveEvent(key, Object.class);
        // setValue has to run on the main thread, so the value is handed to a new main-looper
        // Handler. Posts from one thread keep their order.
        new Handler(Looper.getMainLooper()).post(() -> event.setValue(value));
    }

    public synchronized void removeEvent(String key) {
        events.remove(key);
    }

    public static final class Companion {
        public LiveBus getInstance() {
            return instance;
        }
    }

    private static class SingleLiveEvent<T> extends MutableLiveData<T> {
        private int version;
        private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

        @Override
        public void observe(LifecycleOwner owner, Observer<? super T> observer) {
            // The snapshot means the value LiveData sends again when observing starts is skipped,
            // as its version is not newer.
            final int[] seen = {version};
            Observer<T> wrapper = value -> {
                // Each wrapper keeps its own seen count, so every observer gets each new value
                // once.
                if (seen[0] < version) {
                    seen[0] = version;
                    observer.onChanged(value);
                }
            };
            // Keyed by the caller's observer, so removeObserver can find the wrapper that was
            // really registered.
            wrappers.put(observer, wrapper);
            super.observe(owner, wrapper);
        }

        @Override
        public void removeObserver(Observer<? super T> observer) {
            Observer<? super T> wrapper = wrappers.remove(observer);
            // When the argument is itself a wrapper, as when LiveData removes the observer of a
            // destroyed owner, the entry is found by its value instead.
            if (wrapper == null) {
                wrappers.values().remove(observer);
            }
            super.removeObserver(wrapper != null ? wrapper : observer);
        }

        @Override
        public void setValue(T value) {
            // The version goes up before super.setValue sends the value out, so every wrapper sees
            // it as new.
            version++;
            super.setValue(value);
        }
    }
}
