/*
 * Gives layout modifiers the standard behaviour of a single Modifier element and leaves the
 * measure step to subclasses. Intrinsic size queries pass the given dimension straight to the
 * measurable, so the modifier never changes intrinsic sizes. Fold, all, any and then treat this
 * object as exactly one element of a modifier chain.
 */
package unnamed;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.IntrinsicMeasurable;
import androidx.compose.ui.layout.IntrinsicMeasureScope;
import androidx.compose.ui.layout.LayoutModifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class LayoutModifierBase implements LayoutModifier{


    @Override
    public final boolean all(Function1 block) {
        return ModifierIterators.all(this, block);
    }


    @Override
    public final boolean any(Function1 block) {
        return ModifierIterators.any(this, block);
    }


    @Override
    public final Object foldIn(Object initial, Function2 operation) {
        // foldIn hands the accumulator first and this element second, and foldOut reverses that
        // order, so a chain can be folded from either end.
        return operation.invoke(initial, this);
    }


    @Override
    public final Object foldOut(Object initial, Function2 operation) {
        return operation.invoke(this, initial);
    }


    @Override
    public final int maxIntrinsicHeight(IntrinsicMeasureScope $this$maxIntrinsicHeight, IntrinsicMeasurable measurable, int width) {
        // The scope argument is ignored: for example, a width of 120 becomes
        // measurable.maxIntrinsicHeight(120), and that answer is returned unchanged, as in the
        // other three intrinsic methods.
        return measurable.maxIntrinsicHeight(width);
    }


    @Override
    public final int maxIntrinsicWidth(IntrinsicMeasureScope $this$maxIntrinsicWidth, IntrinsicMeasurable measurable, int height) {
        return measurable.maxIntrinsicWidth(height);
    }


    @Override
    public final int minIntrinsicHeight(IntrinsicMeasureScope $this$minIntrinsicHeight, IntrinsicMeasurable measurable, int width) {
        return measurable.minIntrinsicHeight(width);
    }


    @Override
    public final int minIntrinsicWidth(IntrinsicMeasureScope $this$minIntrinsicWidth, IntrinsicMeasurable measurable, int height) {
        return measurable.minIntrinsicWidth(height);
    }


    @Override
    public final Modifier then(Modifier other) {
        // Chaining is delegated to ModifierThenHelper with this element placed before other.
        return ModifierThenHelper.then(this, other);
    }
}
