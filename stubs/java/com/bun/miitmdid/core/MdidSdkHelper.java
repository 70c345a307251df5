// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper), a vendor AAR that no registry serves.
// It answers as a device that has no advertising ids: with a certificate given the device is "not
// supported", without one the certificate "did not pass"; the listener is not called (the caller reports
// the empty ids itself on these codes).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** InitSdk: the device gives no ids. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    /** InitSdk: InitCert was not called or got no certificate. */
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static boolean certInitialized;
    private static long globalTimeout;

    private MdidSdkHelper() {
    }

    /** true when a certificate (PEM text) is given. */
    public static boolean InitCert(Context context, String cert) {
        certInitialized = cert != null && !cert.trim().isEmpty();
        return certInitialized;
    }

    /** How long (ms) InitSdk may wait for the device's answer. */
    public static void setGlobalTimeout(long timeout) {
        globalTimeout = timeout;
    }

    public static int InitSdk(Context context, boolean isSDKLogOn, IIdentifierListener listener) {
        return certInitialized ? INIT_ERROR_DEVICE_NOSUPPORT : INIT_ERROR_CERT_ERROR;
    }
}
