/*
 * Decides whether an incoming one-to-one message gets a plain services button, and draws that
 * button. eligible screens flags and JIDs, then parses the stanza and requires an ordinary root
 * message element with exact sender and recipient. Stanzas that contain MessageActions.NS are
 * refused here, and MessageActions.parse requires that text, so the two cannot both accept the
 * same raw XML. PlainNoticeNavigation caches the result per message, and its button calls
 * handleServicesClick.
 */
package biz.selvitia.app.features.messageactions

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object PlainNoticeActions {
    fun eligible(message: ChatMessage): Boolean = runCatching {
        if (message.isSentByMe || message.isGroupChat || message.isEncrypted ||
            message.isRetracted
        ) return false
        val expectedFrom = message.ownerJid.substringAfter('@', "").substringBefore('/')
        if (message.contactJid != expectedFrom ||
            PlatformConversation.canonical(expectedFrom) != expectedFrom
        ) return false
        val xml = message.rawXml?.takeIf {
            it.length <= 256 * 1024 && "<!DOCTYPE" !in it && "<!ENTITY" !in it &&
                MessageActions.NS !in it
        } ?: return false
        val parser = XmlPullParserFactory.newInstance().apply { isNamespaceAware = true }
            .newPullParser()
        parser.setInput(StringReader(xml))
        // Becomes true only after the root element passes every check.
        var ordinaryBody = false
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            // An element in the forward, carbons or MAM namespace at any depth rules the message
            // out.
            if (parser.eventType == XmlPullParser.START_TAG) {
                if (parser.depth == 1) {
                    require(parser.name == "message")
                    require((parser.namespace ?: "") in setOf("",
                        "jabber:client"))
                    // from must equal the bare domain exactly, so a from with a localpart or
                    // resource fails. In to, only the resource is stripped before it is compared
                    // with ownerJid.
                    require(parser.getAttributeValue(null, "from") == expectedFrom)
                    require(
                        parser.getAttributeValue(null, "to")?.substringBefore('/') ==
                            message.ownerJid,
                    )
                    require(parser.getAttributeValue(null, "type") != "error")
                    ordinaryBody = true
                } else if (parser.namespace in setOf(
                        "urn:xmpp:forward:0",
                        "urn:xmpp:carbons:2",
                        "urn:xmpp:mam:2",
                    )
                ) return false
            }
            parser.nextToken()
        }
        ordinaryBody
    }.getOrDefault(false)
}

@Composable
fun PlainNoticeNavigation(message: ChatMessage, manager: XmppManager, canPerformActions: Boolean, onBeginNavigation: () -> Unit) {
    // Keyed on message, so the parse reruns only when the message changes.
    val isPlain = remember(message) { PlainNoticeActions.eligible(message) }
    if (!isPlain) return
    // The click lambda is rebuilt only when one of its three keys changes.
    val openServices = remember(message, manager, onBeginNavigation) {
        {
            handleServicesClick(manager, message, onBeginNavigation)
        }
    }
    Button(onClick = openServices, enabled = canPerformActions) { Text(text = stringResource(R.string.message_action_services)) }
}
// Only the owner of the message may open its services page.
private fun handleServicesClick(manager: XmppManager, message: ChatMessage, onBeginNavigation: () -> Unit) { if (manager.authenticatedUserJid.value == message.ownerJid) { onBeginNavigation(); manager.openMessageActionPage(message.ownerJid, ActionPage.SERVICES) } }
