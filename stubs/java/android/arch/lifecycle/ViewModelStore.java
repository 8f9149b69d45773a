/*
 * Stand-in for android.arch.lifecycle.ViewModelStore (lifecycle-viewmodel 1.1, not served here): support-fragment 28's
 * activities and fragments each make one and clear it when they end for good.
 */
package android.arch.lifecycle;

import java.util.HashMap;
import java.util.Map;

public class ViewModelStore {
    private final Map<String, ViewModel> models = new HashMap<>();

    /** Keeps the model under the key; one it replaces is cleared. */
    void put(String key, ViewModel model) {
        ViewModel replaced = models.put(key, model);
        if (replaced != null) {
            replaced.onCleared();
        }
    }

    ViewModel get(String key) {
        return models.get(key);
    }

    /** Clears every model it holds and forgets them. */
    public void clear() {
        for (ViewModel model : models.values()) {
            model.onCleared();
        }
        models.clear();
    }
}
