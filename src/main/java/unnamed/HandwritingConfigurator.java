/*
 * Shared singleton that tells the editor which stylus handwriting gestures the field accepts and
 * which of them show previews.
 */
package unnamed;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InsertGesture;
import android.view.inputmethod.JoinOrSplitGesture;
import android.view.inputmethod.RemoveSpaceGesture;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class HandwritingConfigurator {

    public static final HandwritingConfigurator INSTANCE = new HandwritingConfigurator();

    public final void configureGestures(EditorInfo editorInfo) {
        // Seven gesture classes are declared. Select, delete, select-range and delete-range come
        // from ReflectionHelper, while join-or-split, insert and remove-space are referenced
        // directly.
        editorInfo.setSupportedHandwritingGestures(CollectionsKt.listOf(new Class[]{ReflectionHelper.selectGestureClass(), ReflectionHelper.deleteGestureClass(), ReflectionHelper.selectRangeGestureClass(), ReflectionHelper.deleteRangeGestureClass(), JoinOrSplitGesture.class, InsertGesture.class, RemoveSpaceGesture.class}));
        // Previews are declared only for the four gesture classes that come from ReflectionHelper.
        editorInfo.setSupportedHandwritingGesturePreviews(SetsKt.setOf(new Class[]{ReflectionHelper.selectGestureClass(), ReflectionHelper.deleteGestureClass(), ReflectionHelper.selectRangeGestureClass(), ReflectionHelper.deleteRangeGestureClass()}));
    }
}
