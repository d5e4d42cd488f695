/*
 * Adapts eleven screen content functions to a three-argument function taking a first value whose
 * type depends on the variant, a Composer and a boxed int. The generic slots first to sixth hold
 * values of different types per variant. Each constructor fixes the variant and places its
 * arguments in the slots that invoke later casts back in that variant's order. Changing a
 * constructor's slot layout without matching the casts in invoke causes a ClassCastException when
 * the content runs.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.NativeAdminState;
import biz.selvitia.app.features.admin.NativeAdminTool;
import biz.selvitia.app.features.cardgames.CardGame;
import biz.selvitia.app.features.cardgames.CardGameRoomPanelKt;
import biz.selvitia.app.features.catalog.CatalogItemScreenKt;
import biz.selvitia.app.features.catalog.ServiceCatalogService;
import biz.selvitia.app.features.gamerewards.GameRewardsAdminScreenKt;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel;
import biz.selvitia.app.features.gamerewards.RewardTemplate;
import biz.selvitia.app.features.offers.OfferPurchaseJournal;
import biz.selvitia.app.features.roomgames.RoomGame;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.model.Contact;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;
import biz.selvitia.app.features.wallet.RoomOffersScreenKt;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoShopScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

import org.jivesoftware.smack.AbstractXMPPConnection;

// Shared composable content lambda; the variant selects which screen content runs.
public final class ScreenLambda32 implements Function3 {
    /**
     * Each value from 0 to 9 has its own case; every other value, including the 10 set by the shop
     * constructor, goes to the default branch.
     */
    public final int variant;
    /**
     * Passed to every target as a MutableState, in a different argument position per variant.
     */
    public final MutableState state;
    /**
     * Generic slots whose meaning depends on variant; the constructors show which argument lands
     * in each.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Object result;
        switch (this.variant) {
            case 0:
                result = CardGameRoomPanelKt.cardGamePanelContent((CardGame) this.second, (Integer) this.third, this.state, (Function0) this.fourth, (RoomServiceRecord) this.fifth, (MutableState) this.first, (State) this.sixth, (ColumnScope3) obj, (Composer) obj2, ((Integer) obj3).intValue());
                break;
            case 1:
                result = CatalogItemScreenKt.catalogItemContent(this.state, (MutableState) this.first, (XmppManager) this.second, (ServiceCatalogService) this.third, (Function1) this.fourth, (MutableState) this.fifth, (MutableIntState) this.sixth, (AnnouncementsState) obj, (Composer) obj2, ((Integer) obj3).intValue());
                break;
            case 2:
                result = DistinctionScreenKt.distinctionContent((CoroutineScope) this.second, (String) this.third, (AbstractXMPPConnection) this.fourth, (XmppManager) this.fifth, this.state, (MutableState) this.first, (MutableState) this.sixth, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
                break;
            case 3:
                // Cases 3, 4 and 5 all read sixth as a State, but case 3 takes the view model from
                // second while cases 4 and 5 take it from third.
                result = GameRewardsAdminScreenKt.rewardsAdminContent((State) this.sixth, (GameRewardsViewModel) this.second, this.state, (MutableState) this.first, (MutableState) this.third, (MutableState) this.fourth, (MutableState) this.fifth, (AnnouncementsState) obj, (Composer) obj2, ((Integer) obj3).intValue());
                break;
            case 4:
                result = GameRewardsAdminScreenKt.rewardTemplateContent((State) this.sixth, this.state, (MutableState) this.first, (MutableState) this.second, (GameRewardsViewModel) this.third, (MutableState) this.fourth, (RewardTemplate) this.fifth, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
                break;
            case 5:
                result = GameRewardsAdminScreenKt.roomRewardContent((State) this.sixth, this.state, (MutableState) this.first, (MutableState) this.second, (GameRewardsViewModel) this.third, (MutableState) this.fourth, (RoomServiceRecord) this.fifth, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
                break;
            case 6:
                result = NativeAdminScreensKt.nativeAdminToolContent((NativeAdminTool) this.second, (NativeAdminState) this.third, this.state, (MutableState) this.first, (MutableState) this.fourth, (MutableState) this.fifth, (MutableState) this.sixth, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
                break;
            case 7:
                result = RoomOffersScreenKt.roomOffersContent((XmppManager) this.second, (CoroutineScope) this.third, (OfferPurchaseJournal) this.fourth, this.state, (MutableState) this.first, (MutableState) this.fifth, (MutableState) this.sixth, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
                break;
            case 8:
                result = RoomSupportScreensKt.roomSupportContent((State) this.sixth, (Function0) this.fourth, (RoomSupportViewModel) this.second, (Function1) this.third, this.state, (MutableState) this.first, (MutableState) this.fifth, (AnnouncementsState) obj, (Composer) obj2, ((Integer) obj3).intValue());
                break;
            case 9:
                // Unlike the other cases, state is passed after all six slots.
                result = RosterScreenKt.contactActionsContent((Function0) this.fourth, (Contact) this.second, (Function0) this.third, (Function0) this.first, (Function0) this.fifth, (Function0) this.sixth, this.state, (ColumnScope3) obj, (Composer) obj2, ((Integer) obj3).intValue());
                break;
            default:
                result = XoShopScreenKt.xoShopContent((XoPageViewModel) this.second, (State) this.sixth, (RoomGame) this.third, this.state, (MutableState) this.first, (MutableState) this.fourth, (MutableState) this.fifth, (AnnouncementsState) obj, (Composer) obj2, ((Integer) obj3).intValue());
                break;
        }
        // The content function's return value is passed back unchanged.
        return result;
    }

    /**
     * Contact actions constructor, variant 9: the five actions go to first, third, fourth, fifth
     * and sixth, matching their Function0 casts in case 9.
     */
    public ScreenLambda32(MutableState state, Contact second, Function0 fourth, Function0 third, Function0 first, Function0 fifth, Function0 sixth) {
        this.variant = 9;
        this.fourth = fourth;
        this.second = second;
        this.third = third;
        this.first = first;
        this.fifth = fifth;
        this.sixth = sixth;
        this.state = state;
    }

    /**
     * Variant 2 constructor: the coroutine scope, string, connection and manager fill second to
     * fifth, and the two extra states take first and sixth.
     */
    public ScreenLambda32(CoroutineScope second, MutableState state, String third, AbstractXMPPConnection fourth, XmppManager fifth, MutableState first, MutableState sixth) {
        this.variant = 2;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.state = state;
        this.first = first;
        this.sixth = sixth;
    }

    /**
     * Variant 0 constructor; sixth is a read-only State here, while first and state are mutable.
     */
    public ScreenLambda32(CardGame second, Integer third, MutableState state, Function0 fourth, RoomServiceRecord fifth, MutableState first, State sixth) {
        this.variant = 0;
        this.second = second;
        this.third = third;
        this.state = state;
        this.fourth = fourth;
        this.fifth = fifth;
        this.first = first;
        this.sixth = sixth;
    }

    /**
     * Shared constructor for variants 4 and 5: fifth is cast to RewardTemplate in case 4 and to
     * RoomServiceRecord in case 5, so the variant passed must match what fifth holds. Any other
     * variant casts these slots to types they do not hold.
     */
    public ScreenLambda32(State sixth, MutableState state, MutableState first, MutableState second, GameRewardsViewModel third, MutableState fourth, Object fifth, int variant) {
        this.variant = variant;
        this.sixth = sixth;
        this.state = state;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Variant 3 constructor; unlike the shared one, the view model goes to second and four states
     * fill first, third, fourth and fifth.
     */
    public ScreenLambda32(MutableState state, MutableState first, MutableState third, MutableState fourth, MutableState fifth, State sixth, GameRewardsViewModel second) {
        this.variant = 3;
        this.sixth = sixth;
        this.second = second;
        this.state = state;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Variant 6 constructor; the tool and its admin state go to second and third, and four more
     * states fill the remaining slots.
     */
    public ScreenLambda32(NativeAdminTool second, NativeAdminState third, MutableState state, MutableState first, MutableState fourth, MutableState fifth, MutableState sixth) {
        this.variant = 6;
        this.second = second;
        this.third = third;
        this.state = state;
        this.first = first;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    /**
     * Sets variant 10, which has no case of its own and is handled by the default branch.
     */
    public ScreenLambda32(XoPageViewModel second, State sixth, RoomGame third, MutableState state, MutableState first, MutableState fourth, MutableState fifth) {
        this.variant = 10;
        this.second = second;
        this.sixth = sixth;
        this.third = third;
        this.state = state;
        this.first = first;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Variant 8 constructor; the one-argument callback goes to third and the no-argument one to
     * fourth.
     */
    public ScreenLambda32(MutableState state, MutableState first, MutableState fifth, State sixth, RoomSupportViewModel second, Function0 fourth, Function1 third) {
        this.variant = 8;
        this.sixth = sixth;
        this.fourth = fourth;
        this.second = second;
        this.third = third;
        this.state = state;
        this.first = first;
        this.fifth = fifth;
    }

    /**
     * Variant 1 constructor; sixth holds a MutableIntState, the only int state among the slots.
     */
    public ScreenLambda32(MutableState state, MutableState first, XmppManager second, ServiceCatalogService third, Function1 fourth, MutableState fifth, MutableIntState sixth) {
        this.variant = 1;
        this.state = state;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    /**
     * Variant 7 constructor; the purchase journal goes to fourth and the coroutine scope to third,
     * the order case 7 reads them in.
     */
    public ScreenLambda32(XmppManager second, CoroutineScope third, MutableState state, MutableState first, MutableState fifth, OfferPurchaseJournal fourth, MutableState sixth) {
        this.variant = 7;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.state = state;
        this.first = first;
        this.fifth = fifth;
        this.sixth = sixth;
    }
}
