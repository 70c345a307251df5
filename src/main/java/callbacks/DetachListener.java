/*
 * Callback that receives the refresh layout it has been detached from.
 */
package callbacks;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface DetachListener {
    void onDetached(@NonNull RefreshLayout host);
}
