/*
 * Callback that receives the refresh layout it has been attached to.
 */
package callbacks;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface AttachListener {
    void onAttached(@NonNull RefreshLayout host);
}
