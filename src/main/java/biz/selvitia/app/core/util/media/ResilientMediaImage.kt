/*
 * Shows a remote image with Coil's AsyncImage and recovers from load failures by raising an
 * attempt counter, which rebuilds the request and recreates the image. The failure flag, the
 * transient flag and the counter all reset when url changes. The counter is raised in three
 * places: a timed retry effect, a lifecycle observer that fires on return after a stop, and a
 * retry button.
 */
package biz.selvitia.app.core.util.media

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import biz.selvitia.app.R
import kotlinx.coroutines.delay
import androidx.compose.material3.Button
import coil3.compose.AsyncImage

@Composable
fun ResilientMediaImage(
    url: String,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
    cacheEnabled: Boolean = true,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    var failed by remember(url) { mutableStateOf(false) }
    var transient by remember(url) { mutableStateOf(true) }
    var attempt by remember(url) { mutableIntStateOf(0) }

    // attempt is a key here, so each retry builds a new request object even when url and
    // cacheEnabled stay the same.
    val request = remember(url, context, attempt, cacheEnabled) {
        MediaImageRequest.build(
            context = context,
            source = url,
            cacheEnabled = cacheEnabled,
        )
    }

    // Retries a transient failure up to three times, waiting 1.5 s, 3 s and 6 s.
    LaunchedEffect(failed, attempt, transient) {
        if (failed && transient && attempt < 3) {
            delay((1L shl attempt) * 1500L)
            // Changing failed and attempt restarts this effect, which then does nothing until
            // onError sets failed again.
            failed = false
            attempt++
        }
    }

    // The observer is created once per lifecycleOwner and url, so it reads these wrappers to see
    // the latest values instead of the ones captured when it was made.
    val currentFailed by rememberUpdatedState(failed)
    val currentTransient by rememberUpdatedState(transient)

    // Coming back to the foreground after a stop gives a failed transient load another try.
    DisposableEffect(lifecycleOwner, url) {
        // Only an ON_RESUME that follows an ON_STOP triggers a retry, not the first resume after
        // the observer is added.
        var resumedFromBackground = false
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                resumedFromBackground = true
            }
            if (event == Lifecycle.Event.ON_RESUME && resumedFromBackground) {
                resumedFromBackground = false
                // This uses the same cap of 3 as the timed retry, so after the cap only the button
                // can reload.
                if (currentFailed && currentTransient && attempt < 3) {
                    failed = false
                    attempt++
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // Keying on attempt discards the old AsyncImage and its state, so the new request starts a
        // fresh load.
        key(url, attempt) {
            AsyncImage(
                model = request,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = contentScale,
                onSuccess = {
                    failed = false
                },
                onError = { state ->
                    transient = MediaImageRetryPolicy.transient(state.result.throwable)
                    failed = true
                },
            )
        }

        // The button shows for any failure, transient or not, and its click raises attempt with no
        // cap.
        if (failed) {
            Button(
                onClick = {
                    failed = false
                    attempt++
                },
            ) {
                Text(text = stringResource(R.string.retry_image))
            }
        }
    }
}
