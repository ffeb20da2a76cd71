/*
 * Stand-in for the MSA OAID SDK, which no registry serves: only the members that
 * IdentityManager calls. It answers at once with ids made once per process; no device is asked.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public final class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();
    private static final String VAID = UUID.randomUUID().toString();
    private static final String AAID = UUID.randomUUID().toString();

    private MdidSdkHelper() {
    }

    /** Answers the listener with this process's ids; returns 0, the code for success. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOaid() {
                return OAID;
            }

            @Override
            public String getVaid() {
                return VAID;
            }

            @Override
            public String getAaid() {
                return AAID;
            }
        });
        return 0;
    }
}
