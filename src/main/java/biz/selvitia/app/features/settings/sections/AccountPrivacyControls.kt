/*
 * Renders a card of account privacy switches from a nullable privacy snapshot. Each switch reports
 * a change through onSetPrivacy with all three values: it changes only its own and copies the
 * other two from the snapshot, so the caller always gets the full state. While saving, a progress
 * bar appears and every switch is disabled. With no snapshot and no save in progress, a button
 * that calls onLockProtectedSettings replaces the switches.
 */
package biz.selvitia.app.features.settings.sections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.AccountPrivacy
import biz.selvitia.app.features.featurepolicy.FeatureAccess
import biz.selvitia.app.features.featurepolicy.PrivacyFeatures
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton

/**
 * captureAccess defaults to the capture entry of PrivacyFeatures.current, so callers pass it only
 * to override that policy.
 */
@Composable
fun AccountPrivacyControls(
    privacy: AccountPrivacy?,
    saving: Boolean,
    titleRes: Int?,
    onLockProtectedSettings: () -> Unit,
    onSetPrivacy: (additionsLocked: Boolean, roomPrivateLocked: Boolean, captureProtected: Boolean?) -> Unit,
    captureAccess: FeatureAccess = PrivacyFeatures.current.capture,
) = Card(modifier = Modifier.fillMaxWidth()) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(stringResource(R.string.privacy_account_locks), style = MaterialTheme.typography.titleSmall)
        Text(stringResource(R.string.privacy_account_locks_summary), style = MaterialTheme.typography.bodySmall)
        if (saving) {
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        // Example: with additionsLocked=false, roomPrivateLocked=true and captureProtected=null,
        // turning on the first switch sends (true, true, null).
        privacy?.let { current ->
            PrivacyLockRow(
                titleRes = R.string.privacy_additions_lock,
                subtitleRes = R.string.privacy_additions_lock_summary,
                checked = current.additionsLocked,
                enabled = !saving,
                onCheckedChange = { locked -> onSetPrivacy(locked, current.roomPrivateLocked, current.captureProtected) },
            )
            PrivacyLockRow(
                titleRes = R.string.privacy_room_private_lock,
                subtitleRes = R.string.privacy_room_private_lock_summary,
                checked = current.roomPrivateLocked,
                enabled = !saving,
                onCheckedChange = { locked -> onSetPrivacy(current.additionsLocked, locked, current.captureProtected) },
            )
        }
        // The capture section appears only when there is a snapshot and the policy marks the
        // feature visible.
        if (privacy != null && captureAccess.visible) {
            // A null captureProtected gets a notice text instead of a switch.
            if (privacy.captureProtected != null) {
                // Checked needs both a true captureProtected and canUse, so a visible but unusable
                // feature shows off and disabled even when the snapshot reports true.
                PrivacyLockRow(
                    titleRes = R.string.privacy_capture_lock,
                    subtitleRes = R.string.privacy_capture_summary,
                    checked = privacy.captureProtected && captureAccess.canUse,
                    enabled = !saving && captureAccess.canUse,
                    onCheckedChange = { locked -> onSetPrivacy(privacy.additionsLocked, privacy.roomPrivateLocked, locked) },
                )
            } else {
                Text(
                    stringResource(R.string.privacy_capture_server_required),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // A non-null titleRes is shown as a message in the error colour.
        if (titleRes != null) {
            Text(stringResource(titleRes), color = MaterialTheme.colorScheme.error)
        }
        // This button reuses the additions-lock label.
        if (privacy == null && !saving) {
            TextButton(onClick = onLockProtectedSettings) { Text(stringResource(R.string.privacy_additions_lock)) }
        }
    }
}

/**
 * Holds no state: the switch shows whatever checked value the caller passes and sends the
 * requested value to onCheckedChange.
 */
@Composable
private fun PrivacyLockRow(
    titleRes: Int,
    subtitleRes: Int,
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) = ListItem(
    headlineContent = { Text(stringResource(titleRes)) },
    supportingContent = { Text(stringResource(subtitleRes)) },
    trailingContent = { Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled) },
)
