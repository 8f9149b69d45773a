/*
 * Stand-in for android.arch.lifecycle.ViewModelProvider (lifecycle-viewmodel 1.1, not served here): support-loader 28
 * calls new ViewModelProvider(store, factory).get(modelClass) to find or make its ViewModel.
 */
package android.arch.lifecycle;

public class ViewModelProvider {

    /** Makes a ViewModel of the class asked for. */
    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    /** The store's ViewModel of this class, made by the factory and kept in the store the first time. */
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        // Any class is accepted; the library throws for local or anonymous ones.
        String key = modelClass.getName();
        ViewModel held = store.get(key);
        if (!modelClass.isInstance(held)) {
            held = factory.create(modelClass);
            store.put(key, held);
        }
        return (T) held;
    }
}
