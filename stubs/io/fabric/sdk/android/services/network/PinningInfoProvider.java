// Stand-in for Fabric's PinningInfoProvider (the Fabric/Crashlytics library is not served here):
// supplies the trust store that pinned connections are checked against.
package io.fabric.sdk.android.services.network;

import java.io.InputStream;

public interface PinningInfoProvider {
    InputStream getKeyStoreStream();

    String getKeyStorePassword();
}
