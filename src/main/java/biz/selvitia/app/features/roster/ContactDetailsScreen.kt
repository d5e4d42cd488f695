/*
 * The contact details screen. It finds the contact in the roster flow by bare JID, loads the
 * avatar bytes once per JID, and shows the name, JID, status and last seen. Below those are
 * entries for messaging, the media gallery and the contact's favourite, subscription and removal
 * actions. Rows that need roster data appear only when the contact is found. In that case the
 * screen still shows the JID, an avatar if one loads, the message and gallery entries, and the
 * media preview. Changes made through the manager reach the screen only when rosterFlow emits
 * again.
 */
package biz.selvitia.app.features.roster

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.core.ui.components.lastSeenDisplayText
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.getAvatarBytes
import biz.selvitia.app.util.toUsername

/**
 * Details of one contact (route `contact-details/{jid}`): avatar, name, JID, status and last
 * seen, and the way into the media gallery of the conversation. [onMessageClick] and
 * [onReplyClick] open the chat at a message; they are the route's ways back into the chat.
 */
@Composable
fun ContactDetailsScreen(
    jid: String,
    xmpp: XmppManager,
    onNavigateBack: () -> Unit,
    onGalleryClick: () -> Unit,
    onMessageClick: (Long) -> Unit,
    onReplyClick: (Long) -> Unit,
) {
    // Starts as an empty list, so until the roster emits the contact is null and only the
    // JID-based parts appear.
    val roster by xmpp.rosterFlow.collectAsState(initial = emptyList())
    // Resources are stripped from both sides and case is ignored, so "Ann@host/phone" matches a
    // roster entry "ann@host". If several entries match, the first one is used.
    val contact = roster.find { it.jidString.substringBefore("/").equals(jid.substringBefore("/"), ignoreCase = true) }
    // Keyed on the JID, so opening another contact clears the previous avatar before the effect
    // refetches.
    val avatar = remember(jid) { mutableStateOf<ByteArray?>(null) }
    // Fetched by bare JID. A null result leaves the avatar hidden.
    LaunchedEffect(jid) { avatar.value = xmpp.getAvatarBytes(jid.substringBefore("/")) }
    // A blank or missing roster name falls back to the username taken from the JID.
    val title = contact?.name?.takeIf { it.isNotBlank() } ?: jid.toUsername()
    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
            // Decoded again only when the bytes change. decodeByteArray returns null for bytes it
            // cannot decode, and then no image is drawn.
            val bitmap = remember(avatar.value) { avatar.value?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } }
            if (bitmap != null) {
                Image(
                    bitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.padding(16.dp).size(96.dp).clip(CircleShape).align(Alignment.CenterHorizontally),
                )
            }
            ListItem(
                headlineContent = { Text(title, style = MaterialTheme.typography.titleMedium) },
                supportingContent = contact?.statusText?.takeIf { it.isNotBlank() }?.let { { Text(it) } },
            )
            ListItem(
                overlineContent = { Text(stringResource(R.string.jid_label)) },
                headlineContent = { Text(jid) },
            )
            // A lastSeen of 0 or less is treated as unknown and no row is shown.
            if (contact != null && contact.lastSeen > 0L) {
                ListItem(headlineContent = { Text(lastSeenDisplayText(contact.lastSeen)) })
            }
            HorizontalDivider()
            ListItem(
                headlineContent = { Text(stringResource(R.string.profile_message)) },
                modifier = Modifier.fillMaxWidth().clickable { onMessageClick(-1L) },
            )
            ListItem(
                headlineContent = { Text(stringResource(R.string.contact_gallery_title)) },
                modifier = Modifier.fillMaxWidth().clickable(onClick = onGalleryClick),
            )
            // Favourite, subscription and removal all need the roster entry, so an unknown contact
            // gets none of them.
            if (contact != null) {
                ListItem(
                    headlineContent = { Text(stringResource(R.string.contact_favorite_label)) },
                    trailingContent = { Switch(contact.isFavorite, { xmpp.setContactFavorite(contact.jidString, it) }) },
                )
                // Without "to" or "both" the contact's presence is not delivered: it can be asked again.
                if (contact.subscriptionType != "both" && contact.subscriptionType != "to") {
                    ListItem(
                        headlineContent = { Text(stringResource(R.string.contact_request_subscription)) },
                        modifier = Modifier.fillMaxWidth().clickable { xmpp.requestContactSubscription(contact.jidString, contact.name) },
                    )
                }
                // The screen closes right after removeContact is called, without waiting for the
                // roster to change.
                ListItem(
                    headlineContent = { Text(stringResource(R.string.remove_button), color = MaterialTheme.colorScheme.error) },
                    modifier = Modifier.fillMaxWidth().clickable { xmpp.removeContact(contact.jidString); onNavigateBack() },
                )
            }
            // The latest shared media: a tile's message opens the chat there, and the viewer's
            // reply opens it with that message as the reply target.
            ContactMediaPreview(jid, xmpp, onGalleryClick, onMessageClick, onReplyClick)
        }
    }
}
