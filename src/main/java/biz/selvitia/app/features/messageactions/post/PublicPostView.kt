/*
 * Renders a PublicPost through PostDocumentView, which calls back for each image tile and each
 * poll tile. Image tiles load the matching entry of the document's image list asynchronously and
 * crop it to the tile. Poll tiles show the post's buttons, but only when the manager's signed-in
 * JID has the post's host as its domain.
 */
package biz.selvitia.app.features.messageactions.post

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import biz.selvitia.app.core.util.media.MediaImageRequest
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.messageactions.VerifiedNavigationButtons
import coil3.compose.AsyncImage

@Composable
fun PublicPostView(
    post: PublicPost,
    manager: XmppManager,
    modifier: Modifier = Modifier,
    onOpenLink: (String) -> Unit = {},
) {
    val context = LocalContext.current
    // A null or out-of-range index yields getOrNull(-1) or a missing entry, so that tile stays
    // empty. Each poll tile gets only the buttons whose ids it lists, kept in the post's order.
    PostDocumentView(
        document = post.document,
        modifier = modifier,
        imageTile = { index, imageModifier ->
            post.document.images.getOrNull(index ?: -1)?.let { image ->
                AsyncImage(
                    model = MediaImageRequest.build(context, image, false, false),
                    contentDescription = null,
                    modifier = imageModifier,
                    contentScale = ContentScale.Crop,
                )
            }
        },
        pollTile = { ids ->
            // Buttons are shown only to a signed-in user on the post's own host.
            manager.authenticatedUserJid.value?.takeIf { it.substringAfter('@') == post.host }?.let { sender ->
                VerifiedNavigationButtons(
                    ownerJid = sender,
                    actions = post.buttons.filter { it.id in ids },
                    manager = manager,
                    onOpenRoom = onOpenLink,
                )
            }
        },
    )
}
