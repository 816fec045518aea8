/*
 * Pass-through wrapper for Context.registerReceiver that forwards the filter, permission, handler
 * and flags exactly as given.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

public final class ReceiverApi33 {
    private ReceiverApi33() {
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler, int flags) {
        context.registerReceiver(receiver, filter, permission, handler, flags);
    }
}
