/*
 * A single message for notifications: text, timestamp, an optional sender and an extras bundle.
 * toBundleArray packs a list of messages into bundles, and toMessage builds the platform
 * MessagingStyle message. Both choose a Person-based form from API 28 and a name or bundle form
 * below it.
 */
package unnamed;

import android.app.Notification;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public final class NotificationMessage {
    /**
     * Created empty for every message, so every packed bundle carries an extras entry.
     */
    public final Bundle extras = new Bundle();
    public final NotificationSender sender;
    public final CharSequence text;
    public final long timestamp;

    public NotificationMessage(String str, long j, NotificationSender notificationSender) {
        this.text = str;
        this.timestamp = j;
        this.sender = notificationSender;
    }

    /**
     * Expects only NotificationMessage elements, and any other element type throws. An empty list
     * gives an empty array.
     */
    public static Bundle[] toBundleArray(ArrayList arrayList) {
        Bundle[] bundleArr = new Bundle[arrayList.size()];
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            NotificationMessage messageCompat = (NotificationMessage) arrayList.get(i);
            NotificationSender senderPerson = messageCompat.sender;
            Bundle bundle = new Bundle();
            CharSequence text = messageCompat.text;
            // Text is written only when present, but time is always written.
            if (text != null) {
                bundle.putCharSequence("text", text);
            }
            bundle.putLong("time", messageCompat.timestamp);
            if (senderPerson != null) {
                bundle.putCharSequence("sender", senderPerson.name);
                // From API 28 the sender is stored as a platform Person under sender_person, and
                // on older versions the sender's own bundle goes under person. The name is stored
                // either way.
                if (Build.VERSION.SDK_INT >= 28) {
                    bundle.putParcelable("sender_person", Person.toParcelable(PersonCompat.toPerson(senderPerson)));
                } else {
                    bundle.putBundle("person", senderPerson.toBundle());
                }
            }
            if (messageCompat.extras != null) {
                bundle.putBundle("extras", messageCompat.extras);
            }
            bundleArr[i] = bundle;
        }
        return bundleArr;
    }

    public final Notification.MessagingStyle.Message toMessage() {
        // From API 28 the sender is passed as a Person, or null when there is no sender; below
        // that only the sender's name is passed.
        if (Build.VERSION.SDK_INT >= 28) {
            long j = this.timestamp;
            NotificationSender notificationSender = this.sender;
            return Person.createMessage(this.text, j, notificationSender != null ? PersonCompat.toPerson(notificationSender) : null);
        }
        CharSequence charSequence = this.text;
        long j2 = this.timestamp;
        NotificationSender notificationSender2 = this.sender;
        return LegacyMessageFactory.createMessage(charSequence, j2, notificationSender2 != null ? notificationSender2.name : null);
    }
}
