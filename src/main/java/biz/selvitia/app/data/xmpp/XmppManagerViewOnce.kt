package biz.selvitia.app.data.xmpp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import biz.selvitia.app.core.util.media.ResumableMediaDownload
import biz.selvitia.app.core.util.xmpp.MessageReplyExtension
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.viewonce.ProtectedMessage
import biz.selvitia.app.features.viewonce.ViewOnceCrypto
import biz.selvitia.app.features.viewonce.ViewOnceIq
import com.nimbusds.jose.util.Base64URL
import java.io.File
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.util.StringUtils
import org.jxmpp.jid.impl.JidCreate

/**
 * View-once images (selvitia:view-once:1). The server keeps each image under an asset id on one of
 * its hosts and hands its grant out once; the file key is ViewOnceCrypto.protectedKey(grant, client,
 * id), where the client half travels in the message (plain: the image element; protected: the
 * encrypted content), so neither the server nor the message alone opens the image.
 */
internal class ViewOnceService(private val manager: XmppManager) {
    init {
        ViewOnceIq.register()
    }

    private fun active(owner: String): AbstractXMPPConnection =
        requireNotNull(manager.connection?.takeIf { it.isAuthenticated && manager.currentAccountJid() == owner })

    private suspend fun request(owner: String, action: String, attributes: Map<String, String>): ViewOnceIq {
        val connection = active(owner)
        val iq = ViewOnceIq.request(action, attributes).apply {
            type = IQ.Type.set
            to = connection.xmppServiceDomain
        }
        return runInterruptible(Dispatchers.IO) {
            connection.createStanzaCollectorAndSend(iq).nextResultOrThrow<ViewOnceIq>(12_000L)
        }
    }

    /**
     * Seals [source], uploads it and has the server record it as a view-once asset for [to]. A
     * protected conversation gets the asset, the message id and the client key through [protectedSend];
     * otherwise the image element is sent here and the message recorded.
     */
    suspend fun send(
        to: String,
        source: File,
        group: Boolean,
        replyTo: ChatMessage?,
        localOwnerJid: String,
        protectedSend: (suspend (ProtectedMessage.Asset, String, String) -> Unit)? = null,
    ) {
        val client = ByteArray(32).also(SecureRandom()::nextBytes)
        val reserved = request(localOwnerJid, "reserve", mapOf("to" to to))
        val id = requireNotNull(reserved.values["id"])
        val asset = ProtectedMessage.Asset(id, requireNotNull(reserved.values["host"]))
        val secret = ViewOnceCrypto.protectedKey(Base64URL(requireNotNull(reserved.values["grant"])).decode(), client, id)
        val sealed = File(File(manager.context.cacheDir, "view_once_outgoing").apply { mkdirs() }, "$id.bin")
        try {
            withContext(Dispatchers.IO) { ViewOnceCrypto.encrypt(source, sealed, secret) }
            val url = manager.mediaHandler.uploadEncryptedImage(sealed, localOwnerJid)
            request(localOwnerJid, "commit", mapOf("id" to id, "url" to url))
        } finally {
            secret.fill(0)
            sealed.delete()
        }
        val thread = StringUtils.secureUniqueRandomString()
        val key = Base64URL.encode(client).toString()
        client.fill(0)
        if (protectedSend != null) {
            protectedSend(asset, thread, key)
            return
        }
        val message = StanzaBuilder.buildMessage(thread)
            .to(JidCreate.from(to))
            .ofType(if (group) Message.Type.groupchat else Message.Type.chat)
            .addExtension(
                StandardExtensionElement.builder("image", ProtectedMessage.NS)
                    .addAttribute("id", asset.id)
                    .addAttribute("host", asset.host)
                    .addAttribute("key", key)
                    .build(),
            )
            .apply { MessageReplyExtension.from(replyTo)?.let { addExtension(it) } }
            .build()
        runInterruptible(Dispatchers.IO) { active(localOwnerJid).sendStanza(message) }
        // A room reflects the message back; a direct one is recorded here.
        if (!group) manager.recordViewOnceMessage(localOwnerJid, to, "", message.toXML(XmlEnvironment.EMPTY).toString(), thread)
    }

    /** Takes the grant of [asset] (once), downloads the sealed image and opens it with [clientKey]. */
    suspend fun open(owner: String, asset: ProtectedMessage.Asset, clientKey: String): Bitmap {
        val granted = request(owner, "open", mapOf("id" to asset.id, "host" to asset.host))
        val client = Base64URL(clientKey).decode()
        val secret = ViewOnceCrypto.protectedKey(Base64URL(requireNotNull(granted.values["grant"])).decode(), client, asset.id)
        val directory = File(manager.context.cacheDir, "view_once_incoming")
        val sealed = ResumableMediaDownload.fetch(directory, requireNotNull(granted.values["url"]), ViewOnceCrypto.MAX_BYTES + 28L)
            ?: throw java.io.IOException("Media unavailable")
        return try {
            val plain = withContext(Dispatchers.IO) { ViewOnceCrypto.decrypt(sealed.readBytes(), secret) }
            try {
                requireNotNull(BitmapFactory.decodeByteArray(plain, 0, plain.size))
            } finally {
                plain.fill(0)
            }
        } finally {
            secret.fill(0)
            client.fill(0)
            sealed.delete()
        }
    }
}

internal val XmppManager.viewOnceService: ViewOnceService
    get() = service("viewOnce") { ViewOnceService(this) }

/**
 * Opens a received view-once image once: the client key comes from the verified content of a
 * protected message or from the image element of a plain one; the message is then marked opened.
 */
suspend fun XmppManager.openViewOnceMessage(message: ChatMessage, asset: ProtectedMessage.Asset): Bitmap {
    val fresh = requireNotNull(chatMessageDao.findOwnedMessage(message.id, message.ownerJid))
    check(!fresh.isSentByMe && !fresh.viewOnceOpened && !fresh.isRetracted && currentAccountJid() == fresh.ownerJid)
    val key = if (fresh.isEncrypted) {
        val once = if (fresh.isGroupChat) {
            encryptedRoomReader.read(fresh.ownerJid, fresh.contactJid, fresh.id).viewOnce
        } else {
            readEncryptedMessage(fresh.ownerJid, fresh.contactJid, fresh.id).viewOnce
        }
        requireNotNull(once).also { require(it.id == asset.id && it.host == asset.host) }.key
    } else {
        requireNotNull(ProtectedMessage.attributes(fresh.rawXml, "image", ProtectedMessage.NS)?.get("key"))
    }
    val bitmap = viewOnceService.open(fresh.ownerJid, asset, key)
    openViewOnceMessageBlock(fresh)
    return bitmap
}
