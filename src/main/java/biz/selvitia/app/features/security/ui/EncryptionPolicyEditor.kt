/*
 * Shows an editable card for an EncryptionPolicy and hands a changed copy to the caller only after
 * a confirmation dialog. Each edit goes into local Compose state seeded from the initial policy,
 * so nothing leaves the composable until the dialog is confirmed. Which controls appear depends on
 * canBeVisible, and isSaving locks every input. On confirm, the local state is merged into
 * initial.copy and passed to onSave, along with a legacy deadline worked out from the grace
 * choice.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.security.control.EncryptionPolicy

/**
 * The caller owns the saved policy, and this composable only reports edits through onSave. Passing
 * a new initial object resets the keyed fields to its values. The cohortCount lambda is called
 * only when a nonzero grace period is confirmed, never while composing.
 */
@Composable
fun EncryptionPolicyEditor(
    initial: EncryptionPolicy,
    isSaving: Boolean,
    canBeVisible: Boolean,
    cohortCount: () -> Long,
    onSave: (EncryptionPolicy) -> Unit,
) {
    // Keying these remember calls on initial throws away any unsaved edits when the caller
    // supplies a different policy, for example after a save completes.
    var visible          by remember(initial) { mutableStateOf(initial.visible) }
    var selectedMode     by remember(initial) { mutableStateOf(initial.mode) }
    var cohortPct        by remember(initial) { mutableFloatStateOf(initial.cohort.toFloat()) }
    var minBuildText     by remember(initial) { mutableStateOf(initial.minBuild.toString()) }
    // This starts as null even when initial already has a legacyUntil, so saving without picking
    // an option leaves that value as it is.
    var selectedGrace    by remember(initial) { mutableStateOf<Int?>(null) }
    // These two UI flags are not keyed on initial, so an open menu or dialog survives a change of
    // policy.
    var expandGrace      by remember { mutableStateOf(false) }
    var showConfirm      by remember { mutableStateOf(false) }
    // This is null for empty text, non-digits, negative numbers and anything beyond Int range,
    // such as "9999999999". A null here marks the field as an error and disables Save.
    val minBuildValue    = minBuildText.toIntOrNull()?.takeIf { it >= 0 }

    ElevatedCard(modifier = Modifier.fillMaxWidth(1f)) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(modifier = Modifier.fillMaxWidth(1f)) {
                Text(
                    stringResource(R.string.encryption_policy_visible),
                    modifier = Modifier.weight(1f),
                )
                Switch(
                    checked = visible,
                    onCheckedChange = { visible = it },
                    // an inherited mode takes its visibility from the parent policy
                    enabled = !isSaving && selectedMode != "inherit",
                )
            }
            Text(
                stringResource(R.string.encryption_policy_sending),
                style = MaterialTheme.typography.titleSmall,
            )
            // The "inherit" option is added first only when canBeVisible is false. That gives
            // three radio options in the visible case and four otherwise.
            for ((mode, labelRes) in (if (canBeVisible) emptyList() else listOf("inherit" to R.string.encryption_mode_inherit)) +
                listOf(
                    "off" to R.string.encryption_mode_off,
                    "optional" to R.string.encryption_mode_optional,
                    "required" to R.string.encryption_mode_required,
                )
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(1f),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Both the radio button and the text button set the same mode, so the label is
                    // clickable too.
                    RadioButton(
                        selected = selectedMode == mode,
                        onClick = { selectedMode = mode },
                        enabled = !isSaving,
                    )
                    TextButton(
                        onClick = { selectedMode = mode },
                        enabled = !isSaving,
                    ) {
                        Text(stringResource(labelRes))
                    }
                }
            }
            // The cohort slider is shown only when canBeVisible is true. Otherwise the saved
            // cohort is forced to 100.
            if (canBeVisible) {
                Text(
                    stringResource(R.string.encryption_policy_cohort, cohortPct.toInt())
                )
                // Setting 19 steps over 0 to 100 gives 21 stops, one every 5 percent, for example
                // 0, 5 and then 35. toInt drops any fraction when the value is displayed and
                // saved.
                Slider(
                    value = cohortPct,
                    onValueChange = { cohortPct = it },
                    enabled = !isSaving,
                    valueRange = 0f..100f,
                    steps = 19,
                )
            }
            // Input is cut to 10 characters. Text that can't be read as a non-negative Int stays
            // in the field but shows as an error.
            OutlinedTextField(
                value = minBuildText,
                onValueChange = { minBuildText = it.take(10) },
                modifier = Modifier.fillMaxWidth(1f),
                enabled = !isSaving,
                label = { Text(stringResource(R.string.encryption_policy_min_build)) },
                isError = minBuildValue == null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )
            Text(
                stringResource(R.string.encryption_policy_grace_hint),
                style = MaterialTheme.typography.bodySmall,
            )
            Box {
                OutlinedButton(
                    onClick = { expandGrace = true },
                    enabled = !isSaving,
                ) {
                    Text(
                        when {
                            // no choice keeps the current legacy deadline
                            selectedGrace == null -> stringResource(R.string.encryption_policy_keep_deadline)
                            selectedGrace == 0 -> stringResource(R.string.encryption_policy_no_grace)
                            else -> pluralStringResource(R.plurals.encryption_policy_grace_days, selectedGrace!!, selectedGrace!!)
                        }
                    )
                }
                DropdownMenu(
                    expanded = expandGrace,
                    onDismissRequest = { expandGrace = false },
                ) {
                    // Picking 0 clears the grace period. Any other entry is a number of days that
                    // is turned into seconds when the policy is saved.
                    listOf(0, 7, 14, 30, 60, 90).forEach { days ->
                        DropdownMenuItem(
                            text = {
                                Text(
                                    if (days == 0) stringResource(R.string.encryption_policy_no_grace)
                                    else pluralStringResource(R.plurals.encryption_policy_grace_days, days, days)
                                )
                            },
                            onClick = {
                                selectedGrace = days
                                expandGrace = false
                            },
                        )
                    }
                }
            }
            // Saving takes two steps: this button only opens the confirmation dialog, and onSave
            // runs only from the dialog's confirm button.
            Button(
                onClick = { showConfirm = true },
                enabled = !isSaving && minBuildValue != null,
            ) {
                Text(stringResource(R.string.encryption_policy_save))
            }
        }
    }

    // Dismissing the dialog or pressing cancel only hides it and keeps every edit in place.
    if (showConfirm) {
        // Worked legacyUntil example: choosing 7 days gives cohortCount() + 604800, 0 days gives
        // 0L, and no choice keeps initial.legacyUntil. checkNotNull relies on Save having been
        // enabled, which happens only when minBuildValue was valid. Fields not set here are
        // carried over from initial by copy.
        AlertDialog(
            onDismissRequest = { showConfirm = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showConfirm = false
                        // 0 days ends legacy delivery at once, other choices count days (in seconds) from now
                        val legacyUntil = selectedGrace?.let { days ->
                            if (days == 0) 0L else cohortCount() + days * 86400L
                        } ?: initial.legacyUntil
                        onSave(
                            initial.copy(
                                visible = visible,
                                mode = selectedMode,
                                cohort = if (canBeVisible) cohortPct.toInt() else 100,
                                minBuild = checkNotNull(minBuildValue),
                                legacyUntil = legacyUntil,
                            )
                        )
                    },
                ) {
                    Text(stringResource(R.string.encryption_policy_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = { showConfirm = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.encryption_policy_confirm_title)) },
            text = { Text(stringResource(R.string.encryption_policy_confirm_message)) },
        )
    }
}
