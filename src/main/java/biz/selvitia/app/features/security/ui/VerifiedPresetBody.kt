package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import biz.selvitia.app.core.ui.components.ChatEmoText
import biz.selvitia.app.core.ui.components.ChatMessageFormat
import biz.selvitia.app.core.ui.components.FormattedMessageContent
import biz.selvitia.app.features.messageactions.post.PostDocument

/** Renders a verified preset body: text in the chat format goes through the
 *  formatted renderer; otherwise a post document shows its plain text, and
 *  any other body is shown as it is, smileys included. */
@Composable
internal fun VerifiedPresetBody(content: String, color: Color, textSize: Float) {
    val tree = remember(content) { ChatMessageFormat.decode(content) }
    // Post decoding is tried only when chat-format decoding failed, so a body valid in both
    // formats always renders as formatted text.
    val postPlain = remember(tree, content) {
        if (tree != null) null else PostDocument.decode(content)?.plainText
    }
    // When neither decoder accepts the body, the raw content is shown unchanged.
    val safe = postPlain ?: content
    if (tree == null) {
        // Reached both for a post's plain text and for a body that matched no format.
        ChatEmoText(
            text = safe,
            color = color,
            fontSize = textSize.sp,
        )
    } else {
        FormattedMessageContent(
            decoded = tree,
            color = color,
            fontSize = textSize,
            animated = false,
        )
    }
}
