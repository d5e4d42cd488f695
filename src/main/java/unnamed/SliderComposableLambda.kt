/*
 * Captures every argument of a ds5.f call so the composable can be invoked again with the same
 * inputs. invoke ignores its Int parameter and passes the stored flags unchanged.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import kotlin.ranges.ClosedFloatingPointRange

class SliderComposableLambda(
  @JvmField val value: Float,
  @JvmField val onValueChange: (Float) -> Unit,
  @JvmField val modifier: Modifier,
  @JvmField val enabled: Boolean,
  @JvmField val valueRange: ClosedFloatingPointRange<Float>,
  @JvmField val steps: Int,
  @JvmField val onValueChangeFinished: (() -> Unit)?,
  @JvmField val colors: br5,
  @JvmField val interactionSource: pw3,
  @JvmField val changed: Int,
  @JvmField val flags: Int,
) : Function2<Composer?, Int, Unit> {
  /**
   * Bit 0 of the stored changed mask is forced on before updateChangedFlags, which Compose reads
   * as a request to recompose rather than skip.
   */
  override fun invoke(composer: Composer?, p1: Int) {
    ds5.f(
      value,
      onValueChange,
      modifier,
      enabled,
      valueRange,
      steps,
      onValueChangeFinished,
      colors,
      interactionSource,
      composer,
      updateChangedFlags(changed or 1),
      flags,
    )
  }
}
