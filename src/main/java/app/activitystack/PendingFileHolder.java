/*
 * Keeps one Uri and one ParcelFileDescriptor in a shared instance reached through getInstance, so
 * one component can set them and another can read them later; the class itself does not open,
 * close or check either value.
 */
package app.activitystack;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

public class PendingFileHolder {

    public ParcelFileDescriptor descriptor;
    public Uri uri;

    public PendingFileHolder() {
    }

    public static PendingFileHolder getInstance() {
        return InstanceHolder.getInstance();
    }

    public Uri getUri() {
        return this.uri;
    }

    public ParcelFileDescriptor getDescriptor() {
        return this.descriptor;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setDescriptor(ParcelFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * The instance is created when this holder class is first used.
     */
    public static class InstanceHolder {
        public static final PendingFileHolder INSTANCE = new PendingFileHolder();

        public static PendingFileHolder getInstance() {
            return INSTANCE;
        }
    }
}
