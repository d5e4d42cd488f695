/*
 * Serves as a two-argument Kotlin function that routes to one of two Compose callbacks, chosen by
 * kind, and hands that callback the captured arg. With kind 0 it builds drag content from a
 * CanvasDrag, a Composer and an Integer. With any other kind it forwards a pointer change and an
 * Offset to onPointerDrag along with a MutableState.
 */
package biz.selvitia.app.features.messageactions.post;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.jvm.functions.Function2;

public final class PostCanvasHandler implements Function2 {
          public final int kind;
  public final Object arg;

  public PostCanvasHandler(Object arg, int kind) {
    this.kind = kind;
    this.arg = arg;
  }

  @Override
  public final Object invoke(Object arg0, Object arg1) {
    Object captured = arg;
    // The arg passed in must match kind. For example, kind 0 with a MutableState as arg throws
    // ClassCastException at the CanvasDrag cast.
    switch (kind) {
      case 0:
        return PostCanvasEditorKt.canvasDragContent((CanvasDrag) captured, (Composer) arg0, (Integer) arg1);
      default:
        return PostCanvasEditorKt$PostCanvasEditor$handle$2.onPointerDrag((MutableState) captured, (PointerInputChange) arg0, (Offset) arg1);
    }
  }
}
