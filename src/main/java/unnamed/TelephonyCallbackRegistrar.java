/*
 * Tests whether telephony callbacks can be registered from the given context, using a
 * NetworkTypeCallback built around the notification wrapper.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

public abstract class TelephonyCallbackRegistrar {

    // Registers and immediately unregisters a callback; any failure reports status 5.
    public static void probeTelephonyState(Context context, NotificationBuilderWrapper notificationBuilderWrapper) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            // Turns a null system service into a NullPointerException, which the catch below
            // handles like any other runtime failure.
            telephonyManager.getClass();
            NetworkTypeCallback callback = new NetworkTypeCallback(notificationBuilderWrapper);
            telephonyManager.registerTelephonyCallback(context.getMainExecutor(), callback);
            telephonyManager.unregisterTelephonyCallback(callback);
            return;
        }
        catch (RuntimeException runtimeException) {
            NotificationBuilderWrapper.reportStatus(notificationBuilderWrapper, 5);
            return;
        }
    }
}
