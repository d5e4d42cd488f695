/*
 * Shows a full-width dialog that previews a local video in the shared player and sends it as is or
 * as a trimmed copy. Per-file state (trim mode, selected range, export and send flags, progress,
 * failure) drives which controls appear and which are enabled. Trimming is allowed only for videos
 * of at least one second. Sending a trimmed range runs the exporter in a coroutine, reports
 * percent progress, then passes the new file to onSend and deletes the original. Playback is
 * selected when the url is first composed and stopped on dispose only if this url is still
 * current.
 */
package biz.selvitia.app.features.chat.components

import android.net.Uri

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import biz.selvitia.app.R
import biz.selvitia.app.core.util.media.MediaPlayback
import biz.selvitia.app.core.util.media.SharedVideoView
import biz.selvitia.app.core.util.media.VideoClipExporter

import java.io.File

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Dialog that previews a video before sending it and lets the user trim it.
 * A trimmed range is exported to a new file (at most 100 MB) which is then sent.
 *
 * @param file local video file to preview.
 * @param onSend send the (possibly trimmed) resulting file.
 * @param onCancel close the preview without sending.
 * @param maxHeight optional cap on the preview height.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatVideoSendPreview(
    file: File,
    onSend: (File) -> Unit,
    onCancel: () -> Unit,
    maxHeight: Dp? = null,
) {
    val context = LocalContext.current
    // Playback URL, stable per file.
    val url = remember(file) { Uri.fromFile(file).toString() }
    // One player per context, shared with MediaPlayback; the trim loop below reads its position
    // and seeks it directly.
    val player = remember(context) { MediaPlayback.player(context) }
    val scope = rememberCoroutineScope()
    // Duration in milliseconds, read once per file; totalSeconds is the slider's unit, e.g. 90500
    // ms gives 90.5f.
    val duration = remember(file) { VideoClipExporter.durationMillis(file) }
    val totalSeconds = duration / 1000f
    // Keying these states on file resets trim mode, flags and progress when a different file is
    // previewed.
    var trimming by remember(file) { mutableStateOf(false) }
    // Also keyed on duration so the initial full range 0..totalSeconds always matches the current
    // video.
    var range by remember(file, duration) { mutableStateOf(0f..totalSeconds) }
    var exporting by remember(file) { mutableStateOf(false) }
    var sending by remember(file) { mutableStateOf(false) }
    var progress by remember(file) { mutableIntStateOf(0) }
    var failed by remember(file) { mutableStateOf(false) }
    // A trim is needed only if trim mode is on and a thumb moved more than 0.05 s from its end.
    // With totalSeconds 90.5, range 0.03..90.48 is not a trim (0.03 ≤ 0.05 and 90.48 ≥ 90.45), so
    // the original file is sent.
    val needsTrim = trimming && duration >= 1000 &&
        (range.start > 0.05f || range.endInclusive < totalSeconds - 0.05f)
    // Used for back press and outside taps; it is ignored while exporting or sending so the dialog
    // cannot close mid-operation.
    val onDone = {
        if (!exporting && !sending) {
            onCancel()
        }
    }

    // Selects this url on the shared playback object each time the url changes.
    LaunchedEffect(url) {
        MediaPlayback.select(context, url, true, false)
    }
    DisposableEffect(url) {
        onDispose {
            // The playback object is shared, so stopping is skipped if another url was selected
            // meanwhile, leaving that video alone.
            if (MediaPlayback.currentUrl == url) {
                MediaPlayback.stop()
            }
        }
    }
    // While trimming, loop playback within the selected range.
    LaunchedEffect(url, trimming, range) {
        // Restarts whenever trimming or range changes, which cancels the previous polling loop;
        // nothing runs outside trim mode or for videos under one second.
        if (!trimming || duration < 1000) return@LaunchedEffect
        // Range 2.5..10.0 gives startMs 2500 and endMs 10000.
        val startMs = (range.start * 1000).toLong()
        val endMs = (range.endInclusive * 1000).toLong()
        // Jumps to the new start at once so each slider change previews from its start thumb.
        if (MediaPlayback.currentUrl == url) player.seekTo(startMs)
        // Polls every 150 ms until the effect is cancelled, so playback may run up to about 150 ms
        // past endMs before it is caught.
        while (true) {
            delay(150)
            // Keeps polling while another url is current instead of exiting, so the check resumes
            // if this url is selected again.
            if (MediaPlayback.currentUrl != url) continue
            if (player.currentPosition >= endMs) {
                // On reaching the end, playback pauses and rewinds to the range start rather than
                // continuing past the range.
                player.pause()
                player.seekTo(startMs)
            }
        }
    }

    Dialog(
        onDismissRequest = onDone,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = true,
        ),
    ) {
        val visibleHeight = rememberVisibleMediaHeight()
        // A given maxHeight can only shrink the visible height, never enlarge it.
        val height = if (maxHeight != null) minOf(maxHeight, visibleHeight) else visibleHeight
        Scaffold(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .testTag("video_send_preview_root"),
            topBar = {
                TopAppBar(
                    title = { Text(stringResource(R.string.common_preview)) },
                    navigationIcon = {
                        IconButton(
                            onClick = onCancel,
                            enabled = !exporting && !sending,
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_close_24),
                                contentDescription = stringResource(R.string.a11y_close),
                            )
                        }
                    },
                    windowInsets = WindowInsets.statusBars,
                )
            },
            bottomBar = {
                Surface(tonalElevation = 4.dp) {
                    // The controls are capped at 60% of the dialog height and scroll beyond that,
                    // e.g. a 700 dp dialog allows at most 420 dp.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = (0.6f * height.value).dp)
                            .windowInsetsPadding(
                                WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom),
                            )
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Same guard as the trim button, so the slider is only shown when at least
                        // one second of range exists.
                        if (trimming && duration >= 1000) {
                            Text(
                                text = stringResource(
                                    R.string.chat_video_trim_range,
                                    (range.start * 1000).toLong().formatVideoClock(),
                                    (range.endInclusive * 1000).toLong().formatVideoClock(),
                                ),
                            )
                            // Start is clamped to [0, total − 1] and end to [start + 1, total];
                            // with total 10, dragging start to 9.6 yields 9.0..10.0. The duration
                            // check above keeps total ≥ 1, so the end bounds never invert.
                            RangeSlider(
                                value = range,
                                onValueChange = { updated ->
                                    // Keep at least one second between the two thumbs.
                                    val start = updated.start.coerceIn(0f, (totalSeconds - 1f).coerceAtLeast(0f))
                                    range = start..updated.endInclusive.coerceIn(start + 1f, totalSeconds)
                                },
                                enabled = !exporting,
                                valueRange = 0f..totalSeconds,
                            )
                        }
                        if (exporting) {
                            // The exporter reports whole percents 0–100; dividing by 100 gives the
                            // indicator's 0–1 fraction.
                            LinearProgressIndicator(
                                progress = { progress / 100f },
                                modifier = Modifier.fillMaxWidth(),
                            )
                            Text(
                                text = stringResource(R.string.chat_video_exporting, progress),
                            )
                        }
                        // Stays visible until trim mode is toggled or a new export starts, both of
                        // which clear the flag.
                        if (failed) {
                            Text(
                                text = stringResource(R.string.chat_video_trim_failed),
                                color = MaterialTheme.colorScheme.error,
                            )
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            OutlinedButton(
                                onClick = onCancel,
                                modifier = Modifier.weight(1f),
                                enabled = !exporting && !sending,
                            ) {
                                Text(stringResource(R.string.common_cancel))
                            }
                            // Turning trim mode off keeps the range but makes needsTrim false, so
                            // Send then uses the original file.
                            OutlinedButton(
                                onClick = {
                                    trimming = !trimming
                                    failed = false
                                },
                                modifier = Modifier.weight(1f),
                                enabled = !exporting && !sending && duration >= 1000,
                            ) {
                                Text(stringResource(if (trimming) R.string.chat_video_trim_done else R.string.chat_video_trim))
                            }
                            Button(
                                onClick = {
                                    if (!needsTrim) {
                                        // Set before calling onSend and never cleared here, so
                                        // every button and dismissal stays disabled after sending.
                                        sending = true
                                        onSend(file)
                                    } else {
                                        // Runs in the composition's scope, so leaving the dialog
                                        // cancels an export in progress.
                                        scope.launch {
                                            exporting = true
                                            failed = false
                                            val startMs = (range.start * 1000).toLong()
                                            // The end is clamped to the real duration in case
                                            // float rounding of totalSeconds overshoots it.
                                            val endMs = minOf((range.endInclusive * 1000).toLong(), duration)
                                            runCatching {
                                                // The exporter receives a 100 MiB limit; each
                                                // progress callback updates the indicator and text.
                                                VideoClipExporter.export(
                                                    context,
                                                    file,
                                                    startMs,
                                                    endMs,
                                                    100L * 1024L * 1024L,
                                                ) { pct -> progress = pct }
                                            }.mapCatching { checkNotNull(it) }.onSuccess { trimmed ->
                                                sending = true
                                                // The trimmed file is handed on before the original
                                                // is deleted, and only after a non-null export
                                                // result.
                                                onSend(trimmed)
                                                file.delete()
                                            }.onFailure {
                                                // Covers both exceptions and a null result turned
                                                // into a failure by checkNotNull; sending stays
                                                // false so the user can retry.
                                                failed = true
                                            }
                                            // Reached on success and failure alike, re-enabling
                                            // the controls once the export ends.
                                            exporting = false
                                        }
                                    }
                                },
                                modifier = Modifier.weight(1f),
                                enabled = !exporting &&
                                    !sending &&
                                    file.isFile &&
                                    (needsTrim || file.length() in 1L..100L * 1024L * 1024L),
                            ) {
                                // Enabled only for an existing file; untrimmed sends also require
                                // a size of 1 byte to 100 MiB, while trimmed sends rely on the
                                // limit passed to the exporter.
                                Text(stringResource(R.string.common_send))
                            }
                        }
                    }
                }
            },
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The video takes the height left over by the texts below it.
                SharedVideoView(url, Modifier.fillMaxWidth().weight(1f))
                // Size uses integer division into whole MiB, so a 1.9 MiB file shows as 1.
                Text(
                    text = stringResource(
                        R.string.chat_video_preview_details,
                        duration.formatVideoClock(),
                        file.length() / (1024L * 1024L),
                    ),
                    style = MaterialTheme.typography.bodySmall,
                )
                Text(
                    text = stringResource(R.string.chat_video_preview_hint),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * Formats milliseconds as m:ss, or h:mm:ss from one hour up; negatives count as 0. For example
 * 65000 gives 1:05 and 3725000 gives 1:02:05.
 */
private fun Long.formatVideoClock(): String {
    val totalSeconds = (this.coerceAtLeast(0) / 1000)
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds / 60) % 60
    val seconds = totalSeconds % 60
    return if (hours > 0) {
        "%d:%02d:%02d".format(hours, minutes, seconds)
    } else {
        "%d:%02d".format(minutes, seconds)
    }
}
