/*
 * Wraps twenty-one captured values and a branch into one Function3 that renders one of two
 * screens. Branch 0, set by the SettingsViewModel constructor, calls profileContent with a
 * RestrictionScope. Branch 1, set by the XmppManager constructor, calls offersContent with a
 * LayoutScope. invoke receives that scope, a Composer and an Integer, and passes them on after the
 * captured values. The same fields hold different kinds of value per branch, so field names say
 * little about their content.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.RoomOffersAdminScreenKt;
import biz.selvitia.app.features.profile.MyProfileScreenKt;
import biz.selvitia.app.features.settings.SettingsViewModel;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

/**
 * Dispatcher / router for compose content calls.
 */
public final class ComposeScreenFunction implements Function3 {

    /**
     * Sets branch 1 and fills every field after scope with a MutableState, including the
     * on-prefixed ones, which offersContent reads back as MutableState. stateA to stateD are
     * declared as State but receive MutableStates here.
     */
    public ComposeScreenFunction(XmppManager viewModel, CoroutineScope scope, MutableState sharedState, MutableState stateA, MutableState stateB, MutableState stateC, MutableState stateD, MutableState onAction, MutableState onEvent, MutableState onDismiss, MutableState onConfirm, MutableState onCancel, MutableState onSelect, MutableState onToggle, MutableState onRefresh, MutableState onOpen, MutableState onClose, MutableState onSave, MutableState onShare, MutableState onDelete, MutableState extraState) {
        this.branch = 1;
        this.viewModel = viewModel;
        this.scope = scope;
        this.sharedState = sharedState;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.onAction = onAction;
        this.onEvent = onEvent;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.onSelect = onSelect;
        this.onToggle = onToggle;
        this.onRefresh = onRefresh;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.onSave = onSave;
        this.onShare = onShare;
        this.onDelete = onDelete;
        this.extraState = extraState;
    }

    /**
     * Sets branch 0. scope and stateA to stateD hold read-only States, extraState holds a Map, and
     * the on-prefixed fields hold Function0 callbacks.
     */
    public ComposeScreenFunction(MutableState sharedState, State scope, State stateA, State stateB, State stateC, State stateD, SettingsViewModel viewModel, Map extraState, Function0 onAction, Function0 onEvent, Function0 onDismiss, Function0 onConfirm, Function0 onCancel, Function0 onSelect, Function0 onToggle, Function0 onRefresh, Function0 onOpen, Function0 onClose, Function0 onSave, Function0 onShare, Function0 onDelete) {
        this.viewModel = viewModel;
        this.scope = scope;
        this.stateA = stateA;
        this.sharedState = sharedState;
        this.onAction = onAction;
        this.stateB = stateB;
        this.onEvent = onEvent;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.stateC = stateC;
        this.onSelect = onSelect;
        this.onToggle = onToggle;
        this.onRefresh = onRefresh;
        this.stateD = stateD;
        this.extraState = extraState;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.onSave = onSave;
        this.onShare = onShare;
        this.onDelete = onDelete;
        this.branch = 0;
    }

    @Override
    public Object invoke(Object stateArg, Object stateArg2, Object stateArg3) {
        Object result = null;
        switch (this.branch) {
            case 0:
                // Argument order differs from field order: sharedState comes fourth, after stateA,
                // and the callbacks are interleaved with stateB, stateC, stateD and extraState.
                // Any change must follow the profileContent signature, not the constructor.
                result = MyProfileScreenKt.profileContent
                    (
                    (SettingsViewModel)this.viewModel,
                     (State)this.scope,
                     (State)this.stateA,
                     (MutableState)this.sharedState,
                     (Function0)this.onAction,
                     (State)this.stateB,
                     (Function0)this.onEvent,
                     (Function0)this.onDismiss,
                     (Function0)this.onConfirm,
                     (Function0)this.onCancel,
                     (State)this.stateC,
                     (Function0)this.onSelect,
                     (Function0)this.onToggle,
                     (Function0)this.onRefresh,
                     (State)this.stateD,
                     (Map)this.extraState,
                     (Function0)this.onOpen,
                     (Function0)this.onClose,
                     (Function0)this.onSave,
                     (Function0)this.onShare,
                     (Function0)this.onDelete,
                     (RestrictionScope)stateArg,
                     (Composer)stateArg2,
                     (Integer)stateArg3
                    );
                break;

            // Handles branch 1 and any other non-zero branch; the arguments follow field
            // declaration order, viewModel through extraState.
            default:
                result = RoomOffersAdminScreenKt.offersContent
                    (
                     (XmppManager)this.viewModel,
                     (CoroutineScope)this.scope,
                     (MutableState)this.sharedState,
                     (MutableState)this.stateA,
                     (MutableState)this.stateB,
                     (MutableState)this.stateC,
                     (MutableState)this.stateD,
                     (MutableState)this.onAction,
                     (MutableState)this.onEvent,
                     (MutableState)this.onDismiss,
                     (MutableState)this.onConfirm,
                     (MutableState)this.onCancel,
                     (MutableState)this.onSelect,
                     (MutableState)this.onToggle,
                     (MutableState)this.onRefresh,
                     (MutableState)this.onOpen,
                     (MutableState)this.onClose,
                     (MutableState)this.onSave,
                     (MutableState)this.onShare,
                     (MutableState)this.onDelete,
                     (MutableState)this.extraState,
                     (LayoutScope)stateArg,
                     (Composer)stateArg2,
                     (Integer)stateArg3
                    );
                break;
        }
        return result;
    }

    /**
     * Fixed by the constructor: 0 for the profile screen, 1 for the offers screen.
     */
    public final int branch;

    public final Object viewModel;

    public final Object scope;

    public final MutableState sharedState;

    public final State stateA;

    public final State stateB;

    public final State stateC;

    public final State stateD;

    /**
     * Declared as Object because branch 0 stores Function0 callbacks and branch 1 stores
     * MutableStates in these same fields.
     */
    public final Object onAction;

    public final Object onEvent;

    public final Object onDismiss;

    public final Object onConfirm;

    public final Object onCancel;

    public final Object onSelect;

    public final Object onToggle;

    public final Object onRefresh;

    public final Object onOpen;

    public final Object onClose;

    public final Object onSave;

    public final Object onShare;

    public final Object onDelete;

    public final Object extraState;
}
