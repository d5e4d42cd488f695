package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import unnamed.ActionButton
import unnamed.ModalSheet
import unnamed.TextComposable
import unnamed.SecurityWorkflowAction

/**
 * The fixed-list overloads offer every enum entry in declaration order and differ only in which
 * label resource maps each value.
 */
@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminResizeFit,
    enabled: Boolean,
    onSelect: (AudioAdminResizeFit) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = AudioAdminResizeFit.entries,
        enabled = enabled,
        format = { stringResource(audioAdminResizeFitLabel(it)) },
        onSelect = onSelect,
    )
}

@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminUnderstandingLanguage,
    enabled: Boolean,
    onSelect: (AudioAdminUnderstandingLanguage) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = AudioAdminUnderstandingLanguage.entries,
        enabled = enabled,
        format = { stringResource(audioAdminUnderstandingLanguageLabel(it)) },
        onSelect = onSelect,
    )
}

@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminSummaryStyle,
    enabled: Boolean,
    onSelect: (AudioAdminSummaryStyle) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = AudioAdminSummaryStyle.entries,
        enabled = enabled,
        format = { stringResource(audioAdminSummaryStyleLabel(it)) },
        onSelect = onSelect,
    )
}

@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminSummaryFormat,
    enabled: Boolean,
    onSelect: (AudioAdminSummaryFormat) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = AudioAdminSummaryFormat.entries,
        enabled = enabled,
        format = { stringResource(audioAdminSummaryFormatLabel(it)) },
        onSelect = onSelect,
    )
}

@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminSummaryOutputLanguage,
    enabled: Boolean,
    onSelect: (AudioAdminSummaryOutputLanguage) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = AudioAdminSummaryOutputLanguage.entries,
        enabled = enabled,
        format = { stringResource(audioAdminSummaryLanguageLabel(it)) },
        onSelect = onSelect,
    )
}

@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminResponseLengthProfile,
    enabled: Boolean,
    onSelect: (AudioAdminResponseLengthProfile) -> Unit,
) {
    // The resolved string goes through toResponseLengthLabel, so labels here can differ from the
    // raw resource text.
    AudioAdminChoice(
        label = label,
        value = value,
        options = AudioAdminResponseLengthProfile.entries,
        enabled = enabled,
        format = { response -> stringResource(audioAdminResponseLengthProfileLabel(response)).toResponseLengthLabel() },
        onSelect = onSelect,
    )
}

@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminTtsProvider,
    enabled: Boolean,
    onSelect: (AudioAdminTtsProvider) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = AudioAdminTtsProvider.entries,
        enabled = enabled,
        format = { stringResource(audioAdminTtsProviderLabel(it)) },
        onSelect = onSelect,
    )
}

/**
 * Takes an explicit options list, so callers can offer a subset of the formats.
 */
@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminTtsOutputFormat,
    options: List<AudioAdminTtsOutputFormat>,
    enabled: Boolean,
    onSelect: (AudioAdminTtsOutputFormat) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = options,
        enabled = enabled,
        format = { stringResource(audioAdminTtsOutputFormatLabel(it)) },
        onSelect = onSelect,
    )
}

@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminTtsVoiceDesign,
    options: List<AudioAdminTtsVoiceDesign>,
    enabled: Boolean,
    onSelect: (AudioAdminTtsVoiceDesign) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = options,
        enabled = enabled,
        format = { stringResource(audioAdminTtsVoiceDesignLabel(it)) },
        onSelect = onSelect,
    )
}

/**
 * Shared picker behind the typed overloads. The button shows "label: value" and opens a sheet with
 * one action per option, in list order. An empty list opens an empty sheet. A value missing from
 * the options is still shown on the button.
 */
@Composable
private fun <T> AudioAdminChoice(
    label: Int,
    value: T,
    options: List<T>,
    enabled: Boolean,
    format: @Composable (T) -> String,
    onSelect: (T) -> Unit,
) {
    // Open state uses plain remember, so it is kept across recompositions but not across activity
    // recreation, where the sheet comes back closed.
    var expanded by remember { mutableStateOf(false) }
    Box(contentAlignment = Alignment.TopStart) {
        ActionButton(
            onClick = { expanded = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
        ) {
            TextComposable(stringResource(R.string.admin_label_value, stringResource(label), format(value)))
        }
        // Only the button checks enabled, so a sheet that is already open still passes picks to
        // onSelect after enabled turns false.
        ModalSheet(
            visible = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // Each pick closes the sheet before calling onSelect. The caller owns the value, so
            // the button text changes only when the caller feeds the new value back.
            options.forEach { option ->
                SecurityWorkflowAction(
                    text = { TextComposable(format(option)) },
                    onClick = {
                        expanded = false
                        onSelect(option)
                    },
                )
            }
        }
    }
}
