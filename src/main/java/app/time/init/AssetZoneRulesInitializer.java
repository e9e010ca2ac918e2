/*
 * Plugs into ThreeTenBP's zone-rules startup. The library calls initializeProviders, which opens
 * the TZDB file at assetPath in the app's assets, builds a TzdbZoneRulesProvider from the stream
 * and registers it. Every read failure ends in an IllegalStateException, so no provider is
 * registered from a partial load.
 */
package app.time.init;

import android.content.Context;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the binary time-zone database from Asset.
 *
 */
public final class AssetZoneRulesInitializer extends ZoneRulesInitializer {

    /**
     * Used only to reach the AssetManager.
     */
    public final Context context;
    public final String assetPath;

    /**
     * Constructs an instance that reads data in binary format from the specified file.
     *
     * @param baseAssetPath the asset path of the time-zone database file, non-null
     */
    public AssetZoneRulesInitializer(final Context applicationContext, final String baseAssetPath) {
        this.context = applicationContext;
        this.assetPath = baseAssetPath;
    }

    @Override
    protected void initializeProviders() {
        // The stream is closed in finally before dbLoader is passed on, so dbLoader must not read
        // from it later.
        InputStream is = null;
        TzdbZoneRulesProvider dbLoader;

        try {
            is = context.getAssets().open(assetPath);
            dbLoader = new TzdbZoneRulesProvider(is);
        } catch (IOException ex) {
            // A missing or unreadable asset becomes an unchecked exception that carries the path.
            throw new IllegalStateException(assetPath + " missing from assets", ex);
        } finally {
            if (null != is) {
                // A failure while closing is swallowed, so it never replaces the load result or
                // the exception thrown from the catch.
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        // Reached only when loading succeeded, because the catch rethrows.
        ZoneRulesProvider.registerProvider(dbLoader);
    }
}
