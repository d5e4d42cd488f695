package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

public abstract class ContextCompatHelper {
    /**
     * The permission check must come before the mask, because bit 4 is dropped on the second path.
     */
    public static Intent registerReceiver(Context context, final BroadcastReceiver receiver,
            IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        // From Android 13 the system takes the exported (2) and not-exported (4) bits, so all
        // flags are passed on.
        if (Build.VERSION.SDK_INT >= 33) {
            return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
        }
        // With flag 4 and no permission given, the receiver is registered under the
        // permission from getReceiverPermission and without flags.
        if ((flags & 4) != 0 && broadcastPermission == null) {
            return context.registerReceiver(receiver, filter, BorderStrokeFactory.getReceiverPermission(context), scheduler);
        }

        // Only bit 1 of flags is passed on. For example, flags 5 with a permission given registers
        // with flags 1.
        return context.registerReceiver(receiver, filter, broadcastPermission, scheduler,
                flags & 1);
    }

    public static ComponentName startForegroundService(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
