/*
 * Stand-in for android.arch.lifecycle.LiveData (lifecycle-livedata 1.1, not served here), written from what
 * support-fragment/loader 28 call: LoaderManagerImpl's loaders extend it (through MutableLiveData) and call observe,
 * removeObserver, setValue, postValue, getValue and hasActiveObservers, and override onActive and onInactive.
 * An observer hears the value while its owner is started or resumed, and is dropped when the owner is destroyed.
 */
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    /** Each observer with the watcher on its owner's lifecycle. */
    private final Map<Observer<? super T>, OwnerWatch> watches = new LinkedHashMap<>();
    private T value;

    /** Follows one owner's lifecycle for one observer. */
    private class OwnerWatch implements GenericLifecycleObserver {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        /** Whether the owner is started, so the observer hears values. */
        boolean listening;

        OwnerWatch(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            Lifecycle.State state = owner.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
            } else {
                listen(this, state.isAtLeast(Lifecycle.State.STARTED));
            }
        }
    }

    /**
     * Turns one observer's listening on (it hears the value held) or off; the first to start calls onActive, the
     * last to stop onInactive.
     */
    private void listen(OwnerWatch watch, boolean on) {
        if (watch.listening == on) {
            return;
        }
        boolean anyBefore = hasActiveObservers();
        watch.listening = on;
        // Resends on every start; the library sends only values this observer has not seen.
        if (on && value != null) {
            watch.observer.onChanged(value);
        }
        if (on && !anyBefore) {
            onActive();
        } else if (!on && !hasActiveObservers()) {
            onInactive();
        }
    }

    /** Adds the observer for as long as the owner lives (nothing when it is destroyed or already added). */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // An observer added again with another owner is ignored; the library throws.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || watches.containsKey(observer)) {
            return;
        }
        OwnerWatch watch = new OwnerWatch(owner, observer);
        watches.put(observer, watch);
        owner.getLifecycle().addObserver(watch);
    }

    public void removeObserver(Observer<? super T> observer) {
        OwnerWatch watch = watches.remove(observer);
        if (watch != null) {
            watch.owner.getLifecycle().removeObserver(watch);
            listen(watch, false);
        }
    }

    /** Sets the value from any thread: it is set on the main thread. */
    protected void postValue(final T value) {
        // Each post is delivered; the library keeps only the last pending one.
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }

    /** Sets the value and hands it to every observer that is listening. Main thread. */
    protected void setValue(T value) {
        this.value = value;
        for (OwnerWatch watch : new ArrayList<>(watches.values())) {
            if (watch.listening) {
                watch.observer.onChanged(value);
            }
        }
    }

    public T getValue() {
        return value;
    }

    public boolean hasActiveObservers() {
        for (OwnerWatch watch : watches.values()) {
            if (watch.listening) {
                return true;
            }
        }
        return false;
    }

    /** Called when the first observer starts listening. */
    protected void onActive() {
    }

    /** Called when the last listening observer stops. */
    protected void onInactive() {
    }
}
