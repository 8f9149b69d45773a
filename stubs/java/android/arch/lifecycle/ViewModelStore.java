/*
 * Stand-in for android.arch.lifecycle.ViewModelStore (lifecycle-viewmodel 1.1, not served here); support-fragment 28 needs it.
 */
package android.arch.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    private final HashMap<String, ViewModel> mMap = new HashMap<>();

    final void put(String key, ViewModel viewModel) {
        ViewModel old = mMap.put(key, viewModel);
        if (old != null) {
            old.onCleared();
        }
    }

    final ViewModel get(String key) {
        return mMap.get(key);
    }

    /** Clears every ViewModel it holds. */
    public final void clear() {
        for (ViewModel vm : mMap.values()) {
            vm.onCleared();
        }
        mMap.clear();
    }
}
