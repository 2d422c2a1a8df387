package ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "no ads for a day" cool-down: once the reward video has paid out, ads stay off for 24 hours.
 * The start time is kept in the app's preferences, so the cool-down outlives the process.
 */
public final class CoolDownManager {
    private static final long COOL_DOWN_MS = 24L * 60 * 60 * 1000;
    private static final String KEY_START = "cool_down_start";

    private final SharedPreferences prefs;

    private CoolDownManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE);
    }

    /** Every instance reads the same stored start time, so each caller may take its own. */
    public static CoolDownManager from(Context context) {
        return new CoolDownManager(context);
    }

    /** from(context), under the name Kotlin callers use. */
    public static final class Companion {
        private Companion() {
        }

        public static CoolDownManager getInstance(Context context) {
            return from(context);
        }
    }

    public boolean isCoolingDown() {
        long start = prefs.getLong(KEY_START, -1L);
        long now = System.currentTimeMillis();
        return start >= 0 && now >= start && now < start + COOL_DOWN_MS;
    }

    public void startCoolDown() {
        prefs.edit().putLong(KEY_START, System.currentTimeMillis()).apply();
    }
}
