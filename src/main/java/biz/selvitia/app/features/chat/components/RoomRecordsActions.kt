/*
 * Draws a full-width row of up to two optional suggestion chips. Each chip appears only when its
 * flag is true and passes clicks to the caller's callback. The caller owns both visibility and
 * click handling, so the row just recomposes from its parameters.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

/**
 * FlowRow needs the experimental-layout opt-in, and it wraps the second chip onto a new line when
 * the width can't fit both.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RoomRecordsActions(
    showFirst: Boolean,
    showSecond: Boolean,
    onFirstClick: () -> Unit,
    onSecondClick: () -> Unit,
) {
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // If both flags are false, the row still takes full width and padding but draws nothing.
        if (showFirst) {
            // The icon is decorative (null description), so screen readers rely on the text label
            // alone.
            SuggestionChip(
                onClick = onFirstClick,
                label = { Text(text = stringResource(R.string.selvitia_room_records_manage)) },
                icon = { Icon(painter = painterResource(R.drawable.ic_poll_outline), contentDescription = null) },
                colors = SuggestionChipDefaults.suggestionChipColors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
            )
        }

        if (showSecond) {
            SuggestionChip(
                onClick = onSecondClick,
                label = { Text(text = stringResource(R.string.selvitia_room_records_join_requests)) },
                icon = { Icon(painter = painterResource(R.drawable.ic_chat_bold), contentDescription = null) },
                colors = SuggestionChipDefaults.suggestionChipColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer),
            )
        }
    }
}
