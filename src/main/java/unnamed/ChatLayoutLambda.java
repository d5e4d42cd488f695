/*
 * Packs the arguments for one of two Compose callbacks into a two-argument function that can be
 * stored and run later. The constructor used fixes variant. Variant 0 holds a layout direction,
 * three ints and two float states, and forwards two Float arguments to the dialog drag-offset
 * update. Variant 1 holds an index, a list, a selection callback and a modifier, and forwards a
 * Composer and an Integer to the unified tab row.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.LayoutDirection;

import biz.selvitia.app.features.chat.components.ChatDialogsKt;
import biz.selvitia.app.features.chat.components.UnifiedTabRowKt;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChatLayoutLambda implements Function2 {
    /**
     * The Object fields are shared slots whose type depends on variant: items is a LayoutDirection
     * in variant 0 and a List in variant 1, and invoke casts each slot back.
     */
    public final Object items;
    public final Object onSelect;
    public final Object modifier;
    public final int index;
    public final int padding;
    public final int extra;
    public final int variant;

    public ChatLayoutLambda(LayoutDirection layoutDirection, int i, int i2, int i3, MutableFloatState mutableFloatState, MutableFloatState mutableFloatState2) {
        this.variant = 0;
        this.items = layoutDirection;
        this.index = i;
        this.padding = i2;
        this.extra = i3;
        this.onSelect = mutableFloatState;
        this.modifier = mutableFloatState2;
    }

    public ChatLayoutLambda(int i, List list, Function1 function1, Modifier modifier, int i2, int i3) {
        this.variant = 1;
        this.index = i;
        this.items = list;
        this.onSelect = function1;
        this.modifier = modifier;
        this.padding = i2;
        this.extra = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any variant other than 0 takes the tab row path; an argument of the wrong type throws
        // ClassCastException at the casts.
        switch (this.variant) {
            case 0:
                return ChatDialogsKt.updateDialogDragOffset(
                        (LayoutDirection) this.items,
                        this.index,
                        this.padding,
                        this.extra,
                        (MutableFloatState) this.onSelect,
                        (MutableFloatState) this.modifier,
                        (Float) obj,
                        (Float) obj2);
            default:
                return UnifiedTabRowKt.renderUnifiedTabRow(
                        this.index,
                        (List) this.items,
                        (Function1) this.onSelect,
                        (Modifier) this.modifier,
                        this.padding,
                        this.extra,
                        (Composer) obj,
                        (Integer) obj2);
        }
    }
}
