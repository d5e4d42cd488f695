package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.LocalDateTimeButtonKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Holds the settings of a date-time button and replays them into its update function each time it
 * is invoked with a Composer and an Integer.
 */
public final class DateTimeButtonLambda implements Function2 {
    public final int mode;
    public final int labelId;
    public final long millis;
    public final Function1 onChange;
    public final int changed;

    /**
     * changed comes before millis here but is passed last among the stored values in invoke, so
     * the two orders must be kept distinct when editing.
     */
    public DateTimeButtonLambda(int mode, int labelId, int changed, long millis, Function1 onChange) {
        this.mode = mode;
        this.labelId = labelId;
        this.millis = millis;
        this.onChange = onChange;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // A null second argument throws NullPointerException on unboxing.
        int intValue = ((Integer) p2).intValue();
        return LocalDateTimeButtonKt.updateLocalDateTimeButton(this.mode, this.labelId, this.millis, this.onChange, this.changed, composer, intValue);
    }
}
