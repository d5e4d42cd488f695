package biz.selvitia.app.features.chat.components

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp

private class VisibleMediaHeightDisposer(
  private val view: View,
  private val listener: ViewTreeObserver.OnGlobalLayoutListener,
) : DisposableEffectResult {
  @Override
  public override fun dispose() {
    // Removing the listener on dispose stops layout callbacks once the effect leaves composition.
    view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
  }
}

/** Height of the part of the window left visible (above the keyboard and below the status bar). */
private fun visibleFrameHeight(view: View): Int {
  val frame = Rect()
  view.getWindowVisibleDisplayFrame(frame)
  return frame.height()
}

/**
 * The height media may take on screen: the window's visible display frame, followed on every
 * layout so it shrinks while the keyboard is open and grows back when it closes.
 */
@Composable
fun rememberVisibleMediaHeight(): Dp {
  val view = LocalView.current
  val density = LocalDensity.current
  var visiblePx by remember(view) { mutableIntStateOf(visibleFrameHeight(view)) }
  DisposableEffect(view) {
    val listener = ViewTreeObserver.OnGlobalLayoutListener { visiblePx = visibleFrameHeight(view) }
    view.viewTreeObserver.addOnGlobalLayoutListener(listener)
    VisibleMediaHeightDisposer(view, listener)
  }
  return with(density) { visiblePx.toDp() }
}
