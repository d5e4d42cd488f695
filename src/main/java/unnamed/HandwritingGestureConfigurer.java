/*
 * Declares, on an EditorInfo, which stylus handwriting gestures the editor supports and which of
 * them get a preview.
 */
package unnamed;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InsertGesture;
import android.view.inputmethod.JoinOrSplitGesture;
import android.view.inputmethod.RemoveSpaceGesture;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class HandwritingGestureConfigurer {
   public static final HandwritingGestureConfigurer instance = new HandwritingGestureConfigurer();

   public final void configure(EditorInfo editorInfo) {
      // Seven gesture classes are supported: the four obtained from HandwritingGestures, plus
      // join-or-split, insert and remove-space, which are referenced directly.
      editorInfo.setSupportedHandwritingGestures(CollectionsKt.listOf(new Class[]{HandwritingGestures.selectGesture(), HandwritingGestures.deleteGesture(),
            HandwritingGestures.selectRangeGesture(), HandwritingGestures.deleteRangeGesture(),
            JoinOrSplitGesture.class, InsertGesture.class, RemoveSpaceGesture.class}));
      // Previews are offered only for the four select and delete gestures. Join-or-split, insert
      // and remove-space are supported but get no preview.
      editorInfo.setSupportedHandwritingGesturePreviews(SetsKt.setOf(new Class[]{HandwritingGestures.selectGesture(), HandwritingGestures.deleteGesture(),
            HandwritingGestures.selectRangeGesture(), HandwritingGestures.deleteRangeGesture()}));
   }
}
