/*
 * Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime, which no registry here serves):
 * the one method the generated binding classes implement.
 */
package androidx.viewbinding;

import android.support.annotation.NonNull;
import android.view.View;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
