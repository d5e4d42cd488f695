/*
 * Routes one Function1 to one of ten screen callbacks or list builders, chosen by the variant. It
 * binds seven captured values to the callback's first seven parameters and passes invoke's single
 * argument as the last one. Each typed constructor fixes its variant and stores its arguments into
 * the seven generic fields in the slot order that invoke later reads. So the field a value lands
 * in, not its parameter position, decides which callback parameter it feeds. The general
 * constructor takes raw objects and any variant; variants 0, 1 and 9 rely on it, since no typed
 * constructor sets them.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.core.util.xmpp.SuggestedRoom;
import biz.selvitia.app.data.local.dao.ChatMessageDao_Impl;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.admin.RoomRestrictionsState;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomProfileScreenKt;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.gamerewards.GameRewardsAdminScreenKt;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel;
import biz.selvitia.app.features.offers.OfferBundleDraft;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.offers.OfferDraftSession;
import biz.selvitia.app.features.roomgames.RoomGame;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.RosterViewModel;
import biz.selvitia.app.features.security.ui.AttachmentExporterKt;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoShopScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class ScreenCallbackRouter implements Function1 {
    // Selects which screen callback invoke() dispatches to
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object fourth;
    public final Object fifth;
    public final Object third;
    public final Object sixth;
    public final Object seventh;

    /**
     * Values are stored by field name, so the caller must put each argument in the slot the chosen
     * case reads. For variant 0 that means an XmppManager first, a ChatMessage second, a
     * CoroutineScope third and a Context seventh.
     */
    public ScreenCallbackRouter(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, Object seventh, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }

    /**
     * Sets variant 3. The view model goes to first and the State to second, which is the order the
     * game rewards list builder receives them in; the third MutableState becomes its fifth
     * argument.
     */
    public ScreenCallbackRouter(MutableState fourth, MutableState fifth, MutableState third, MutableState sixth, MutableState seventh, State second, GameRewardsViewModel first) {
        this.variant = 3;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.fifth = fifth;
        this.third = third;
        this.sixth = sixth;
        this.seventh = seventh;
    }

    /**
     * Sets variant 6. The Function2 is stored in third and the MutableState in fourth, because
     * restrictionsListContent takes the MutableState as its third argument and the Function2 as
     * its fourth.
     */
    public ScreenCallbackRouter(RoomRestrictionsState first, Function1 second, MutableState fourth, Function2 third, Function1 fifth, Function0 sixth, Function0 seventh) {
        this.variant = 6;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }

    /**
     * Sets variant 7. supportListContent receives first, fourth, fifth, second and third in that
     * order, so the Function0 stored in second becomes its fourth argument.
     */
    public ScreenCallbackRouter(MutableState fourth, MutableState fifth, MutableState third, State first, RoomSupportViewModel sixth, Function0 second, Function1 seventh) {
        this.variant = 7;
        this.first = first;
        this.fourth = fourth;
        this.fifth = fifth;
        this.second = second;
        this.third = third;
        this.sixth = sixth;
        this.seventh = seventh;
    }

    /**
     * Sets variant 8. The Function3 stored in sixth becomes the first argument of
     * onSuggestedRoomSelected, and the MutableState in third becomes its sixth.
     */
    public ScreenCallbackRouter(Function3 sixth, RosterViewModel first, State second, MutableState fourth, MutableState fifth, MutableState third, MutableState seventh) {
        this.variant = 8;
        this.sixth = sixth;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.fifth = fifth;
        this.third = third;
        this.seventh = seventh;
    }

    /**
     * Sets variant 4. The coroutine scope kept in third becomes the first argument of
     * onBundleDraftSelected, and the draft session in first becomes its fourth.
     */
    public ScreenCallbackRouter(CoroutineScope third, MutableState fourth, MutableState fifth, OfferDraftSession first, MutableState second, MutableState sixth, MutableState seventh) {
        this.variant = 4;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.first = first;
        this.second = second;
        this.sixth = sixth;
        this.seventh = seventh;
    }

    /**
     * Sets variant 2. onAttachmentPicked receives third, seventh, first, fourth, fifth, second and
     * sixth in that order, so the Context in seventh is its second argument.
     */
    public ScreenCallbackRouter(CoroutineScope third, Context seventh, ChatViewModel first, MutableState fourth, MutableState fifth, MutableState second, MutableState sixth) {
        this.variant = 2;
        this.third = third;
        this.seventh = seventh;
        this.first = first;
        this.fourth = fourth;
        this.fifth = fifth;
        this.second = second;
        this.sixth = sixth;
    }

    /**
     * Sets variant 5. The String kept in sixth becomes the seventh argument of onRoomImagePicked,
     * and the view model in second becomes its sixth.
     */
    public ScreenCallbackRouter(CoroutineScope third, State first, MutableState fourth, MutableState fifth, Context seventh, ChatViewModel second, String sixth) {
        this.variant = 5;
        this.third = third;
        this.first = first;
        this.fourth = fourth;
        this.fifth = fifth;
        this.seventh = seventh;
        this.second = second;
        this.sixth = sixth;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        int i = this.variant;
        // Fields are copied to locals before the switch. Each case casts them to the parameter
        // types its target expects, so a wrongly filled slot throws ClassCastException here, not
        // at construction.
        Object seventh = this.seventh;
        Object sixth = this.sixth;
        Object fifth = this.fifth;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (i) {
            case 0:
                // Variants 0, 2 and 5 take a Uri as the argument; 3, 6, 7 and the default take a
                // list scope; 1 takes a database connection, 4 an offer draft and 8 a suggested
                // room.
                return AttachmentExporterKt.onExportDestinationPicked((XmppManager) first, (ChatMessage) second, (CoroutineScope) third, (MutableState) fourth, (MutableState) fifth, (Function3) sixth, (Context) seventh, (Uri) value);
            case 1:
                return ChatMessageDao_Impl.queryOnConnection((ChatMessageDao_Impl) first, (String) second, (String) third, (String) fourth, (String) fifth, (String) sixth, (List) seventh, (DbConnection) value);
            case 2:
                return ChatScreenKt.onAttachmentPicked((CoroutineScope) third, (Context) seventh, (ChatViewModel) first, (MutableState) fourth, (MutableState) fifth, (MutableState) second, (MutableState) sixth, (Uri) value);
            case 3:
                return GameRewardsAdminScreenKt.gameRewardsListContent((GameRewardsViewModel) first, (State) second, (MutableState) fourth, (MutableState) fifth, (MutableState) third, (MutableState) sixth, (MutableState) seventh, (ListContentScope) value);
            case 4:
                return OfferBundleStudioScreenKt.onBundleDraftSelected((CoroutineScope) third, (MutableState) fourth, (MutableState) fifth, (OfferDraftSession) first, (MutableState) second, (MutableState) sixth, (MutableState) seventh, (OfferBundleDraft) value);
            case 5:
                return RoomProfileScreenKt.onRoomImagePicked((CoroutineScope) third, (State) first, (MutableState) fourth, (MutableState) fifth, (Context) seventh, (ChatViewModel) second, (String) sixth, (Uri) value);
            case 6:
                return RoomRestrictionsScreensKt.restrictionsListContent((RoomRestrictionsState) first, (Function1) second, (MutableState) fourth, (Function2) third, (Function1) fifth, (Function0) sixth, (Function0) seventh, (ListContentScope) value);
            case 7:
                return RoomSupportScreensKt.supportListContent((State) first, (MutableState) fourth, (MutableState) fifth, (Function0) second, (MutableState) third, (RoomSupportViewModel) sixth, (Function1) seventh, (ListContentScope) value);
            case 8:
                return RosterScreenKt.onSuggestedRoomSelected((Function3) sixth, (RosterViewModel) first, (State) second, (MutableState) fourth, (MutableState) fifth, (MutableState) third, (MutableState) seventh, (SuggestedRoom) value);
            // Any variant outside 0 to 8 ends here and builds the shop list, casting the fields to
            // its parameter types.
            default:
                return XoShopScreenKt.shopListContent((XoPageViewModel) first, (State) second, (RoomGame) third, (MutableState) fourth, (MutableState) fifth, (MutableState) sixth, (MutableState) seventh, (ListContentScope) value);
        }
    }
}
