/*
 * Float keyframes over 1800 ms: 0 at 1000 ms, eased by so4.h into 1 at 1567 ms.
 */
package unnamed

import androidx.compose.animation.core.KeyframesSpec

val keyframesSpecConfigurator: KeyframesSpec.KeyframesSpecConfig<Float>.() -> Unit = {
    durationMillis = 1800
    at(0.0f, 1000) using so4.h
    at(1.0f, 1567)
}
