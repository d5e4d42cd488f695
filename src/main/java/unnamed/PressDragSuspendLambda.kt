/*
 * Returns a pointer-input block that waits for a press, then a drag start, reports the start
 * position and initial distance, forwards moves, and finishes with onDragEnd or onDragCancel.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import biz.selvitia.app.features.chat.components.SwipeCallback
import kotlin.jvm.internal.Ref

fun pressDragGesture(
    onDragStart: Function1<Offset, Unit>,
    onDrag: SwipeCallback,
    onDragEnd: Function0<Unit>,
    onDragCancel: Function0<Unit>
): suspend AwaitPointerEventScope.() -> Unit = {
  val down = awaitDown(2)
  val overSlop = Ref.FloatRef()
  val drag = awaitDragStart(down.id, down.type, DragDistanceCallback(overSlop))
  if (drag != null) {
    onDragStart.invoke(drag.position)
    // overSlop is read only after awaitDragStart returns, so onDrag gets whatever
    // DragDistanceCallback stored; a null drag skips every callback.
    onDrag.invoke(drag, overSlop.element)
    // true when the drag finished normally, false when it was cancelled
    if (awaitDragEnd(drag.id, IndexedCallback(onDrag, 9))) {
      onDragEnd.invoke()
    } else {
      onDragCancel.invoke()
    }
  }
}
