/*
 * Edits the body of a public notice, either as an encoded public post or as plain text. The body
 * is decoded against the signed-in user's domain. A decoded post is shown rendered, with a button
 * that swaps it for its fallback text; otherwise a text field edits the raw text. A separate
 * button opens the message composer seeded with that text, and publishing writes the prepared post
 * back through onChange and the actions through onButtons.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.messageactions.MessageActionComposer
import biz.selvitia.app.features.messageactions.post.PublicPost
import biz.selvitia.app.features.messageactions.post.PublicPostView
import androidx.compose.material3.Button
import androidx.compose.material3.TextField

@Composable
fun PublicNoticeBodyEditor(
    manager: XmppManager,
    body: String,
    buttons: List<MessageAction>,
    enabled: Boolean,
    onChange: (String) -> Unit,
    onButtons: (List<MessageAction>) -> Unit,
) {
    // substringAfter returns the whole value when it has no '@', and a null JID becomes an empty
    // domain.
    val domain = manager.authenticatedUserJid.value.orEmpty().substringAfter('@')
    // Decoding reruns only when body or domain changes; null means the body did not decode as a
    // post.
    val post = remember(body, domain) { PublicPost.decode(body, domain) }
    val preview = remember { mutableStateOf(false) }
    Column {
        Button({ preview.value = true }, enabled = enabled) {
            Text(stringResource(R.string.message_read_more))
        }
        // The text-field branch keeps at most 4000 characters of typed input.
        if (post != null) {
            PublicPostView(post, manager)
            Button({ onChange(post.fallback) }, enabled = enabled) { Text(stringResource(R.string.message_action_edit_post_source)) }
        } else TextField(body, { onChange(it.take(4000)) }, modifier = Modifier.fillMaxWidth(), enabled = enabled, textStyle = multilingualInputTextStyle(), label = { Text(stringResource(R.string.admin_notice_body)) }, maxLines = 4)
    }
    if (preview.value) {
        val draft = post?.fallback ?: body
        // If the composer publishes no actions, the current buttons are passed back unchanged.
        MessageActionComposer(manager, "native-platform-notice", false, initialText = draft, onPublish = { document, media, actions, text, connection -> onChange(manager.preparePublicPost(document, media, actions, text, connection)); onButtons(actions.ifEmpty { buttons }) }, onDismiss = { preview.value = false })
    }
}
