/*
 * Three-argument Compose lambda that carries a Context, a Configuration and a LayoutDirection.
 * When invoked with inner content, a Composer and change flags, it forwards all six to one of two
 * localizedContent functions chosen by switchingField.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.unit.LayoutDirection;

import biz.selvitia.app.core.ui.components.LocalizedAlertDialogKt;
import biz.selvitia.app.features.offers.OfferScheduleKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class LocalizedDialogLambda implements Function3 {
    public final Context context;
    public final Configuration configuration;
    public final LayoutDirection layoutDirection;
    public final int switchingField;

    public LocalizedDialogLambda(Context context, Configuration configuration, LayoutDirection direction, int switchingField) {
        this.switchingField = switchingField;
        this.context = context;
        this.configuration = configuration;
        layoutDirection = direction;
    }

    @Override
    public final Object invoke(Object content, Object composer, Object changed) {
        // Only 0 selects the alert dialog version; every other value selects the offer schedule
        // version.
        switch (switchingField) {
            case 0:
                // content has to be a Function2 and changed a non-null Integer, or the casts fail
                // before either function is called.
                return LocalizedAlertDialogKt.localizedContent((Context) context, (Configuration) configuration, (LayoutDirection) layoutDirection, (Function2) content, (Composer) composer, ((Integer) changed).intValue());
            default:
                return OfferScheduleKt.localizedContent((Context) context, (Configuration) configuration, (LayoutDirection) layoutDirection, (Function2) content, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
