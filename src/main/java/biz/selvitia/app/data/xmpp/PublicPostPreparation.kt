/*
 * Validates a public post and its local image files, uploads the images as account assets in
 * order, and returns the encoded post with the uploaded images attached. The nested check fails
 * with IllegalStateException whenever the account, the connection identity or its authentication
 * has changed. It runs at the start, before each upload and before the final encode.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.R
import biz.selvitia.app.features.messageactions.EncryptedNavigationActions
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.messageactions.post.PostBlock
import biz.selvitia.app.features.messageactions.post.PostDocument
import biz.selvitia.app.features.messageactions.post.PostKind
import biz.selvitia.app.features.messageactions.post.PublicPost
import java.io.File
import org.jivesoftware.smack.AbstractXMPPConnection

internal class PublicPostPreparation(
    private val document: PostDocument,
    private val sourceImages: List<File>,
    private val buttons: List<MessageAction>,
    private val expectedAccount: String,
    private val manager: XmppManager,
    private val expectedConnection: AbstractXMPPConnection,
) {

    suspend operator fun invoke(): String {
        fun checkCurrent() {
            check(
                manager.currentAccountJid() == expectedAccount &&
                    manager.connection === expectedConnection &&
                    expectedConnection.isAuthenticated
            )
        }

        checkCurrent()
        // Images must not be attached yet, and there must be one file per IMAGE block, at most
        // six. Each file must hold 1 to 8,000,000 bytes and the total at most 32,000,000: three
        // 8,000,000-byte files pass, but five 7,000,000-byte files (35,000,000) fail.
        require(
            document.images.isEmpty() &&
                sourceImages.size == document.blocks.count { it.kind == PostKind.IMAGE } &&
                sourceImages.size <= 6 &&
                sourceImages.all { it.isFile && it.length() in 1L..8_000_000L } &&
                sourceImages.sumOf { it.length() } <= 32_000_000L
        )

        // A blank plain text is replaced by the localized media fallback string.
        val fallback = document.plainText.ifBlank {
            manager.context.getString(R.string.post_public_media_fallback)
        }
        PublicPost.requireFallback(document, fallback)
        // The button ids, read across the blocks in order, must equal the given actions' ids in
        // the same order.
        require(document.blocks.flatMap(PostBlock::buttons) == buttons.map(MessageAction::id))
        // These calls run before any upload, so anything they throw stops the post with nothing
        // uploaded.
        document.encode()
        if (buttons.isNotEmpty()) {
            EncryptedNavigationActions.create(expectedAccount.substringBefore('@'), buttons)
        }
        val images = sourceImages.map { source ->
            checkCurrent()
            manager.mediaHandler.uploadAccountAsset(source, expectedAccount)
        }
        checkCurrent()
        return PublicPost(
            expectedAccount.substringBefore('@'),
            document.copy(images = images),
            buttons,
            fallback,
        ).encode()
    }
}
