/*
 * Bundles one of seven screen callbacks behind a single one-argument function. Each constructor
 * fills the shared fields for one screen and fixes kind at a value from 0 to 6. invoke switches on
 * kind, casts the stored fields back to the types that constructor took, and passes them, together
 * with the call's argument, to the matching screen function. The fields are final and set only by
 * the constructors, so a field's type always agrees with kind, even though scopeOrState, context,
 * payload and extra each hold different types from case to case.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.chat.RoomListAuditScreenKt;
import biz.selvitia.app.features.flashes.FlashComposerScreenKt;
import biz.selvitia.app.features.roomowner.PrimaryOwnerAdminScreenKt;
import biz.selvitia.app.features.safety.SafetyScreenKt;
import biz.selvitia.app.features.safety.SafetyViewModel;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;
import biz.selvitia.app.features.security.account.AccountEncryptionRemote;
import biz.selvitia.app.features.security.ui.AccountRecoveryDialogKt;
import biz.selvitia.app.features.wallet.AgencyManagementScreenKt;
import biz.selvitia.app.features.wallet.WalletViewModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ScreenEventHandler implements Function1 {
    // Selects which screen callback invoke() dispatches to.
    public final int kind;
    /**
     * A CoroutineScope for kinds 0, 2, 3, 4 and 6, a Function2 for kind 1 and a State for kind 5.
     */
    public final Object scopeOrState;
    /**
     * Every constructor sets all four states; each case passes them on, but their position in the
     * call varies by kind.
     */
    public final MutableState stateOne;
    public final MutableState stateTwo;
    public final MutableState stateThree;
    public final MutableState stateFour;
    /**
     * A Context for kinds 0, 2 and 6, a State for kind 1, an XmppManager for kinds 3 and 4 and a
     * SafetyViewModel for kind 5.
     */
    public final Object context;
    /**
     * An AccountEncryptionRemote for kind 0, a WalletViewModel for kind 1, a MutableState for
     * kinds 2 and 3 and a String for kinds 4, 5 and 6.
     */
    public final Object payload;
    /**
     * A MutableState for kinds 0, 2, 3, 4 and 5, a State for kind 1 and a SnapshotStateMap for
     * kind 6.
     */
    public final Object extra;

    @Override
    public final Object invoke(Object obj) {
        // The argument must suit the kind: a Uri for kinds 0, 2 and 6, a String for kind 3 and a
        // ContentScope2 for kinds 1, 4 and 5; any other type fails its cast.
        switch (kind) {
            case 0 -> {
                return AccountRecoveryDialogKt.onBackupFilePicked((CoroutineScope) scopeOrState, stateOne, stateTwo, stateThree, stateFour, (MutableState) extra, (Context) context, (AccountEncryptionRemote) payload, (Uri) obj);
            }
            case 1 -> {
                return AgencyManagementScreenKt.agencyManagementContent((Function2) scopeOrState, (State) extra, (State) context, stateOne, stateTwo, (WalletViewModel) payload, stateThree, stateFour, (ContentScope2) obj);
            }
            case 2 -> {
                return FlashComposerScreenKt.onFlashMediaPicked((CoroutineScope) scopeOrState, (Context) context, stateOne, stateTwo, stateThree, stateFour, (MutableState) extra, (MutableState) payload, (Uri) obj);
            }
            case 3 -> {
                return PrimaryOwnerAdminScreenKt.onPrimaryOwnerInput((CoroutineScope) scopeOrState, stateOne, stateTwo, (XmppManager) context, stateThree, stateFour, (MutableState) extra, (MutableState) payload, (String) obj);
            }
            case 4 -> {
                // The call order differs from the kind-4 constructor. That constructor takes
                // stateOne, scope, stateTwo, stateThree, XmppManager, String, stateFour, extra,
                // but this call passes the four states first, then the scope, XmppManager, String
                // and extra.
                return RoomListAuditScreenKt.roomListAuditContent(stateOne, stateTwo, stateThree, stateFour, (CoroutineScope) scopeOrState, (XmppManager) context, (String) payload, (MutableState) extra, (ContentScope2) obj);
            }
            case 5 -> {
                // The kind-5 constructor takes four states, extra, State, SafetyViewModel, String,
                // and this call rearranges them to stateOne, State, stateTwo, SafetyViewModel,
                // String, stateThree, stateFour, extra.
                return SafetyScreenKt.safetyOwnerRecordsContent(stateOne, (State) scopeOrState, stateTwo, (SafetyViewModel) context, (String) payload, stateThree, stateFour, (MutableState) extra, (ContentScope2) obj);
            }
            // Only the kind-6 constructor reaches this branch, since every other constructor sets
            // kind to a value from 0 to 5.
            default -> {
                return SceneStudioScreenKt.onImagePicked((CoroutineScope) scopeOrState, (SnapshotStateMap) extra, stateOne, stateTwo, (Context) context, (String) payload, stateThree, stateFour, (Uri) obj);
            }
        }
    }

    /**
     * Kind 0; invoke passes these in this parameter order and then appends the picked Uri.
     */
    public ScreenEventHandler(CoroutineScope scopeOrState, MutableState stateOne, MutableState stateTwo, MutableState stateThree, MutableState stateFour, MutableState extra, Context context, AccountEncryptionRemote payload) {
        kind = 0;
        this.scopeOrState = scopeOrState;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.extra = extra;
        this.context = context;
        this.payload = payload;
    }

    /**
     * Kind 1; invoke passes these in this parameter order and then appends the ContentScope2
     * argument.
     */
    public ScreenEventHandler(Function2 scopeOrState, State extra, State context, MutableState stateOne, MutableState stateTwo, WalletViewModel payload, MutableState stateThree, MutableState stateFour) {
        kind = 1;
        this.scopeOrState = scopeOrState;
        this.extra = extra;
        this.context = context;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.payload = payload;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
    }

    /**
     * Kind 2; Context comes second here, and invoke keeps this order before appending the Uri.
     */
    public ScreenEventHandler(CoroutineScope scopeOrState, Context context, MutableState stateOne, MutableState stateTwo, MutableState stateThree, MutableState stateFour, MutableState extra, MutableState payload) {
        kind = 2;
        this.scopeOrState = scopeOrState;
        this.context = context;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * Kind 5, although it is declared before the kind-3 constructor; invoke reorders these
     * parameters.
     */
    public ScreenEventHandler(MutableState stateOne, MutableState stateTwo, MutableState stateThree, MutableState stateFour, MutableState extra, State scopeOrState, SafetyViewModel context, String payload) {
        kind = 5;
        this.stateOne = stateOne;
        this.scopeOrState = scopeOrState;
        this.stateTwo = stateTwo;
        this.context = context;
        this.payload = payload;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.extra = extra;
    }

    /**
     * Kind 3; invoke keeps this order and appends the String argument.
     */
    public ScreenEventHandler(CoroutineScope scopeOrState, MutableState stateOne, MutableState stateTwo, XmppManager context, MutableState stateThree, MutableState stateFour, MutableState extra, MutableState payload) {
        kind = 3;
        this.scopeOrState = scopeOrState;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.context = context;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * Kind 4; the scope is the second parameter here, but invoke passes it fifth.
     */
    public ScreenEventHandler(MutableState stateOne, CoroutineScope scopeOrState, MutableState stateTwo, MutableState stateThree, XmppManager context, String payload, MutableState stateFour, MutableState extra) {
        kind = 4;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.scopeOrState = scopeOrState;
        this.context = context;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Kind 6, served by the default branch; invoke keeps this order and appends the Uri.
     */
    public ScreenEventHandler(CoroutineScope scopeOrState, SnapshotStateMap extra, MutableState stateOne, MutableState stateTwo, Context context, String payload, MutableState stateThree, MutableState stateFour) {
        kind = 6;
        this.scopeOrState = scopeOrState;
        this.extra = extra;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.context = context;
        this.payload = payload;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
    }
}
