package callbacks;

import androidx.annotation.NonNull;

import core.HttpClient;

/**
 * Called once attached; the host argument is declared non-null.
 */
public interface AttachListener {
    void onAttached(@NonNull HttpClient host);
}
