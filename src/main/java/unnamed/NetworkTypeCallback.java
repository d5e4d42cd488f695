/*
 * Telephony display-info listener that reports a simplified network type to its
 * NotificationBuilderWrapper each time the display info changes.
 */
package unnamed;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

public final class NetworkTypeCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    public final NotificationBuilderWrapper owner;

    public NetworkTypeCallback(NotificationBuilderWrapper notificationBuilderWrapper) {
        this.owner = notificationBuilderWrapper;
    }

    @Override // android.telephony.TelephonyCallback.DisplayInfoListener
    public final void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
        int overrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType();
        // Override types 3, 4 and 5 are the platform's NR override constants in
        // TelephonyDisplayInfo; any of them maps to 10, and any other value maps to 5.
        boolean z = overrideNetworkType == 3 || overrideNetworkType == 4 || overrideNetworkType == 5;
        NotificationBuilderWrapper.updateNetworkType(this.owner, z ? 10 : 5);
    }
}
