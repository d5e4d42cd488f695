/*
 * Decides whether a profile has an entrance scene to play, plays it once on its own while the
 * screen is resumed, and returns a callback that replays it. Only the first entrance effect that
 * has not expired and whose style is a scene is used. All state is keyed on userId. The consumed
 * flag is saved state, so autoplay does not fire again after the saved state is restored. Each
 * play raises serial, which makes every play a separate event.
 */
package biz.selvitia.app.features.profile.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

import biz.selvitia.app.core.util.xmpp.DistinctionEffect
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent
import biz.selvitia.app.features.scenes.SceneEntranceCelebration
import biz.selvitia.app.features.scenes.SceneManifest
import biz.selvitia.app.features.scenes.SceneSource
import biz.selvitia.app.features.scenes.rememberScene

@Composable
internal fun rememberProfileEntrancePlayer(
    userId: String,
    viewerId: String,
    effects: List<DistinctionEffect>,
    scenes: SceneSource?,
    autoplay: Boolean,
): (() -> Unit)? {
    // All state below is scoped to the profile being shown.
    return key(userId) {
        // expiresAt is compared in seconds, so the millisecond clock is divided by 1000; an effect
        // with expiresAt exactly equal to the current second is already treated as expired.
        val effect = effects.firstOrNull {
            it.kind == "entrance" &&
                it.expiresAt > System.currentTimeMillis() / 1000 &&
                SceneManifest.isScene(it.style)
        }
        val scene = rememberScene(effect?.style, scenes)
        // Kept with rememberSaveable so a play that already happened is not repeated when the
        // composable is recreated from saved state.
        var consumed by rememberSaveable { mutableStateOf(false) }
        var playing by remember { mutableStateOf(false) }
        var serial by remember { mutableIntStateOf(0) }
        val owner = LocalLifecycleOwner.current
        // Seeded from the current lifecycle state so the value is right before the observer's
        // first event; it is recomputed if the lifecycle owner changes.
        var resumed by remember(owner) {
            mutableStateOf(owner.lifecycle.currentState >= Lifecycle.State.RESUMED)
        }
        // Track whether the screen is resumed so the entrance only plays while visible.
        DisposableEffect(owner) {
            val observer = LifecycleEventObserver { _, _ ->
                resumed = owner.lifecycle.currentState >= Lifecycle.State.RESUMED
            }
            owner.lifecycle.addObserver(observer)
            onDispose { owner.lifecycle.removeObserver(observer) }
        }
        // Autoplay the entrance once per profile.
        LaunchedEffect(scene?.code, resumed, autoplay) {
            if (scene != null && resumed && !consumed && autoplay) {
                consumed = true
                // Raising serial gives each play a new event id ("profile-1", then "profile-2"),
                // so a replay is not mistaken for the previous event.
                serial += 1
                playing = true
            }
        }
        // Stops any running play when the screen leaves the resumed state or no entrance effect
        // remains.
        LaunchedEffect(resumed, effect?.style) {
            if (!resumed || effect == null) {
                playing = false
            }
        }
        // The scene source must be non-null because it is passed to the celebration; the trailing
        // callback clears playing when the celebration ends.
        if (playing && resumed && scene != null && scenes != null) {
            SceneEntranceCelebration(
                DistinctionEntranceEvent(
                    "profile-$serial",
                    "profile",
                    userId,
                    viewerId,
                    effect?.phrase.orEmpty(),
                    scene.code,
                    displayMillis = 6_000L,
                ),
                scenes,
                autoplay,
            ) { playing = false }
        }
        // Null tells the caller there is no scene to replay; the replay lambda also sets consumed,
        // so a later autoplay check cannot start a second play.
        if (scene == null) {
            null
        } else {
            {
                consumed = true
                serial += 1
                playing = true
            }
        }
    }
}
