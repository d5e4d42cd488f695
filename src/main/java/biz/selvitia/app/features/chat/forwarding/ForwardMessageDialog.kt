/*
 * Renders a bottom sheet that forwards a batch of messages to chosen chats or rooms. It is driven
 * entirely by a ForwardState and reports every user action through callbacks. ForwardMessageDialog
 * reads the state to draw the search box, the chips for selected targets, a paged target list,
 * batch progress and errors, but it never changes the state itself. Each toggle, query or confirm
 * must therefore come back from the caller as a new ForwardState. ForwardTargetRow draws one
 * selectable target, and targetIcon picks the icon for its kind.
 */
package biz.selvitia.app.features.chat.forwarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

/**
 * Every control here is derived from the state on each recomposition, so a caller that fails to
 * update the state after a callback leaves the sheet unchanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Suppress("LongMethod")
fun ForwardMessageDialog(
    state: ForwardState,
    onQueryChange: (String) -> Unit,
    onLoadMore: () -> Unit,
    onToggleTarget: (ForwardTarget) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onStop: () -> Unit = {},
    onAllowPlaintextChange: (Boolean) -> Unit = {},
) {
    // The sheet state is remembered, so its confirmValueChange lambda is created only once;
    // reading through rememberUpdatedState lets that lambda see the current sending flag rather
    // than the value from the first composition.
    val closeEnabled = rememberUpdatedState(!state.sending)
    // Search and selection lock while sending and also once any message has completed, so the
    // target set cannot change between a partial batch and its retry.
    val searchEnabled = !state.sending && state.completed == 0
    // A tap outside the sheet or a back press is ignored while sending, matching the disabled
    // close button.
    ModalBottomSheet(
        onDismissRequest = { if (!state.sending) onDismiss() },
        // The sheet cannot be swiped away while a batch is being sent
        sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = { closeEnabled.value },
        ),
    ) {
        // The keyboard controller can be null, hence the safe calls where the keyboard is hidden.
        val keyboardController = LocalSoftwareKeyboardController.current
        val focusManager = LocalFocusManager.current
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.9f)
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.Send,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
                Spacer(Modifier.width(12.dp))
                Text(
                    text = stringResource(R.string.forward_message_title),
                    style = MaterialTheme.typography.titleLarge,
                )
                Spacer(Modifier.weight(1f))
                // This button calls onDismiss directly, so it relies on enabled to block closing
                // mid-batch.
                IconButton(onClick = onDismiss, enabled = !state.sending) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                }
            }
            // The counts come straight from the lists, for example 3 messages and 2 selected
            // targets fill the two placeholders with 3 and 2.
            Text(
                text = stringResource(R.string.forward_batch_summary, state.messages.size,
                    state.selectedTargets.size),
                style = MaterialTheme.typography.bodyMedium,
            )
            // The plaintext option appears only when at least one message is encrypted; its value
            // just flows back through onAllowPlaintextChange.
            if (state.messages.any { it.isEncrypted }) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = state.allowPlaintextExport, onCheckedChange = onAllowPlaintextChange, enabled = !state.sending)
                    Text(text = stringResource(R.string.forward_allow_plaintext), style = MaterialTheme.typography.bodySmall)
                }
            }
            // Each keystroke goes to onQueryChange, and the results come back in state.targets;
            // the IME search action only hides the keyboard.
            OutlinedTextField(
                value = state.query,
                onValueChange = onQueryChange,
                modifier = Modifier.fillMaxWidth(),
                enabled = searchEnabled,
                label = { Text(stringResource(R.string.forward_search_hint)) },
                leadingIcon = { Icon(imageVector = Icons.Default.Search, contentDescription = null) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }),
                singleLine = true,
            )
            // Tapping a chip calls onToggleTarget on an already selected target, so with a toggle
            // callback it deselects it.
            if (state.selectedTargets.isNotEmpty()) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Keys must be unique within the list, because lazy layouts reject duplicate
                    // keys.
                    items(state.selectedTargets, ForwardTarget::key) { target ->
                        InputChip(
                            selected = true,
                            onClick = { onToggleTarget(target) },
                            enabled = searchEnabled,
                            label = {
                                Text(
                                    text = target.name,
                                    modifier = Modifier.widthIn(max = 160.dp),
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            },
                            leadingIcon = { Icon(imageVector = Icons.Filled.Close, contentDescription = null) },
                        )
                    }
                }
            }
            // The header switches between recent targets and search results on whether the query
            // is blank, so a query of only spaces still counts as recent.
            Text(
                text = stringResource(
                    if (state.query.isBlank()) R.string.forward_recent_targets else R.string.forward_search_results
                ),
                style = MaterialTheme.typography.titleSmall,
            )
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .testTag("forward-targets"),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Rows are keyed by ForwardTarget::key, so a target keeps its row identity when
                // pages are appended or the list is refiltered.
                items(state.targets, ForwardTarget::key) { target ->
                    val selected = state.selectedTargets.any { it.key == target.key }
                    // At most 20 targets can be selected; already selected ones stay toggleable
                    val enabled = searchEnabled
                            && (state.selectedTargets.size < 20 || state.selectedTargets.contains(target))
                    // Example: with 20 targets selected, an unselected row is disabled while a
                    // selected row stays enabled so it can be cleared.
                    ForwardTargetRow(
                        target = target,
                        selected = selected,
                        enabled = enabled,
                        onClick = { onToggleTarget(target) }
                    )
                }
                // The load-more item exists only when more pages remain and no load or error is
                // pending, which keeps it from firing while a page is in flight.
                if (state.more && !state.loading && !state.error) {
                    item {
                        // The effect runs when this item is composed, which happens as it scrolls
                        // into view, and again when the list size or query changes while it is
                        // visible; this gives automatic paging, with the button as a manual
                        // fallback.
                        LaunchedEffect(state.targets.size, state.query) { onLoadMore() }
                        TextButton(onClick = onLoadMore) {
                            Text(stringResource(R.string.forward_load_more))
                        }
                    }
                }
                // The empty message is withheld while loading or after an error, so a failed fetch
                // is not shown as having no results.
                if (!state.loading && state.targets.isEmpty() && !state.error) {
                    item {
                        Text(
                            text = stringResource(
                                if (state.query.isBlank()) R.string.forward_no_recent_targets
                                else R.string.forward_no_results
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(24.dp),
                            textAlign = TextAlign.Center,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
            // One indicator covers both target loading and sending.
            if (state.loading || state.sending) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            // onStop defaults to a no-op, so without a handler this button does nothing.
            if (state.sending) {
                TextButton(onClick = onStop) {
                    Text(stringResource(R.string.forward_batch_stop))
                }
            }
            // The counter appears only once a batch has a total, for example 3 of 5 after three
            // sends.
            if (state.total > 0) {
                Text(
                    text = stringResource(R.string.forward_batch_progress, state.completed, state.total),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            if (state.stopped) {
                Text(
                    text = stringResource(R.string.forward_batch_stopped),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The same error text serves both a failed target load and a failed send.
            if (state.error) {
                Text(
                    text = stringResource(R.string.forward_message_error),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
                // Before any batch has started, retry re-submits the current query to reload
                // targets; once total is above zero, the confirm button handles resending instead.
                if (state.total == 0) {
                    TextButton(onClick = { onQueryChange(state.query) }) {
                        Text(stringResource(R.string.retry))
                    }
                }
            }
            // Confirm needs at least one target and no active send.
            val canConfirm = !state.sending && state.selectedTargets.isNotEmpty()
            Button(
                onClick = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                    onConfirm()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                enabled = canConfirm
            ) {
                Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                // The label reads retry remaining only after a started batch ended in an error or
                // a stop; for example error true with total 5 shows retry, while error true with
                // total 0 shows the normal send label.
                Text(
                    text = stringResource(
                        if ((!state.error && !state.stopped) || state.total <= 0) R.string.forward_message_action
                        else R.string.forward_retry_remaining
                    )
                )
            }
        }
    }
}

/**
 * Draws one target as a full-width toggle whose background marks the selection.
 */
@Composable
private fun ForwardTargetRow(
    target: ForwardTarget,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    Surface(
        shape = MaterialTheme.shapes.medium,
        color = if (selected) MaterialTheme.colorScheme.secondaryContainer
        else MaterialTheme.colorScheme.surface,
    ) {
        // The whole row is a single toggleable with the checkbox role, so accessibility services
        // announce one checkable item, and a tap anywhere on it calls onClick.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(
                    value = selected,
                    enabled = enabled,
                    role = Role.Checkbox,
                    onValueChange = { onClick() },
                )
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Surface(
                modifier = Modifier.size(44.dp),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.surfaceVariant,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // The icon follows the same order as the subtitle below, so a target's picture
                    // and label agree.
                    Icon(imageVector = target.targetIcon(), contentDescription = null)
                }
            }
            Column(Modifier
                .weight(1f)
                .padding(horizontal = 12.dp)) {
                Text(
                    text = target.name,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleSmall,
                )
                // isGroupChat is tested first, so a target flagged as both group and private is
                // labelled as a room, not a private room.
                Text(
                    text = stringResource(
                        when {
                            target.isGroupChat -> R.string.forward_target_room
                            target.isRoomPrivate -> R.string.forward_target_room_private
                            else -> R.string.forward_target_chat
                        }
                    ),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // With onCheckedChange set to null the checkbox only displays the state; taps fall
            // through to the row's toggleable.
            Checkbox(checked = selected, onCheckedChange = null, enabled = enabled)
        }
    }
}

/**
 * The group check comes before the private check, so a group that is also private gets the group
 * icon; a target that is neither gets the person icon.
 */
private fun ForwardTarget.targetIcon() = when {
    isGroupChat -> Icons.Filled.Groups
    isRoomPrivate -> Icons.Filled.Lock
    else -> Icons.Filled.Person
}
