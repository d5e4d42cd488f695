/*
 * Holds a notification action's icon, title, intent, extras and remote inputs, and remembers a
 * resource id so a resource icon can be rebuilt later. The short constructor supplies an empty
 * Bundle, no remote inputs and true for both flags.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Build;

import androidx.core.graphics.drawable.IconCompat;

public final class NotificationAction {
    public IconCompat mIcon;
    public final CharSequence mTitle;
    public final PendingIntent mActionIntent;
    public final android.os.Bundle mExtras;
    public int mIconResId;
    public final RemoteInput[] mRemoteInputs;
    public boolean mAllowGeneratedReplies = true;
    public final boolean mShowsUserInterface;

    public NotificationAction(IconCompat icon, CharSequence title, PendingIntent actionIntent, android.os.Bundle extras, RemoteInput[] remoteInputs, boolean showsUserInterface, boolean allowGeneratedReplies) {
        mAllowGeneratedReplies = true;
        mIcon = icon;
        if (icon != null) {
            int type = icon.mType;
            // an unknown type is resolved from the wrapped icon on API 23+
            if ((type == -1 && Build.VERSION.SDK_INT >= 23 ? IconTypeHelper.getType(icon.mObj1) : type) == 2) {
                // Only type 2, IconCompat's resource type, records an id; every other icon leaves
                // mIconResId at 0.
                mIconResId = icon.getResId();
            }
        }
        mTitle = ApplicationHolder.limitText(title);
        mActionIntent = actionIntent;
        // A null extras argument becomes an empty Bundle, so mExtras is never null.
        mExtras = extras != null ? extras : new android.os.Bundle();
        mRemoteInputs = remoteInputs;
        mShowsUserInterface = showsUserInterface;
        mAllowGeneratedReplies = allowGeneratedReplies;
    }

    public NotificationAction(IconCompat icon, CharSequence title, PendingIntent actionIntent) {
        this(icon, title, actionIntent, new android.os.Bundle(), null, true, true);
    }

    public final IconCompat getIcon() {
        // Rebuilds the icon from the saved resource id only when none is held. The result is
        // cached in mIcon, so later calls return the same object. With no icon and id 0 the method
        // returns null.
        if (mIcon == null && mIconResId != 0) {
            mIcon = IconCompat.createWithResource(null, "", mIconResId);
        }
        return mIcon;
    }
}
