/*
 * Logs incoming stanzas for debugging and classifies media URLs by extension. analyzeStanza skips
 * view-once IQs and dumps the XML only when debug logging is enabled for the tag. For messages, it
 * then logs any out-of-band data, chat state, delivery receipt or MUC user extension. Any failure
 * is caught and logged only by a fixed message.
 */
package biz.selvitia.app.util

import android.util.Log
import biz.selvitia.app.core.util.media.OOBData
import java.util.Locale
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smackx.muc.packet.MUCUser
import org.jivesoftware.smackx.receipts.DeliveryReceipt

object XmlAnalyzer {
    private const val TAG = "XmlAnalyzer"

    fun analyzeStanza(stanza: Stanza) {
        // View-once IQ stanzas are not analyzed.
        if (stanza is IQ &&
            stanza.childElementNamespace == "selvitia:view-once:1"
        ) {
            return
        }

        try {
            // Serialization is skipped unless debug logging is enabled, so its cost is paid only
            // when the XML will be printed.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                val xml = stanza.toXML(XmlEnvironment.EMPTY).toString()
                // Stanzas of 1000 or more characters log only their length.
                if (xml.length < 1000) {
                    Log.d(TAG, "Incoming Stanza: $xml")
                } else {
                    Log.d(TAG, "Incoming Stanza: [Large Stanza, length=${xml.length}]")
                }
            }

            if (stanza is Message) {
                analyzeMessage(stanza)
            }
        } catch (e: Throwable) {
            // Any throwable from serialization or extension lookup stops here, so one bad stanza
            // does not propagate to the caller.
            Log.e(TAG, "Error in analyzer")
        }
    }

    private fun analyzeMessage(message: Message) {
        // HTTP Upload
        val oob = message.getExtension(OOBData.ELEMENT, OOBData.NAMESPACE) as OOBData?
        if (oob != null) {
            Log.d(TAG, "OOB Data found: URL=${oob.url}, Label=${oob.label}")
        }

        // Chat States (Typing etc.)
        val state = message.getExtension("http://jabber.org/protocol/chatstates")
        // The lookup matches on namespace alone, so whichever chat state element is present gets
        // logged by its element name.
        if (state != null) {
            Log.d(TAG, "Chat state update: ${state.elementName}")
        }

        // Delivery Receipts
        val receipt = DeliveryReceipt.from(message)
        if (receipt != null) {
            Log.d(TAG, "Delivery receipt for ID: ${receipt.id}")
        }

        // MUC Participants/Status
        val mucUser = MUCUser.from(message)
        if (mucUser != null) {
            Log.d(TAG, "MUC Status notification received")
        }
    }

    /**
     * Matching is case-insensitive and looks only at the URL's ending, so photo.jpg?x=1 returns
     * NONE.
     */
    fun getMediaType(url: String): MediaType {
        val lower = url.lowercase(Locale.ROOT)
        return when {
            lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif") || lower.endsWith(".webp") -> MediaType.IMAGE
            lower.endsWith(".mp3") || lower.endsWith(".wav") || lower.endsWith(".ogg") || lower.endsWith(".m4a") -> MediaType.AUDIO
            lower.endsWith(".mp4") || lower.endsWith(".webm") || lower.endsWith(".mkv") -> MediaType.VIDEO
            else -> MediaType.NONE
        }
    }

    enum class MediaType { IMAGE, AUDIO, VIDEO, NONE }
}
