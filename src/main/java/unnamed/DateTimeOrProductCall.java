/*
 * Wraps a context, a timestamp and a result callback in a no-argument callback shared by two
 * date-time pickers. invoke() sends the three values to LocalDateTimeButtonKt.showDatePicker when
 * kind is 0 and to ProductAdminScreenKt.pickDateTime for any other kind, returning that call's
 * result.
 */
package unnamed;

import android.content.Context;

import biz.selvitia.app.core.ui.components.LocalDateTimeButtonKt;
import biz.selvitia.app.features.wallet.ProductAdminScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DateTimeOrProductCall implements Function0 {
    // Selects which call invoke() makes.
    public final int kind;
    public final Context context;
    public final long timestamp;
    public final Function1 onResult;

    public DateTimeOrProductCall(Context context, long timestamp, Function1 onResult, int kind) {
        this.kind = kind;
        this.context = context;
        this.timestamp = timestamp;
        this.onResult = onResult;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Function1 onResult = this.onResult;
        long timestamp = this.timestamp;
        Context context = this.context;
        switch (kind) {
            case 0:
                return LocalDateTimeButtonKt.showDatePicker(context, timestamp, onResult);
            // Any nonzero kind, negative values included, lands here.
            default:
                return ProductAdminScreenKt.pickDateTime(context, timestamp, onResult);
        }
    }
}
