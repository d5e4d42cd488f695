/*
 * Packs one captured object and a case number into a single two-argument function object, so many
 * call sites can share one class. invoke reads the case number fixed at construction, casts the
 * captured object and both arguments to the types that case expects, and forwards them to one
 * static function, returning its result. Most cases hand a Compose Composer and an Integer to a
 * composable rendering function. Case 2 instead passes an Integer and a coroutine context element,
 * and case 12 passes two Long values.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;

import biz.selvitia.app.core.util.xmpp.RoomSubscription;
import biz.selvitia.app.core.util.xmpp.SuggestionQuote;
import biz.selvitia.app.core.util.xmpp.SupportApplication;
import biz.selvitia.app.core.util.xmpp.XoRecord;
import biz.selvitia.app.data.xmpp.handlers.XmppMediaHandler;
import biz.selvitia.app.features.admin.AdminGroup;
import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.audio.AudioStageCandidate;
import biz.selvitia.app.features.audio.StageAudioRoute;
import biz.selvitia.app.features.audio.StageSeatManagementKt;
import biz.selvitia.app.features.audio.VoiceCallEventCardKt;
import biz.selvitia.app.features.audio.VoiceCallSurfaceKt;
import biz.selvitia.app.features.chat.components.UnifiedChatCardKt;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.roster.ContactSort;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.scenes.ScenePlacement;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;
import biz.selvitia.app.features.security.messages.EncryptedAttachment;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedAudioKt;
import biz.selvitia.app.features.wallet.SubscriptionsScreenKt;
import biz.selvitia.app.features.wallet.SuggestedRoomPurchaseScreenKt;
import biz.selvitia.app.features.xo.XoRoomPanelKt;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.flow.internal.SafeCollector_commonKt;

public final class ComposableLambdaWrapper implements Function2 {
    /**
     * Chooses the branch in invoke and is set once, so a given instance always calls the same
     * function. Any value not matched by cases 0 through 12, negatives included, runs the default
     * branch.
     */
    public final int switchId;
    /**
     * Passed as the first argument of the chosen function. Its runtime type must match that
     * branch's cast, or invoke throws ClassCastException.
     */
    public final Object target;

    public ComposableLambdaWrapper(Object target, int switchId) {
        this.switchId = switchId;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object arg1, Object arg2) {
        int switchId = this.switchId;
        Object target = this.target;
        // The casts are checked only when a branch runs, so a case number paired with the wrong
        // target or argument types fails at call time rather than at construction.
        switch (switchId) {
            case 0:
                // In the composable cases arg1 must be the active Composer and arg2 the Integer
                // passed with it, while the target supplies the data being rendered.
                return RoomSupportAdminSectionScreenKt.showApplicationRoomName((SupportApplication) target, (Composer) arg1, (Integer) arg2);
            case 1:
                return RosterScreenKt.contactSortOption((ContactSort) target, (Composer) arg1, (Integer) arg2);
            case 2:
                // Unlike the composable cases, the arguments arrive as an Integer followed by a
                // coroutine context element, in that order.
                return SafeCollector_commonKt.a((SafeCollector) target, (Integer) arg1, (CoroutineContext.Element) arg2);
            case 3:
                return SceneStudioScreenKt.renderScenePlacement((ScenePlacement) target, (Composer) arg1, (Integer) arg2);
            case 4:
                return ServerAdminScreenKt.renderAdminGroupTitle((AdminGroup) target, (Composer) arg1, (Integer) arg2);
            case 5:
                return StageSeatManagementKt.renderCandidateName((AudioStageCandidate) target, (Composer) arg1, (Integer) arg2);
            case 6:
                return SubscriptionsScreenKt.renderStatusLabel((RoomSubscription) target, (Composer) arg1, (Integer) arg2);
            case 7:
                return SuggestedRoomPurchaseScreenKt.QuoteDetails((SuggestionQuote) target, (Composer) arg1, (Integer) arg2);
            case 8:
                return UnifiedChatCardKt.AccentBar((Color) target, (Composer) arg1, (Integer) arg2);
            case 9:
                return VerifiedEncryptedAudioKt.attachmentOpenLabel((EncryptedAttachment) target, (Composer) arg1, (Integer) arg2);
            case 10:
                return VoiceCallEventCardKt.invokeVoiceCallEventCardContent((ChatMessage) target, (Composer) arg1, (Integer) arg2);
            case 11:
                return VoiceCallSurfaceKt.invokeAudioRouteItemLabel((StageAudioRoute) target, (Composer) arg1, (Integer) arg2);
            case 12:
                // Both arguments are cast to Long, so boxed Integer values here throw
                // ClassCastException.
                return XmppMediaHandler.onMediaPairChanged((XmppMediaHandler) target, (Long) arg1, (Long) arg2);
            default:
                // Reached for 13 and for every unlisted number, so a wrong case number fails the
                // XoRecord cast unless the target happens to be one.
                return XoRoomPanelKt.renderXoRoomPanel((XoRecord) target, (Composer) arg1, (Integer) arg2);
        }
    }
}
