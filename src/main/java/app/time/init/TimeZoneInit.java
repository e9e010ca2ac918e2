package app.time.init;

import android.content.Context;

import org.threeten.bp.zone.ZoneRulesInitializer;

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
            AssetZoneRulesInitializer initializer = new AssetZoneRulesInitializer(applicationContext, "org/threeten/bp/TZDB.dat");
            // Throws IllegalStateException if the rules were already initialized or another
            // initializer was set.
            ZoneRulesInitializer.setInitializer(initializer);
        }
    }

}
