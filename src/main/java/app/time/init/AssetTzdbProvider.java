package app.time.init;

import android.content.Context;

import g.a.a.e.c_2;
import g.a.a.e.g_2;
import g.a.a.e.h;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the binary time-zone database from Asset.
 *
 */
public final class AssetTzdbProvider extends g_2 {

    public final Context context;
    public final String assetPath;

    /**
     * Constructs an instance that reads data in binary format from the specified file.
     *
     * @param baseAssetPath the asset path of the time-zone database file, non-null
     */
    public AssetTzdbProvider(final Context applicationContext, final String baseAssetPath) {
        this.context = applicationContext;
        this.assetPath = baseAssetPath;
    }

    @Override
    public void a() {
        // The stream is closed in finally before dbLoader is passed on, so dbLoader must not read
        // from it later.
        InputStream is = null;
        c_2 dbLoader;

        try {
            is = context.getAssets().open(assetPath);
            dbLoader = new c_2(is);
        } catch (IOException ex) {
            // A missing or unreadable asset becomes an unchecked exception that carries the path.
            throw new IllegalStateException(assetPath + " missing from assets", ex);
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        // Reached only when loading succeeded, because the catch rethrows.
        h.a(dbLoader);
    }
}
