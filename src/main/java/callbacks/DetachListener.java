package callbacks;

import androidx.annotation.NonNull;

import core.HttpClient;

/**
 * Called once detached; the host argument is declared non-null.
 */
public interface DetachListener {
    void onDetached(@NonNull HttpClient host);
}
