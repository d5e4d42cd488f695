/*
 * Shows two ways to pick a reaction for a chat message: a modal bottom sheet with a title and the
 * full emoji picker, and an inline row of up to six round reaction chips followed by an add
 * button. In the sheet, a picked emoji goes to onSelect and the sheet then closes through
 * onDismiss. In the row, the active reaction is highlighted, and isDisabled turns off both the
 * chips and the add button.
 */
package biz.selvitia.app.features.chat.reactions

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import biz.selvitia.app.R
import biz.selvitia.app.features.chat.components.ExpandedEmojiPicker

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MessageReactionPicker(
        onDismiss: () -> Unit,
        onSelect: (String) -> Unit
) {
    // The sheet's own dismiss gestures call onDismiss directly, and a selection calls it too, so
    // the caller closes the sheet in both cases.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        renderPickerContent(onSelect, onDismiss)
    }
}

@Composable
private fun renderPickerContent(onSelect: (String) -> Unit, onDismiss: () -> Unit) {
    Text(
            text = stringResource(R.string.reaction_picker_title),
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.titleMedium)
    ExpandedEmojiPicker(
            onEmoji = { selectThenDismiss(onSelect, onDismiss, it) })
}

/**
 * onSelect runs before onDismiss, so the caller already has the chosen emoji when it reacts to the
 * dismissal.
 */
private fun selectThenDismiss(
        onSelect: (String) -> Unit, onDismiss: () -> Unit, selected: String
) {
    onSelect(selected)
    onDismiss()
}

@Composable
fun MessageReactionQuickPicker(
        activeReaction: String,
        isDisabled: Boolean,
        onSelect: (String) -> Unit,
        onDismiss: () -> Unit
) {
    // The current reaction (if any) first, then the defaults, without duplicates, at most six.
    val commonReactions = remember(activeReaction) {
        // A blank activeReaction gives an empty list, leaving the six defaults. With "🔥" the list
        // has seven distinct items, and take(6) drops "🙏". With "😂", distinct removes the later
        // "😂", leaving six items with "😂" first.
        val acc = listOf(activeReaction).filter { it.isNotBlank() }
        (acc + listOf("👍", "❤️", "😂", "😮", "😢", "🙏")).distinct().take(6)
    }

    Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
    ) {
        // Tapping any chip, the active one included, passes its emoji to onSelect. The active
        // chip's spoken label uses the reaction_remove string, and the other chips use the picker
        // title string.
        commonReactions.forEach { reaction ->
            val desc =
                    if (activeReaction == reaction) stringResource(R.string.reaction_remove)
                    else stringResource(R.string.reaction_picker_title)
            Surface(
                    modifier =
                            Modifier
                                    .size(36.dp)
                                    .clickable(enabled = !isDisabled) { onSelect(reaction) }
                                    .semantics { contentDescription = "$reaction $desc" },
                    shape = CircleShape,
                    color = if (activeReaction == reaction) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface,
                    border = if (activeReaction == reaction) BorderStroke(1.dp, MaterialTheme.colorScheme.primary) else null
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Text(text = reaction, fontSize = 22.sp)
                }
            }
        }
        // The add button calls onDismiss, not onSelect, and is 36dp like the chips.
        IconButton(onClick = onDismiss, modifier = Modifier.size(36.dp), enabled = !isDisabled) {
            Icon(imageVector = Icons.Default.Add, contentDescription = null)
        }
    }
}
