/*
 * Bundles a kind code with up to eight captured values into one no-argument function, so a single
 * class can serve as the click or confirm handler for many screens. Each constructor writes its
 * arguments into the fields first to eighth in its own order, and invoke reads them back, casts
 * them and calls the handler that kind selects. first and second are typed MutableState for every
 * kind, while third to eighth are cast per branch, so a kind only works when built by a
 * constructor whose slot order matches its branch in invoke.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.media.VoiceRecorder;
import biz.selvitia.app.features.admin.AccountRestrictionAdminScreenKt;
import biz.selvitia.app.features.admin.AccountRestrictionFeature;
import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.SessionAdminRequest;
import biz.selvitia.app.features.audio.AudioAdminScreenKt;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.audio.StageManagerChange;
import biz.selvitia.app.features.audio.StageManagersDialogKt;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.offers.BundleAvailabilityControlsKt;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleOffer;
import biz.selvitia.app.features.offers.BundleRoomPlanSource;
import biz.selvitia.app.features.offers.BundleRoomPlanTarget;
import biz.selvitia.app.features.offers.BundleRoomPlansScreenKt;
import biz.selvitia.app.features.offers.BundleSaleStatus;
import biz.selvitia.app.features.offers.BundleServicesHighlightsKt;
import biz.selvitia.app.features.offers.OfferDraftDetail;
import biz.selvitia.app.features.roomactivity.RoomActivityService;
import biz.selvitia.app.features.roomactivity.RoomPointCorrectionDialogKt;
import biz.selvitia.app.features.safety.SafetyScreenKt;
import biz.selvitia.app.features.security.ui.HistoricalGrantDialogKt;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function6;

import kotlinx.coroutines.CoroutineScope;

// Click/action callback; "kind" selects which screen handler is invoked.
public final class ComposeScreenCallback implements Function0 {

    /**
     * Chooses the branch in invoke; kinds 0 to 9 have listed cases and every other value,
     * including the 10 set by the stage-manager constructor, runs the default branch.
     */
    public final int kind;
    /**
     * Every branch passes first before second as two MutableState arguments, though their position
     * in the handler's argument list differs by kind.
     */
    public final MutableState first;
    public final MutableState second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final Object eighth;

    /**
     * The only way to build kinds 5 and 7, which have no fixed-kind constructor. Argument order
     * differs from field order: obj goes to sixth, obj2 to fifth, obj3 to seventh and obj4 to
     * eighth. For kind 5 that means obj is the CoroutineScope, obj2 the ChatViewModel, obj3 the
     * Context and obj4 the VoiceRecorder; for kind 7 obj must be the Function6.
     */
    public ComposeScreenCallback(int i, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, Object obj, Object obj2, Object obj3, Object obj4) {
        this.kind = i;
        this.sixth = obj;
        this.first = mutableState;
        this.second = mutableState2;
        this.third = mutableState3;
        this.fourth = mutableState4;
        this.fifth = obj2;
        this.seventh = obj3;
        this.eighth = obj4;
    }

    /**
     * Kind 0: the scope goes to sixth, the request to seventh, the feature to eighth and the last
     * MutableState to fifth, matching submitFromForm's argument order in invoke.
     */
    public ComposeScreenCallback(MutableState mutableState, CoroutineScope coroutineScope, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, SessionAdminRequest sessionAdminRequest, AccountRestrictionFeature accountRestrictionFeature, MutableState mutableState5) {
        this.kind = 0;
        this.first = mutableState;
        this.sixth = coroutineScope;
        this.second = mutableState2;
        this.third = mutableState3;
        this.fourth = mutableState4;
        this.seventh = sessionAdminRequest;
        this.eighth = accountRestrictionFeature;
        this.fifth = mutableState5;
    }

    /**
     * Kind 1 takes eight MutableState values and stores them in first to eighth in the order
     * given, so onStatesSynced receives them unchanged.
     */
    public ComposeScreenCallback(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8) {
        this.kind = 1;
        this.first = mutableState;
        this.second = mutableState2;
        this.third = mutableState3;
        this.fourth = mutableState4;
        this.fifth = mutableState5;
        this.sixth = mutableState6;
        this.seventh = mutableState7;
        this.eighth = mutableState8;
    }

    /**
     * Kind 2: the sale status is stored in fifth and the draft in seventh, then read back as the
     * first two handler arguments in invoke.
     */
    public ComposeScreenCallback(BundleSaleStatus bundleSaleStatus, OfferDraftDetail offerDraftDetail, CoroutineScope coroutineScope, MutableState mutableState, BundleCheckoutSession bundleCheckoutSession, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4) {
        this.kind = 2;
        this.fifth = bundleSaleStatus;
        this.seventh = offerDraftDetail;
        this.sixth = coroutineScope;
        this.first = mutableState;
        this.eighth = bundleCheckoutSession;
        this.second = mutableState2;
        this.third = mutableState3;
        this.fourth = mutableState4;
    }

    /**
     * Kind 3: the MutableIntState is kept in eighth, the only slot any branch casts to
     * MutableIntState.
     */
    public ComposeScreenCallback(CoroutineScope coroutineScope, MutableState mutableState, BundleRoomPlanSource bundleRoomPlanSource, BundleRoomPlanTarget bundleRoomPlanTarget, MutableState mutableState2, MutableState mutableState3, MutableIntState mutableIntState, MutableState mutableState4) {
        this.kind = 3;
        this.sixth = coroutineScope;
        this.first = mutableState;
        this.fifth = bundleRoomPlanSource;
        this.seventh = bundleRoomPlanTarget;
        this.second = mutableState2;
        this.third = mutableState3;
        this.eighth = mutableIntState;
        this.fourth = mutableState4;
    }

    /**
     * Kind 4: the checkout session and Context fill third and fourth, making this the one branch
     * where those slots are not MutableState values; the string goes to eighth.
     */
    public ComposeScreenCallback(CoroutineScope coroutineScope, BundleCheckoutSession bundleCheckoutSession, Context context, BundleOffer bundleOffer, Function1 function1, String str, MutableState mutableState, MutableState mutableState2) {
        this.kind = 4;
        this.sixth = coroutineScope;
        this.third = bundleCheckoutSession;
        this.fourth = context;
        this.fifth = bundleOffer;
        this.seventh = function1;
        this.eighth = str;
        this.first = mutableState;
        this.second = mutableState2;
    }

    /**
     * Kind 10 is not a listed case; it reaches confirmAndRequest through the default branch, so a
     * new case numbered 10 would take this constructor's values away from that handler.
     */
    public ComposeScreenCallback(StageManagerChange stageManagerChange, MutableState mutableState, Function1 function1, CoroutineScope coroutineScope, MutableState mutableState2, MutableState mutableState3, AudioStageUiState audioStageUiState, MutableState mutableState4) {
        this.kind = 10;
        this.fifth = stageManagerChange;
        this.first = mutableState;
        this.seventh = function1;
        this.sixth = coroutineScope;
        this.second = mutableState2;
        this.third = mutableState3;
        this.eighth = audioStageUiState;
        this.fourth = mutableState4;
    }

    /**
     * Kind 9: the policy map sits in sixth, the callback in seventh and the string in eighth, the
     * three values applyPolicyChanges takes before the states.
     */
    public ComposeScreenCallback(Map map, Function1 function1, String str, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5) {
        this.kind = 9;
        this.sixth = map;
        this.seventh = function1;
        this.eighth = str;
        this.first = mutableState;
        this.second = mutableState2;
        this.third = mutableState3;
        this.fourth = mutableState4;
        this.fifth = mutableState5;
    }

    /**
     * Kind 8: the room activity service goes to fifth and the two Function0 callbacks to seventh
     * and eighth, passed to onConfirmClicked in that order.
     */
    public ComposeScreenCallback(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, RoomActivityService roomActivityService, Function0 function0, Function0 function02, MutableState mutableState4) {
        this.kind = 8;
        this.sixth = coroutineScope;
        this.first = mutableState;
        this.second = mutableState2;
        this.third = mutableState3;
        this.fifth = roomActivityService;
        this.seventh = function0;
        this.eighth = function02;
        this.fourth = mutableState4;
    }

    /**
     * Kind 6: the scope, callback and string take sixth, seventh and eighth, and the last three
     * MutableState values fill third to fifth.
     */
    public ComposeScreenCallback(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, Function1 function1, String str, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5) {
        this.kind = 6;
        this.sixth = coroutineScope;
        this.first = mutableState;
        this.second = mutableState2;
        this.seventh = function1;
        this.eighth = str;
        this.third = mutableState3;
        this.fourth = mutableState4;
        this.fifth = mutableState5;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object fourth = this.fourth;
        Object eighth = this.eighth;
        Object third = this.third;
        Object sixth = this.sixth;
        Object seventh = this.seventh;
        Object fifth = this.fifth;
        switch (kind) {
            case 0:
                return AccountRestrictionAdminScreenKt.submitFromForm(this.first, (CoroutineScope) sixth, this.second, (MutableState) third, (MutableState) fourth, (SessionAdminRequest) seventh, (AccountRestrictionFeature) eighth, (MutableState) fifth);
            case 1:
                return AudioAdminScreenKt.onStatesSynced(this.first, this.second, (MutableState) third, (MutableState) fourth, (MutableState) fifth, (MutableState) sixth, (MutableState) seventh, (MutableState) eighth);
            case 2:
                return BundleAvailabilityControlsKt.applyAvailabilityChange((BundleSaleStatus) fifth, (OfferDraftDetail) seventh, (CoroutineScope) sixth, this.first, (BundleCheckoutSession) eighth, this.second, (MutableState) third, (MutableState) fourth);
            case 3:
                return BundleRoomPlansScreenKt.applyRoomPlan((CoroutineScope) sixth, this.first, (BundleRoomPlanSource) fifth, (BundleRoomPlanTarget) seventh, this.second, (MutableState) third, (MutableIntState) eighth, (MutableState) fourth);
            case 4:
                return BundleServicesHighlightsKt.startOfferCheckout((CoroutineScope) sixth, (BundleCheckoutSession) third, (Context) fourth, (BundleOffer) fifth, (Function1) seventh, (String) eighth, this.first, this.second);
            case 5:
                return ChatScreenKt.startVoiceCapture((CoroutineScope) sixth, this.first, this.second, (MutableState) third, (MutableState) fourth, (ChatViewModel) fifth, (Context) seventh, (VoiceRecorder) eighth);
            case 6:
                return HistoricalGrantDialogKt.confirmHistoricalGrant((CoroutineScope) sixth, this.first, this.second, (Function1) seventh, (String) eighth, (MutableState) third, (MutableState) fourth, (MutableState) fifth);
            case 7:
                // Kind 7 is the one branch that casts sixth to Function6, which it passes along
                // with the five MutableState slots.
                return NativeAdminScreensKt.submitAdminForm((Function6) sixth, this.first, this.second, (MutableState) third, (MutableState) fourth, (MutableState) fifth, (MutableState) seventh, (MutableState) eighth);
            case 8:
                return RoomPointCorrectionDialogKt.onConfirmClicked((CoroutineScope) sixth, this.first, this.second, (MutableState) third, (RoomActivityService) fifth, (Function0) seventh, (Function0) eighth, (MutableState) fourth);
            case 9:
                return SafetyScreenKt.applyPolicyChanges((Map) sixth, (Function1) seventh, (String) eighth, this.first, this.second, (MutableState) third, (MutableState) fourth, (MutableState) fifth);
            default:
                return StageManagersDialogKt.confirmAndRequest((StageManagerChange) fifth, this.first, (Function1) seventh, (CoroutineScope) sixth, this.second, (MutableState) third, (AudioStageUiState) eighth, (MutableState) fourth);
        }
    }
}
