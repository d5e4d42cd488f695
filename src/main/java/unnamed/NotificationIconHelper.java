/*
 * Static forwarders that hand an Icon to Notification builders or return it as a Parcelable.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Parcelable;

public abstract class NotificationIconHelper {
    /**
     * Icon implements Parcelable, so this returns the same object widened to that type, not a
     * copy.
     */
    public static Parcelable asParcelable(Icon icon) {
        return icon;
    }

    public static Notification.Action.Builder newActionBuilder(Icon icon, CharSequence charSequence, PendingIntent pendingIntent) {
        return new Notification.Action.Builder(icon, charSequence, pendingIntent);
    }

    public static void setLargeIcon(Notification.Builder builder, Icon icon) {
        builder.setLargeIcon(icon);
    }
}
