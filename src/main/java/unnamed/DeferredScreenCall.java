/*
 * Captures a target and up to four arguments now and makes one UI or key-management call later,
 * when invoke runs as a no-argument Function0. The kind field picks which of twenty static calls
 * runs. The slots receiver, arg0, arg1 and arg2 are untyped, and each case casts them back to the
 * types its target takes. Several constructors fill the slots in different layouts for particular
 * kinds, so a constructor's layout must match the case that reads it. invoke returns whatever the
 * delegated call returns and keeps no state between calls.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.xmpp.RoomFlashPost;
import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord;
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.audio.AudioStageCandidate;
import biz.selvitia.app.features.audio.AudioStageSeatUi;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.audio.StageSeatManagementKt;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashViewModel;
import biz.selvitia.app.features.login.LoginViewModel;
import biz.selvitia.app.features.login.RegisterScreenKt;
import biz.selvitia.app.features.login.RegistrationPolicy;
import biz.selvitia.app.features.login.RegistrationPolicyConsentKt;
import biz.selvitia.app.features.messageactions.post.PostTemplate;
import biz.selvitia.app.features.messageactions.post.PostTemplatesKt;
import biz.selvitia.app.features.roomactivity.RoomActivityRestrictionDialogKt;
import biz.selvitia.app.features.roomsupport.GiftChoice;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.roster.RoomOccupantsPreview;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.RosterViewModel;
import biz.selvitia.app.features.security.account.DeviceApprovalReview;
import biz.selvitia.app.features.security.account.RecoveryGrantCommitter;
import biz.selvitia.app.features.security.account.TrustedDeviceApprovalWorkflow;
import biz.selvitia.app.features.security.crypto.AccountEpochKeys;
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity;
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial;
import biz.selvitia.app.features.security.rooms.RoomGrantEpoch;
import biz.selvitia.app.features.security.rooms.RoomHistoricalGrantImporter;
import biz.selvitia.app.features.security.rooms.RoomKeyPage;
import biz.selvitia.app.features.security.ui.SendEncryptionStatusKt;
import biz.selvitia.app.features.xo.XoAdminEditorScreenKt;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoRoomPanelKt;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class DeferredScreenCall implements Function0 {
    /**
     * Chooses the case in invoke: 0 to 18 each name one target, and any other value falls to the
     * default panel action.
     */
    public final int kind;
    /**
     * Untyped slots: which slot holds which argument differs by kind, so check the matching case
     * before filling them.
     */
    public final Object receiver;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;

    /**
     * Stores every slot as given, so the caller must place each argument where the chosen case
     * reads it. A wrong type only shows up as a ClassCastException when invoke runs, not here.
     */
    public DeferredScreenCall(int kind, Object receiver, Object arg0, Object arg1, Object arg2) {
        this.kind = kind;
        this.receiver = receiver;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Fixes kind 12 and reverses the usual layout: the Function3 goes in receiver and the view
     * model in arg0, which is how case 12 unpacks them.
     */
    public DeferredScreenCall(RosterViewModel viewModel, RoomOccupantsPreview preview, Function1 callback, Function3 action) {
        this.kind = 12;
        this.arg0 = viewModel;
        this.arg1 = preview;
        this.arg2 = callback;
        this.receiver = action;
    }

    /**
     * Fixes kind 7 and puts the text in arg1 and the epoch in arg2. Case 7 reads those slots when
     * it calls the importer with page, epoch and text.
     */
    public DeferredScreenCall(RoomHistoricalGrantImporter importer, RoomKeyPage page, RoomGrantEpoch epoch, String text) {
        this.kind = 7;
        this.receiver = importer;
        this.arg0 = page;
        this.arg2 = epoch;
        this.arg1 = text;
    }

    /**
     * Fixes kind 16 and stores the boxed index in arg0 and the action in receiver, so case 16 can
     * pass the index first.
     */
    public DeferredScreenCall(Integer index, Function3 action, AudioStageUiState state, AudioStageCandidate candidate) {
        this.kind = 16;
        this.arg0 = index;
        this.receiver = action;
        this.arg1 = state;
        this.arg2 = candidate;
    }

    /**
     * Kind comes last here. The text goes in arg1 and the other argument in arg0, the layout read
     * by cases 6, 9 and 11, which take a String from arg1 and a MutableState from arg2.
     */
    public DeferredScreenCall(Object receiver, String text, Object arg, MutableState state, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.arg1 = text;
        this.arg0 = arg;
        this.arg2 = state;
    }

    /**
     * Fixes kind 18 with the view model as receiver and the two states in arg0 and arg2, matching
     * case 18, which passes the text first.
     */
    public DeferredScreenCall(String text, XoPageViewModel viewModel, MutableState firstState, MutableState secondState) {
        this.kind = 18;
        this.arg1 = text;
        this.receiver = viewModel;
        this.arg0 = firstState;
        this.arg2 = secondState;
    }

    @Override
    public final Object invoke() {
        // No case checks for null: casting null never fails, so a null slot reaches the target as
        // is.
        switch (this.kind) {
            case 0:
                return PostTemplatesKt.emitTemplateChoice((Function3) this.receiver, (PostTemplate) this.arg0, (String) this.arg1, (String) this.arg2);
            case 1:
                // Cases 1, 7 and 17 call static methods on their own classes, and in cases 1 and 7
                // the receiver slot holds the instance passed first.
                return RecoveryGrantCommitter.commitForDevice((RecoveryGrantCommitter) this.receiver, (AccountEpochKeys) this.arg0, (LocalDeviceIdentity) this.arg1, (Map) this.arg2);
            case 2:
                return RegisterScreenKt.submitRegistration((LoginViewModel) this.receiver, (MutableState) this.arg0, (MutableState) this.arg1, (MutableState) this.arg2);
            case 3:
                return RegisterScreenKt.applyRegistrationPolicy((RegistrationPolicy) this.receiver, (MutableState) this.arg0, (MutableState) this.arg1, (MutableState) this.arg2);
            case 4:
                return RegistrationPolicyConsentKt.updateConsentState((MutableState) this.receiver, (MutableState) this.arg0, (MutableState) this.arg1, (MutableIntState) this.arg2);
            case 5:
                return RoomActivityRestrictionDialogKt.selectRestrictionService((Pair) this.receiver, (RoomServiceRecord) this.arg0, (MutableState) this.arg1, (MutableState) this.arg2);
            case 6:
                // The String sits in arg1 but is passed before the arg0 value. Call order and slot
                // order differ the same way in cases 9, 11 and 14.
                return RoomFlashScreenKt.submitFlashPost((RoomFlashViewModel) this.receiver, (String) this.arg1, (RoomFlashPost) this.arg0, (MutableState) this.arg2);
            case 7:
                return RoomHistoricalGrantImporter.importPageGrant((RoomHistoricalGrantImporter) this.receiver, (RoomKeyPage) this.arg0, (RoomGrantEpoch) this.arg2, (String) this.arg1);
            case 8:
                return RoomRestrictionsScreensKt.editRestrictionRecord((RoomRestrictionRecord) this.receiver, (MutableState) this.arg0, (MutableState) this.arg1, (MutableState) this.arg2);
            case 9:
                return RoomSupportAdminSectionScreenKt.submitCaseResolution((RoomSupportViewModel) this.receiver, (String) this.arg1, (MutableState) this.arg0, (MutableState) this.arg2);
            case 10:
                return RoomSupportAdminSectionScreenKt.submitExceptionalGrant((RoomSupportViewModel) this.receiver, (MutableState) this.arg0, (MutableState) this.arg1, (MutableState) this.arg2);
            case 11:
                return RoomSupportScreensKt.sendGiftChoice((RoomSupportViewModel) this.receiver, (String) this.arg1, (GiftChoice) this.arg0, (MutableState) this.arg2);
            case 12:
                return RosterScreenKt.roomsTabContent((RosterViewModel) this.arg0, (RoomOccupantsPreview) this.arg1, (Function1) this.arg2, (Function3) this.receiver);
            case 13:
                return RosterScreenKt.rosterScreenSetup((RosterViewModel) this.receiver, (MutableState) this.arg0, (MutableState) this.arg1, (MutableState) this.arg2);
            case 14:
                // Same slot layout as case 6, except that arg2 must hold a MutableIntState.
                return SendEncryptionStatusKt.refreshEncryptionStatus((XmppManager) this.receiver, (String) this.arg1, (MutableState) this.arg0, (MutableIntState) this.arg2);
            case 15:
                return StageSeatManagementKt.removeSeatAndClear((Function2) this.receiver, (AudioStageUiState) this.arg0, (AudioStageSeatUi) this.arg1, (MutableState) this.arg2);
            case 16:
                // The index is passed on still boxed as an Integer.
                return StageSeatManagementKt.invokeCandidateInvite((Integer) this.arg0, (Function3) this.receiver, (AudioStageUiState) this.arg1, (AudioStageCandidate) this.arg2);
            case 17:
                return TrustedDeviceApprovalWorkflow.buildDeviceGrant((AccountEpochKeys) this.receiver, (List) this.arg0, (DeviceApprovalReview) this.arg1, (SecureKeyMaterial) this.arg2);
            case 18:
                return XoAdminEditorScreenKt.savePageEdits((String) this.arg1, (XoPageViewModel) this.receiver, (MutableState) this.arg0, (MutableState) this.arg2);
            default:
                // Runs for kind 19 and for any value outside 0 to 18, including negatives, so an
                // unexpected kind calls submitPanelAction instead of failing.
                return XoRoomPanelKt.submitPanelAction((Function2) this.receiver, (MutableState) this.arg0, (MutableState) this.arg1, (MutableState) this.arg2);
        }
    }
}
