/*
 * Shows a three-row connection readout for the audio stage: a status line, a detail line and a 4dp
 * progress strip. Each row is worked out from the LiveKitStageState flags plus the caller's
 * starting flag and error string, so the composable keeps no state of its own and simply redraws
 * when those inputs change.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

@Composable
fun AudioConnectionStatus(
    state: LiveKitStageState,
    starting: Boolean,
    error: String?,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .testTag("audio-connection-status")
    ) {
        // Reconnecting takes precedence over connecting, and connecting over connected. Starting
        // counts as connecting before the state reports it, and null means no status.
        val status = when {
            state.reconnecting -> stringResource(R.string.audio_stage_reconnecting)
            starting || state.connecting -> stringResource(R.string.audio_stage_connecting)
            state.connected -> stringResource(R.string.audio_stage_connected)
            else -> null
        }
        // The Text is drawn even when the status is null, with orEmpty turning it into an empty
        // string, so the row stays in place as the status comes and goes.
        Text(
            text = status.orEmpty(),
            modifier = Modifier.padding(horizontal = 12.dp),
            style = MaterialTheme.typography.titleSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

        // A non-null error wins over the poor-network notice, and only a fixed failure string is
        // shown, never the error text. The notice needs at least one poor connection and either
        // connected or reconnecting.
        val detail = when {
            error != null -> stringResource(R.string.audio_stage_connection_failed)
            state.poorConnections.isNotEmpty() && (state.connected || state.reconnecting) ->
                stringResource(R.string.audio_network_quality_poor)
            else -> null
        }
        Text(
            text = detail.orEmpty(),
            modifier = Modifier.padding(horizontal = 12.dp),
            style = MaterialTheme.typography.titleSmall,
            color = if (error != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

        // The Box keeps its 4dp height whether or not the indicator is drawn, so the column does
        // not change height when progress starts or stops.
        Box(Modifier.fillMaxWidth().height(4.dp), contentAlignment = Alignment.TopStart) {
            if (starting || state.connecting || state.reconnecting) {
                LinearProgressIndicator(Modifier.fillMaxWidth())
            }
        }
    }
}
