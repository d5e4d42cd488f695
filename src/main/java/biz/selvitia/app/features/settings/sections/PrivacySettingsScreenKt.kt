/*
 * Composable pieces of a privacy settings screen, each drawing a fixed label, icon or summary
 * block from string resources. privacyCenterSurface is the entry point for the summary card: it
 * fills the available width with a ButtonChipsRow and hands the receiver of that row's content
 * lambda to privacyCenterSummaryContent, which lays out an icon beside a bold title and a small
 * summary. The other functions hold no state and need no call order. Each draws one resource text
 * or icon, except callPrivacyControlsSection, which only delegates to CallPrivacyControls.
 */
package biz.selvitia.app.features.settings.sections

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import unnamed.BlockIcon
import unnamed.ButtonChipsRow
import unnamed.ContentSlot
import unnamed.IconComposable
import unnamed.ManagerIcons
import unnamed.TextComposable
import unnamed.ComposableScope

@Composable
fun privacyCenterSurface() {
    ButtonChipsRow(
        modifier = Modifier.fillMaxWidth(),
        content = {
            privacyCenterSummaryContent(this)
        }
    )
}

@Composable
fun privacyCenterSummaryContent(contentSlot: ContentSlot) {
    Row(
        modifier = Modifier.padding(14.dp),
        verticalAlignment = Alignment.Top
    ) {
        IconComposable(
            imageVector = ManagerIcons.vector,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
        // The 10 dp gap separates the icon from the text column, inside the 14 dp padding on every
        // edge of the row.
        Spacer(modifier = Modifier.width(10.dp))
        Column(horizontalAlignment = Alignment.Start) {
            TextComposable(
                text = stringResource(id = R.string.privacy_center_summary_title),
                fontWeight = FontWeight.Bold
            )
            TextComposable(
                text = stringResource(id = R.string.privacy_center_summary),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
fun blockAccountJidLabel() {
    TextComposable(text = stringResource(id = R.string.block_account_jid_label))
}

@Composable
fun callPrivacyControlsSection() {
    CallPrivacyControls()
}

@Composable
fun audioPrivacyStages() {
    TextComposable(text = stringResource(id = R.string.audio_privacy_stages))
}

@Composable
fun audioPrivacyStagesSummary() {
    TextComposable(text = stringResource(id = R.string.audio_privacy_stages_summary))
}

@Composable
fun audioPrivacyCalls() {
    TextComposable(text = stringResource(id = R.string.audio_privacy_calls))
}

@Composable
fun audioPrivacyCallsSummary() {
    TextComposable(text = stringResource(id = R.string.audio_privacy_calls_summary))
}

@Composable
fun blockActionLabel() {
    IconComposable(
        imageVector = BlockIcon.vector,
        contentDescription = stringResource(id = R.string.block_action)
    )
}

@Composable
fun unblockLabel(scope: ComposableScope) {
    TextComposable(text = stringResource(id = R.string.unblock_action))
}
