/*
 * Stand-in for android.arch.lifecycle.ViewModelStoreOwner (lifecycle-viewmodel 1.1, not served here): what
 * support-fragment 28's FragmentActivity and Fragment implement, and support-loader 28 asks for the store.
 */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
