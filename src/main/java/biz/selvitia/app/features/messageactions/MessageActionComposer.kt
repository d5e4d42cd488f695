/*
 * Runs a two-stage dialog for composing a post out of draft blocks for a chat. The editing stage
 * shows a template picker for an empty draft plus a canvas editor. The review stage renders the
 * composed document with image tiles and non-clickable action chips. All draft state is remembered
 * per account and chat, so changing either key starts a fresh draft, and a change of the
 * authenticated account dismisses the dialog. Every edit to the block list goes through the local
 * change function, which deletes picked files no block references any more. The confirm button
 * first switches to review, then sends through the publish callback or the manager, closing on
 * success and showing a failure text otherwise.
 */
package biz.selvitia.app.features.messageactions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.core.os.ConfigurationCompat
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.ChatMessageFormat
import biz.selvitia.app.core.util.media.MediaImageRequest
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.messageactions.post.PostBlockInspector
import biz.selvitia.app.features.messageactions.post.PostCanvasEditor
import biz.selvitia.app.features.messageactions.post.PostDocument
import biz.selvitia.app.features.messageactions.post.PostDocumentView
import biz.selvitia.app.features.messageactions.post.PostDraftBlock
import biz.selvitia.app.features.messageactions.post.PostFlow
import biz.selvitia.app.features.messageactions.post.PostKind
import biz.selvitia.app.features.messageactions.post.PostMediaPicker
import biz.selvitia.app.features.messageactions.post.PostTemplatePicker
import biz.selvitia.app.features.messageactions.post.PostTone
import biz.selvitia.app.features.messageactions.post.PublicPost
import biz.selvitia.app.features.messageactions.post.newPostBlock
import biz.selvitia.app.features.messageactions.post.postDocument
import biz.selvitia.app.features.messageactions.post.templateBlocks
import biz.selvitia.app.features.messageactions.post.validPostDraft
import coil3.compose.AsyncImage
import java.io.File
import kotlin.math.min
import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection

/**
 * Message action composer dialog: the post is authored on a canvas, then
 * reviewed as the rendered document before it is sent or published.
 */
@Composable
fun MessageActionComposer(
        manager: XmppManager,
        chatJid: String,
        isRoom: Boolean,
        initialText: String = "",
        onSent: () -> Unit = {},
        onPublish: (suspend (
                PostDocument,
                List<File>,
                List<MessageAction>,
                String,
                AbstractXMPPConnection,
        ) -> Unit)? = null,
        message: ChatMessage? = null,
        onDismiss: () -> Unit,
) {
    // The observed owner drives both the dismiss check and the keys of every remembered draft
    // value below.
    val owner by manager.authenticatedUserJid.collectAsState()
    // The account this composer was opened under; switching accounts closes it.
    val openedFor = remember(chatJid) { owner }
    // Dismissing from an effect keeps the parent's state change out of composition itself, while
    // the early return below hides the content in the same frame.
    LaunchedEffect(owner, chatJid) {
        if (owner != openedFor) onDismiss()
    }
    // Since openedFor is keyed only on chatJid, a later owner change is not absorbed into it, so
    // this branch keeps being taken and nothing of the old draft is drawn for another account.
    if (owner != openedFor) return
    // The message is captured once per owner and chat, so later changes to the message argument do
    // not alter what sendActionPost receives.
    val seededMessage = remember(owner, chatJid) { message }
    // A send launched from the button runs in this scope, so it survives recompositions and is
    // cancelled only when this composable leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Seeded from the initial text as a single text block keeping its decoded face.
    var blocks by
            remember(owner, chatJid) {
                // initialText is read only when the owner or chat key changes; a blank text gives
                // an empty draft, which brings up the template picker.
                mutableStateOf<List<PostDraftBlock>>(
                        if (initialText.isBlank()) {
                            emptyList()
                        } else {
                            // The block's component comes from the decoded text, falling back to
                            // PLAIN when decoding yields null.
                            val seed =
                                    newPostBlock(
                                            PostKind.TEXT,
                                            ChatMessageFormat.decode(initialText)?.component
                                                    ?: ChatMessageFormat.Component.PLAIN,
                                    )
                            // The seed keeps its generated id and kind and only replaces its text
                            // with the first 1500 characters of the plain text; a 2000 character
                            // message keeps characters 0 to 1499.
                            listOf(
                                    seed.copy(
                                            block =
                                                    seed.block.copy(
                                                            text =
                                                                    ChatMessageFormat.plainText(initialText)
                                                                            .take(1500)
                                                    )
                                    )
                            )
                        }
                )
            }
    // Each new owner or chat starts with the PAPER tone; picking a template overwrites it.
    var tone by remember(owner, chatJid) { mutableStateOf(PostTone.PAPER) }
    // Files picked into this draft; they are deleted once no block uses them
    // or when the composer leaves the composition.
    val pickedFiles = remember(owner, chatJid) { mutableSetOf<File>() }
    // The set instance is itself remembered per owner and chat, so a key change disposes this
    // effect with the old set captured and deletes its files before the new empty set is tracked.
    DisposableEffect(pickedFiles) {
        onDispose { pickedFiles.forEach(File::delete) }
    }

    // Replaces the whole block list, first deleting and untracking picked files that the new list
    // no longer references. With picked files a and b and a new list referencing only b, a is
    // deleted from disk and only b stays in the set.
    fun change(next: List<PostDraftBlock>) {
        val used = next.mapNotNull { it.file }.toSet()
        // The set is copied to a list so removing from it does not disturb the iteration.
        pickedFiles.toList().filter { it !in used }.forEach { file ->
            file.delete()
            pickedFiles.remove(file)
        }
        blocks = next
    }

    // Block whose inspector is open.
    var selectedId by remember(chatJid, owner) { mutableStateOf<String?>(null) }
    // Image block the media picker fills.
    var attachSlot by remember(owner, chatJid) { mutableStateOf<String?>(null) }
    // reviewing switches the body between editor and rendered document and changes what both
    // buttons do.
    var reviewing by remember(owner, chatJid) { mutableStateOf(false) }
    // While a send is in flight, editing, dismiss requests and both buttons are disabled.
    var sending by remember(owner, chatJid) { mutableStateOf(false) }
    // failed stays set after an error: the confirm button stays disabled and the secondary button
    // turns into cancel, so the only way on is to dismiss.
    var failed by remember(chatJid, owner) { mutableStateOf(false) }
    // Right-to-left layouts compose the document with the RTL flow.
    val flow = if (LocalLayoutDirection.current == LayoutDirection.Rtl) PostFlow.RTL else PostFlow.LTR
    val composedDocument =
            remember(blocks, tone, flow) {
                // Recomputed only when blocks, tone or flow change; any exception while composing
                // becomes null, which keeps the editor on screen and fails the publish part of
                // valid.
                runCatching { postDocument(blocks, tone, flow) }.getOrNull()
            }
    // Actions of all blocks in block order; this combined list is what gets validated, shown in
    // review and sent.
    val actions = blocks.flatMap { block -> block.actions }
    // Needs all of: validPostDraft passing; when a publish callback is given, a composed document
    // whose public fallback check does not throw; at most 12 actions in total; and, if there are
    // any actions, a known owner whose local part lets the announcement JSON build without error.
    // Thirteen actions spread over blocks make the draft invalid even if each block is fine on its
    // own.
    val valid =
            validPostDraft(blocks, tone) &&
                    (onPublish == null ||
                            composedDocument != null &&
                                    runCatching {
                                                PublicPost.requireFallback(
                                                        composedDocument,
                                                        composedDocument.plainText.ifBlank {
                                                            // A document whose plain text is blank is checked
                                                            // against the localized media fallback string
                                                            // instead.
                                                            context.getString(R.string.post_public_media_fallback)
                                                        },
                                                )
                                            }
                                            .isSuccess) &&
                    actions.size <= 12 &&
                    (actions.isEmpty() ||
                            owner?.let { jid ->
                                runCatching { AnnouncementButtons.json(actions, jid.substringBefore('@')) }
                                        .isSuccess
                            } ?: false)

    // The first lambda ignores dismiss requests while a send is running.
    ActionStudioDialog(
            { if (!sending) onDismiss() },
            {
                Text(stringResource(if (reviewing) R.string.action_card_review else R.string.action_card_title))
            },
            {
                // Review content appears only when the document composed; otherwise the editor
                // stays visible even with reviewing set.
                if (reviewing && composedDocument != null) {
                    Column(
                            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // The image tile index selects among image blocks in block order; a null
                        // index maps to -1, so no tile is drawn, as with an image block that has
                        // no file.
                        PostDocumentView(
                                composedDocument,
                                imageTile = { index, modifier ->
                                    val file =
                                            blocks.filter { it.block.kind == PostKind.IMAGE }
                                                    .getOrNull(index ?: -1)
                                                    ?.file
                                    if (file != null) {
                                        AsyncImage(
                                                model = MediaImageRequest.build(context, file, false, false),
                                                contentDescription = null,
                                                modifier = modifier,
                                                contentScale = ContentScale.Crop,
                                        )
                                    }
                                },
                                pollTile = { ids ->
                                    ActionKeyboard(actions.filter { it.id in ids }) { action, modifier ->
                                        val locale =
                                                ConfigurationCompat.getLocales(context.resources.configuration)[0]
                                        // Chips are built non-clickable from the actions whose ids
                                        // the poll lists; isArabic is set only when the first
                                        // configured locale's language is "ar".
                                        MessageActionChip(
                                                action = action,
                                                isArabic = locale?.language == "ar",
                                                clickable = false,
                                                modifier = modifier,
                                                onClick = {},
                                        )
                                    }
                                },
                        )
                        // The failure text shows only in review, below the document.
                        if (failed) {
                            Text(
                                    stringResource(R.string.action_card_failed),
                                    color = MaterialTheme.colorScheme.error,
                            )
                        }
                    }
                } else {
                    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(
                                stringResource(
                                        when {
                                            // Publishing always gets the public destination label,
                                            // whatever isRoom is.
                                            onPublish != null -> R.string.post_public_destination
                                            isRoom -> R.string.action_card_destination_room
                                            else -> R.string.action_card_destination_chat
                                        }
                                ),
                                style = MaterialTheme.typography.labelMedium,
                        )
                        // An empty draft skips this hint and shows the template hint instead.
                        if (blocks.isNotEmpty() && !valid) {
                            Text(
                                    stringResource(R.string.post_incomplete_hint),
                                    style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        if (blocks.isEmpty()) {
                            Text(
                                    stringResource(R.string.post_template_hint),
                                    style = MaterialTheme.typography.bodySmall,
                            )
                            // Shown only for an empty draft; the template's blocks go through
                            // change like any edit, and the template's tone replaces the current
                            // one.
                            PostTemplatePicker(!sending) { template, title, body ->
                                change(templateBlocks(title, body))
                                tone = template.tone
                            }
                        }
                        // Canvas edits go through change, tone picks set the tone directly, and a
                        // block selection opens the inspector below.
                        PostCanvasEditor(blocks, tone, !sending, ::change, { tone = it }, { selectedId = it })
                    }
                }
            },
            {
                Button(
                        onClick = onClick@{
                            // The first press opens the review; the second sends.
                            if (!reviewing) {
                                // The first press only switches to review and sends nothing.
                                reviewing = true
                                return@onClick
                            }
                            // A missing owner, connection or document makes the press do nothing
                            // and leaves sending false.
                            val account = owner ?: return@onClick
                            val connection = manager.connection ?: return@onClick
                            val document = composedDocument ?: return@onClick
                            // Image files are gathered in block order, the same order the review's
                            // image tiles use.
                            val images =
                                    blocks.filter { it.block.kind == PostKind.IMAGE }
                                            .map { requireNotNull(it.file) }
                            // The actions are copied so the send uses the list as it stood at the
                            // press.
                            val chosen = actions.toList()
                            // Set before launching so the button disables at once and a second
                            // press cannot start another send.
                            sending = true
                            scope.launch {
                                // Any exception from either path counts as a failed send.
                                val sent =
                                        runCatching {
                                                    // With a publish callback the manager's send is not
                                                    // used at all; the callback gets the document,
                                                    // images, actions, account and connection.
                                                    if (onPublish != null) {
                                                        onPublish(document, images, chosen, account, connection)
                                                    } else {
                                                        manager.sendActionPost(
                                                                connection,
                                                                account,
                                                                chatJid,
                                                                isRoom,
                                                                document,
                                                                images,
                                                                chosen,
                                                                seededMessage,
                                                        )
                                                    }
                                                }
                                                .isSuccess
                                // Cleared on both outcomes so the buttons reflect the result.
                                sending = false
                                if (sent) {
                                    // onSent runs before the dialog is dismissed.
                                    onSent()
                                    onDismiss()
                                } else {
                                    // The draft stays open in review with the confirm button
                                    // disabled.
                                    failed = true
                                }
                            }
                        },
                        enabled = valid && owner != null && !sending && !failed,
                ) {
                    Text(
                            stringResource(
                                    if (reviewing) {
                                        if (onPublish == null) R.string.action_card_send
                                        else R.string.post_apply_public
                                    } else {
                                        R.string.action_card_review
                                    }
                            )
                    )
                }
            },
            {
                // In review without a failure this returns to editing; in every other case it
                // dismisses.
                TextButton(
                        onClick = { if (reviewing && !failed) reviewing = false else onDismiss() },
                        enabled = !sending,
                ) {
                    Text(
                            stringResource(
                                    if (reviewing && !failed) R.string.action_card_edit
                                    else R.string.cancel_button
                            )
                    )
                }
            },
    )

    // A local copy lets the delegated state be smart cast.
    val selected = selectedId
    if (selected != null) {
        // If the selected block was removed, no inspector shows even though selectedId stays set.
        val block = blocks.firstOrNull { it.block.id == selected }
        if (block != null) {
            // Requesting an attachment closes the inspector and makes this block the media
            // picker's slot; updates replace only the block with the selected id. The last
            // argument is how many actions this block may hold: with other blocks holding 9
            // actions it gets 12 minus 9, so 3, and if they already hold 14 the result is clamped
            // to 0.
            PostBlockInspector(
                    block,
                    manager,
                    {
                        selectedId = null
                        attachSlot = selected
                    },
                    { updated -> change(blocks.map { cur -> if (cur.block.id == selected) updated else cur }) },
                    { selectedId = null },
                    // Action slots left for this block once the others are counted.
                    (12 - blocks.filter { it.block.id != selected }.sumOf { it.actions.size })
                            .coerceAtLeast(0),
            )
        }
    }

    val slot = attachSlot
    if (slot != null) {
        // A different slot resets the picker's own remembered state.
        key(slot) {
            val otherImages = blocks.count { it.block.kind == PostKind.IMAGE && it.block.id != slot }
            // The smaller of the images left under six and the blocks left under 17, never below
            // 1. With 2 other image blocks among 10 blocks the limit is min(4, 7) = 4.
            val limit = min(6 - otherImages, 17 - blocks.size).coerceAtLeast(1)
            PostMediaPicker(limit, { attachSlot = null }) { files ->
                val index =
                        blocks.indexOfFirst { b -> b.block.id == slot && b.block.kind == PostKind.IMAGE }
                // If the slot block was removed or is no longer an image, every returned file is
                // deleted and the draft is unchanged.
                if (index < 0) {
                    files.forEach { obj -> obj.delete() }
                    attachSlot = null
                } else {
                    // Files past the limit are deleted at once; kept ones join pickedFiles so
                    // change and disposal can clean them up later.
                    val kept = files.take(limit)
                    files.drop(limit).forEach { obj -> obj.delete() }
                    pickedFiles.addAll(kept)
                    val next = blocks.toMutableList()
                    next[index] = next[index].copy(file = kept.first())
                    // The first pick fills this slot; the rest become image blocks right after it.
                    kept.drop(1).forEachIndexed { n, file ->
                        next.add(
                                index + 1 + n,
                                newPostBlock(PostKind.IMAGE).copy(file = file),
                        )
                    }
                    // change runs after the new files are tracked, so a file the slot held before
                    // is deleted while the new ones are kept.
                    change(next)
                    attachSlot = null
                }
            }
        }
    }
}
