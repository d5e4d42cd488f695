/*
 * Drives a three-step composer for posting a flash: content (text, image or video plus a
 * background colour), audience privacy, and a final review that calls model.publish. All draft
 * state lives in local Compose state inside FlashComposerScreen, and a gallery pick is copied into
 * the cache directory before an image or video editor is shown in place of the whole screen. The
 * bottom button gates each step, and the last step re-checks every condition, because the tab row
 * lets the user jump between steps freely. FlashPreview, ReviewLine and FlashTypeButton are
 * stateless helpers fed from that state, and two lookup functions map enums to string resources.
 */
package biz.selvitia.app.features.flashes

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.displayName
import biz.selvitia.app.core.util.media.SingleGalleryMediaPicker
import biz.selvitia.app.features.chat.components.ImageEditorDialog
import biz.selvitia.app.features.flashes.components.FlashVideoEditor
import biz.selvitia.app.features.flashes.media.FlashVideoInspector
import biz.selvitia.app.features.flashes.model.FlashContentType
import biz.selvitia.app.features.flashes.model.FlashPrivacy
import coil3.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Upper bound on text and caption length, enforced by the text field's onValueChange and shown in
 * the character counter.
 */
private const val MAX_FLASH_TEXT = 1500
/**
 * Background colour choices, each passed to Color() as a packed colour value; the first one is the
 * default and also fills the preview gradient.
 */
private val FLASH_COLORS = listOf(0xFF6D5DFC, 0xFF00A6A6, 0xFFFF5F8F, 0xFFFF8A3D, 0xFF3A70E2)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FlashComposerScreen(model: FlashViewModel, onClose: () -> Unit, onPublished: () -> Unit) {
    val context = LocalContext.current
    val contacts by model.contacts.collectAsState()
    val activeOwnCount by model.activeOwnCount.collectAsState()
    // Step index: 0 is content, 1 is privacy, and anything else (normally 2) is review; it also
    // drives the selected tab.
    var step by rememberSaveable { mutableIntStateOf(0) }
    var contentType by remember { mutableStateOf(FlashContentType.TEXT) }
    var text by remember { mutableStateOf("") }
    var mediaFile by remember { mutableStateOf<File?>(null) }
    var mediaMimeType by remember { mutableStateOf<String?>(null) }
    var privacy by remember { mutableStateOf(FlashPrivacy.CONTACTS) }
    // Holds lowercased JIDs, matching the keys used by the contact rows, so membership checks
    // compare in the same form.
    var selectedJids by remember { mutableStateOf(setOf<String>()) }
    var bgColor by remember { mutableLongStateOf(FLASH_COLORS.first()) }
    var showImageEditor by remember { mutableStateOf(false) }
    var showVideoEditor by remember { mutableStateOf(false) }
    var contactQuery by rememberSaveable { mutableStateOf("") }
    var processingMedia by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Only contacts whose subscriptionType is exactly "both" and that are not blocked can be
    // picked. The blocked check lowercases the JID first, so it matches only if blockedJids holds
    // lowercase entries. The result is recomputed when the contacts list or the blockedJids
    // reference changes.
    val available = remember(contacts, model.blockedJids) {
        contacts.filter { contact ->
            contact.subscriptionType == "both" && !model.blockedJids.contains(contact.jidString.lowercase())
        }
    }
    val filteredContacts = remember(available, contactQuery) {
        // The query is trimmed, and a blank query returns every available contact. Otherwise a
        // contact matches when its display name or JID contains the query; this contains()
        // ignores case, so "ali" matches "Ali".
        val query = contactQuery.trim()
        if (query.isBlank()) {
            available
        } else {
            available.filter { contact ->
                contact.displayName().contains(query, ignoreCase = true) || contact.jidString.contains(query, ignoreCase = true)
            }
        }
    }
    val canContinueMedia = remember(contentType, mediaFile) {
        // Video is the only type with an extra gate: a file must exist and
        // FlashVideoInspector.isAllowed must accept it. Text and image always pass here. Because
        // the key includes mediaFile, an edited video returned by the editor is checked again.
        if (contentType == FlashContentType.VIDEO) {
            mediaFile?.let { FlashVideoInspector.isAllowed(it) } == true
        } else {
            true
        }
    }
    // Content is ready when no copy is running and there is either non-blank text or a media file.
    // For example, an empty text with no file gives false, and so does any state while
    // processingMedia is true.
    val canContinue = !processingMedia && (text.isNotBlank() || mediaFile != null) && canContinueMedia
    // Only SELECTED needs at least one contact. EXCEPT with an empty set passes, as do CONTACTS
    // and ONLY_ME.
    val audienceValid = privacy != FlashPrivacy.SELECTED || selectedJids.isNotEmpty()
    // At 10 or more active flashes, the publish button is disabled and both the quota label and a
    // review message turn red.
    val quotaReached = activeOwnCount >= 10

    // Keyed on Unit, so this runs once each time the screen enters composition. It clears any
    // Error or Publishing state left over from an earlier attempt and reloads the privacy data.
    LaunchedEffect(Unit) {
        model.resetPublishState()
        model.refreshPrivacy()
    }

    // A null Uri, which is what a cancelled picker delivers, leaves everything unchanged.
    val launcher = rememberLauncherForActivityResult(SingleGalleryMediaPicker()) { uri: Uri? ->
        if (uri != null) {
            scope.launch {
                // Copies the picked media into the cache so the editors and the upload work on a local file.
                val resolver = context.contentResolver
                // While the copy runs, the Next button is disabled and a progress bar is shown;
                // the finally block clears the flag even if the coroutine fails or is cancelled.
                processingMedia = true
                try {
                    // The MIME type is read from the resolver before copying. A null type is later
                    // treated as an image.
                    val mimeType = resolver.getType(uri)
                    // The copy runs on the IO dispatcher, and any exception is turned into null by
                    // runCatching.
                    val file = withContext(Dispatchers.IO) {
                        runCatching {
                            // Each pick gets a new timestamped name with no extension, so an
                            // earlier copy is never overwritten.
                            val target = File(context.cacheDir, "flash_${System.currentTimeMillis()}")
                            // If openInputStream returns null, the whole result is null, just as
                            // when the copy throws.
                            resolver.openInputStream(uri)?.use { input ->
                                target.outputStream().use { output -> input.copyTo(output) }
                                target
                            }
                        }.getOrNull()
                    }
                    // A failed copy leaves the previous media, type and content type untouched.
                    if (file != null) {
                        mediaMimeType = mimeType
                        mediaFile = file
                        // The final content type comes from the MIME type and not from which chip
                        // was tapped. A null or non-video type becomes IMAGE.
                        val isVideo = mimeType?.startsWith("video/") == true
                        contentType = if (isVideo) FlashContentType.VIDEO else FlashContentType.IMAGE
                        // The matching editor opens right after the pick. It replaces the screen
                        // through the early returns below.
                        if (isVideo) showVideoEditor = true else showImageEditor = true
                    }
                } finally {
                    processingMedia = false
                }
            }
        }
    }

    // While an editor flag is set and a file exists, the editor is the only thing composed, and
    // the function returns before the Scaffold. Both image editor callbacks just close the dialog,
    // so mediaFile keeps pointing at the same File.
    if (showImageEditor && mediaFile != null) {
        ImageEditorDialog(mediaFile!!, { showImageEditor = false }, { showImageEditor = false })
        return
    }
    if (showVideoEditor && mediaFile != null) {
        FlashVideoEditor(
            mediaFile!!,
            { edited ->
                if (edited != mediaFile) {
                    mediaFile?.delete()
                }
                mediaFile = edited
                mediaMimeType = "video/mp4"
                showVideoEditor = false
            },
            { showVideoEditor = false }
        )
        return
    }

    Scaffold(
        topBar = {
            Column {
                // The title row pairs the screen title with the used/limit quota count.
                TopAppBar(
                    title = {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(R.string.flash_new_title),
                                fontWeight = FontWeight.Bold,
                                maxLines = 1
                            )
                            Text(
                                text = stringResource(R.string.flash_quota, activeOwnCount, 10),
                                style = MaterialTheme.typography.labelSmall,
                                color = if (quotaReached) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    },
                    navigationIcon = {
                        IconButton(onClick = onClose) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                        }
                    },
                    windowInsets = WindowInsets.statusBars
                )
                // Tabs set step directly, so users can reach review without passing the per-step
                // checks. That is why the step-2 gate below repeats them.
                TabRow(selectedTabIndex = step) {
                    listOf(
                        R.string.flash_step_content,
                        R.string.flash_step_privacy,
                        R.string.flash_step_review
                    ).forEachIndexed { index, labelRes ->
                        Tab(
                            selected = step == index,
                            onClick = { step = index },
                            text = { Text(stringResource(labelRes), maxLines = 1) }
                        )
                    }
                }
            }
        },
        bottomBar = {
            Surface(tonalElevation = 5.dp) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .imePadding()
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Back appears only after the first step. When it is shown, it shares the row
                    // with the main button in about a 0.42:1 width ratio.
                    if (step > 0) {
                        TextButton(
                            onClick = { step -= 1 },
                            modifier = Modifier.weight(0.42f).height(48.dp)
                        ) {
                            Text(stringResource(R.string.flash_back))
                        }
                    }
                    // Step 0 needs ready content and step 1 needs a valid audience. The review
                    // step needs both, plus quota room, no media copy running, and no publish
                    // already in progress, which stops a double tap from publishing twice.
                    val nextEnabled = when (step) {
                        0 -> canContinue
                        1 -> audienceValid
                        else -> canContinue && audienceValid && !quotaReached && !processingMedia &&
                            model.publishState !is FlashPublishState.Publishing
                    }
                    Button(
                        enabled = nextEnabled,
                        modifier = Modifier.weight(1f).height(48.dp),
                        onClick = {
                            if (step < 2) {
                                step += 1
                            } else {
                                // Sends the whole draft to the view model, which receives
                                // onPublished and decides when to call it.
                                model.publish(contentType, text, mediaFile, mediaMimeType, bgColor, privacy, selectedJids, onPublished)
                            }
                        }
                    ) {
                        // While publishing, a spinner replaces the icon and label; the button
                        // itself is already disabled by the step-2 gate.
                        if (model.publishState is FlashPublishState.Publishing) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(21.dp),
                                strokeWidth = 2.dp
                            )
                        } else {
                            Icon(
                                if (step == 2) Icons.AutoMirrored.Filled.Send else Icons.AutoMirrored.Filled.ArrowForward,
                                contentDescription = null
                            )
                            Spacer(Modifier.width(7.dp))
                            Text(
                                stringResource(
                                    if (step == 2) R.string.flash_publish else R.string.flash_next
                                )
                            )
                        }
                    }
                }
            }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            when (step) {
                0 -> {
                    // The progress bar sits above the type chips only while a picked file is being
                    // copied.
                    if (processingMedia) {
                        item { LinearProgressIndicator(modifier = Modifier.fillMaxWidth()) }
                    }
                    item {
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(7.dp)
                        ) {
                            // Choosing text drops the media reference and its type but keeps any
                            // typed text. The cached file itself is not deleted here.
                            FlashTypeButton(
                                type = FlashContentType.TEXT,
                                current = contentType,
                                labelRes = R.string.flash_type_text,
                                icon = Icons.Filled.TextFields,
                                onSelect = { type ->
                                    contentType = type
                                    mediaFile = null
                                    mediaMimeType = null
                                }
                            )
                            // The image and video chips only open the picker. contentType, and so
                            // the chip's selected state, changes only after a pick is copied
                            // successfully.
                            FlashTypeButton(
                                type = FlashContentType.IMAGE,
                                current = contentType,
                                labelRes = R.string.flash_type_image,
                                icon = Icons.Filled.Image,
                                onSelect = {
                                    launcher.launch(
                                        PickVisualMediaRequest(
                                            ActivityResultContracts.PickVisualMedia.ImageOnly
                                        )
                                    )
                                }
                            )
                            FlashTypeButton(
                                type = FlashContentType.VIDEO,
                                current = contentType,
                                labelRes = R.string.flash_type_video,
                                icon = Icons.Filled.Videocam,
                                onSelect = {
                                    launcher.launch(
                                        PickVisualMediaRequest(
                                            ActivityResultContracts.PickVisualMedia.VideoOnly
                                        )
                                    )
                                }
                            )
                        }
                    }
                    // The preview in this step shows edit buttons, which reopen the matching
                    // editor on the current file.
                    item {
                        FlashPreview(
                            type = contentType,
                            text = text,
                            file = mediaFile,
                            color = bgColor,
                            onEditImage = { showImageEditor = true },
                            onEditVideo = { showVideoEditor = true }
                        )
                    }
                    item {
                        OutlinedTextField(
                            value = text,
                            onValueChange = { if (it.length <= MAX_FLASH_TEXT) text = it },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = multilingualInputTextStyle(),
                            label = {
                                Text(
                                    stringResource(
                                        if (contentType == FlashContentType.TEXT) R.string.flash_text_label else R.string.flash_caption_label
                                    )
                                )
                            },
                            supportingText = {
                                Text(stringResource(R.string.character_count, text.length, MAX_FLASH_TEXT))
                            },
                            minLines = if (contentType == FlashContentType.TEXT) 3 else 1
                        )
                    }
                    item {
                        Text(
                            text = stringResource(R.string.flash_color_title),
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.height(8.dp))
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // The selected swatch is drawn at 38dp with a 3dp border, and the
                            // others at 32dp with no border. With SpaceBetween, the swatches stay
                            // spread across the full width.
                            FLASH_COLORS.forEach { colorValue ->
                                Surface(
                                    modifier = Modifier
                                        .size(if (bgColor == colorValue) 38.dp else 32.dp)
                                        .clickable { bgColor = colorValue },
                                    shape = RoundedCornerShape(12.dp),
                                    color = Color(colorValue),
                                    border = if (bgColor == colorValue) {
                                        BorderStroke(3.dp, MaterialTheme.colorScheme.onSurface)
                                    } else {
                                        null
                                    }
                                ) {}
                            }
                        }
                    }
                }
                1 -> {
                    item {
                        Text(
                            text = stringResource(R.string.flash_step_privacy),
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    // One radio row per FlashPrivacy entry, keyed by wireValue, so each entry must
                    // have a distinct wireValue.
                    items(FlashPrivacy.entries, key = { it.wireValue }) { option ->
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Switching to a different option clears the picked contacts,
                                    // so a list chosen for SELECTED is never reused as the EXCEPT
                                    // list. Tapping the option already chosen keeps the list.
                                    if (privacy != option) selectedJids = emptySet()
                                    privacy = option
                                },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(selected = privacy == option, onClick = null)
                            Text(stringResource(privacyDescription(option)))
                        }
                    }
                    // The search field and contact list appear only for the two options that take
                    // a contact list.
                    if (privacy == FlashPrivacy.SELECTED || privacy == FlashPrivacy.EXCEPT) {
                        item {
                            OutlinedTextField(
                                value = contactQuery,
                                onValueChange = { contactQuery = it },
                                modifier = Modifier.fillMaxWidth(),
                                textStyle = multilingualInputTextStyle(),
                                label = { Text(stringResource(android.R.string.search_go)) },
                                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                                supportingText = {
                                    Text(stringResource(R.string.flash_selected_count, selectedJids.size))
                                },
                                singleLine = true
                            )
                        }
                        // Rows are keyed by lowercased JID, the same form stored in selectedJids.
                        // Two contacts whose JIDs differ only in case would therefore collide.
                        items(filteredContacts, key = { it.jidString.lowercase() }) { contact ->
                            val jid = contact.jidString.lowercase()
                            val checked = jid in selectedJids
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Tapping a row toggles its JID by building a new set,
                                        // which replaces the state value and triggers
                                        // recomposition.
                                        selectedJids = if (checked) selectedJids - jid else selectedJids + jid
                                    },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The checkbox has no handler of its own, so the whole row is the
                                // single tap target.
                                Checkbox(checked = checked, onCheckedChange = null)
                                Text(contact.displayName(), maxLines = 1)
                            }
                        }
                    }
                }
                else -> {
                    item {
                        Text(
                            text = stringResource(R.string.flash_step_review),
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    item {
                        // Read-only preview: the edit callbacks are no-ops and editable = false
                        // hides their buttons. It is slightly taller than the editing preview.
                        FlashPreview(
                            type = contentType,
                            text = text,
                            file = mediaFile,
                            color = bgColor,
                            onEditImage = {},
                            onEditVideo = {},
                            height = 220,
                            editable = false
                        )
                    }
                    item {
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(18.dp),
                            color = MaterialTheme.colorScheme.surfaceContainerHigh
                        ) {
                            Column(
                                Modifier.padding(14.dp),
                                verticalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                ReviewLine(
                                    Icons.Filled.Description,
                                    stringResource(R.string.flash_review_content),
                                    stringResource(contentTypeLabel(contentType))
                                )
                                ReviewLine(
                                    Icons.Filled.Group,
                                    stringResource(R.string.flash_review_audience),
                                    stringResource(privacyDescription(privacy))
                                )
                                // The expiry line is a fixed notice and does not depend on any
                                // draft value.
                                ReviewLine(
                                    Icons.Filled.Schedule,
                                    stringResource(R.string.flash_review_expiry),
                                    stringResource(R.string.flash_expiry_notice)
                                )
                            }
                        }
                    }
                    // Explains why the publish button is disabled when the active-flash limit has
                    // been hit.
                    if (quotaReached) {
                        item {
                            Text(
                                text = stringResource(R.string.flash_quota_reached),
                                color = MaterialTheme.colorScheme.error
                            )
                        }
                    }
                }
            }
            // Publish errors appear at the bottom of every step, not only on review. The message
            // "video_too_long" is mapped to a localized string, any other message is shown
            // verbatim, and a null message falls back to a generic error.
            val error = model.publishState as? FlashPublishState.Error
            if (error != null) {
                item {
                    Text(
                        text = if (error.message == "video_too_long") {
                            stringResource(R.string.flash_video_too_long)
                        } else {
                            error.message ?: stringResource(R.string.unknown_error)
                        },
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }
        }
    }
}

/**
 * Draws the draft on a rounded gradient that runs from the chosen colour, through the same colour
 * at 65% opacity, to a fixed dark colour. An image is shown scaled to fit; a video shows a play
 * icon, the file name and a length-limit notice; anything else shows the text, or a hint when the
 * text is blank. An IMAGE or VIDEO type with no file falls through to the text branch. The edit
 * button for the current media appears only when editable is true and a file exists, and it sits
 * at the bottom end of the box.
 */
@Composable
private fun FlashPreview(
    type: FlashContentType,
    text: String,
    file: File?,
    color: Long,
    onEditImage: () -> Unit,
    onEditVideo: () -> Unit,
    height: Int = 210,
    editable: Boolean = true
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height.dp)
            .background(
                Brush.linearGradient(
                    listOf(Color(color), Color(color).copy(alpha = 0.65f), Color(0xFF16152B))
                ),
                RoundedCornerShape(24.dp)
            )
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // Coil loads the local File directly as the image model. ContentScale.Fit keeps the whole
        // image visible inside the padded box.
        if (type == FlashContentType.IMAGE && file != null) {
            AsyncImage(
                model = file,
                contentDescription = stringResource(R.string.flash_media_preview),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        } else if (type == FlashContentType.VIDEO && file != null) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(
                    Icons.Filled.PlayCircle,
                    contentDescription = null,
                    modifier = Modifier.size(56.dp),
                    tint = Color.White
                )
                Text(file.name, color = Color.White)
                Text(
                    stringResource(R.string.flash_video_limit),
                    color = Color.White.copy(alpha = 0.8f)
                )
            }
        } else {
            Text(
                text = text.ifBlank { stringResource(R.string.flash_text_hint) },
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineSmall
            )
        }
        if (editable && type == FlashContentType.IMAGE && file != null) {
            FilledTonalIconButton(
                onClick = onEditImage,
                modifier = Modifier.align(Alignment.BottomEnd)
            ) {
                Icon(Icons.Filled.Edit, contentDescription = null)
            }
        }
        if (editable && type == FlashContentType.VIDEO && file != null) {
            FilledTonalIconButton(
                onClick = onEditVideo,
                modifier = Modifier.align(Alignment.BottomEnd)
            ) {
                Icon(Icons.Filled.ContentCut, contentDescription = null)
            }
        }
    }
}

/**
 * Shows an icon in the primary colour beside a small muted label stacked over a medium-weight
 * value. The review card uses it for content type, audience and expiry.
 */
@Composable
private fun ReviewLine(icon: ImageVector, label: String, value: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(10.dp))
        Column {
            Text(
                text = label,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Text(
                text = value,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Declared on RowScope so weight(1f) can split the row equally among the three chips. The chip
 * shows as selected when its type equals current, and a tap passes its own type to onSelect.
 */
@Composable
private fun RowScope.FlashTypeButton(
    type: FlashContentType,
    current: FlashContentType,
    labelRes: Int,
    icon: ImageVector,
    onSelect: (FlashContentType) -> Unit
) {
    val selected = type == current
    FilterChip(
        selected = selected,
        onClick = { onSelect(type) },
        label = { Text(stringResource(labelRes), maxLines = 1) },
        modifier = Modifier.weight(1f),
        leadingIcon = { Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp)) }
    )
}

/**
 * Returns the same string resources as the type chips, so the review line uses the same wording as
 * the chip that was chosen.
 */
private fun contentTypeLabel(type: FlashContentType): Int = when (type) {
    FlashContentType.TEXT -> R.string.flash_type_text
    FlashContentType.IMAGE -> R.string.flash_type_image
    FlashContentType.VIDEO -> R.string.flash_type_video
}

/**
 * Used for both the radio rows and the review audience line. The when has no else branch, so
 * adding a FlashPrivacy entry will not compile until a description is mapped here.
 */
internal fun privacyDescription(option: FlashPrivacy): Int = when (option) {
    FlashPrivacy.CONTACTS -> R.string.flash_privacy_contacts_desc
    FlashPrivacy.SELECTED -> R.string.flash_privacy_selected_desc
    FlashPrivacy.EXCEPT -> R.string.flash_privacy_except_desc
    FlashPrivacy.ONLY_ME -> R.string.flash_privacy_only_me_desc
}
