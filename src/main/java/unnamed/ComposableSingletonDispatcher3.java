/*
 * Adapts a Function3 call to one of 30 static functions in several ComposableSingletons holder
 * classes, chosen by the kind fixed at construction. Every target takes the same three arguments:
 * a receiver object, the Compose Composer and an Integer. invoke only casts the untyped arguments
 * and returns the target's result unchanged. The instance holds no state besides kind, so the
 * callback routes the same way on every call.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.ComposableSingletons$StatusEditDialogKt;
import biz.selvitia.app.features.admin.ComposableSingletons$SuggestedRoomsAdminScreenKt;
import biz.selvitia.app.features.audio.ComposableSingletons$StageSeatManagementKt;
import biz.selvitia.app.features.wallet.ComposableSingletons$SubscriptionsScreenKt;
import biz.selvitia.app.features.wallet.ComposableSingletons$SuggestedRoomPurchaseScreenKt;

import kotlin.jvm.functions.Function3;

/**
 * One class stands in for many three-argument lambdas, and which one it acts as depends only on
 * kind. Two instances with equal kinds are interchangeable.
 */
public final class ComposableSingletonDispatcher3 implements Function3 {
    /**
     * Kind values 0 to 28 each pick their own case. 29 and every other value, negative ones
     * included, fall to the default branch.
     */
    public final int kind;

    /**
     * There is no range check here, so an out-of-range kind is accepted and silently routed to the
     * default target.
     */
    public ComposableSingletonDispatcher3(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Each cast runs before the target does, so an argument of the wrong type for the chosen
        // kind fails here with ClassCastException. A null passes every cast and reaches the target
        // unchanged.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$StageSeatManagementKt.a((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            case 1:
                return ComposableSingletons$StatusEditDialogKt.e((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            case 2:
                return ComposableSingletons$StatusEditDialogKt.b((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            // Kind 3 is the only case whose first argument must be a ContentScope. Kinds 4 to 15
            // and 17 expect a gw2, and all the others expect an AudioAdminPolicyHolder.
            case 3:
                return ComposableSingletons$SubscriptionsScreenKt.g((ContentScope) obj, (Composer) obj2, (Integer) obj3);
            case 4:
                return ComposableSingletons$SubscriptionsScreenKt.c((gw2) obj, (Composer) obj2, (Integer) obj3);
            case 5:
                return ComposableSingletons$SubscriptionsScreenKt.d((gw2) obj, (Composer) obj2, (Integer) obj3);
            case 6:
                return ComposableSingletons$SubscriptionsScreenKt.a((gw2) obj, (Composer) obj2, (Integer) obj3);
            case 7:
                return ComposableSingletons$SubscriptionsScreenKt.e((gw2) obj, (Composer) obj2, (Integer) obj3);
            case 8:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.b((gw2) obj, (Composer) obj2, (Integer) obj3);
            case 9:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.j((gw2) obj, (Composer) obj2, (Integer) obj3);
            case 10:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.u((gw2) obj, (Composer) obj2, (Integer) obj3);
            case 11:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.l((gw2) obj, (Composer) obj2, (Integer) obj3);
            case 12:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.m((gw2) obj, (Composer) obj2, (Integer) obj3);
            case 13:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.g((gw2) obj, (Composer) obj2, (Integer) obj3);
            case 14:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.d((gw2) obj, (Composer) obj2, (Integer) obj3);
            case 15:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.c((gw2) obj, (Composer) obj2, (Integer) obj3);
            // Kind 16 breaks the run of gw2 receivers and takes an AudioAdminPolicyHolder, as do
            // kinds 18 onward.
            case 16:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.i((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            case 17:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.r((gw2) obj, (Composer) obj2, (Integer) obj3);
            case 18:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.a((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            case 19:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.n((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            case 20:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.k((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            case 21:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.t((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            case 22:
                return ComposableSingletons$SuggestedRoomPurchaseScreenKt.q((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            case 23:
                return ComposableSingletons$SuggestedRoomsAdminScreenKt.c((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            case 24:
                return ComposableSingletons$SuggestedRoomsAdminScreenKt.s((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            case 25:
                return ComposableSingletons$SuggestedRoomsAdminScreenKt.f((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            case 26:
                return ComposableSingletons$SuggestedRoomsAdminScreenKt.p((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            case 27:
                return ComposableSingletons$SuggestedRoomsAdminScreenKt.b((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            case 28:
                return ComposableSingletons$SuggestedRoomsAdminScreenKt.o((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
            // Reached for kind 29 and for any value outside 0 to 28.
            default:
                return ComposableSingletons$SuggestedRoomsAdminScreenKt.h((AudioAdminPolicyHolder) obj, (Composer) obj2, (Integer) obj3);
        }
    }
}
