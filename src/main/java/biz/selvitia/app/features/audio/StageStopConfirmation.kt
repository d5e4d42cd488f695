package biz.selvitia.app.features.audio

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text

/**
 * While inStage is true, both buttons are disabled and dismissing does nothing, so the sheet
 * cannot confirm from inside the stage. Otherwise, dismissing confirms the same way as the dismiss
 * button.
 */
@Composable
fun StageStopConfirmation(
    state: AudioStageUiState,
    inStage: Boolean,
    onConfirm: () -> Unit,
    onStateChange: (AudioStageUiState) -> Unit,
) {
    AlertDialog(
        onDismissRequest = { if (!inStage) onConfirm() },
        confirmButton = {
            Button(
                onClick = {
                    onConfirm()
                    onStateChange(state)
                },
                enabled = !inStage,
            ) {
                Text(stringResource(R.string.audio_stage_stop))
            }
        },
        dismissButton = {
            Button(
                onClick = onConfirm,
                enabled = !inStage,
            ) {
                Text(stringResource(R.string.common_cancel))
            }
        },
        title = {
            Text(stringResource(R.string.audio_stage_stop_confirm_title))
        },
        text = {
            Text(stringResource(R.string.audio_stage_stop_confirm_body))
        },
    )
}
