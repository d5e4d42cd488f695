/*
 * Edits a post as an ordered list of draft blocks on a tinted canvas, where blocks can be added,
 * reordered by drag or arrow buttons, deleted, and opened for editing through onHelp. Each block
 * card, drag handle, the canvas and the scroll viewport record their bounds in root coordinates as
 * they are laid out, and a drag keeps a single pointer position in those same coordinates.
 * insertion() compares that pointer against the recorded block bounds, drop() turns the result
 * into a move or an insert, and a per-frame effect scrolls the column while the pointer is near
 * its edges. The list itself is never mutated in place: every edit builds a new list and hands it
 * to onChange, so the caller owns the state.
 */
package biz.selvitia.app.features.messageactions.post

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DragIndicator
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.HorizontalRule
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.SmartButton
import androidx.compose.material.icons.filled.SpaceBar
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.ChatMessageFormat
import biz.selvitia.app.core.util.media.MediaImageRequest
import biz.selvitia.app.features.messageactions.ActionKeyboard
import biz.selvitia.app.features.messageactions.MessageActionChip
import coil.compose.AsyncImage
import kotlin.math.roundToInt

/**
 * The caller must pass the updated list back as list after each onChange, because the composable
 * keeps no copy of its own and all limits and indices are computed against the list it was given.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PostCanvasEditor(
    list: List<PostDraftBlock>,
    tone: PostTone,
    enabled: Boolean,
    onChange: (List<PostDraftBlock>) -> Unit,
    onToneChange: (PostTone) -> Unit,
    onHelp: (String) -> Unit,
) {
    var pickerOpen by remember { mutableStateOf(false) }
    // Non-null only while a gesture is in progress; it drives the auto-scroll loop, the drop
    // highlights and the floating label.
    var drag by remember { mutableStateOf<CanvasDrag?>(null) }
    // Kept in root coordinates so it can be compared directly with the bounds in the maps below
    // without any conversion.
    var pointer by remember { mutableStateOf(Offset.Zero) }
    // Block bounds in root coordinates, keyed by block id.
    val bounds = remember { mutableStateMapOf<String, Rect>() }
    // Drag handle bounds, keyed by block id or by a "palette-" key for palette chips.
    val handles = remember { mutableStateMapOf<String, Rect>() }
    // Drops count only when the pointer is inside both this and viewportBounds.
    var canvasBounds by remember { mutableStateOf(Rect.Zero) }
    var viewportBounds by remember { mutableStateOf(Rect.Zero) }
    // Root position of the outer box, used to turn the root-space pointer into an offset for the
    // floating label.
    var topLeft by remember { mutableStateOf(Offset.Zero) }
    val scroll = rememberScrollState()
    val density = LocalDensity.current
    // A tinted canvas gets a fixed text color because the theme's onSurface is chosen for the
    // theme surface, not for the tone's background.
    val contentColor = if (tone == PostTone.NONE) MaterialTheme.colorScheme.onSurface else Color(0xFF24314C)
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // These wrappers let the long-running effect and the helper functions read the newest list,
    // pointer and viewport instead of the values captured when they were created.
    val items by rememberUpdatedState(list)
    val latestPointer by rememberUpdatedState(pointer)
    val latestViewport by rememberUpdatedState(viewportBounds)
    // Keyed on the id list, so it reruns only when blocks are added, removed or reordered. It
    // removes entries for ids that are no longer present, while palette keys stay because the
    // palette chips are always shown.
    LaunchedEffect(list.map { it.block.id }) {
        val ids = list.mapTo(HashSet()) { it.block.id }
        // The keys are copied with toList() before removal so the state map is not changed while
        // it is being iterated.
        bounds.keys.toList().filter { it !in ids }.forEach { bounds.remove(it) }
        handles.keys.toList()
            .filter { !it.startsWith("palette-") && it !in ids }
            .forEach { handles.remove(it) }
    }
    // Keyed on whether a drag is active rather than on the drag value, so pointer moves do not
    // restart the loop. It reads the pointer through latestPointer instead.
    LaunchedEffect(drag != null) {
        // Scrolls the editor while a dragged item hovers near the top or bottom edge.
        val edge = with(density) { 48.dp.toPx() }
        // For example, at density 2 edge is 96px and step is 16px, so a pointer within 96px of the
        // viewport top scrolls up by 16px on every frame.
        val step = with(density) { 8.dp.toPx() }
        while (drag != null) {
            val y = latestPointer.y
            if (y < latestViewport.top + edge) {
                scroll.scrollBy(-step)
            } else if (y > latestViewport.bottom - edge) {
                scroll.scrollBy(step)
            }
            // Suspends until the next frame, which limits scrolling to one step per frame and lets
            // the drag state be rechecked.
            withFrameNanos { }
        }
    }
    // Index at which a drop at the current pointer position inserts.
    fun insertion(): Int {
        val current = items
        // If the pointer lies inside a block's recorded bounds, the drop goes before or after that
        // block.
        val hit = current.indexOfFirst { bounds[it.block.id]?.contains(pointer) == true }
        if (hit >= 0) {
            val rect = requireNotNull(bounds[current[hit].block.id])
            // Half-span blocks sit two to a row, so the side is decided horizontally; in RTL the
            // left half means after. Full-width blocks are split at their vertical center. For
            // example, if the pointer is in the right half of a half-span block at index 3 in LTR,
            // the result is 4.
            val after = if (current[hit].block.span == 1) {
                if (isRtl) pointer.x < rect.center.x else pointer.x > rect.center.x
            } else {
                pointer.y > rect.center.y
            }
            return hit + if (after) 1 else 0
        }
        // If no block is hit, the first block whose center is below the pointer is chosen. When no
        // block qualifies, or the list is empty, the result is the list size, which means append.
        return current.indexOfFirst { block ->
            val rect = bounds[block.block.id]
            rect != null && pointer.y < rect.center.y
        }.takeIf { it >= 0 } ?: current.size
    }
    fun add(kind: PostKind, component: ChatMessageFormat.Component, index: Int) {
        // The limit of 16 blocks matches the count label and the chip enablement below.
        if (!enabled || items.size >= 16) return
        // A post holds at most six images.
        if (kind == PostKind.IMAGE && items.count { it.block.kind == PostKind.IMAGE } >= 6) return
        val block = newPostBlock(kind, component)
        val next = items.toMutableList()
        // The index is clamped, so an out-of-range target still inserts at the start or the end.
        next.add(index.coerceIn(0, next.size), block)
        onChange(next)
        // Reports the new block's id right away, the same way the edit button and a tap on a block
        // do.
        onHelp(block.block.id)
    }
    fun drop() {
        val current = drag
        // The viewport check rejects points over parts of the canvas that are scrolled out of
        // sight.
        if (current != null && canvasBounds.contains(pointer) && viewportBounds.contains(pointer)) {
            // This is computed before any change, so for a move the target counts the dragged
            // block still in place.
            val target = insertion()
            if (current.id != null) {
                // If the dragged block's id has already left the list, the drop does nothing.
                items.indexOfFirst { it.block.id == current.id }.takeIf { it >= 0 }?.let { from ->
                    onChange(movePostBlock(items, from, target))
                }
            } else {
                add(current.kind, current.style, target)
            }
        }
        // Runs on every path, including rejected drops, so the overlay and the auto-scroll loop
        // always stop.
        drag = null
    }
    // Drag source for an existing block (id set) or a palette entry (id null).
    fun handle(kind: PostKind, component: ChatMessageFormat.Component, id: String? = null): Modifier {
        // Palette chips have no block id, so their key comes from kind and component, which is
        // unique for each palette entry.
        val handleKey = id ?: "palette-${kind.name}-${component.name}"
        // Bounds are recorded before pointerInput so that onDragStart can turn the handle-local
        // start offset into root coordinates.
        return Modifier
            .onGloballyPositioned { handles[handleKey] = it.boundsInRoot() }
            .pointerInput(kind, component, id, enabled) {
                // Because enabled is one of the keys, toggling it restarts the block, and while it
                // is disabled no gesture detector is installed.
                if (!enabled) return@pointerInput
                // The start offset is relative to the handle, so adding the handle's root top-left
                // gives a root pointer. Drag deltas are then summed onto it, and consuming each
                // change keeps the scroll container from also treating the drag as a scroll.
                detectDragGestures(
                    onDragStart = { offset ->
                        pointer = (handles[handleKey]?.topLeft ?: Offset.Zero) + offset
                        drag = CanvasDrag(id = id, kind = kind, style = component)
                    },
                    onDragEnd = { drop() },
                    onDragCancel = { drag = null },
                    onDrag = { change, amount ->
                        change.consume()
                        pointer += amount
                    },
                )
            }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { topLeft = it.boundsInRoot().topLeft },
    ) {
        // viewportBounds is recorded before verticalScroll, so it measures the visible window and
        // not the full scrolled content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { viewportBounds = it.boundsInRoot() }
                .verticalScroll(scroll),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.post_canvas_help), style = MaterialTheme.typography.bodyMedium)
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The pairs of kind and component are distinct, which the palette handle keys and
                // test tags depend on.
                val palette = listOf(
                    Triple(PostKind.TEXT, ChatMessageFormat.Component.TITLE, R.string.chat_format_heading),
                    Triple(PostKind.TEXT, ChatMessageFormat.Component.PLAIN, R.string.post_component_text),
                    Triple(PostKind.TEXT, ChatMessageFormat.Component.QUOTE, R.string.chat_format_quote),
                    Triple(PostKind.IMAGE, ChatMessageFormat.Component.PLAIN, R.string.post_component_image),
                    Triple(PostKind.BUTTONS, ChatMessageFormat.Component.PLAIN, R.string.announcement_buttons_title),
                    Triple(PostKind.DIVIDER, ChatMessageFormat.Component.PLAIN, R.string.post_component_divider),
                    Triple(PostKind.SPACER, ChatMessageFormat.Component.PLAIN, R.string.post_component_space),
                )
                // Tapping a chip appends at the end. Dragging the same chip goes through handle()
                // and inserts at the drop position.
                palette.forEach { (kind, component, labelRes) ->
                    AssistChip(
                        onClick = { add(kind, component, list.size) },
                        label = { Text(stringResource(labelRes)) },
                        modifier = handle(kind, component).testTag("post-palette-${kind.name}-${component.name}"),
                        enabled = enabled && list.size < 16,
                        leadingIcon = {
                            Icon(
                                imageVector = when (kind) {
                                    PostKind.TEXT -> Icons.Filled.TextFields
                                    PostKind.IMAGE -> Icons.Filled.Image
                                    PostKind.BUTTONS -> Icons.Filled.SmartButton
                                    PostKind.DIVIDER -> Icons.Filled.HorizontalRule
                                    PostKind.SPACER -> Icons.Filled.SpaceBar
                                },
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                            )
                        },
                    )
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Shows the current count against the same limit of 16 used by add().
                Text(
                    stringResource(R.string.post_components_count, list.size, 16),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.labelMedium,
                )
                OutlinedButton(onClick = { pickerOpen = true }, enabled = enabled) {
                    Icon(Icons.Filled.Palette, contentDescription = null)
                }
            }
            // The canvas background comes from tone.argb, while each block card draws its own tone
            // on top of it.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("post-canvas")
                    .onGloballyPositioned { canvasBounds = it.boundsInRoot() },
                shape = RoundedCornerShape(22.dp),
                color = Color(tone.argb),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            ) {
                // The minimum height gives a large drop area even when there are few blocks.
                BoxWithConstraints(modifier = Modifier.padding(12.dp).heightIn(min = 380.dp)) {
                    // Width of a half-span block: two per row with an 8dp gap.
                    val halfWidth = with(density) { ((constraints.maxWidth - 8.dp.roundToPx()) / 2).toDp() }
                    // With at most two items per row, two half-width blocks share a row, while a
                    // full-width block takes a row to itself.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        maxItemsInEachRow = 2,
                    ) {
                        // The placeholder is not a block and records no bounds, so insertion()
                        // falls through to the list size, which is 0 here.
                        if (list.isEmpty()) {
                            Box(
                                modifier = Modifier.fillMaxWidth().height(350.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    stringResource(R.string.post_canvas_empty),
                                    color = contentColor.copy(alpha = 0.7f),
                                )
                            }
                        }
                        // key ties each card's composition to its block id, so moving a block
                        // moves its state with it instead of reusing the slot at that index.
                        list.forEachIndexed { index, block ->
                            key(block.block.id) {
                                val b = block.block
                                // This marks the block that the dragged item would be inserted in
                                // front of. It reads pointer during composition, so each pointer
                                // move recomposes the cards while a drag is active.
                                val highlighted = drag != null && insertion() == index && canvasBounds.contains(pointer)
                                // span 2 fills the row, and any other span uses the half width.
                                val sized = if (b.span == 2) Modifier.fillMaxWidth() else Modifier.width(halfWidth)
                                val blockColor = if (b.tone == PostTone.NONE) Color.Transparent else Color(b.tone.argb)
                                Card(
                                    modifier = sized
                                        .onGloballyPositioned { bounds[b.id] = it.boundsInRoot() }
                                        .testTag("post-block-${b.id}"),
                                    colors = CardDefaults.cardColors(containerColor = blockColor),
                                    border = BorderStroke(
                                        if (highlighted) 3.dp else 1.dp,
                                        if (highlighted) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                                    ),
                                ) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // Only this icon starts a drag. The rest of the card keeps
                                        // its taps for editing.
                                        Icon(
                                            imageVector = Icons.Filled.DragIndicator,
                                            contentDescription = stringResource(R.string.post_drag_component),
                                            modifier = handle(b.kind, b.style, b.id)
                                                .testTag("post-drag-${b.id}")
                                                .padding(10.dp)
                                                .size(24.dp),
                                        )
                                        Text(
                                            stringResource(postKindTitle(b.kind)),
                                            modifier = Modifier.weight(1f),
                                            color = contentColor.copy(alpha = 0.7f),
                                            style = MaterialTheme.typography.labelSmall,
                                        )
                                        IconButton(
                                            onClick = { onHelp(b.id) },
                                            modifier = Modifier.size(40.dp).testTag("post-edit-${b.id}"),
                                            enabled = enabled,
                                        ) {
                                            Icon(Icons.Filled.Edit, contentDescription = null)
                                        }
                                    }
                                    // Tapping the preview area does the same as the edit button.
                                    Box(modifier = Modifier.fillMaxWidth().clickable(enabled = enabled) { onHelp(b.id) }) {
                                        // A blank text block shows a placeholder instead of an
                                        // empty preview.
                                        if (b.kind == PostKind.TEXT && b.text.isBlank()) {
                                            Text(
                                                stringResource(R.string.post_text_placeholder),
                                                modifier = Modifier.padding(16.dp),
                                                color = contentColor.copy(alpha = 0.7f),
                                            )
                                        } else {
                                            // The copy only changes the preview. The stored block
                                            // keeps its own image index.
                                            PostBlockView(
                                                b.copy(image = if (b.kind == PostKind.IMAGE) 0 else -1),
                                                contentColor,
                                                false,
                                                { _, modifier ->
                                                    val file = block.file
                                                    if (file != null) {
                                                        // The cache key includes the file's path,
                                                        // modification time and imageRevision, so a replaced
                                                        // or re-edited image does not reuse an older cached
                                                        // bitmap.
                                                        AsyncImage(
                                                            model = MediaImageRequest.build(LocalContext.current, file, false, false)
                                                                .newBuilder()
                                                                .memoryCacheKey("post-${file.path}-${file.lastModified()}-${block.imageRevision}")
                                                                .build(),
                                                            contentDescription = null,
                                                            modifier = modifier,
                                                            contentScale = ContentScale.Crop,
                                                        )
                                                    } else {
                                                        Box(
                                                            modifier = modifier.background(Color(0xFFEDEAF6)),
                                                            contentAlignment = Alignment.Center,
                                                        ) {
                                                            Icon(
                                                                imageVector = Icons.Filled.AddPhotoAlternate,
                                                                contentDescription = stringResource(R.string.post_choose_image),
                                                                tint = Color(0xFF8061CA),
                                                            )
                                                        }
                                                    }
                                                },
                                                { _ ->
                                                    if (block.actions.isEmpty()) {
                                                        Text(
                                                            stringResource(R.string.announcement_button_add),
                                                            modifier = Modifier.padding(12.dp),
                                                            color = Color(0xFF8061CA),
                                                        )
                                                    } else {
                                                        // Chips receive an empty click handler here, so the
                                                        // actions are shown but do nothing.
                                                        ActionKeyboard(block.actions) { action, modifier ->
                                                            MessageActionChip(action, isRtl, false, false, false, modifier) {}
                                                        }
                                                    }
                                                },
                                            )
                                        }
                                    }
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.End,
                                    ) {
                                        // Moving up uses index - 1 directly: with insertion before
                                        // removal, putting the block in front of its predecessor
                                        // is enough.
                                        IconButton(
                                            onClick = { onChange(movePostBlock(list, index, index - 1)) },
                                            modifier = Modifier.size(40.dp),
                                            enabled = enabled && index > 0,
                                        ) {
                                            Icon(Icons.Filled.KeyboardArrowUp, contentDescription = null)
                                        }
                                        // The target is an insertion index counted before the block is removed.
                                        IconButton(
                                            onClick = { onChange(movePostBlock(list, index, index + 2)) },
                                            modifier = Modifier.size(40.dp),
                                            enabled = enabled && index < list.lastIndex,
                                        ) {
                                            Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
                                        }
                                        IconButton(
                                            onClick = { onChange(list.filter { it.block.id != b.id }) },
                                            modifier = Modifier.size(40.dp).testTag("post-delete-${b.id}"),
                                            enabled = enabled,
                                        ) {
                                            Icon(Icons.Filled.Delete, contentDescription = null)
                                        }
                                    }
                                }
                            }
                        }
                        // Marks an append position with a line, because no card sits at index
                        // list.size to highlight. Unlike the card highlight, it does not check
                        // canvasBounds.
                        if (drag != null && insertion() == list.size) {
                            HorizontalDivider(
                                modifier = Modifier.fillMaxWidth().padding(8.dp),
                                thickness = 3.dp,
                                color = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
        }
        // Drawn as a sibling of the scrolling column with a raised zIndex, so the label floats
        // above the canvas and does not scroll with it.
        drag?.let { current ->
            Surface(
                modifier = Modifier
                    .zIndex(10f)
                    // The pointer is in root coordinates; shift it into this box and away from the finger.
                    .offset {
                        // The lambda form of offset reads pointer during placement. The shift is
                        // in pixels: a pointer at (300, 500) with topLeft at (0, 80) puts the
                        // label at (312, 380).
                        IntOffset(
                            (pointer.x - topLeft.x + 12f).roundToInt(),
                            (pointer.y - topLeft.y - 40f).roundToInt(),
                        )
                    },
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.primaryContainer,
                shadowElevation = 8.dp,
            ) {
                Text(stringResource(postKindTitle(current.kind)), modifier = Modifier.padding(12.dp))
            }
        }
    }
    if (pickerOpen) {
        // The dialog is built outside the outer box but inside the same composable, so pickerOpen
        // controls whether it is shown.
        AlertDialog(
            onDismissRequest = { pickerOpen = false },
            confirmButton = {
                TextButton(onClick = { pickerOpen = false }) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            title = { Icon(Icons.Filled.Palette, contentDescription = null) },
            text = {
                PostTonePicker(tone) { picked ->
                    onToneChange(picked)
                    // Picking a tone applies it and closes the dialog in one step, while the OK
                    // button only closes it.
                    pickerOpen = false
                }
            },
        )
    }
}
