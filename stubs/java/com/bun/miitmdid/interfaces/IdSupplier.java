// Stand-in for the MSA OAID SDK (com.bun.miitmdid.interfaces.IdSupplier), a vendor AAR that no registry
// serves: the device's advertising ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getAAID();
}
