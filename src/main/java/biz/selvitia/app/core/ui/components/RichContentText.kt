/*
 * Renders chat message text, picking one display path per message: a public post card, a formatted
 * document's plain text, a decoded formatted message, or a column of inline text runs mixed with
 * room-invite and contact cards. parseRichText splits the raw text into those runs and cards, and
 * InlineChatEmoText turns each run into an annotated string with inline emoji images, search
 * highlights and tappable URL and room spans. A tap on a link span reaches handleLinkClick, which
 * opens the URL in another app or checks that the room exists before calling the join callback.
 * MucInviteCard and handleLinkClick query XmppManager from coroutines, and any failure becomes an
 * empty or fallback result.
 */
package biz.selvitia.app.core.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.components.ChatEmoArtwork
import biz.selvitia.app.features.chat.components.ChatEmoCodec
import biz.selvitia.app.features.chat.model.DiscoveredRoom
import biz.selvitia.app.features.messageactions.post.PostDocument
import biz.selvitia.app.features.messageactions.post.PublicPost
import biz.selvitia.app.features.messageactions.post.PublicPostView
import biz.selvitia.app.util.toUsername
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One run of parsed message text: plain content, a room handle taken from a muc: link, or a user
 * handle taken from a contact: or xmpp: link.
 */
sealed class TextPart {
    data class Normal(val content: String) : TextPart()
    data class MucLink(val roomHandle: String) : TextPart()
    data class ContactLink(val userHandle: String) : TextPart()
}

fun parseRichText(text: String): List<TextPart> {
    // The scheme is case-insensitive and must start at a word boundary. The lookbehind skips a
    // handle that comes right after =" or =' (an attribute value). The handle runs until
    // whitespace, a quote or an angle bracket.
    val regex = Regex("(?<!=['\"])(?i)\\b(muc|xmpp|contact):([^\\s<\"'>]+)")
    var lastIndex = 0
    val parts = mutableListOf<TextPart>()
    regex.findAll(text).forEach { result ->
        if (result.range.first > lastIndex) parts.add(TextPart.Normal(text.substring(lastIndex, result.range.first)))
        // Trailing periods, commas, Arabic commas and semicolons are trimmed from the handle, so a
        // link at the end of a sentence resolves without the punctuation.
        val type = result.groupValues[1].lowercase(); val handle = result.groupValues[2].trimEnd('.', ',', '،', ';')
        // Only "muc" becomes a room link; "xmpp" and "contact" both become contact links.
        // lastIndex moves past the whole match, including any trimmed characters.
        parts.add(if (type == "muc") TextPart.MucLink(handle) else TextPart.ContactLink(handle)); lastIndex = result.range.last + 1
    }
    // Text after the last match, or the whole text when nothing matched, is kept as a final plain
    // part.
    if (lastIndex < text.length) parts.add(TextPart.Normal(text.substring(lastIndex)))
    // The list is only empty when text is empty, so callers always get at least one part.
    return parts.ifEmpty { listOf(TextPart.Normal(text)) }
}

@Composable
fun RichContentText(
    text: String,
    xmpp: XmppManager,
    onJoinRoom: (String) -> Unit,
    onViewProfile: (String) -> Unit = {},
    modifier: Modifier = Modifier,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
    fontSize: Float = 16f,
    isJumbo: Boolean = false,
    animSrc: String = "",
    isBubble: Boolean = true,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null
) {
    // منشور عام: يُعرَض كبطاقة، ويُفحَص قبل باقي الصيغ.
    val myDomain = remember(xmpp.authenticatedUserJid.value) {
        (xmpp.authenticatedUserJid.value ?: "").substringAfter('@')
    }
    // The domain comes from the logged-in JID and is recomputed when that JID changes. A JID
    // without '@' is passed whole, because substringAfter returns the original string when the
    // delimiter is missing.
    val publicPost = remember(text, myDomain) { PublicPost.decode(text, myDomain) }
    if (publicPost != null) {
        PublicPostView(publicPost, xmpp, modifier, onJoinRoom)
        return
    }
    // مستند منسَّق: يُعرَض نصّه العادي مباشرة.
    val doc = remember(text) { PostDocument.decode(text) }
    // A decoded document skips link parsing, emoji and highlighting entirely; only its plain text
    // is shown, with the caller's color and size.
    if (doc != null) {
        Text(text = doc.plainText, modifier = modifier, color = textColor, fontSize = fontSize.sp)
        return
    }
    // Tried only after both post formats fail. A non-null decode is drawn by
    // FormattedMessageContent, which gets the jumbo and bubble flags.
    val decoded = remember(text) { ChatMessageFormat.decode(text) }
    if (decoded != null) {
        FormattedMessageContent(decoded, modifier, textColor, fontSize, isJumbo, isBubble)
        return
    }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Parsing is cached per text, so recomposing for color or callback changes does not rerun the
    // regex.
    val parts = remember(text) { parseRichText(text) }
    // Jumbo messages center every part horizontally; otherwise parts align to the start edge.
    val horizontalAlignment = if (isJumbo) Alignment.CenterHorizontally else Alignment.Start
    Column(modifier = modifier, horizontalAlignment = horizontalAlignment) {
        parts.forEach { part ->
            when (part) {
                is TextPart.Normal -> {
                    // Formatted post markup is rendered as HTML; plain text keeps the emoji-aware path.
                    val isFormatted = remember(part.content) { SubjectMarkup.isFormatted(part.content) }
                    if (isFormatted) {
                        // The rendered HTML is cached per run. HtmlText gets onJoinRoom as its
                        // link handler, so links inside formatted markup go straight to the join
                        // callback, with none of the existence check in handleLinkClick.
                        val html = remember(part.content) { SubjectMarkup.render(part.content) }
                        HtmlText(
                            html = html,
                            modifier = if (isJumbo) Modifier.fillMaxWidth() else Modifier, textColor = textColor,
                            fontSize = fontSize, centered = isJumbo,
                            onLinkClick = onJoinRoom
                        )
                    } else {
                        // animSrc is passed as the highlight query, so matches of it inside this
                        // run are drawn bold on a yellow background.
                        InlineChatEmoText(
                            text = part.content,
                            textColor = textColor,
                            fontSize = fontSize,
                            isJumbo = isJumbo,
                            highlightQuery = animSrc,
                            onTextClick = { annotated, offset ->
                                handleLinkClick(annotated, offset, context, scope, xmpp, onJoinRoom)
                            },
                            onClick = onClick,
                            onLongClick = onLongClick
                        )
                    }
                }
                is TextPart.MucLink -> MucInviteCard(part.roomHandle, xmpp, onJoinRoom)
                is TextPart.ContactLink -> ContactShareCard(part.userHandle, xmpp, onViewProfile)
            }
        }
    }
}

/**
 * Draws one plain text run with inline emoji images, optional highlighting and tappable URL and
 * room spans. Taps on a link span go to onTextClick; other taps and long presses go to the message
 * callbacks.
 */
@Composable
private fun InlineChatEmoText(
    text: String,
    textColor: Color,
    fontSize: Float,
    isJumbo: Boolean,
    highlightQuery: String,
    onTextClick: (AnnotatedString, Int) -> Unit,
    onClick: (() -> Unit)?,
    onLongClick: (() -> Unit)?
) {
    // Each occurrence's range is treated as inclusive, and occurrences are expected in ascending,
    // non-overlapping order, so the cursor below only moves forward.
    val occurrences = remember(text) { ChatEmoCodec.findAll(text) }
    val context = LocalContext.current
    // Rebuilt when the text, color, highlight query or jumbo flag changes. The occurrences are
    // derived from text, so they need no separate key.
    val annotated = remember(text, textColor, highlightQuery, isJumbo) {
        val withEmoji = buildAnnotatedString {
            var cursor = 0
            occurrences.forEach { occurrence ->
                if (occurrence.range.first > cursor) {
                    append(text.substring(cursor, occurrence.range.first))
                }
                // This tag is the one Compose text uses to find inline content. The key, chatemo_
                // plus the emoji id, must match a key in the inlineContent map built below.
                pushStringAnnotation(
                    tag = "androidx.compose.foundation.text.inlineContent",
                    annotation = "chatemo_${occurrence.emoji.id}"
                )
                // Each emoji code collapses to this single object replacement character. Offsets
                // in the annotated string therefore differ from offsets in the original text: a
                // five-character code at index 3 becomes one character at 3, and everything after
                // it shifts four places left.
                append("\uFFFC")
                pop()
                cursor = occurrence.range.last + 1
            }
            if (cursor < text.length) append(text.substring(cursor))
        }
        // Highlight and link regexes run on the collapsed text, so their match ranges line up with
        // the annotated string they style.
        val plain = withEmoji.text
        AnnotatedString.Builder(withEmoji).apply {
            if (highlightQuery.isNotBlank()) {
                // The query is escaped, so it matches literally and case-insensitively. A blank
                // query adds no highlight.
                Regex(Regex.escape(highlightQuery), RegexOption.IGNORE_CASE).findAll(plain).forEach { match ->
                    addStyle(
                        SpanStyle(fontWeight = FontWeight.Bold, background = Color.Yellow.copy(alpha = 0.5f)),
                        match.range.first, match.range.last + 1
                    )
                }
            }
            Regex("(?:https?://|www\\.)[\\w\\d:#@%/;$~_?\\+-=\\.&!]*[\\w\\d#@%/;$~_?\\+-=&]").findAll(plain).forEach { match ->
                addStyle(
                    SpanStyle(
                        color = Color(if (isJumbo) 0xFF81D4FA else 0xFF2196F3),
                        textDecoration = TextDecoration.Underline
                    ),
                    match.range.first, match.range.last + 1
                )
                // The annotation range equals the styled range, so a tap anywhere on the
                // underlined link finds it.
                addStringAnnotation("URL", match.value, match.range.first, match.range.last + 1)
            }
            Regex("[\\w\\u0600-\\u06FF.-]+@conference\\.[\\w\\u0600-\\u06FF.-]+").findAll(plain).forEach { match ->
                addStyle(
                    SpanStyle(
                        color = Color(if (isJumbo) 0xFFFFD600 else 0xFF4CAF50),
                        fontWeight = FontWeight.Bold,
                        textDecoration = TextDecoration.Underline
                    ),
                    match.range.first, match.range.last + 1
                )
                // The MUC annotation carries the full matched address as the room JID that
                // handleLinkClick checks and joins.
                addStringAnnotation("MUC", match.value, match.range.first, match.range.last + 1)
            }
        }.toAnnotatedString()
    }
    // The id list is compared structurally as a remember key, so the image map is rebuilt only
    // when the sequence of emoji ids changes.
    val emojiIds = occurrences.map { it.emoji.id }
    val inlineContent = remember(context, emojiIds) {
        // A map key can appear only once, so repeated emojis share one entry. Each is a square
        // placeholder of 1.7 em, centered vertically on the text line, and the image fills it.
        occurrences.distinctBy { it.emoji.id }.associate { occurrence ->
            "chatemo_${occurrence.emoji.id}" to InlineTextContent(
                Placeholder(1.7.em, 1.7.em, PlaceholderVerticalAlign.TextCenter)
            ) {
                Image(
                    painter = BitmapPainter(ChatEmoArtwork.bitmap(context, occurrence.emoji.drawableRes).asImageBitmap()),
                    contentDescription = occurrence.emoji.labelAr,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
    // Filled by onTextLayout and used to turn a tap position into a character offset. Until the
    // first layout it is null, so early taps go to onClick.
    var layoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
    val style = if (isJumbo) {
        MaterialTheme.typography.titleMedium.copy(
            color = textColor,
            fontWeight = FontWeight.Black,
            shadow = Shadow(Color.Black.copy(alpha = 0.5f), Offset(2f, 2f), 4f),
            textAlign = TextAlign.Center,
            textDirection = TextDirection.ContentOrLtr,
            lineHeight = (fontSize * 1.4).sp
        )
    } else {
        MaterialTheme.typography.bodyMedium.copy(
            color = textColor,
            fontSize = fontSize.sp,
            textDirection = TextDirection.ContentOrLtr,
            lineHeight = (fontSize * 1.35).sp
        )
    }
    // The gesture block below restarts only when annotated changes. Wrapping the callbacks in
    // updated state lets it still call the latest lambdas without restarting.
    val currentOnClick by rememberUpdatedState(onClick)
    val currentOnLongClick by rememberUpdatedState(onLongClick)
    val currentOnTextClick by rememberUpdatedState(onTextClick)
    val baseModifier = if (isJumbo) Modifier.fillMaxWidth() else Modifier
    Text(
        text = annotated,
        modifier = baseModifier.pointerInput(annotated) {
            // Taps on link spans go to the link handler; other taps and long presses go to the message callbacks.
            detectTapGestures(
                onLongPress = { currentOnLongClick?.invoke() },
                onTap = { position ->
                    val offset = layoutResult?.getOffsetForPosition(position)
                    if (offset != null && (annotated.getStringAnnotations("URL", offset, offset).isNotEmpty() ||
                            annotated.getStringAnnotations("MUC", offset, offset).isNotEmpty())
                    ) {
                        // Only reached when the tapped character carries a URL or MUC annotation,
                        // so handleLinkClick always finds one of them.
                        currentOnTextClick(annotated, offset)
                    } else {
                        currentOnClick?.invoke()
                    }
                }
            )
        },
        inlineContent = inlineContent,
        onTextLayout = { result -> layoutResult = result },
        style = style
    )
}

/** Shows a joinable MUC as an in-bubble card with a join button and an occupants dialog. */
@Composable
fun MucInviteCard(roomHandle: String, xmpp: XmppManager, onJoinRoom: (String) -> Unit) {
    // Details and occupant count load once per room JID. The occupant list is fetched fresh on
    // each explore tap and shown in the dialog.
    var details by remember { mutableStateOf<DiscoveredRoom?>(null) }
    var occupantCount by remember { mutableIntStateOf(0) }
    var showOccupants by remember { mutableStateOf(false) }
    var occupants by remember { mutableStateOf<List<String>>(emptyList()) }
    var isLoadingOccupants by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val roomJid = remember(roomHandle) { xmpp.resolveRoomJid(roomHandle) }
    val roomName = roomJid.toUsername()

    // Both queries are wrapped in runCatching, so a failure leaves details null and the count at 0
    // without breaking the card.
    LaunchedEffect(roomJid) {
        details = runCatching { xmpp.getRoomDetails(roomJid) }.getOrNull()
        occupantCount = runCatching { xmpp.getRoomOccupantsCount(roomJid) }.getOrDefault(0)
    }

    ElevatedCard(
        modifier = Modifier.padding(vertical = 12.dp).fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.9f)
        ),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 4.dp)
    ) {
        Column {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.secondary)
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                Text(
                    text = stringResource(R.string.room_invitation_title),
                    color = MaterialTheme.colorScheme.onSecondary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium
                )
            }
            Column(modifier = Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Surface(
                        modifier = Modifier.size(52.dp),
                        shape = CircleShape,
                        color = MaterialTheme.colorScheme.primary,
                        border = BorderStroke(2.dp, Color.White.copy(alpha = 0.5f))
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            // The avatar letter is the first character of the room name,
                            // uppercased without locale rules. An empty name shows no letter.
                            Text(
                                text = roomName.take(1).uppercase(Locale.ROOT),
                                color = Color.White,
                                fontWeight = FontWeight.Black,
                                style = MaterialTheme.typography.headlineSmall
                            )
                        }
                    }
                    Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
                        Text(
                            text = roomName,
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.titleLarge
                        )
                        val room = details
                        // The server-reported name is shown as a subtitle only after details load
                        // and only when it differs from the name taken from the JID.
                        if (room != null && room.roomName != roomName) {
                            Text(
                                text = room.roomName ?: "",
                                color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.7f),
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                    // Each tap refetches the occupants, shows a spinner while loading, then opens
                    // the dialog. If the fetch fails, the list is empty and the dialog shows the
                    // no-occupants message.
                    IconButton(
                        onClick = {
                            scope.launch {
                                isLoadingOccupants = true
                                occupants = runCatching { xmpp.getRoomOccupants(roomJid) }.getOrDefault(emptyList())
                                isLoadingOccupants = false
                                showOccupants = true
                            }
                        },
                        modifier = Modifier.background(MaterialTheme.colorScheme.surface.copy(alpha = 0.5f), CircleShape)
                    ) {
                        if (isLoadingOccupants) {
                            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                        } else {
                            Icon(
                                Icons.Default.Explore,
                                contentDescription = stringResource(R.string.explore_button_cd),
                                modifier = Modifier.size(22.dp)
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Default.People,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // The count is passed twice: once to pick the plural form and once as the
                    // format argument.
                    Text(
                        text = pluralStringResource(R.plurals.active_subscribers, occupantCount, occupantCount),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                // The join callback receives the resolved room JID, not the raw handle from the
                // message.
                Button(
                    onClick = { onJoinRoom(roomJid) },
                    modifier = Modifier.fillMaxWidth().height(44.dp),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Text("انضمام")
                }
            }
        }
    }

    if (showOccupants) {
        // Dismissing the dialog or pressing the close button only hides it. The fetched list stays
        // in state until the next explore tap replaces it.
        Dialog(onDismissRequest = { showOccupants = false }) {
            Card(
                modifier = Modifier.fillMaxWidth().heightIn(max = 450.dp).padding(16.dp),
                shape = RoundedCornerShape(28.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 12.dp)
            ) {
                Column(modifier = Modifier.padding(24.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.People, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                        Spacer(modifier = Modifier.width(12.dp))
                        Text(
                            text = stringResource(R.string.who_is_in_room),
                            fontWeight = FontWeight.Black,
                            style = MaterialTheme.typography.titleLarge
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    if (occupants.isEmpty()) {
                        // weight with fill false lets the content shrink within the card's 450dp
                        // cap, so the close button stays visible when the list is long.
                        Box(
                            modifier = Modifier.weight(1f, fill = false).fillMaxWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.no_occupants_discovered),
                                textAlign = TextAlign.Center
                            )
                        }
                    } else {
                        LazyColumn(
                            modifier = Modifier.weight(1f, fill = false),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Occupants are listed as plain text in the order the query returned
                            // them.
                            items(occupants) { occupant ->
                                Text(text = occupant)
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(
                        onClick = { showOccupants = false },
                        modifier = Modifier.align(Alignment.End),
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        Text("إغلاق")
                    }
                }
            }
        }
    }
}

/** A shared contact (contact: or xmpp: handle) shown as a card with a profile button. */
@Composable
private fun ContactShareCard(handle: String, xmpp: XmppManager, onViewProfile: (String) -> Unit) {
    // The handle is resolved once per handle. The resolved JID is both shown on the card and
    // passed to onViewProfile.
    val userJid = remember(handle) { xmpp.resolveUserJid(handle) }
    ElevatedCard(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        shape = RoundedCornerShape(16.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primaryContainer) {
                Icon(Icons.Default.Person, contentDescription = null, modifier = Modifier.padding(10.dp))
            }
            Column(modifier = Modifier.weight(1f).padding(horizontal = 10.dp)) {
                Text(text = stringResource(R.string.contact_card_title), style = MaterialTheme.typography.labelMedium)
                Text(text = userJid, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
            }
            Button(onClick = { onViewProfile(userJid) }) {
                Text(stringResource(R.string.contact_card_view))
            }
        }
    }
}

/**
 * Handles a tap on a link span at the given offset. A URL takes precedence over a room annotation
 * on the same character.
 */
private fun handleLinkClick(
    annotatedString: AnnotatedString,
    offset: Int,
    context: Context,
    scope: CoroutineScope,
    xmppManager: XmppManager,
    onJoinRoom: (String) -> Unit
) {
    val url = annotatedString.getStringAnnotations("URL", offset, offset).firstOrNull()
    if (url != null) {
        runCatching {
            val item = url.item
            val target = if (!item.startsWith("http")) "http://$item" else item
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target)))
        }
        return
    }
    // Returns silently when the offset carries neither annotation.
    val muc = annotatedString.getStringAnnotations("MUC", offset, offset).firstOrNull() ?: return
    val roomJid = muc.item
    // The coroutine runs in the caller's composition scope, so it is cancelled if the text leaves
    // the composition before the lookup finishes.
    scope.launch {
        // A room counts as existing if it has details or occupants; on errors, fall back to the JID shape.
        val exists = try {
            val room = xmppManager.getRoomDetails(roomJid)
            // The occupant count is only queried when no details came back. Either a details
            // result or at least one occupant counts as existing.
            room != null || xmppManager.getRoomOccupantsCount(roomJid) > 0
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled lookup does not fall through to the
            // fallback and join or toast.
            throw e
        } catch (e: Exception) {
            // MUC annotations in this file only come from a pattern that requires "@conference.",
            // so on a query error this fallback treats the room as existing.
            roomJid.contains("@conference")
        }
        if (exists) {
            onJoinRoom(roomJid)
        } else {
            // Shown when the server reports neither details nor occupants for the room.
            Toast.makeText(context, context.getString(R.string.no_room_found_toast), Toast.LENGTH_SHORT).show()
        }
    }
}
