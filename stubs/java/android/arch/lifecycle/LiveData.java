/*
 * Stand-in for android.arch.lifecycle.LiveData (lifecycle-livedata 1.1, not served here); support-fragment 28's
 * loaders extend it. Observers bound to a LifecycleOwner get values while it is at least STARTED.
 */
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private final Map<Observer<? super T>, LifecycleBound> mObservers = new LinkedHashMap<>();
    private T mData;
    private int mActiveCount;

    private class LifecycleBound implements GenericLifecycleObserver {
        final LifecycleOwner mOwner;
        final Observer<? super T> mObserver;
        boolean mActive;

        LifecycleBound(LifecycleOwner owner, Observer<? super T> observer) {
            mOwner = owner;
            mObserver = observer;
        }

        boolean shouldBeActive() {
            return mOwner == null || mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
                return;
            }
            activeStateChanged(shouldBeActive());
        }

        void activeStateChanged(boolean active) {
            if (active == mActive) {
                return;
            }
            mActive = active;
            boolean wasInactive = mActiveCount == 0;
            mActiveCount += active ? 1 : -1;
            if (wasInactive && active) {
                onActive();
            }
            if (mActiveCount == 0 && !active) {
                onInactive();
            }
            if (active && mData != null) {
                mObserver.onChanged(mData);
            }
        }
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || mObservers.containsKey(observer)) {
            return;
        }
        LifecycleBound wrapper = new LifecycleBound(owner, observer);
        mObservers.put(observer, wrapper);
        owner.getLifecycle().addObserver(wrapper);
    }

    public void observeForever(Observer<? super T> observer) {
        LifecycleBound wrapper = new LifecycleBound(null, observer);
        mObservers.put(observer, wrapper);
        wrapper.activeStateChanged(true);
    }

    public void removeObserver(Observer<? super T> observer) {
        LifecycleBound removed = mObservers.remove(observer);
        if (removed == null) {
            return;
        }
        if (removed.mOwner != null) {
            removed.mOwner.getLifecycle().removeObserver(removed);
        }
        removed.activeStateChanged(false);
    }

    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    protected void setValue(T value) {
        mData = value;
        for (LifecycleBound wrapper : new ArrayList<>(mObservers.values())) {
            if (wrapper.mActive) {
                wrapper.mObserver.onChanged(value);
            }
        }
    }

    public T getValue() {
        return mData;
    }

    public boolean hasActiveObservers() {
        return mActiveCount > 0;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
