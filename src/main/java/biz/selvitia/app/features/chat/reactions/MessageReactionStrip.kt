/*
 * Lays out a message's reaction counts as one row of pill chips: it measures them all off-screen
 * first, keeps only as many as fit, and adds a trailing "more" button when some are cut. Tapping a
 * chip either reports the emoji straight to the caller or, when a participant loader is supplied,
 * opens a bottom sheet filtered to that emoji. The overflow button opens the same sheet
 * unfiltered, or a plain picker of all counts when there is no loader. The strip and its sheets
 * share the open flag and the selected emoji, and both reset whenever the reaction's key changes.
 * The participants sheet loads its own rows and can retry after a failure.
 */
package biz.selvitia.app.features.chat.reactions

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.ConfigurationCompat

import biz.selvitia.app.R

import java.text.DateFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException

/**
 * Compact reaction strip for one message.
 *
 * Chips that do not fit the available width are collapsed behind an overflow button,
 * which opens the reaction picker or, when [onLoadParticipants] is given, the
 * participants sheet.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun MessageReactionStrip(
    reaction: MessageReaction,
    readOnly: Boolean,
    onReactionSelected: (String) -> Unit,
    onLoadParticipants: (suspend () -> List<ReactionParticipant>)? = null,
) {
    // Both pieces of sheet state are keyed on reaction.key, so when this slot shows a different
    // message's reactions, any open sheet closes and the emoji filter is dropped.
    var pickerOpen by remember(reaction.key) { mutableStateOf(false) }
    var participantEmoji by remember(reaction.key) { mutableStateOf<String?>(null) }
    // The first configured locale drives number formatting, falling back to the JVM default when
    // the configuration lists none; the formatter is rebuilt only when that locale changes.
    val locale = ConfigurationCompat.getLocales(LocalConfiguration.current)[0] ?: Locale.getDefault()
    val numberFormat = remember(locale) { NumberFormat.getIntegerInstance(locale) }
    val overflowDescription = stringResource(R.string.reaction_overflow)
    SubcomposeLayout(Modifier.testTag("message-reactions")) { constraints ->
        val gap = 3.dp.roundToPx()
        // Children are measured with unbounded width so each reports its natural size. The fit
        // decision below is then made against constraints.maxWidth by hand, rather than letting
        // the layout squeeze the chips.
        val childConstraints = constraints.copy(minWidth = 0, maxWidth = Int.MAX_VALUE, minHeight = 0)
        // First pass measures every chip plus the overflow button, hidden from accessibility.
        val measured = subcompose("measure") {
            reaction.counts.forEach { count ->
                Box(Modifier.clearAndSetSemantics { }) {
                    ReactionChip(
                        reaction = count,
                        isMine = reaction.mine == count.emoji,
                        readOnly = true,
                        format = numberFormat,
                        onClick = {},
                    )
                }
            }
            Box(Modifier.clearAndSetSemantics { }) {
                ReactionOverflow(
                    description = overflowDescription,
                    onClick = {},
                )
            }
        }.map { it.measure(childConstraints) }
        // The measure slot emits one chip per count and then the overflow button. The last
        // placeable is therefore the button, and the rest line up with reaction.counts in order.
        val chips = measured.dropLast(1)
        val overflowPlaceable = measured.last()
        // Gaps sit only between chips: three 30px chips with a 3px gap give 96px. With no chips
        // the gap count is clamped at zero, so the total is 0.
        val chipsWidth = chips.sumOf { it.width } + (chips.size - 1).coerceAtLeast(0) * gap
        val overflowing = chipsWidth > constraints.maxWidth
        // When chips overflow, room for the button and its leading gap is reserved first; for
        // example, maxWidth 100, gap 3 and a 28px button leave 69.
        val available = (constraints.maxWidth - if (overflowing) overflowPlaceable.width + gap else 0)
            .coerceAtLeast(0)
        var used = 0
        // Chips are filled greedily in order, counting a gap after each accepted chip. With 69
        // available and 30px chips, the first fits (used 33) and the second fits (33+30=63, used
        // 66), but the third fails (96>69), so two are shown. takeWhile stops at the first misfit,
        // so a later, narrower chip is never pulled forward out of order.
        val visibleCount = chips.takeWhile { chip ->
            val fits = used + chip.width <= available
            if (fits) used += chip.width + gap
            fits
        }.size
        // The second composition emits the real, interactive chips. It renders a prefix of the
        // same counts with the same formatter, so their sizes match the first pass and the width
        // math above stays valid.
        val visible = subcompose("visible") {
            reaction.counts.take(visibleCount).forEach { count ->
                ReactionChip(
                    reaction = count,
                    isMine = reaction.mine == count.emoji,
                    readOnly = readOnly,
                    format = numberFormat,
                    onClick = {
                        if (onLoadParticipants == null) {
                            // Without a loader, a tap goes straight to the caller, which decides
                            // whether this adds or removes the reaction.
                            onReactionSelected(count.emoji)
                        } else {
                            // With a loader, a tap only opens the participants sheet pre-filtered
                            // to this emoji; the reaction is applied only from that sheet's
                            // button.
                            participantEmoji = count.emoji
                            pickerOpen = true
                        }
                    },
                )
            }
            // The overflow button clears the filter, so the sheet opens on all reactions, or the
            // plain picker opens when there is no loader.
            if (overflowing) {
                ReactionOverflow(
                    description = overflowDescription,
                    onClick = {
                        participantEmoji = null
                        pickerOpen = true
                    },
                )
            }
        }.map { it.measure(childConstraints) }
        // An overflowing strip claims the full max width; otherwise it takes exactly the chips'
        // total, which is 0 when there are no counts.
        val width = if (overflowing) constraints.maxWidth else chipsWidth.coerceAtLeast(0)
        val height = visible.maxOfOrNull { it.height } ?: 0
        layout(width, height) {
            var x = 0
            visible.forEach { placeable ->
                placeable.placeRelative(x, (height - placeable.height) / 2)
                x += placeable.width + gap
            }
        }
    }
    // Which sheet opens depends only on whether a loader was supplied, not on whether a chip or
    // the overflow button was tapped.
    if (pickerOpen && onLoadParticipants != null) {
        ReactionParticipantsSheet(
            reaction = reaction,
            selectedEmoji = participantEmoji,
            readOnly = readOnly,
            load = onLoadParticipants,
            onSelectEmoji = { participantEmoji = it },
            onReactionSelected = {
                onReactionSelected(it)
                pickerOpen = false
            },
            onDismiss = { pickerOpen = false },
        )
    } else if (pickerOpen) {
        // The plain picker shows every count in a wrapping row that scrolls once it passes 420dp;
        // picking one reports it and closes the sheet.
        ModalBottomSheet(onDismissRequest = { pickerOpen = false }) {
            Text(
                stringResource(R.string.reaction_picker_title),
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.titleMedium,
            )
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 420.dp)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                reaction.counts.forEach { count ->
                    ReactionChip(
                        reaction = count,
                        isMine = reaction.mine == count.emoji,
                        readOnly = readOnly,
                        format = numberFormat,
                        onClick = {
                            onReactionSelected(count.emoji)
                            pickerOpen = false
                        },
                    )
                }
            }
        }
    }
}

/**
 * Renders one pill with the emoji and, only when more than one person reacted, a locale-formatted
 * count; 1234 shows as "1,234" in an English locale. The caller's own reaction gets a filled
 * colour, a border and a state description for screen readers. Taps are disabled when readOnly.
 */
@Composable
private fun ReactionChip(
    reaction: ReactionCount,
    isMine: Boolean,
    readOnly: Boolean,
    format: NumberFormat,
    onClick: () -> Unit,
) {
    val description = stringResource(
        R.string.reaction_summary,
        reaction.emoji,
        reaction.count,
    )
    val mineDescription = stringResource(R.string.reaction_selected)
    Surface(
        modifier = Modifier
            .height(28.dp)
            .clickable(enabled = !readOnly, onClick = onClick)
            .semantics {
                contentDescription = description
                if (isMine) stateDescription = mineDescription
            },
        shape = CircleShape,
        color = if (isMine) {
            MaterialTheme.colorScheme.secondaryContainer
        } else {
            MaterialTheme.colorScheme.surfaceContainerHighest
        },
        border = if (isMine) {
            BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.6f))
        } else {
            null
        },
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(reaction.emoji, fontSize = 16.sp)
            if (reaction.count > 1) {
                Text(format.format(reaction.count), fontSize = 11.sp, maxLines = 1)
            }
        }
    }
}

/**
 * A fixed 28dp button that stays clickable even when the strip is read-only. The label lives on
 * the Box, so the icon carries no description and is not announced twice.
 */
@Composable
private fun ReactionOverflow(
    description: String,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(28.dp)
            .clickable(onClick = onClick)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Filled.MoreHoriz,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
    }
}

/**
 * A bottom sheet listing who reacted, loaded through load and narrowed by the emoji chips at the
 * top. The filter is owned by the caller and is pushed back through onSelectEmoji. A button at the
 * bottom applies or removes the selected emoji.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ReactionParticipantsSheet(
    reaction: MessageReaction,
    selectedEmoji: String?,
    readOnly: Boolean,
    load: suspend () -> List<ReactionParticipant>,
    onSelectEmoji: (String?) -> Unit,
    onReactionSelected: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // rows being null while failed is false means loading; the three visible states below are
    // derived from these two flags.
    var rows by remember(reaction.key) { mutableStateOf<List<ReactionParticipant>?>(null) }
    var failed by remember(reaction.key) { mutableStateOf(false) }
    // Bumping reload is the only way to rerun the load for the same reaction, because reload is a
    // key of the effect below.
    var reload by remember(reaction.key) { mutableIntStateOf(0) }
    LaunchedEffect(reaction.key, reload) {
        // Clearing both flags first brings the spinner back on every retry or reaction change.
        rows = null
        failed = false
        try {
            rows = load()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            failed = true
        }
    }
    // Filtering runs over the loaded rows on each recomposition, so switching emoji chips needs no
    // reload; a null selection keeps every row.
    val filtered = (rows ?: emptyList()).filter { selectedEmoji == null || it.emoji == selectedEmoji }
    val locale = ConfigurationCompat.getLocales(LocalConfiguration.current)[0] ?: Locale.getDefault()
    val dateFormat = remember(locale) {
        DateFormat.getDateTimeInstance(
            DateFormat.MEDIUM,
            DateFormat.SHORT,
            locale,
        )
    }
    val loading = stringResource(R.string.reaction_participants_loading)
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
            Text(
                stringResource(R.string.reaction_participants_title),
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                style = MaterialTheme.typography.titleLarge,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                FilterChip(
                    selected = selectedEmoji == null,
                    onClick = { onSelectEmoji(null) },
                    label = { Text("") },
                )
                // Each emoji chip shows its emoji and raw count, and tapping it makes that emoji
                // the filter.
                reaction.counts.forEach { count ->
                    FilterChip(
                        selected = selectedEmoji == count.emoji,
                        onClick = { onSelectEmoji(count.emoji) },
                        label = { Text("${count.emoji} ${count.count}") },
                    )
                }
            }
            when {
                rows == null && !failed -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(160.dp)
                            .semantics {
                                contentDescription = loading
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(Modifier.size(28.dp))
                    }
                }
                failed -> Column(
                    modifier = Modifier.fillMaxWidth().padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        stringResource(R.string.reaction_participants_failed),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Incrementing reload restarts the LaunchedEffect above, which resets the
                    // sheet to its loading state.
                    OutlinedButton(onClick = { reload++ }) { Text("") }
                }
                // This branch is also reached when rows loaded but none match the selected emoji.
                filtered.isEmpty() -> Text(
                    stringResource(R.string.reaction_participants_empty),
                    modifier = Modifier.padding(24.dp),
                    style = MaterialTheme.typography.bodyMedium,
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                ) {
                    // actorId is the item key, so it must be unique within the filtered list,
                    // because LazyColumn rejects duplicate keys.
                    items(filtered, key = { participant -> participant.actorId }) { participant ->
                        Column(Modifier.padding(vertical = 4.dp)) {
                            // A blank nickname falls back to the actor id.
                            Text(participant.nickname.ifBlank { participant.actorId })
                        }
                    }
                }
            }
            // Copying the selection into a local val lets the click lambda and label capture a
            // non-null value.
            val emojiToApply = selectedEmoji
            if (emojiToApply != null) {
                Button(
                    onClick = {
                        onReactionSelected(emojiToApply)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    enabled = !readOnly,
                ) {
                    // If the selected emoji is already the caller's reaction the button offers
                    // removal, otherwise it offers adding it. Either way, the parent reports the
                    // emoji and closes the sheet.
                    val actionLabel =
                        if (reaction.mine == emojiToApply) {
                            stringResource(R.string.reaction_remove)
                        } else {
                            stringResource(R.string.reaction_add_selected, emojiToApply)
                        }
                    Text(actionLabel)
                }
            }
        }
    }
}
