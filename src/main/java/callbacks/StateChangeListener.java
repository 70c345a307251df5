package callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import core.HttpClient;
import state.State;

public interface StateChangeListener {
    /**
     * Restricted to library code and subclasses; receives the previous and new state.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStateChanged(@NonNull HttpClient host, @NonNull State fromState, @NonNull State toState);
}
