package biz.selvitia.app.features.flashes.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import biz.selvitia.app.R
import biz.selvitia.app.core.util.media.VideoClipExporter
import biz.selvitia.app.features.flashes.model.FLASH_MAX_VIDEO_MILLIS
import java.io.File
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Trims a flash video to at most [FLASH_MAX_VIDEO_MILLIS]. [onDone] gets the source file itself when
 * the whole clip is kept, else the exported clip; the caller decides what happens to the source.
 */
@Composable
fun FlashVideoEditor(file: File, onDone: (File) -> Unit, onCancel: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val duration = remember(file) { VideoClipExporter.durationMillis(file) }
    val totalSeconds = duration / 1000f
    val maxSeconds = FLASH_MAX_VIDEO_MILLIS / 1000f
    // Starts on the first allowed stretch of the clip.
    var range by remember(file, duration) { mutableStateOf(0f..minOf(totalSeconds, maxSeconds)) }
    var exporting by remember(file) { mutableStateOf(false) }
    var progress by remember(file) { mutableIntStateOf(0) }
    var failed by remember(file) { mutableStateOf(false) }
    val length = range.endInclusive - range.start
    val needsTrim = range.start > 0.05f || range.endInclusive < totalSeconds - 0.05f

    Dialog(onDismissRequest = { if (!exporting) onCancel() }) {
        Surface(shape = MaterialTheme.shapes.large) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(stringResource(R.string.flash_video_edit), style = MaterialTheme.typography.titleMedium)
                if (duration >= 1000) {
                    RangeSlider(
                        value = range,
                        // A longer selection than the flash limit keeps the end that moved.
                        onValueChange = { next ->
                            range = when {
                                next.endInclusive - next.start <= maxSeconds -> next
                                next.start != range.start -> next.start..(next.start + maxSeconds)
                                else -> (next.endInclusive - maxSeconds)..next.endInclusive
                            }
                            failed = false
                        },
                        valueRange = 0f..totalSeconds,
                        enabled = !exporting,
                    )
                    Text(stringResource(R.string.chat_video_trim_range, clock(range.start), clock(range.endInclusive)))
                }
                if (length > maxSeconds + 0.05f || duration < 1000) {
                    Text(stringResource(R.string.flash_video_limit), color = MaterialTheme.colorScheme.error)
                }
                if (exporting) {
                    LinearProgressIndicator(progress = { progress / 100f }, modifier = Modifier.fillMaxWidth())
                }
                if (failed) {
                    Text(stringResource(R.string.chat_video_trim_failed), color = MaterialTheme.colorScheme.error)
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = onCancel, enabled = !exporting, modifier = Modifier.weight(1f)) {
                        Text(stringResource(R.string.common_cancel))
                    }
                    Button(
                        onClick = {
                            if (!needsTrim) {
                                onDone(file)
                            } else {
                                scope.launch {
                                    exporting = true
                                    failed = false
                                    val startMs = (range.start * 1000).toLong()
                                    val endMs = minOf((range.endInclusive * 1000).toLong(), duration)
                                    runCatching {
                                        VideoClipExporter.export(context, file, startMs, endMs, 100L * 1024L * 1024L) { progress = it }
                                    }.onSuccess { trimmed ->
                                        if (trimmed != null) onDone(trimmed) else failed = true
                                    }.onFailure { failed = true }
                                    exporting = false
                                }
                            }
                        },
                        enabled = !exporting && duration >= 1000 && length <= maxSeconds + 0.05f,
                        modifier = Modifier.weight(1f),
                    ) {
                        Text(stringResource(R.string.chat_video_trim_done))
                    }
                }
            }
        }
    }
}

private fun clock(seconds: Float): String =
    String.format(Locale.ROOT, "%d:%02d", seconds.toInt() / 60, seconds.toInt() % 60)
