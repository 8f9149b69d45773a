/*
 * Stand-in for android.arch.lifecycle.ViewModel (lifecycle-viewmodel 1.1, not served here); support-fragment 28 needs it.
 */
package android.arch.lifecycle;

public abstract class ViewModel {
    /** Called when the owning store is cleared. */
    protected void onCleared() {
    }
}
