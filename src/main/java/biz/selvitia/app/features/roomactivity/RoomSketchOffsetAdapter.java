/*
 * Serves as a one-argument Kotlin function that casts its input to Offset and returns whatever
 * formatOffset gives back, so a non-Offset input throws ClassCastException.
 */
package biz.selvitia.app.features.roomactivity;

import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function1;

public final class RoomSketchOffsetAdapter implements Function1 {
        @Override
        public final Object invoke(Object p1) {
                return RoomSketchCanvasKt$RoomSketchCanvas$2$1$1.formatOffset((Offset) p1);
        }
}
