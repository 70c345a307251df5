// Stand-in for the MSA OAID SDK (com.bun.miitmdid.pojo.IdSupplierImpl), a vendor AAR that no registry serves:
// the ids of a device that has none (every id is "").
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public String getAAID() {
        return "";
    }
}
