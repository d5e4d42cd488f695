/*
 * Packs up to three captured values and a kind number so that one zero-argument callback class can
 * run any of seventeen different screen, security or XMPP calls. A constructor stores the values,
 * and invoke later casts them to the types the chosen call needs and returns that call's result.
 * The kind decides both the target and how the three slots are read, so each value must sit in the
 * slot, and have the type, that its kind's branch expects.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.xmpp.WalletTransaction;
import biz.selvitia.app.core.util.xmpp.XoRecord;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.data.xmpp.handlers.XmppChatHandler;
import biz.selvitia.app.data.xmpp.handlers.XmppDiscoveryHandler;
import biz.selvitia.app.features.admin.AdminGroup;
import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.audio.StageAudioRoute;
import biz.selvitia.app.features.audio.VoiceCallSurfaceKt;
import biz.selvitia.app.features.chat.components.YouTubeComposePlayerKt;
import biz.selvitia.app.features.chat.components.YouTubePlaybackSession;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.roster.ContactSort;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.RosterViewModel;
import biz.selvitia.app.features.safety.SafetyService;
import biz.selvitia.app.features.security.account.EncryptionSessionGate;
import biz.selvitia.app.features.security.account.TrustedDeviceApprovalWorkflow;
import biz.selvitia.app.features.security.crypto.AccountEpochKeys;
import biz.selvitia.app.features.security.crypto.VerifiedDeviceKey;
import biz.selvitia.app.features.wallet.WalletTransactionCardKt;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoRoomPanelKt;
import biz.selvitia.app.features.xo.XoShopScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;

/** Three-argument action; {@code kind} picks which captured call runs. */
public final class ActionLambda3 implements Function0 {
    /**
     * Selects the branch in invoke: 0 to 15 each name one call, and every other value, negatives
     * included, falls through to the video load.
     */
    public final int kind;
    public final Object arg1;
    public final Object arg3;
    public final Object arg2;

    /**
     * Stores kind first and types arg3 as String, which suits branches that read arg3 as a String,
     * such as 0, 9, 12, 13 and the default.
     */
    public ActionLambda3(int kind, Object arg1, Object arg2, String arg3) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg3 = arg3;
        this.arg2 = arg2;
    }

    @Override
    public final Object invoke() {
        // The casts below run at call time, not at construction, so a slot holding the wrong type
        // for this kind throws ClassCastException only when the action fires.
        int kind = this.kind;
        Object arg2 = this.arg2;
        Object arg3 = this.arg3;
        Object arg1 = this.arg1;
        switch (kind) {
            case 0:
                return RoomSupportAdminSectionScreenKt.submitSectionValue((String) arg3, (RoomSupportViewModel) arg1, (MutableState) arg2);
            case 1:
                return RoomSupportScreensKt.runSupportCallback((Function1) arg3, (RoomSupportViewModel) arg1, (MutableState) arg2);
            case 2:
                return RosterScreenKt.applyRosterSelection((RosterViewModel) arg3, (MutableState) arg2, (MutableState) arg1);
            case 3:
                return RosterScreenKt.selectContactSort((ContactSort) arg3, (MutableState) arg2, (MutableState) arg1);
            case 4:
                return RosterScreenKt.selectRosterFilter((RosterFilter) arg3, (MutableState) arg2, (MutableState) arg1);
            case 5:
                return SafetyService.supportsSafety((SafetyService) arg1, (AbstractXMPPConnection) arg2, (String) arg3);
            case 6:
                return ServerAdminScreenKt.selectAdminGroup((AdminGroup) arg3, (Function0) arg1, (MutableState) arg2);
            case 7:
                return TrustedDeviceApprovalWorkflow.verifyDevice((TrustedDeviceApprovalWorkflow) arg3, (AccountEpochKeys) arg1, (VerifiedDeviceKey) arg2);
            case 8:
                return VoiceCallSurfaceKt.onAudioRouteSelected((Function1) arg3, (StageAudioRoute) arg1, (MutableState) arg2);
            case 9:
                return WalletTransactionCardKt.onTransactionClick((Context) arg1, (String) arg3, (WalletTransaction) arg2);
            case 10:
                return XmppChatHandler.runForRecipient((XmppChatHandler) arg1, (AbstractXMPPConnection) arg2, (String) arg3);
            case 11:
                return XmppChatHandler.handleOutgoingMessage((ChatMessage) arg3, (AbstractXMPPConnection) arg1, (Message) arg2);
            case 12:
                // Both arg2 and arg3 are Strings here, so swapping them at construction compiles
                // and casts without error but passes the two strings in the wrong order.
                return XmppDiscoveryHandler.fetchRoomPage((AbstractXMPPConnection) arg1, (String) arg3, (String) arg2);
            case 13:
                return XmppManager.preparePrivateSession((XmppManager) arg1, (String) arg3, (EncryptionSessionGate.Preparation) arg2);
            case 14:
                return XoRoomPanelKt.selectOccupant((XoRecord) arg3, (MutableState) arg2, (MutableState) arg1);
            case 15:
                return XoShopScreenKt.resetAndReloadCatalog((XoPageViewModel) arg3, (MutableState) arg2, (MutableState) arg1);
            default:
                return YouTubeComposePlayerKt.loadVideo((YouTubePlaybackSession) arg1, (String) arg3, (Context) arg2);
        }
    }

    /**
     * Suits branches 2, 3, 4, 14 and 15, which read arg3 as the subject and both arg2 and arg1 as
     * MutableState; the parameter order runs arg3, arg2, arg1.
     */
    public ActionLambda3(Object arg3, MutableState arg2, MutableState arg1, int kind) {
        this.kind = kind;
        this.arg3 = arg3;
        this.arg2 = arg2;
        this.arg1 = arg1;
    }

    /**
     * Fits any branch, since every slot is Object, but the parameter order is arg3, arg1, arg2,
     * unlike the other constructors.
     */
    public ActionLambda3(Object arg3, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.arg3 = arg3;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Suits branches 5 and 10, which take an owner object, an AbstractXMPPConnection and a String;
     * the typed parameters catch a swapped connection and string at compile time.
     */
    public ActionLambda3(Object arg1, AbstractXMPPConnection arg2, String arg3, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }
}
