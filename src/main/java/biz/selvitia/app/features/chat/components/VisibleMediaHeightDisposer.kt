package biz.selvitia.app.features.chat.components

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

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
