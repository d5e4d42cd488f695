/*
 * Wraps one of eight composable calls as a Kotlin Function2 so it can be passed on as a content
 * lambda taking a Composer and a changed-flags Integer. A dispatchId chosen at construction picks
 * the call, and three captured argument slots are cast to that call's parameter types. invoke
 * takes no lock and keeps no state of its own. It reads only these final fields, so one instance
 * can be invoked again on each recomposition.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.ui.components.StatusEditDialogKt;
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.SuggestedRoomsAdminScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.chat.components.UnifiedChatCardKt;
import biz.selvitia.app.features.roomactivity.RoomPointCorrectionDialogKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.RosterViewModel;
import biz.selvitia.app.features.wallet.ServicesOverviewScreenKt;

import java.util.Date;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * A class implementing Function2 to dispatch to various composable functions
 * based on a dispatchId, passing three fixed initial parameters.
 */
public final class ComposableAdapter implements Function2 {

    /**
     * Values 0 to 6 pick a numbered branch in invoke; any other value reaches the default branch,
     * which calls unifiedChatCardContent.
     */
    public final int dispatchId;
    /**
     * The three slots are untyped, and each branch casts them to its own types. An argument of the
     * wrong type for the chosen id only fails with a ClassCastException when invoke runs.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public ComposableAdapter(Function0 function, MutableIntState stateInt, MutableState stateStr) {
        // Fixes id 4. The int state goes into arg3 and the string state into arg2, which is the
        // order case 4 casts and passes them in.
        this.dispatchId = 4;
        this.arg1 = function;
        this.arg3 = stateInt;
        this.arg2 = stateStr;
    }

    public ComposableAdapter(Object first, Object second, Object third, int dispatchId) {
        // The caller must order first, second and third to match the parameter order of the branch
        // picked by dispatchId.
        this.dispatchId = dispatchId;
        this.arg1 = first;
        this.arg2 = second;
        this.arg3 = third;
    }

    @Override
    public final Object invoke(Object currentCompositionParametersProvided, Object p2) {
        // The second Function2 argument carries the Compose changed bitmask boxed as an Integer.
        // It is unboxed and passed through unchanged as the last argument of every branch.
        int changed = ((Integer) p2).intValue();
        int dispatchId = this.dispatchId;
        Object arg3 = this.arg3;
        Object arg2 = this.arg2;
        Object arg1 = this.arg1;

        switch (dispatchId) {
            case 0: {
                // RoomDirectoryScreenKt.roomDirectorySection
                Object result = RoomDirectoryScreenKt.roomDirectorySection((ChatViewModel) arg1, (MutableState) arg2, (MutableState) arg3, (Composer) currentCompositionParametersProvided, changed);
                return result;
            }
            case 1: {
                // RoomPointCorrectionDialogKt.roomServiceRecordRow
                return RoomPointCorrectionDialogKt.roomServiceRecordRow((RoomServiceRecord) arg1, (Context) arg2, (Date) arg3, (Composer) currentCompositionParametersProvided, changed);
            }
            case 2: {
                // RosterScreenKt.rosterListContent
                return RosterScreenKt.rosterListContent((List) arg1, (Function1) arg2, (Function1) arg3, (Composer) currentCompositionParametersProvided, changed);
            }
            case 3: {
                // RosterScreenKt.rosterViewModelContent
                return RosterScreenKt.rosterViewModelContent((RosterViewModel) arg1, (MutableState) arg2, (MutableState) arg3, (Composer) currentCompositionParametersProvided, changed);
            }
            case 4: {
                // ServicesOverviewScreenKt.servicesOverviewContent
                return ServicesOverviewScreenKt.servicesOverviewContent((Function0) arg1, (MutableIntState) arg3, (MutableState) arg2, (Composer) currentCompositionParametersProvided, changed);
            }
            case 5: // StatusEditDialogKt.statusEditContent
                return StatusEditDialogKt.statusEditContent((List) arg1, (MutableState) arg2, (MutableState) arg3, (Composer) currentCompositionParametersProvided, changed);
            case 6: {
                // SuggestedRoomsAdminScreenKt.suggestedRoomsAdminContent
                return SuggestedRoomsAdminScreenKt.suggestedRoomsAdminContent((XmppManager) arg1, (Function0) arg2, (Function1) arg3, (Composer) currentCompositionParametersProvided, changed);
            }
            default: { // UnifiedChatCardKt.unifiedChatCardContent
                return UnifiedChatCardKt.unifiedChatCardContent((List) arg1, (byte[]) arg2, (String) arg3, (Composer) currentCompositionParametersProvided, changed);
            }
        }
    }
}
