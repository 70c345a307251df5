/*
 * Callback that reports a refresh layout moving from one RefreshState to another. The annotation
 * limits its use to the library, its group and subclasses.
 */
package callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface StateChangeListener {
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStateChanged(@NonNull RefreshLayout host, @NonNull RefreshState fromState, @NonNull RefreshState toState);
}
