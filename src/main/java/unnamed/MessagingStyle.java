/*
 * Builds messaging-style notification content from a required user, an optional conversation
 * title, an optional group flag and two message lists. addExtras writes these values into a Bundle
 * under platform extra keys. applyTo first resolves the group flag and stores it back. On API 24
 * and up it then builds a platform Notification.MessagingStyle; on older releases it writes the
 * content title, the text and a BigTextStyle body by hand. The private helpers pick the newest
 * message that has a named sender, and prefix a message with its sender's name inside a span.
 */
package unnamed;

import android.app.Notification;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import java.util.ArrayList;

/**
 * Helper for generating messaging-style notification templates.
 */
public final class MessagingStyle extends NotificationStyle {

    /**
     * The constructor rejects a null or empty name. formatMessage falls back to this name for
     * messages whose sender has no name.
     */
    public final CallerPerson user;

    /**
     * Null means the caller never set it. applyTo replaces it with a resolved non-null value.
     */
    public Boolean isGroupConversation;
    public String conversationTitle;
    /**
     * Kept oldest to newest: the code treats the last element as the latest message. Elements are
     * cast to MessagingMessage when read.
     */
    public final ArrayList messages = new ArrayList();
    public final ArrayList historicMessages = new ArrayList();

    public MessagingStyle(CallerPerson user) {
        super(3);
        // An empty or null name stops construction. throw null makes sure the constructor cannot
        // finish even if fail returns, because throwing null raises a NullPointerException.
        if (TextUtils.isEmpty(user.name)) {
            ErrorReporter.fail("User's name must not be empty.");
            throw null;
        }
        this.user = user;
    }

    @Override
    public final void addExtras(Bundle extras) {
        super.addExtras(extras);

        // Add messaging style specific fields
        extras.putCharSequence("android.selfDisplayName", this.user.name);
        extras.putBundle("android.messagingStyleUser", this.user.toBundle());
        // The hidden title is always written, even when null. The visible title key below is
        // written only for group conversations.
        extras.putCharSequence("android.hiddenConversationTitle", this.conversationTitle);

        if (this.conversationTitle != null && this.isGroupConversation) {
            extras.putCharSequence("android.conversationTitle", this.conversationTitle);
        }

        // Each array key is left out entirely when its list is empty, rather than being written as
        // an empty array.
        if (!this.messages.isEmpty()) {
            extras.putParcelableArray("android.messages", MessagingMessage.toBundleArray(messages));
        }
        if (!this.historicMessages.isEmpty()) {
            extras.putParcelableArray("android.messages.historic",
                    MessagingMessage.toBundleArray(historicMessages));
        }

        if (this.isGroupConversation != null) {
            extras.putBoolean("android.isGroupConversation", this.isGroupConversation);
        }
    }

    @Override
    public final void applyTo(NotificationBuilderWrapper builderWrapper) {
        Notification.Builder builder = (Notification.Builder) builderWrapper.builder;
        ApplicationHolder context = (ApplicationHolder) this.holder;

        boolean isGroupConversation;
        // Applies only to apps targeting below 28 that never set the flag. For example, with
        // targetSdkVersion 27, the flag null and the title "Team", the conversation becomes a
        // group. With the title null, it does not.
        if (context != null
                && context.appContext.getApplicationInfo().targetSdkVersion < 28
                && this.isGroupConversation == null) {
            // When an app hasn't set, promote legacy app's title, if any.
            isGroupConversation = this.conversationTitle != null;
        } else {
            isGroupConversation = this.isGroupConversation != null && this.isGroupConversation;
        }
        // Storing the resolved value means later reads, including addExtras, see a non-null flag.
        this.isGroupConversation = isGroupConversation;

        if (Build.VERSION.SDK_INT >= 24) {
            Notification.MessagingStyle style;
            CallerPerson user = this.user;
            if (Build.VERSION.SDK_INT >= 28) {
                style = NotificationStyleApi28.createStyle(PersonConverter.toPlatformPerson(user));
            } else {
                style = NotificationStyleApi24.createStyle(user.name);
            }

            for (Object message : messages) {
                NotificationStyleApi24.addMessage(style, ((MessagingMessage) message).toPlatformMessage());
            }

            // Historic messages are added only on API 26 and up. On API 24 and 25 they are dropped
            // from the platform style.
            if (Build.VERSION.SDK_INT >= 26) {
                for (Object historicMessage : historicMessages) {
                    MessagingStyleHelper.appendHistoricMessage(style,
                            ((MessagingMessage) historicMessage).toPlatformMessage());
                }
            }

            // On API 24 to 27 the title is set only for group conversations. From API 28 it is
            // always set, and the group flag is passed separately below.
            if (this.isGroupConversation || Build.VERSION.SDK_INT >= 28) {
                NotificationStyleApi24.setConversationTitle(style, conversationTitle);
            }
            if (Build.VERSION.SDK_INT >= 28) {
                NotificationStyleApi28.setGroupConversation(style, Boolean.valueOf(this.isGroupConversation));
            }
            style.setBuilder(builder);
        } else {
            // On releases before API 24 the messaging layout is rebuilt by hand from the newest
            // message that has a named sender.
            MessagingMessage latestMessage = findLatestIncomingMessage();
            if (this.conversationTitle != null && this.isGroupConversation) {
                builder.setContentTitle(this.conversationTitle);
            } else if (latestMessage != null) {
                // The title is cleared first. It stays empty when the chosen message has no
                // sender, and otherwise takes the sender's name.
                builder.setContentTitle("");
                CallerPerson sender = latestMessage.person;
                if (sender != null) {
                    builder.setContentTitle(sender.name);
                }
            }

            if (latestMessage != null) {
                // With a title present, the text carries a sender-name prefix from formatMessage.
                // Without one, it shows the bare message text.
                builder.setContentText(
                        this.conversationTitle != null ? formatMessage(latestMessage)
                                : latestMessage.text);
            }

            SpannableStringBuilder bigContentText = new SpannableStringBuilder();

            boolean showNames = true;
            if (this.conversationTitle == null) {
                // Without a conversation title, names are only shown when some message
                // has a sender whose name is not set.
                showNames = false;
                // Scans from the newest message back and stops at the first sender whose name is
                // null.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    MessagingMessage message = (MessagingMessage) messages.get(i);
                    CallerPerson sender = message.person;
                    if (sender != null && sender.name == null) {
                        showNames = true;
                        break;
                    }
                }
            }

            // Walks from newest to oldest and inserts each line at the front, so the result reads
            // oldest first. For messages A, B, C: C, then "B\nC", then "A\nB\nC". The newest line
            // gets no newline before it.
            for (int i = messages.size() - 1; i >= 0; i--) {
                MessagingMessage message = (MessagingMessage) messages.get(i);
                CharSequence nameMessage =
                        showNames ? formatMessage(message) : message.text;
                if (i != messages.size() - 1) {
                    bigContentText.insert(0, "\n");
                }
                bigContentText.insert(0, nameMessage);
            }
            // The BigTextStyle constructor attaches it to the builder, so it needs no explicit set
            // call. The big title is cleared, leaving the content title set above.
            new Notification.BigTextStyle(builder)
                    .setBigContentTitle(null)
                    .bigText(bigContentText);
        }
    }

    /**
     * Returns the newest message whose sender has a non-empty name. If no message has one, it
     * returns the newest message, and it returns null when the list is empty.
     */
    private MessagingMessage findLatestIncomingMessage() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            MessagingMessage m = (MessagingMessage) messages.get(i);
            // Incoming messages have a non-empty sender.
            CallerPerson senderPerson = m.person;
            if (senderPerson != null && !TextUtils.isEmpty(senderPerson.name)) {
                return m;
            }
        }
        if (!messages.isEmpty()) {
            // No message was found from a different sender. Return the last message.
            return (MessagingMessage) messages.get(messages.size() - 1);
        } else {
            return null;
        }
    }

    private SpannableStringBuilder formatMessage(MessagingMessage m) {
        // Prepend the name of the sender, then the message text
        TextFormatter bidiFormatter = TextFormatter.getInstance();
        SpannableStringBuilder text = new SpannableStringBuilder();

        // Get the sender
        CharSequence sender =
                m.person == null ? "" : m.person.name;
        // Messages with no sender, or a sender with an empty name, are labeled with the user's own
        // name.
        if (TextUtils.isEmpty(sender)) {
            // Messages without a sender name are shown with the user's name.
            sender = user.name;
            sender = bidiFormatter.wrap(sender);
        } else {
            sender = bidiFormatter.wrap(sender);
        }
        text.append(sender);
        // The span runs from the start of the sender text to the current end of the builder, so it
        // covers only the name and not the message appended after it.
        text.setSpan(
                new TextAppearanceSpan(null, 0, 0, ColorStateList.valueOf(-0x1000000), null),
                text.length() - sender.length(), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Null message text is treated as an empty string. Two spaces separate the name from the
        // text.
        CharSequence message = bidiFormatter.wrap(m.text != null ? m.text : "");
        text.append("  ").append(message);
        return text;
    }

    @Override
    public final String getStyleName() {
        return "androidx.core.app.NotificationCompat$MessagingStyle";
    }
}
