package mediautil;

import android.os.Build;

/**
 * Compare sdkInt with the API levels the compat classes need.
 */
public final class MediaUtil {
    // the device's API level
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private MediaUtil() {
    }
}
