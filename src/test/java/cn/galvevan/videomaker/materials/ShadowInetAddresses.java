package cn.galvevan.videomaker.materials;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric answers InetAddresses.isNumericAddress("localhost") with true (it resolves the name);
 * Android answers false. The OSS SDK then takes the stand-in's host for an IP and sends a null Host
 * header. This answers as Android does: only literal IPv4/IPv6 addresses are numeric.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {
    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || (address.contains(":") && address.matches("[0-9a-fA-F:.]+"));
    }
}
