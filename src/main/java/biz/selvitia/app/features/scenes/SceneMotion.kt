/*
 * Exposes two composable readers for scene motion: one reports whether the host lifecycle is
 * resumed by observing its events, the other reads the performance level held in the
 * application-wide SceneEnvironment as Compose state.
 */
package biz.selvitia.app.features.scenes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * Whether the host lifecycle is at least RESUMED; updated whenever the
 * lifecycle reports an event.
 */
@Composable
internal fun sceneForeground(): Boolean {
    val lifecycleOwner = LocalLifecycleOwner.current.lifecycle
    // Keyed on the lifecycle, so a new owner gets fresh state seeded from its current state before
    // any event arrives.
    val resumed = remember(lifecycleOwner) {
        mutableStateOf(lifecycleOwner.currentState >= Lifecycle.State.RESUMED)
    }
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, _ ->
            resumed.value = lifecycleOwner.currentState >= Lifecycle.State.RESUMED
        }
        lifecycleOwner.addObserver(observer)
        // Removing the observer when disposed or when the owner changes stops an old lifecycle
        // from writing into this state.
        onDispose {
            lifecycleOwner.removeObserver(observer)
        }
    }
    return resumed.value
}

/** Current performance level from the application-wide scene environment. */
@Composable
internal fun scenePerformance(): ScenePerformance {
    val context = LocalContext.current.applicationContext
    val environment = remember(context) {
        SceneEnvironment.get(context)
    }
    return environment.state.collectAsState().value
}
