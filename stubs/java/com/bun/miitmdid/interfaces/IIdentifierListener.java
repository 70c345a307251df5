// Stand-in for the MSA OAID SDK (com.bun.miitmdid.interfaces.IIdentifierListener), a vendor AAR that no
// registry serves: receives the device's ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
