package biz.selvitia.app.features.offers

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R.plurals
import biz.selvitia.app.R.string
import biz.selvitia.app.features.gameprogress.GameTrackPicker

// Audience, pop-up and usage limit section of the bundle draft editor.
// Choosing the custom audience replaces the preset types with a free text field.
@Composable
private fun AudienceEditor(
    audience: MutableState<BundleAudience>,
    eligibilityEditor: MutableState<Boolean>,
    eligibilityText: MutableState<String>,
    showPopup: MutableState<Boolean>,
    maxUses: MutableState<Int>,
    enabled: Boolean
) {
    Text(stringResource(string.bundle_audience), style = MaterialTheme.typography.titleMedium)
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The "account" type never gets a chip here. A preset chip rebuilds BundleAudience from
        // the type alone, so ageDays, level and track return to their defaults.
        BundleAudience.TYPES.filter { it != "account" }.forEach { type ->
            FilterChip(
                selected = !eligibilityEditor.value && audience.value.type == type,
                onClick = {
                    eligibilityEditor.value = false
                    audience.value = BundleAudience(type = type)
                },
                label = {
                    Text(stringResource(bundleAudienceLabel(type)))
                },
                enabled = enabled
            )
        }
        // Only sets the flag and leaves audience unchanged, so the preset type stays underneath
        // and no preset chip shows as selected while the text field is active.
        FilterChip(
            selected = eligibilityEditor.value,
            onClick = { eligibilityEditor.value = true },
            label = {
                Text(stringResource(string.audience_eligibility))
            },
            enabled = enabled
        )
    }
    // The custom field takes precedence over the type-specific controls. eligibilityText is kept
    // when switching back to a preset.
    if (eligibilityEditor.value) {
        OutlinedTextField(
            value = eligibilityText.value,
            onValueChange = { eligibilityText.value = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            label = {
                Text(stringResource(string.audience_eligibility))
            }
        )
    } else if (audience.value.type == "new-user") {
        // ageDays is both the plural quantity and the number shown in the text.
        Text(
            pluralStringResource(
                plurals.bundle_new_user_window,
                audience.value.ageDays,
                audience.value.ageDays
            )
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // An ageDays outside these values leaves every chip unselected.
            listOf(1, 7, 14, 30).forEach { days ->
                FilterChip(
                    selected = audience.value.ageDays == days,
                    onClick = {
                        audience.value = audience.value.copy(ageDays = days)
                    },
                    label = {
                        Text("$days")
                    },
                    enabled = enabled
                )
            }
        }
    } else if (audience.value.type == "game-progress") {
        // Changing the track keeps the chosen level.
        GameTrackPicker(
            audience.value.track,
            { audience.value = audience.value.copy(track = it) },
            enabled
        )
        Text(stringResource(string.bundle_level, audience.value.level))
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Any other level shows no selected chip.
            listOf(5, 10, 25, 50, 100).forEach { level ->
                FilterChip(
                    selected = audience.value.level == level,
                    onClick = {
                        audience.value = audience.value.copy(level = level)
                    },
                    label = {
                        Text("$level")
                    },
                    enabled = enabled
                )
            }
        }
    }
    // The whole row is the toggle target, announced as a checkbox, with at least 48dp height for
    // touch.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .toggleable(
                value = showPopup.value,
                enabled = enabled,
                role = Role.Checkbox,
                onValueChange = { showPopup.value = it }
            ),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The null callback leaves the checkbox display-only, so a tap reaches the row's
        // toggleable once and flips the value a single time rather than twice.
        Checkbox(
            checked = showPopup.value,
            onCheckedChange = null,
            enabled = enabled
        )
        Text(
            stringResource(string.bundle_popup),
            modifier = Modifier.weight(1.0f)
        )
    }
    Text(stringResource(string.bundle_limit))
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Any other maxUses value shows no selected chip.
        listOf(1, 3, 5, 10, 100).forEach { limit ->
            FilterChip(
                selected = maxUses.value == limit,
                onClick = { maxUses.value = limit },
                label = {
                    Text("$limit")
                },
                enabled = enabled
            )
        }
    }
}
