/*
 * Wraps one of five Compose content functions as a three-argument function, choosing it by kind.
 * The target object and flag are fixed when the adapter is built. Each call passes them, together
 * with the call's scope or marker argument, the Composer and the Integer, to the chosen function
 * and returns that function's result. Both constructors set the same three fields and differ only
 * in parameter order.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.admin.model.AdminCapabilities;
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt;
import biz.selvitia.app.features.chat.model.RoomParticipant;
import biz.selvitia.app.features.login.LoginViewModel;
import biz.selvitia.app.features.login.RegisterScreenKt;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.settings.sections.PermissionSettingsScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class ComposeLambdaAdapter4 implements Function3 {
    public final Object target;
    public final boolean flag;
    public final int kind;

    public ComposeLambdaAdapter4(Object obj, boolean z, int i) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        int i = this.kind;
        boolean z = this.flag;
        Object target = this.target;
        // Kinds 0 to 3 each pick one function; any other value, including negative ones, falls
        // through to the admin capabilities content. The casts assume the caller passes argument
        // types matching that kind, otherwise a ClassCastException is thrown.
        switch (i) {
            case 0:
                return OccupantsDrawerKt.occupantContent((RoomParticipant) target, z, (CallbackMarker) p1, (Composer) p2, (Integer) p3);
            case 1:
                return OfferBundleStudioScreenKt.bundleStudioContent((Function0) target, z, (ColumnScope2) p1, (Composer) p2, (Integer) p3);
            case 2:
                return PermissionSettingsScreenKt.permissionContent(z, (Context) target, (ColumnScope3) p1, (Composer) p2, (Integer) p3);
            case 3:
                return RegisterScreenKt.SubmitButtonContent(z, (LoginViewModel) target, (ContentScope) p1, (Composer) p2, (Integer) p3);
            default:
                return ServerAdminScreenKt.capabilitiesContent((AdminCapabilities) target, z, (CallbackMarker) p1, (Composer) p2, (Integer) p3);
        }
    }

    /**
     * Same fields as the first constructor with flag and target swapped in the parameter list, so
     * each call site can pass them in its own order.
     */
    public ComposeLambdaAdapter4(boolean z, Object obj, int i) {
        this.kind = i;
        this.flag = z;
        this.target = obj;
    }
}
