/*
 * Two-argument Compose lambda that renders one of nine screen parts, chosen by caseIndex, from its
 * eight stored values plus the composer and changed flags. Each typed constructor fixes one case:
 * 8 room directory, 1 bundle room plans, 5 admin form, 6 device approval button, 3 transfer
 * controls, 7 primary owner and 2 encrypted message edit dialog. The general constructor takes the
 * index as given, and cases 0 and 4 come only from it. Slots are loosely typed so one class serves
 * every case, and invoke casts each slot back to what its target expects. A slot holding the wrong
 * kind of value therefore fails only when invoked.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.platform.ClipboardManager;

import biz.selvitia.app.core.util.media.MediaPlaybackControlsKt;
import biz.selvitia.app.core.util.xmpp.AdminUserDetails;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.data.xmpp.handlers.XmppMediaHandler;
import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.NativeAdminState;
import biz.selvitia.app.features.audio.AudioNodeAdminRow;
import biz.selvitia.app.features.audio.AudioNodeAdminScreenKt;
import biz.selvitia.app.features.audio.AudioNodeLifecycle;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.offers.BundleRoomPlanSource;
import biz.selvitia.app.features.offers.BundleRoomPlanTarget;
import biz.selvitia.app.features.offers.BundleRoomPlansScreenKt;
import biz.selvitia.app.features.roomowner.PrimaryOwnerAdminScreenKt;
import biz.selvitia.app.features.security.ui.EncryptedMessageEditDialogKt;
import biz.selvitia.app.features.security.ui.NewDeviceApprovalDialogKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function6;

import kotlinx.coroutines.CoroutineScope;

public final class ScreenSlotContent implements Function2 {
    public final int caseIndex;
    /**
     * Despite its name this slot carries whatever the case needs: a CoroutineScope in cases 0, 1,
     * 2, 6, 7 and 8, a TransferPhase in case 3, a NativeAdminState in case 4 and a MutableState in
     * case 5.
     */
    public final Object scope;
    public final MutableState firstState;
    /**
     * Declared as State, but every case except 3 stores a MutableState here and invoke downcasts
     * it; the same holds for fourthState.
     */
    public final State secondState;
    /**
     * In case 3 this holds a MutableIntState, which invoke casts back to that narrower type.
     */
    public final MutableState thirdState;
    public final State fourthState;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    /**
     * Case 8, reached through invoke's default branch; tertiary holds a plain State, which
     * roomDirectoryContent receives as State.
     */
    public ScreenSlotContent(ChatViewModel primary, Function0 secondary, CoroutineScope scope, MutableState firstState, MutableState secondState, State tertiary, MutableState thirdState, MutableState fourthState) {
        this.caseIndex = 8;
        this.primary = primary;
        this.secondary = secondary;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.tertiary = tertiary;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }

    /**
     * Case 1; the MutableIntState travels in tertiary and is cast back to MutableIntState in
     * invoke.
     */
    public ScreenSlotContent(CoroutineScope scope, MutableState firstState, BundleRoomPlanSource primary, BundleRoomPlanTarget secondary, MutableState secondState, MutableState thirdState, MutableIntState tertiary, MutableState fourthState) {
        this.caseIndex = 1;
        this.scope = scope;
        this.primary = primary;
        this.secondary = secondary;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.tertiary = tertiary;
        this.fourthState = fourthState;
    }

    /**
     * Case 5: primary holds the six-argument function, and every other slot, scope included, holds
     * a MutableState for adminFormContent.
     */
    public ScreenSlotContent(Function6 primary, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState scope, MutableState secondary, MutableState tertiary) {
        this.caseIndex = 5;
        this.primary = primary;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.scope = scope;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Uses the case index as given, and cases 0 and 4 are built only here. For case 0 the slots
     * must hold an XmppManager, a CoroutineScope, an AudioNodeAdminRow and an AudioNodeLifecycle.
     * For case 4 they must hold AdminUserDetails, a NativeAdminState, a Function0 and a
     * ClipboardManager. Any index outside 0 to 7 falls to invoke's default branch and is treated
     * as case 8.
     */
    public ScreenSlotContent(Object primary, Object scope, Object secondary, Object tertiary, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, int caseIndex) {
        this.caseIndex = caseIndex;
        this.primary = primary;
        this.scope = scope;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }

    /**
     * Case 6: all seven values are MutableStates, the last three carried in primary, secondary and
     * tertiary.
     */
    public ScreenSlotContent(MutableState firstState, MutableState secondState, MutableState thirdState, CoroutineScope scope, MutableState fourthState, MutableState primary, MutableState secondary, MutableState tertiary) {
        this.caseIndex = 6;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Case 3 is the only case whose State-typed slots hold plain States that are passed on uncast;
     * scope holds the transfer phase.
     */
    public ScreenSlotContent(XmppMediaHandler.TransferPhase scope, State secondary, State tertiary, State secondState, MutableIntState thirdState, XmppManager primary, MutableState firstState, State fourthState) {
        this.caseIndex = 3;
        this.scope = scope;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.primary = primary;
        this.firstState = firstState;
        this.fourthState = fourthState;
    }

    /**
     * Case 7: primary holds the XmppManager, and secondary and tertiary hold two more
     * MutableStates.
     */
    public ScreenSlotContent(XmppManager primary, CoroutineScope scope, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState secondary, MutableState tertiary) {
        this.caseIndex = 7;
        this.scope = scope;
        this.primary = primary;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Case 2: primary holds a read-only State and secondary the Function0 handed to
     * editDialogContent.
     */
    public ScreenSlotContent(MutableState firstState, State primary, MutableState secondState, CoroutineScope scope, Function0 secondary, MutableState thirdState, MutableState fourthState, MutableState tertiary) {
        this.caseIndex = 2;
        this.firstState = firstState;
        this.primary = primary;
        this.secondState = secondState;
        this.scope = scope;
        this.secondary = secondary;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.tertiary = tertiary;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        // Each branch lists the slots in the order its target declares them, which differs from
        // case to case. Since several slots hold the same type, a swapped argument could compile
        // and run while passing the wrong state.
        switch (this.caseIndex) {
            case 0:
                return AudioNodeAdminScreenKt.audioNodeRowContent((XmppManager) this.primary, (CoroutineScope) this.scope, (AudioNodeAdminRow) this.secondary, (AudioNodeLifecycle) this.tertiary, this.firstState, (MutableState) this.secondState, this.thirdState, (MutableState) this.fourthState, (Composer) composer, ((Integer) changed).intValue());
            case 1:
                return BundleRoomPlansScreenKt.bundleRoomPlanContent((CoroutineScope) this.scope, (BundleRoomPlanSource) this.primary, (BundleRoomPlanTarget) this.secondary, this.firstState, (MutableState) this.secondState, this.thirdState, (MutableIntState) this.tertiary, (MutableState) this.fourthState, (Composer) composer, ((Integer) changed).intValue());
            case 2:
                return EncryptedMessageEditDialogKt.editDialogContent(this.firstState, (State) this.primary, (MutableState) this.secondState, (CoroutineScope) this.scope, (Function0) this.secondary, this.thirdState, (MutableState) this.fourthState, (MutableState) this.tertiary, (Composer) composer, ((Integer) changed).intValue());
            case 3:
                return MediaPlaybackControlsKt.transferControlsContent((XmppMediaHandler.TransferPhase) this.scope, (State) this.secondary, (State) this.tertiary, this.secondState, (MutableIntState) this.thirdState, (XmppManager) this.primary, this.firstState, this.fourthState, (Composer) composer, ((Integer) changed).intValue());
            case 4:
                return NativeAdminScreensKt.userDetailsContent((AdminUserDetails) this.primary, (NativeAdminState) this.scope, (Function0) this.secondary, (ClipboardManager) this.tertiary, this.firstState, (MutableState) this.secondState, this.thirdState, (MutableState) this.fourthState, (Composer) composer, ((Integer) changed).intValue());
            case 5:
                return NativeAdminScreensKt.adminFormContent((Function6) this.primary, this.firstState, (MutableState) this.secondState, this.thirdState, (MutableState) this.fourthState, (MutableState) this.scope, (MutableState) this.secondary, (MutableState) this.tertiary, (Composer) composer, ((Integer) changed).intValue());
            case 6:
                return NewDeviceApprovalDialogKt.renderProceedButton((CoroutineScope) this.scope, this.firstState, (MutableState) this.secondState, this.thirdState, (MutableState) this.fourthState, (MutableState) this.primary, (MutableState) this.secondary, (MutableState) this.tertiary, (Composer) composer, ((Integer) changed).intValue());
            case 7:
                return PrimaryOwnerAdminScreenKt.primaryOwnerContent((CoroutineScope) this.scope, (XmppManager) this.primary, this.firstState, (MutableState) this.secondState, this.thirdState, (MutableState) this.fourthState, (MutableState) this.secondary, (MutableState) this.tertiary, (Composer) composer, ((Integer) changed).intValue());
            // Case 8 and any index not listed above.
            default:
                return RoomDirectoryScreenKt.roomDirectoryContent((ChatViewModel) this.primary, (Function0) this.secondary, (CoroutineScope) this.scope, this.firstState, (MutableState) this.secondState, (State) this.tertiary, this.thirdState, (MutableState) this.fourthState, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
