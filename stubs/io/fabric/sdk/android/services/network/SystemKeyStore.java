// Stand-in for Fabric's SystemKeyStore (the Fabric/Crashlytics library is not served here): loads
// the trust store from the stream with the password, as a key store of the platform's default type.
package io.fabric.sdk.android.services.network;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Loads the stream into a key store of the platform's default type, using the password; any load
 * failure becomes an AssertionError.
 */
public class SystemKeyStore {
    public final KeyStore trustStore;

    public SystemKeyStore(InputStream keystoreStream, String password) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(keystoreStream, password.toCharArray());
            trustStore = keyStore;
        } catch (GeneralSecurityException | IOException e) {
            throw new AssertionError(e);
        }
    }
}
