// Stand-in for Crashlytics' CrashlyticsPinningInfoProvider (the Fabric/Crashlytics library is not
// served here): the type of the pinning info AppUtils.createSslSocketFactory is handed; its trust
// store comes from whoever hands it in.
package com.crashlytics.android.core;

import io.fabric.sdk.android.services.network.PinningInfoProvider;

/**
 * An empty abstract class that adds nothing to PinningInfoProvider, so whoever extends it supplies
 * all the pinning data.
 */
public abstract class CrashlyticsPinningInfoProvider implements PinningInfoProvider {
}
