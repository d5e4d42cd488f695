/*
 * Serves as a one-argument Kotlin function that casts its input to Long and returns the result of
 * onFrameTime.
 */
package biz.selvitia.app.features.messageactions.post;

import kotlin.jvm.functions.Function1;

public final class PostCanvasLongAdapter implements Function1 {
        @Override
        public final Object invoke(Object p1) {
                return PostCanvasEditorKt$PostCanvasEditor$3$1.onFrameTime((Long) p1);
        }
}
