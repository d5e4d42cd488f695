package biz.selvitia.app.service.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import biz.selvitia.app.SelviTiaApp
import biz.selvitia.app.core.util.PlatformConversation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs notification quick actions. Intents missing an action, contact JID or owner JID, or sent
 * for another account, are ignored.
 */
class NotificationReceiver : BroadcastReceiver() {
    /**
     * SupervisorJob keeps one failed action from cancelling later ones launched on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    companion object {
        // تعريف الإجراءات لتمييز نوع التنبيه
        val ACTION_REPLY = "biz.selvitia.app.ACTION_REPLY"
        val ACTION_MARK_AS_READ = "biz.selvitia.app.ACTION_MARK_AS_READ"
        // Must match the key the reply RemoteInput was built with, or replyText comes back null.
        const val KEY_TEXT_REPLY = "key_text_reply"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        val contactJid = intent.getStringExtra("EXTRA_CONTACT_JID") ?: return
        val ownerJid = intent.getStringExtra("EXTRA_OWNER_JID") ?: return
        // A missing flag means a one-to-one chat.
        val isGroup = intent.getBooleanExtra("EXTRA_IS_GROUP", false)

        // 🛡️ الحصول على المدير لفحص وتنفيذ الإجراءات
        val manager = (context.applicationContext as? SelviTiaApp)?.xmppManager ?: return



        // 🛡️ التحقق من هوية المستلم
        // نتحقق أن صاحب الحساب الحالي يطابق صاحب التنبيه
        if (manager.authenticatedUserJid.value != ownerJid) {
            return
        }

        when (action) {
            ACTION_MARK_AS_READ -> {
                // Cancelling by contactJid.hashCode() only clears the notification if it was
                // posted under that same id.
                scope.launch {
                    // 1. تعليم رسائل المحادثة كمقروءة دون فتح الدردشة
                    manager.markConversationMessagesAsRead(contactJid, isGroup)

                    // 2. إغلاق التنبيه الحالي من شريط الإشعارات
                    NotificationManagerCompat.from(context).cancel(contactJid.hashCode())
                }
            }
            ACTION_REPLY -> {
                // 🛡️ إذا كان المرسل إشعاراً رسمياً، نمنع الإرسال
                if (PlatformConversation.isPlatformNotice(contactJid)) return

                // استخراج النص المكتوب من واجهة الرد السريع
                val remoteInput = RemoteInput.getResultsFromIntent(intent)
                // Null when the intent has no RemoteInput results; null or blank text sends
                // nothing and leaves the notification showing.
                val replyText = remoteInput?.getCharSequence(KEY_TEXT_REPLY)?.toString()

                if (!replyText.isNullOrBlank()) {
                    // If sending throws, the read marking and cancel below are skipped.
                    scope.launch {
                        // إرسال الرسالة
                        if (isGroup) {
                            manager.sendGroupMessage(contactJid, replyText)
                        } else {
                            manager.sendMessage(contactJid, replyText)
                        }

                        // بعد الإرسال، نقوم بتصفير عداد الرسائل غير المقروءة
                        manager.markConversationMessagesAsRead(contactJid, isGroup)

                        // إزالة التنبيه الحالي
                        NotificationManagerCompat.from(context).cancel(contactJid.hashCode())
                    }
                }
            }
        }
    }
}
