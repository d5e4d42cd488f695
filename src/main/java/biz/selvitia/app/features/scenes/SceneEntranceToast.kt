/*
 * Shows a compact, top-centred popup for one entrance event and replaces it with
 * SceneEntranceCelebration once the user expands it. The expanded flag, the overlay lease and the
 * auto-dismiss timer are all keyed on event.id, so a new event starts fresh. The timer runs only
 * while the toast is collapsed. After expansion, the celebration receives the same onDismiss and
 * decides when to close. The 64dp tile layers the static poster beneath the animated loop, so one
 * of them can still show if the other is missing.
 */
package biz.selvitia.app.features.scenes

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent
import kotlinx.coroutines.delay

/**
 * Compact top overlay announcing a distinguished nickname's entrance. It dismisses itself after
 * the event's display time unless the user expands it into the full celebration.
 */
@Composable
fun SceneEntranceToast(
    event: DistinctionEntranceEvent,
    source: SceneSource,
    running: Boolean,
    onDismiss: () -> Unit,
) {
    // Keyed on event.id, so a new event arriving while this composable stays on screen starts
    // collapsed again.
    var expanded by remember(event.id) { mutableStateOf(false) }
    // Holds the motion clock's overlay lease for as long as the toast is shown.
    DisposableEffect(event.id) {
        // A change of event.id disposes the old effect before running the new one, so the previous
        // lease is closed before the next is taken.
        val lease = SceneMotionClock.overlay()
        onDispose { lease.close() }
    }
    // The manifest may be null; poster and loop then receive null as well.
    val manifest = rememberScene(event.style, source)
    val performance = scenePerformance()
    val foreground = sceneForeground()
    // A null poster leaves the tile with only the animated loop.
    val poster: Bitmap? = sceneBitmap(manifest?.poster, 256)
    // Because expanded is a key, tapping expand cancels a pending delay, so the toast never
    // auto-dismisses the full celebration.
    LaunchedEffect(event.id, expanded) {
        if (!expanded) {
            // The event's time is clamped, for example 500 becomes 2000 ms, 10000 becomes 6000 ms,
            // and 4000 stays 4000 ms.
            delay(event.displayMillis.coerceIn(2_000L, 6_000L))
            onDismiss()
        }
    }
    // The popup leaves the composition entirely here, which also drops its timer.
    if (expanded) {
        SceneEntranceCelebration(event, source, running, onDismiss)
    } else {
        Popup(
            alignment = Alignment.TopCenter,
            properties = PopupProperties(
                focusable = false,
                clippingEnabled = true,
            ),
        ) {
            // The width cap applies before the padding, so the 8dp padding stays as a gap around
            // the visible card; the test tag lets UI tests find it.
            Surface(
                modifier = Modifier
                    .widthIn(max = 360.dp)
                    .padding(8.dp)
                    .testTag("scene-entrance-toast"),
                shape = RoundedCornerShape(18.dp),
                tonalElevation = 5.dp,
                shadowElevation = 4.dp,
            ) {
                Row(modifier = Modifier.padding(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    val expandLabel = stringResource(R.string.scene_show_full)
                    // The tile and the text button both expand; the click label gives the tile the
                    // same spoken action as the button.
                    Box(
                        modifier = Modifier
                            .size(64.dp)
                            .clickable(onClickLabel = expandLabel) { expanded = true },
                        contentAlignment = Alignment.Center,
                    ) {
                        if (poster != null) {
                            Image(
                                bitmap = poster.asImageBitmap(),
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Fit,
                            )
                        }
                        // Animates only when the caller is running, performance settings allow it
                        // and the app is in the foreground; the empty callback ignores whatever
                        // the player reports.
                        SceneAnimatedWebp(
                            manifest?.loop,
                            running && performance.animate && foreground,
                            { },
                        )
                    }
                    // Weight takes the width left over, so the buttons keep their size and long
                    // nicknames ellipsize instead.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 8.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = event.nickname,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.titleSmall,
                        )
                        // A blank phrase is omitted rather than leaving an empty second line.
                        if (event.phrase.isNotBlank()) {
                            Text(
                                text = event.phrase,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                    // Zero content padding keeps this button narrow beside the text column.
                    TextButton(
                        onClick = { expanded = true },
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        Text(
                            stringResource(R.string.scene_show_full),
                            maxLines = 1,
                            softWrap = false,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // Closes at once without waiting for the timer.
                    IconButton(onClick = onDismiss) {
                        Icon(
                            Icons.Default.Close,
                            contentDescription = stringResource(R.string.close),
                        )
                    }
                }
            }
        }
    }
}
