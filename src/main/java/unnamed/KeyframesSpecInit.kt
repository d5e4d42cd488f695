/*
 * Sets up a 1000 ms float keyframe animation that holds 1 until 499 ms, drops to 0 at 500 ms and
 * stays there. Repeated, this gives an on/off blink.
 */
package unnamed

import androidx.compose.animation.core.KeyframesSpec
import kotlin.Unit
import kotlin.jvm.functions.Function1

class KeyframesSpecInit : Function1<KeyframesSpec.KeyframesSpecConfig<Float>, Unit> {
    override fun invoke(keyframesSpecConfig: KeyframesSpec.KeyframesSpecConfig<Float>): Unit {
        keyframesSpecConfig.durationMillis = 1000
        with(keyframesSpecConfig) {
            1.0f at 0
            1.0f at 499
            0.0f at 500
            0.0f at 999
        }
        return Unit
    }


    companion object {
        val instance = KeyframesSpecInit()
    }
}
