/*
 * Stand-in for the MSA OAID SDK, which no registry serves: only the members that
 * IdentityManager calls. It answers at once with ids made once per process; no device is asked.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOaid();

    String getVaid();

    String getAaid();
}
