/*
 * Shows a button that turns one spoken Arabic phrase, recognized on the device, into a guess sent
 * through the controller for the current round. With no session running, a tap checks or requests
 * RECORD_AUDIO and then calls startDrawingSpeechGuess; with one running, it finishes the mediated
 * audio or stops the session. The recognizer and the StageGuessAudioInput are held in remembered
 * state keyed by roundId. Listener callbacks compare that state with their own engine using ===,
 * so a stopped session's late callbacks are ignored. stopDrawingSpeechGuess clears both states and
 * runs on ON_STOP, on disposal, and when isAdmin or audioAdminPolicy changes.
 */
package biz.selvitia.app.features.roomactivity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.os.Build
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import biz.selvitia.app.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import androidx.compose.material3.Button
import livekit.org.webrtc.AudioTrack

/**
 * On-device Arabic speech converted to one draw guess.
 */
@Composable
fun DrawingSpeechGuess(
    controller: DrawingRoomController,
    roundId: String,
    isAdmin: Boolean,
    audioAdminPolicy: AudioTrack?,
) {
    // Below API 31 nothing is shown, because the on-device recognizer calls used here need that
    // level.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return

    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Availability is queried once for each context, not on every recomposition.
    val available = remember(context) { SpeechRecognizer.isOnDeviceRecognitionAvailable(context) }
    if (!available) return

    val scope = rememberCoroutineScope()
    // True only for an admin who cannot use the mediated path, which gives that admin a disabled
    // button. Example: isAdmin with SDK 34 and a track gives false, so the button is enabled and
    // start takes the mediated branch.
    val admin = isAdmin && (Build.VERSION.SDK_INT < 33 || audioAdminPolicy == null)
    // Held as updated state so the { canSubmit } lambda given to start reads the value current
    // when a result arrives, not the value from when listening began. Note that "live" must be the
    // string "true".
    val canSubmit by rememberUpdatedState(
        !admin && !controller.busy &&
            controller.state["round"] == roundId && controller.state["live"] == "true",
    )
    // Keyed by roundId, so a new round starts with empty state. The roundId effect below disposes
    // with the old state objects it captured and stops their session.
    val recognizer = remember(roundId) { mutableStateOf<SpeechRecognizer?>(null) }
    val audioInput = remember(roundId) { mutableStateOf<StageGuessAudioInput?>(null) }
    val failed = remember(roundId) { mutableStateOf(false) }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (!granted) {
            // A denied permission shows the error text, and nothing is retried until the next tap.
            failed.value = true
            return@rememberLauncherForActivityResult
        }
        startDrawingSpeechGuess(
            lifecycle, context, isAdmin, audioAdminPolicy, scope, { canSubmit },
            recognizer, failed, audioInput, controller, roundId,
        )
    }

    // The observer stops the session when the app leaves the foreground. onDispose also stops it
    // on a round change or when this leaves composition.
    DisposableEffect(roundId, lifecycle) {
        val observer = LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
            if (event == Lifecycle.Event.ON_STOP) stopDrawingSpeechGuess(recognizer, audioInput)
        }
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
            stopDrawingSpeechGuess(recognizer, audioInput)
        }
    }

    // The start branch depends on these inputs, so a session begun under the old values is stopped
    // when they change.
    DisposableEffect(isAdmin, audioAdminPolicy) {
        onDispose { stopDrawingSpeechGuess(recognizer, audioInput) }
    }

    Button(
        {
            // With mediated input, finish() ends the stream so the segmented session can still
            // deliver its last text. Otherwise the session is torn down with no guess.
            if (recognizer.value != null) {
                val input = audioInput.value
                if (input != null) input.finish() else stopDrawingSpeechGuess(recognizer, audioInput)
            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                startDrawingSpeechGuess(
                    lifecycle, context, isAdmin, audioAdminPolicy, scope, { canSubmit },
                    recognizer, failed, audioInput, controller, roundId,
                )
            } else {
                permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        },
        enabled = !admin && !controller.busy,
    ) {
        Text(
            stringResource(
                if (recognizer.value == null) R.string.draw_local_speech_guess
                else R.string.draw_local_speech_stop,
            ),
        )
    }
    if (failed.value) {
        Text(stringResource(R.string.draw_local_speech_error))
    }
}

/**
 * Starts one on-device recognition session while a guess can be submitted and the lifecycle is at
 * least started; any failure stops the session and shows the error text.
 */
private fun startDrawingSpeechGuess(
    lifecycle: Lifecycle,
    context: Context,
    isAdmin: Boolean,
    audioAdminPolicy: AudioTrack?,
    scope: CoroutineScope,
    canSubmit: () -> Boolean,
    recognizer: MutableState<SpeechRecognizer?>,
    failed: MutableState<Boolean>,
    audioInput: MutableState<StageGuessAudioInput?>,
    controller: DrawingRoomController,
    roundId: String,
) {
    // It returns without error text if submitting is closed, a session is already held, or the
    // lifecycle is below STARTED.
    if (!canSubmit() || recognizer.value != null ||
        !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    ) return

    fun recoverableError() {
        stopDrawingSpeechGuess(recognizer, audioInput)
        failed.value = true
    }

    // Clears any error left from an earlier attempt before this one begins.
    failed.value = false
    try {
        val engine = SpeechRecognizer.createOnDeviceSpeechRecognizer(context)
        // It is stored before listening starts so the identity checks work and a later exception
        // can be cleaned up.
        recognizer.value = engine
        var latestText: String? = null
        engine.setRecognitionListener(object : RecognitionListener {
            private fun resultText(results: Bundle?): String? =
                results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
                    ?.trim()

            // Keeps the last segment's text until the segmented session ends.
            override fun onSegmentResults(segmentResults: Bundle) {
                // A null result keeps the earlier text. A segment that trims to an empty string
                // replaces it, and deliver then reports failure.
                if (recognizer.value === engine) latestText = resultText(segmentResults) ?: latestText
            }

            override fun onEndOfSegmentedSession() = deliver(latestText)
            override fun onResults(results: Bundle?) {
                // Mediated input uses Android's segmented-session contract instead.
                if (audioInput.value == null) deliver(resultText(results))
            }

            // Stopping first nulls the recognizer, so further callbacks from this engine are
            // ignored. The guess is sent only if submitting is still allowed and the text is
            // non-empty; otherwise the error text appears.
            private fun deliver(text: String?) {
                if (recognizer.value !== engine) return
                stopDrawingSpeechGuess(recognizer, audioInput)
                if (canSubmit() && !text.isNullOrEmpty()) {
                    controller.send("guess", text, round = roundId)
                } else failed.value = true
            }
            override fun onError(error: Int) {
                if (recognizer.value === engine) recoverableError()
            }
            override fun onReadyForSpeech(params: Bundle?) = Unit
            override fun onBeginningOfSpeech() = Unit
            override fun onRmsChanged(rmsdB: Float) = Unit
            override fun onBufferReceived(buffer: ByteArray?) = Unit
            override fun onEndOfSpeech() = Unit
            override fun onPartialResults(partialResults: Bundle?) = Unit
            override fun onEvent(eventType: Int, params: Bundle?) = Unit
        })
        // Requests free-form Arabic, prefers offline recognition and asks for a single best
        // result.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ar")
            putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true)
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        }
        // Non-admins, and admins without a track or below API 33, listen directly from the
        // microphone.
        if (!isAdmin || audioAdminPolicy == null || Build.VERSION.SDK_INT < 33) {
            engine.startListening(intent)
            return
        }

        // Stored so the button can finish it and stop can close it.
        val input = StageGuessAudioInput(audioAdminPolicy, scope).also { audioInput.value = it }
        scope.launch {
            try {
                // The format is awaited for at most 1000 ms. A null result means it did not arrive
                // in time and counts as a failure.
                val format = withTimeoutOrNull(1_000) { input.format.await() }
                // If the session was stopped during the wait, the coroutine exits without marking
                // an error.
                if (recognizer.value !== engine) return@launch
                if (format == null) return@launch recoverableError()
                intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, input.input)
                intent.putExtra("android.speech.extra.AUDIO_SOURCE_CHANNEL_COUNT", format.channels)
                intent.putExtra("android.speech.extra.AUDIO_SOURCE_SAMPLING_RATE", format.rate)
                intent.putExtra("android.speech.extra.AUDIO_SOURCE_ENCODING", AudioFormat.ENCODING_PCM_16BIT)
                // The segmented session makes results arrive through onSegmentResults and
                // onEndOfSegmentedSession.
                intent.putExtra(RecognizerIntent.EXTRA_SEGMENTED_SESSION, RecognizerIntent.EXTRA_AUDIO_SOURCE)
                engine.startListening(intent)
                // Ends the mediated stream after five seconds, then waits two more for a result.
                delay(5_000)
                if (recognizer.value === engine) {
                    input.finish()
                    delay(2_000)
                }
            } catch (cause: CancellationException) {
                // Cancellation is rethrown so that cancelling the scope is not reported as a
                // recognition error.
                throw cause
            } catch (_: RuntimeException) {
                // Falls through to the shared failure check below.
            }
            if (recognizer.value === engine) recoverableError()
        }
    } catch (_: Exception) {
        // Failures while creating or starting the recognizer clear the state and show the error
        // text.
        recoverableError()
    }
}

private fun stopDrawingSpeechGuess(
    recognizer: MutableState<SpeechRecognizer?>,
    audioInput: MutableState<StageGuessAudioInput?>,
) {
    // The recognizer is read and nulled before destroy, so callbacks arriving during teardown fail
    // the identity checks. A second call finds both states null and does nothing.
    val engine = recognizer.value
    recognizer.value = null
    engine?.destroy()
    audioInput.value?.close()
    audioInput.value = null
}
