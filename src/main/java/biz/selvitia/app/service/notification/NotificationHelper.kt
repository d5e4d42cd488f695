/*
 * Shows chat-related alerts, either as an in-app notice through InAppNotices or as an Android
 * system notification, for contact requests, favorite contacts coming online and incoming
 * messages. Each show method first builds its text, then sends it in-app and returns if
 * InAppNotices.isVisible, and otherwise posts to the system only when canPostSystemNotification
 * passes. Constructing the helper registers the two channels that later builds refer to by ID.
 * Message notifications carry open, mark-as-read, direct-reply and optional message-action
 * intents, and they are grouped under one shared summary.
 */
package biz.selvitia.app.service.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.graphics.drawable.IconCompat
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.SelviTiaApp
import biz.selvitia.app.core.util.MessagePreviewFormatter
import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.messageactions.MessageActionNotice
import java.util.Locale
import androidx.core.os.ConfigurationCompat
import androidx.core.content.ContextCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput

/**
 * Holds only the Context. Each method looks up NotificationManager itself, so an instance carries
 * no state between calls.
 */
class NotificationHelper(private val context: Context) {

    /**
     * Returns false on API 33+ when the POST_NOTIFICATIONS runtime permission is not granted, and
     * on API 24+ when the user has turned off notifications for the app. Below API 24 only the
     * permission branch can apply, and it is skipped there, so the result is true.
     */
    private fun canPostSystemNotification(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (!manager.areNotificationsEnabled()) return false
        }
        return true
    }

    /**
     * Runs on every construction. Creating a channel with an existing ID does not duplicate it, so
     * repeated helpers are harmless.
     */
    init {
        createNotificationChannel()
    }

    /**
     * Channels exist only from API 26. Below that, the channel IDs passed to the builders are
     * ignored and per-notification priority and defaults apply instead.
     */
    private fun createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val name = context.getString(R.string.messages_channel_name)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
                description = context.getString(R.string.messages_channel_description)
                enableLights(true)
                enableVibration(true)
                setShowBadge(true)
            }

            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)

            // Presence alerts use a lower importance with no vibration and no badge, so they are
            // less intrusive than the high-importance message channel. Once a channel exists, the
            // system keeps its importance even if this code changes.
            val favoriteChannel = NotificationChannel(
                FAVORITE_CONTACTS_CHANNEL_ID,
                context.getString(R.string.favorite_contacts_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = context.getString(R.string.favorite_contacts_channel_description)
                enableLights(true)
                enableVibration(false)
                setShowBadge(false)
            }
            manager.createNotificationChannel(favoriteChannel)
        }
    }

    /**
     * Notifies that an incoming contact request has been received.
     */
    fun showContactRequestNotification(senderJid: String) {
        val title = context.getString(R.string.contact_requests_title)
        val body = context.getString(
            R.string.contact_request_received,
            senderJid.substringBefore('@')
        )
        // When the app UI is showing, the request goes into the in-app notice and no system
        // notification is built.
        if (InAppNotices.isVisible) {
            InAppNotices.offer(context, title, body)
            return
        }
        if (!canPostSystemNotification()) return
        val openIntent = android.content.Intent(context, MainActivity::class.java).apply {
            flags = android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or
                android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // The request code comes from the JID hash, so different senders get separate
        // PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of a matching one.
        val pendingIntent = PendingIntent.getActivity(
            context,
            senderJid.hashCode(),
            openIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID).apply {
            setSmallIcon(android.R.drawable.stat_notify_chat)
            setContentTitle(title)
            setContentText(body)
            setContentIntent(pendingIntent)
            setAutoCancel(true)
        }.build()
        if (!InAppNotices.isVisible) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The "contact-request:" prefix gives an ID that differs from the sender's message ID
            // (senderJid.hashCode()), so a request does not replace that sender's chat
            // notification. A repeat request from the same JID replaces the earlier one.
            manager.notify("contact-request:$senderJid".hashCode(), notification)
        }
    }

    /**
     * Notifies the user when a specific favorite contact becomes available.
     */
    fun showFavoriteContactOnlineNotification(
        contactJid: String,
        displayName: String
    ) {
        // Same in-app shortcut as contact requests, using the same title and body strings as the
        // system notification below.
        if (InAppNotices.isVisible) {
            InAppNotices.offer(
                context,
                context.getString(R.string.favorite_contact_online_title),
                context.getString(R.string.favorite_contact_online_body, displayName)
            )
            return
        }
        if (!canPostSystemNotification()) return
        val intent = android.content.Intent(context, MainActivity::class.java).apply {
            // Extras tell MainActivity which one-to-one chat to open. EXTRA_IS_GROUP is always
            // false here.
            putExtra("EXTRA_JID", contactJid)
            putExtra("EXTRA_IS_GROUP", false)
            flags = android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or
                android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            contactJid.hashCode(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(context, FAVORITE_CONTACTS_CHANNEL_ID).apply {
            setSmallIcon(android.R.drawable.presence_online)
            setContentTitle(
                context.getString(R.string.favorite_contact_online_title)
            )
            setContentText(
                context.getString(R.string.favorite_contact_online_body, displayName)
            )
            // Priority matters only below API 26. From API 26 the favorite channel's importance
            // decides.
            setPriority(android.app.Notification.PRIORITY_DEFAULT)
            setCategory(android.app.Notification.CATEGORY_STATUS)
            setContentIntent(pendingIntent)
            setAutoCancel(true)
            // If this contact's notification is still showing, posting it again updates it without
            // another sound or vibration.
            setOnlyAlertOnce(true)
        }.build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The "favorite:" prefix keeps this ID apart from the message and contact-request IDs for
        // the same JID.
        manager.notify("favorite:$contactJid".hashCode(), notification)
    }

    /**
     * Builds and posts one conversation-style notification per sender. shouldPost is checked
     * before building and again just before posting, so a condition that changes meanwhile still
     * suppresses the post. ownerJid defaults to empty, and it becomes a path segment in every
     * intent URI. actionMessage adds extra action buttons only when it belongs to this owner and
     * sender.
     */
    fun showMessageNotification(
        senderJid: String,
        messageBody: String,
        isGroupChat: Boolean = false,
        ownerJid: String = "",
        soundEnabled: Boolean = true,
        vibrationEnabled: Boolean = true,
        messageId: Long? = null,
        actionMessage: ChatMessage? = null,
        shouldPost: () -> Boolean = { true }
    ) {
        // Returns before any intent or string work when the caller already knows nothing should be
        // posted.
        if (!shouldPost()) return
        val isPlatformConversation = PlatformConversation.isPlatformNotice(senderJid)

        // Intent for opening the chat
        val openChatIntent = Intent(context, MainActivity::class.java).apply {
            data = Uri.Builder()
                .scheme("selvitia-notification")
                .authority("message")
                .appendPath(ownerJid)
                .appendPath(senderJid)
                .appendPath("open")
                .build()
            putExtra("EXTRA_OWNER_JID", ownerJid)
            putExtra("EXTRA_JID", senderJid)
            putExtra("EXTRA_IS_GROUP", isGroupChat)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        // Open, mark-as-read and reply use hash, hash+1 and hash+2 as request codes, so the three
        // intents for one sender never overwrite each other.
        val chatPendingIntent = PendingIntent.getActivity(
            context,
            senderJid.hashCode(),
            openChatIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Intent for marking as read
        val markReadIntent = Intent(context, NotificationReceiver::class.java).apply {
            action = NotificationReceiver.ACTION_MARK_AS_READ
            data = Uri.Builder()
                .scheme("selvitia-notification")
                .authority("message")
                .appendPath(ownerJid)
                .appendPath(senderJid)
                .appendPath("read")
                .build()
            putExtra("EXTRA_CONTACT_JID", senderJid)
            putExtra("EXTRA_OWNER_JID", ownerJid)
            putExtra("EXTRA_IS_GROUP", isGroupChat)
        }

        // A broadcast to NotificationReceiver, so marking as read does not bring the app to the
        // foreground.
        val markReadPendingIntent = PendingIntent.getBroadcast(
            context,
            senderJid.hashCode() + 1,
            markReadIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Reply action with a direct-reply text input.
        val replyLabel = context.getString(R.string.reply_action)
        // The reply text is stored under KEY_TEXT_REPLY, which NotificationReceiver must read with
        // the same key.
        val remoteInput = RemoteInput.Builder(NotificationReceiver.KEY_TEXT_REPLY).setLabel(replyLabel).build()

        val replyIntent = Intent(context, NotificationReceiver::class.java).apply {
            action = NotificationReceiver.ACTION_REPLY
            data = Uri.Builder()
                .scheme("selvitia-notification")
                .authority("message")
                .appendPath(ownerJid)
                .appendPath(senderJid)
                .appendPath("reply")
                .build()
            putExtra("EXTRA_CONTACT_JID", senderJid)
            putExtra("EXTRA_OWNER_JID", ownerJid)
            putExtra("EXTRA_IS_GROUP", isGroupChat)
        }
        // This is the only mutable PendingIntent. The system must write the RemoteInput results
        // into it, and an immutable one would reach the receiver without the typed text.
        val replyPendingIntent = PendingIntent.getBroadcast(
            context,
            senderJid.hashCode() + 2,
            replyIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )

        val replyAction = NotificationCompat.Action.Builder(
            IconCompat.createWithResource(
                null,
                "",
                android.R.drawable.ic_menu_send
            ),
            replyLabel,
            replyPendingIntent,
        ).addRemoteInput(remoteInput).build()

        val displayName = if (isPlatformConversation) {
            // Uses the app's own UI language rather than the device locale, falling back to "en"
            // when the application is not SelviTiaApp or has no language set.
            val appLanguage = (context.applicationContext as? SelviTiaApp)
                ?.currentUiLanguage ?: "en"
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(Locale.forLanguageTag(appLanguage))
            context.createConfigurationContext(configuration)
                .getString(R.string.platform_notifications)
        } else if (isGroupChat) {
            senderJid.substringBefore('@')
        } else {
            // 1-on-1: prefer the resource part of the JID when present
            if (senderJid.contains("/")) {
                senderJid.substringAfterLast('/')
            } else {
                senderJid.substringBefore('@')
            }
        }

        val sender = Person.Builder().apply {
            setName(displayName)
            setIcon(null)
            setUri(null)
            // The key is the full JID, so the style treats every message from this address as the
            // same person.
            setKey(senderJid)
            setBot(false)
            setImportant(false)
        }.build()

        // Preview text for the system notification.
        val previewText = MessagePreviewFormatter.format(context, messageBody)

        // The in-app path uses the custom-emoji preview and can carry actionMessage. It returns
        // before the system permission check, so in-app notices appear even without notification
        // permission.
        if (InAppNotices.isVisible) {
            val destination = MessageNotification(
                conversationJid = senderJid,
                body = messageBody,
                isGroupChat = isGroupChat,
                ownerJid = ownerJid,
                messageId = messageId
            ).destination()

            // The destination built from the message lets the in-app notice route to the same
            // conversation as the system notification's open intent.
            InAppNotices.offer(
                context,
                displayName,
                MessagePreviewFormatter.formatWithCustomEmojis(context, messageBody),
                destination,
                actionMessage
            )
            return
        }
        // Everything below is system-only, so it is skipped when permission is missing or
        // notifications are disabled.
        if (!canPostSystemNotification()) return

        // Style has a member apply(builder) that hides kotlin's apply, so the style is set up in with().
        val messagingStyle = NotificationCompat.MessagingStyle(sender).also { style -> with(style) {
            // The style is new for each call and holds just this message timestamped now. Earlier
            // messages from the sender are not carried over, because the new notification replaces
            // the old one by ID.
            val message = NotificationCompat.MessagingStyle.Message(previewText, System.currentTimeMillis(), sender)
            addMessage(message)
            if (messages.size > 25) {
                messages.removeAt(0)
            }
            setGroupConversation(isGroupChat)
            // Only group chats get a conversation title, which is the room's local part.
            // One-to-one chats show the sender name alone.
            setConversationTitle(if (isGroupChat) senderJid.substringBefore('@') else null)
        } }

        val notification = NotificationCompat.Builder(context, CHANNEL_ID).apply {
            setSmallIcon(android.R.drawable.stat_notify_chat)
            setStyle(messagingStyle)
            // Pre-API-26 heads-up behaviour comes from this priority. From API 26, the
            // high-importance channel provides it.
            setPriority(android.app.Notification.PRIORITY_HIGH)
            setContentIntent(chatPendingIntent)
            setAutoCancel(true)
            // Every message notification shares GROUP_KEY, so the system can bundle them under the
            // summary posted below.
            setGroup(GROUP_KEY)
            setCategory(android.app.Notification.CATEGORY_MESSAGE)

            addAction(android.R.drawable.ic_menu_view, context.getString(R.string.mark_as_read), markReadPendingIntent)
            // Platform notices get no direct reply action.
            if (!isPlatformConversation) addAction(replyAction)

            // Guards against attaching buttons for a message from another account or conversation.
            val sourceMessage = actionMessage?.takeIf {
                it.ownerJid == ownerJid && it.contactJid == senderJid
            }
            if (sourceMessage != null) {
                // Button labels are chosen by the device's primary locale, not the app UI language
                // used for displayName. Only "ar" selects the Arabic label.
                val arabic = ConfigurationCompat.getLocales(context.resources.configuration)[0]
                    ?.language == "ar"
                // The time is passed in whole seconds. Platform notices take up to 2 buttons
                // because they have no reply action, and other chats take 1. Each case therefore
                // ends with at most three actions, for example mark-as-read, reply and one message
                // action.
                MessageActionNotice.buttons(sourceMessage, System.currentTimeMillis() / 1_000L)
                    .take(if (isPlatformConversation) 2 else 1)
                    .forEach { definition ->
                        val actionIntent = MessageActionNotice.capture(sourceMessage, definition.id)
                            .intent(context)
                        val actionPendingIntent = PendingIntent.getActivity(
                            context,
                            0,
                            actionIntent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                        addAction(
                            android.R.drawable.ic_menu_view,
                            if (arabic) definition.arabic else definition.english,
                            actionPendingIntent
                        )
                    }
            }

            // Honour sound / vibration preferences with a single combined
            // defaults bitmask.
            if (!soundEnabled && !vibrationEnabled) {
                // With both off, no defaults are set and repeats for this sender update silently.
                // From API 26 the channel sounds and vibrates whatever the defaults say, so the
                // notification is marked silent as well.
                setOnlyAlertOnce(true)
                setSilent(true)
            } else {
                // Each enabled preference adds its flag. For example, sound on and vibration off
                // gives DEFAULT_SOUND alone.
                var mask = 0
                if (vibrationEnabled) mask = mask or android.app.Notification.DEFAULT_VIBRATE
                if (soundEnabled) mask = mask or android.app.Notification.DEFAULT_SOUND
                setDefaults(mask)
            }
        }.build()

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // One notification per sender, plus the group summary.
        if (shouldPost() && !InAppNotices.isVisible) {
            // Reusing senderJid.hashCode() means a new message from the same sender replaces that
            // sender's previous notification.
            notificationManager.notify(senderJid.hashCode(), notification)

            // The summary has no text or intent of its own. It only anchors the group.
            val summary = NotificationCompat.Builder(context, CHANNEL_ID).apply {
                setSmallIcon(android.R.drawable.stat_notify_chat)
                setGroup(GROUP_KEY)
                setGroupSummary(true)
                setAutoCancel(true)
                // The summary is posted on the same channel, so it is silent too when both are off.
                setSilent(!soundEnabled && !vibrationEnabled)
            }.build()
            // The fixed SUMMARY_ID means each post replaces the single summary instead of adding
            // another.
            notificationManager.notify(SUMMARY_ID, summary)
        }
    }

    companion object {
        /**
         * Channel IDs are what the system stores the user's per-channel settings under, so these
         * strings must stay stable.
         */
        private const val FAVORITE_CONTACTS_CHANNEL_ID = "favorite_contacts_presence"

        private const val CHANNEL_ID = "chat_messages"
        /**
         * ID 0 is only for the summary. A JID whose hash is 0 would share it.
         */
        private const val SUMMARY_ID = 0
        /**
         * The group key ties message notifications to their summary. It must match between the
         * per-sender posts and the summary.
         */
        private val GROUP_KEY = "biz.selvitia.app.MESSAGES"
    }
}
