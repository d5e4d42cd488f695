package biz.selvitia.app.features.security.ui

import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.messageactions.post.PostBlock
import biz.selvitia.app.features.messageactions.post.PostDocument
import biz.selvitia.app.features.messageactions.post.PostKind
import biz.selvitia.app.features.security.messages.EncryptedAttachment

/**
 * Decodes the verified body as a post and accepts it only when it has no
 * inline images, exactly one IMAGE block per attachment, only image
 * attachments, and block buttons that list exactly the verified action ids
 * in order.
 */
internal fun verifiedPostLayout(
    body: String,
    attachments: List<EncryptedAttachment>,
    actions: List<MessageAction>
): PostDocument? {
    // A body that does not decode as a post is rejected outright, before any attachment check.
    val post = PostDocument.decode(body) ?: return null
    // With no attachments the post must contain no IMAGE block; the MIME test is a prefix match,
    // so "image/png" passes.
    if (post.images.isNotEmpty() ||
        post.blocks.count { it.kind == PostKind.IMAGE } != attachments.size ||
        !attachments.all { it.mime.startsWith("image/") }
    ) {
        return null
    }
    // Button ids are compared as one flat list across all blocks, so order and repeats matter:
    // blocks [a],[b] match actions a,b but not b,a.
    return post.takeIf { doc -> doc.blocks.flatMap { it.buttons } == actions.map { it.id } }
}
