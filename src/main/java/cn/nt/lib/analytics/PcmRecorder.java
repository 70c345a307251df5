package cn.nt.lib.analytics;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Receives the ids from the MSA OAID SDK and hands them to the OAID callback.
 */
public class PcmRecorder implements IIdentifierListener {
    public boolean certInitialized;
    public boolean sdkLogEnabled;
    private final OaidCallback callback;

    public PcmRecorder(OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        if (callback == null) {
            return;
        }
        // An empty supplier (the SDK failed or the device is unsupported) gives empty ids.
        String oaid = supplier == null ? null : supplier.getOAID();
        String aaid = supplier == null ? null : supplier.getAAID();
        callback.onOaid(oaid == null ? "" : oaid);
        callback.onAaid(aaid == null ? "" : aaid);
    }

    /** The certificate bundled in the assets, "" when it is missing. */
    public static String readCert(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public interface OaidCallback {
        void onOaid(String oaid);

        void onAaid(String aaid);
    }
}
