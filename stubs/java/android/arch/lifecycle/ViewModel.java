/*
 * Stand-in for android.arch.lifecycle.ViewModel (lifecycle-viewmodel 1.1, not served here): support-loader 28 keeps
 * its loaders in one and ends them in onCleared.
 */
package android.arch.lifecycle;

public abstract class ViewModel {
    /** Called when the store holding it is cleared or it is replaced there. */
    protected void onCleared() {
    }
}
