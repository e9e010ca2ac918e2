package app.time.init;

import android.content.Context;

import g.a.a.e.g_2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TimeZoneInit {

    /**
     * Only the first init call installs the provider. Later calls return without effect.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean();

    public static void init(final Context applicationContext) {
        // getAndSet lets exactly one thread see false. If a throw follows, the flag stays true and
        // a retry does nothing.
        if (!initialized.getAndSet(true)) {
            AssetTzdbProvider provider = new AssetTzdbProvider(applicationContext, "org/threeten/bp/TZDB.dat");
            if (g_2.a.get()) {
                throw new IllegalStateException("Already initialized");
            }
            if (!g_2.b.compareAndSet(null, provider)) {
                throw new IllegalStateException("Initializer was already set, possibly with a default during initialization");
            }
        }
    }

}
