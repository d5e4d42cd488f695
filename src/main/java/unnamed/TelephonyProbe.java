/*
 * Checks whether a telephony callback can be registered by registering one and unregistering it at
 * once. Any runtime failure is reported to the callback with code 5.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

public abstract class TelephonyProbe {
    public static void probeTelephony(Context context, ProbeCallback callback) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
            TelephonyCallbackImpl callbackImpl = new TelephonyCallbackImpl(callback);
            // Callbacks would run on the main thread's executor.
            manager.registerTelephonyCallback(context.getMainExecutor(), callbackImpl);
            manager.unregisterTelephonyCallback(callbackImpl);
        } catch (RuntimeException e) {
            ProbeCallback.reportError(callback, 5);
        }
    }
}
