/*
 * Holds every argument of one LinearProgressBar call and replays that call whenever Compose
 * invokes it with a new composer, so the bar can recompose on its own.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class ComposeForwardLambda(
    val progress: Function0<*>,
    val modifier: Modifier,
    val color: Long,
    val trackColor: Long,
    val strokeCap: Int,
    val gapSize: Float,
    val drawStopIndicator: Function1<*, *>,
    val changedFlags: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

  // Re-runs the composable with the captured arguments on recomposition.
  override fun invoke(composer: Composer, changed: Int) {
    // The incoming changed value is ignored; the stored changedFlags, with bit 1 forced on, go
    // through updateChangedFlags instead.
    LinearProgressBar(progress, modifier, color, trackColor, strokeCap, gapSize, drawStopIndicator,
        composer, updateChangedFlags(changedFlags or 1))
  }
}
