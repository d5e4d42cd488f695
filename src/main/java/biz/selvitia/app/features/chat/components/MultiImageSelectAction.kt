/*
 * Click action object that marks its file as selected by writing it into the shared state.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.MutableState
import java.io.File

private class MultiImageSelectAction(
  private val file: File,
  private val selected: MutableState<File?>,
) : Function0<Unit> {
  @Override
  public override fun invoke() {
    selected.value = file
  }
}
