// Stand-in for Crashlytics' CrashlyticsPinningInfoProvider (the Fabric/Crashlytics library is not
// served here): passes on the trust store of the provider it wraps.
package com.crashlytics.android.core;

import io.fabric.sdk.android.services.network.PinningInfoProvider;

import java.io.InputStream;

public class CrashlyticsPinningInfoProvider implements PinningInfoProvider {
    private final PinningInfoProvider pinningInfo;

    public CrashlyticsPinningInfoProvider(PinningInfoProvider pinningInfo) {
        this.pinningInfo = pinningInfo;
    }

    @Override
    public InputStream getKeyStoreStream() {
        return pinningInfo.getKeyStoreStream();
    }

    @Override
    public String getKeyStorePassword() {
        return pinningInfo.getKeyStorePassword();
    }
}
