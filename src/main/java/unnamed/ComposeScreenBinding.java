/*
 * Packs up to five captured values, a boolean and a kind code into one three-argument function, so
 * a single class can stand for several Compose content blocks. Each constructor stores its
 * arguments in the generic fields; invoke later casts them back and forwards them, together with
 * the scope, Composer and int it receives, to the screen function chosen by kind. The field that
 * holds each value depends on the constructor, so a kind must be built with a constructor whose
 * slot order matches the casts in its invoke branch.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.ClipboardManager;

import biz.selvitia.app.core.util.xmpp.AccountPrivacy;
import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord;
import biz.selvitia.app.features.admin.AdHocFormKt;
import biz.selvitia.app.features.admin.DistinctionAdminScreenKt;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.audio.CallsScreenKt;
import biz.selvitia.app.features.audio.VoiceCallHistoryEvent;
import biz.selvitia.app.features.audio.VoiceCallOutcome;
import biz.selvitia.app.features.chat.components.YouTubeComposePlayerKt;
import biz.selvitia.app.features.chat.components.YouTubePlaybackSession;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.featurepolicy.FeatureAccess;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleOffer;
import biz.selvitia.app.features.offers.BundleOffersScreenKt;
import biz.selvitia.app.features.offers.BundleRoomPickerState;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.settings.sections.AccountPrivacyControlsKt;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.jivesoftware.smackx.xdata.FormField;

// Composable content lambda; "kind" selects which screen section is rendered.
public final class ComposeScreenBinding implements Function3 {

    /**
     * Selects the branch in invoke; kinds 0 to 6 each have their own target, and any other value
     * runs the YouTube player branch.
     */
    public final int kind;
    public final Object first;
    public final boolean flag;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Kind comes from the caller here; the value passed third lands in second, so it must be a
     * MutableState, which fits kinds 5 and 6, whose branches cast second to MutableState.
     */
    public ComposeScreenBinding(Object obj, boolean z, MutableState mutableState, Object obj2, Object obj3, Object obj4, int kind) {
        this.kind = kind;
        this.first = obj;
        this.flag = z;
        this.second = mutableState;
        this.third = obj2;
        this.fourth = obj3;
        this.fifth = obj4;
    }

    /**
     * Fixed to kind 3; the callback goes to fifth and the string to third, matching the argument
     * order callEntryContent receives in invoke.
     */
    public ComposeScreenBinding(ChatMessage chatMessage, VoiceCallOutcome voiceCallOutcome, Function0 function0, boolean z, String str, VoiceCallHistoryEvent voiceCallHistoryEvent) {
        this.kind = 3;
        this.first = chatMessage;
        this.second = voiceCallOutcome;
        this.fifth = function0;
        this.flag = z;
        this.third = str;
        this.fourth = voiceCallHistoryEvent;
    }

    /**
     * Fixed to kind 4: the map and four MutableState values feed distinctionFormContent in the
     * same order they were passed.
     */
    public ComposeScreenBinding(Map map, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, boolean z, MutableState mutableState4) {
        this.kind = 4;
        this.first = map;
        this.second = mutableState;
        this.third = mutableState2;
        this.fourth = mutableState3;
        this.flag = z;
        this.fifth = mutableState4;
    }

    /**
     * General form with the flag first; the five objects fill first to fifth in order, so the
     * caller picks the kind and must supply values of the types that kind's branch casts to.
     */
    public ComposeScreenBinding(boolean z, Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int kind) {
        this.kind = kind;
        this.flag = z;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
    }

    /**
     * Fixed to kind 1 for a form field; the two Function1 values sit in third and fourth.
     */
    public ComposeScreenBinding(FormField formField, String str, Function1 function1, boolean z, Function1 function12, MutableState mutableState) {
        this.kind = 1;
        this.first = formField;
        this.second = str;
        this.third = function1;
        this.flag = z;
        this.fourth = function12;
        this.fifth = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int kind = this.kind;
        Object fifth = this.fifth;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                return AccountPrivacyControlsKt.privacyControlsContent(this.flag, (AccountPrivacy) first, (Function3) second, (FeatureAccess) third, (Integer) fourth, (Function0) fifth, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 1:
                return AdHocFormKt.formFieldContent((FormField) first, (String) second, (Function1) third, this.flag, (Function1) fourth, (MutableState) fifth, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 2:
                return BundleOffersScreenKt.offerDetailsContent(this.flag, (BundleOffer) first, (BundleRoomPickerState) second, (BundleCheckoutSession) third, (MutableState) fourth, (MutableState) fifth, (ColumnScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 3:
                return CallsScreenKt.callEntryContent((ChatMessage) first, (VoiceCallOutcome) second, (Function0) fifth, this.flag, (String) third, (VoiceCallHistoryEvent) fourth, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 4:
                return DistinctionAdminScreenKt.distinctionFormContent((Map) first, (MutableState) second, (MutableState) third, (MutableState) fourth, this.flag, (MutableState) fifth, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 5:
                return OfferBundleStudioScreenKt.studioFormContent((MutableState) first, this.flag, (MutableState) second, (MutableState) third, (MutableState) fourth, (MutableState) fifth, (ColumnScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 6:
                return RoomRestrictionsScreensKt.restrictionRecordContent((RoomRestrictionRecord) first, this.flag, (MutableState) second, (Function1) third, (Function1) fourth, (ClipboardManager) fifth, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            // Kind 7 and any unlisted kind land here and expect a BoxWithConstraintsScope as obj.
            default:
                return YouTubeComposePlayerKt.playerSurfaceContent(this.flag, (YouTubePlaybackSession) first, (FrameLayout) second, (String) third, (Context) fourth, (MutableState) fifth, (BoxWithConstraintsScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
