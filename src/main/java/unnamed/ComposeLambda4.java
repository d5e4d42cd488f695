/*
 * Packs seven different composable lambdas into one class, each taking a Composer and a boxed
 * Integer of change flags, with switchId choosing among them. Each constructor fixes switchId and
 * spreads its captures over four MutableState fields, a coroutine scope and five untyped slots,
 * using its own slot layout. invoke reads switchId, casts the untyped slots back in that layout
 * and forwards everything to one screen's content function, returning that function's result. The
 * Composer and the unboxed flag int always go last. A constructor and its switch case must
 * therefore be changed together.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.xmpp.AdminClientSession;
import biz.selvitia.app.core.util.xmpp.RoomAnnouncement;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.ClientSessionsScreenKt;
import biz.selvitia.app.features.admin.SuggestedRoomsHistoryScreenKt;
import biz.selvitia.app.features.audio.AudioStageOffer;
import biz.selvitia.app.features.audio.AudioStageServiceScreenKt;
import biz.selvitia.app.features.audio.PendingStagePurchase;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.offers.OfferPurchase;
import biz.selvitia.app.features.offers.OfferPurchaseJournal;
import biz.selvitia.app.features.offers.OfferSession;
import biz.selvitia.app.features.releases.ReleaseAdminScreenKt;
import biz.selvitia.app.features.security.ui.AccountRecoveryDialogKt;
import biz.selvitia.app.features.wallet.RoomOffersScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ComposeLambda4 implements Function2 {
    /**
     * Selects the branch in invoke. The constructors only set 0 to 6, and invoke sends any value
     * it does not list to the same branch as 6.
     */
    public final int switchId;
    /**
     * These four fields hold a MutableState in every variant, so invoke passes them on without
     * casts, though each case places them at different argument positions.
     */
    public final MutableState stateFirst;
    public final MutableState stateSecond;
    public final MutableState stateThird;
    /**
     * Every variant captures a scope and forwards it to its content function.
     */
    public final kotlinx.coroutines.CoroutineScope scope;
    /**
     * captured1 to captured5 are untyped because their types differ per variant; each case casts
     * them to exactly the types its constructor stored there.
     */
    public final Object captured5;
    public final MutableState stateFourth;
    public final Object captured1;
    public final Object captured2;
    public final Object captured3;
    public final Object captured4;

    // 0
    public ComposeLambda4(MutableState stateFirst, MutableState stateSecond, kotlinx.coroutines.CoroutineScope scope, MutableState stateThird, MutableState stateFourth, MutableState captured1, MutableState captured2, Function0 function0, MutableState captured3, MutableState captured4) {
        // Variant 0 puts the Function0 in captured5 and the last four MutableStates in captured1
        // to captured4. The scope is the third parameter here but is forwarded fourth, after
        // stateThird.
        this.switchId = 0;
        this.stateFirst = stateFirst;
        this.stateSecond = stateSecond;
        this.stateThird = stateThird;
        this.scope = scope;
        this.captured5 = function0;
        this.stateFourth = stateFourth;
        this.captured1 = captured1;
        this.captured2 = captured2;
        this.captured3 = captured3;
        this.captured4 = captured4;
    }

    // 1
    public ComposeLambda4(XmppManager xmppManager, AudioStageOffer audioStageOffer, kotlinx.coroutines.CoroutineScope scope, MutableState stateFirst, MutableState stateSecond, MutableState stateThird, MutableState stateFourth, MutableIntState mutableIntState, MutableState captured1, PendingStagePurchase pendingStagePurchase) {
        // Variant 1 puts XmppManager in captured2, the offer in captured3, the MutableIntState in
        // captured4, the last MutableState in captured1 and the pending purchase in captured5.
        this.switchId = 1;
        this.stateFirst = stateFirst;
        this.stateSecond = stateSecond;
        this.stateThird = stateThird;
        this.captured2 = xmppManager;
        this.captured3 = audioStageOffer;
        this.stateFourth = stateFourth;
        this.captured4 = mutableIntState;
        this.captured1 = captured1;
        this.scope = scope;
        this.captured5 = pendingStagePurchase;
    }

    // 2
    public ComposeLambda4(CoroutineScope scope, AdminClientSession adminClientSession, MutableState stateFirst, MutableState stateSecond, XmppManager xmppManager, MutableState stateThird, MutableState stateFourth, MutableState captured1, MutableState captured2, MutableState captured3) {
        // Variant 2 puts XmppManager in captured4 and the session in captured5; the last three
        // MutableStates fill captured1 to captured3 in order.
        this.switchId = 2;
        this.scope = scope;
        this.captured4 = xmppManager;
        this.captured5 = adminClientSession;
        this.stateFirst = stateFirst;
        this.stateSecond = stateSecond;
        this.stateThird = stateThird;
        this.stateFourth = stateFourth;
        this.captured1 = captured1;
        this.captured2 = captured2;
        this.captured3 = captured3;
    }

    // 3
    public ComposeLambda4(String str, MutableState stateFirst, XmppManager xmppManager, CoroutineScope scope, MutableState stateSecond, MutableState stateThird, MutableState stateFourth, MutableState captured1, MutableState captured2, MutableState captured3) {
        // Variant 3 puts the String, although it is the first parameter, in captured5, and
        // XmppManager in captured4; the last three MutableStates fill captured1 to captured3.
        this.switchId = 3;
        this.captured4 = xmppManager;
        this.scope = scope;
        this.captured5 = str;
        this.stateFirst = stateFirst;
        this.stateSecond = stateSecond;
        this.stateThird = stateThird;
        this.stateFourth = stateFourth;
        this.captured1 = captured1;
        this.captured2 = captured2;
        this.captured3 = captured3;
    }

    // 4
    public ComposeLambda4(CoroutineScope scope, MutableState stateFirst, MutableState stateSecond, XmppManager xmppManager, String str, RoomAnnouncement roomAnnouncement, MutableIntState mutableIntState, MutableState stateThird, MutableState stateFourth, MutableIntState mutableIntState2) {
        // Variant 4 puts XmppManager, the String, the announcement and the first MutableIntState
        // in captured1 to captured4 in order, and the second MutableIntState in captured5.
        this.switchId = 4;
        this.stateFirst = stateFirst;
        this.stateSecond = stateSecond;
        this.scope = scope;
        this.captured1 = xmppManager;
        this.captured2 = str;
        this.captured3 = roomAnnouncement;
        this.captured4 = mutableIntState;
        this.stateThird = stateThird;
        this.stateFourth = stateFourth;
        this.captured5 = mutableIntState2;
    }

    // 5
    public ComposeLambda4(OfferSession offerSession, OfferPurchase offerPurchase, CoroutineScope scope, MutableState stateFirst, MutableState stateSecond, OfferPurchaseJournal offerPurchaseJournal, MutableState stateThird, MutableState stateFourth, MutableState captured1, MutableState captured2) {
        // Variant 5 puts the session, the journal and the purchase in captured3, captured4 and
        // captured5, so the journal and the purchase swap places relative to their parameter
        // order. The last two MutableStates fill captured1 and captured2.
        this.switchId = 5;
        this.captured3 = offerSession;
        this.captured4 = offerPurchaseJournal;
        this.captured5 = offerPurchase;
        this.scope = scope;
        this.stateFirst = stateFirst;
        this.stateSecond = stateSecond;
        this.stateThird = stateThird;
        this.stateFourth = stateFourth;
        this.captured1 = captured1;
        this.captured2 = captured2;
    }

    // 6
    public ComposeLambda4(CoroutineScope scope, MutableState stateFirst, MutableState stateSecond, XmppManager xmppManager, MutableState stateThird, MutableState stateFourth, String str, String str2, MutableState captured1, MutableState captured2) {
        // Variant 6 puts XmppManager in captured3 and the two Strings in captured4 and captured5,
        // in parameter order; the last two MutableStates fill captured1 and captured2.
        this.switchId = 6;
        this.scope = scope;
        this.captured3 = xmppManager;
        this.captured4 = str;
        this.captured5 = str2;
        this.stateFirst = stateFirst;
        this.stateSecond = stateSecond;
        this.stateThird = stateThird;
        this.stateFourth = stateFourth;
        this.captured1 = captured1;
        this.captured2 = captured2;
    }

    /**
     * Expects composer to be a Composer and flags a boxed Integer. Any other type there, or a slot
     * holding a type its case does not expect, fails with ClassCastException.
     */
    @Override
    public final Object invoke(Object composer, Object flags) {
        int switchId = this.switchId;
        Object captured2 = this.captured2;
        Object captured1 = this.captured1;
        Object captured5 = this.captured5;
        Object captured4 = this.captured4;
        Object captured3 = this.captured3;
        switch (switchId) {
            // The Function0 is forwarded fifth, between scope and stateFourth.
            case 0: {
                Function0 onNavigateBack = (Function0)captured5;
                MutableState awaitingContactRequests = (MutableState)captured1;
                MutableState activeDevices = (MutableState)captured2;
                MutableState offlineRecoveryAvailable = (MutableState)captured3;
                MutableState isOnlineRecoveryAvailable = (MutableState)captured4;
                Composer composerArg = (Composer)composer;
                int changed = ((Integer)flags).intValue();
                return AccountRecoveryDialogKt.accountRecoveryDialogContent(this.stateFirst, this.stateSecond, this.stateThird, this.scope, onNavigateBack, this.stateFourth, awaitingContactRequests, activeDevices, offlineRecoveryAvailable, isOnlineRecoveryAvailable, composerArg, changed);
            }
            // The argument order differs from storage: XmppManager and the offer follow
            // stateThird, and scope comes just before the purchase.
            case 1: {
                XmppManager xmppManager = (XmppManager)captured2;
                AudioStageOffer offer = (AudioStageOffer)captured3;
                MutableIntState mutableIntState = (MutableIntState)captured4;
                MutableState state = (MutableState)captured1;
                PendingStagePurchase purchase = (PendingStagePurchase)captured5;
                Composer composerArg = (Composer) composer;
                int changed = ((Integer)flags).intValue();
                return AudioStageServiceScreenKt.stageOfferPurchaseContent(this.stateFirst, this.stateSecond, this.stateThird, xmppManager, offer, this.stateFourth, mutableIntState, state, this.scope, purchase, composerArg, changed);
            }
            // scope leads, followed by XmppManager and the session, then the four state fields and
            // captured1 to captured3.
            case 2: {
                XmppManager xmppManager = (XmppManager) captured4;
                AdminClientSession adminClientSession = (AdminClientSession) captured5;
                MutableState offlineRecoveryAvailable = (MutableState)captured1;
                MutableState isOnlineRecoveryAvailable = (MutableState)captured2;
                MutableState selectedSession = (MutableState)captured3;
                Composer composerArg = (Composer)composer;
                int changed = ((Integer)flags).intValue();
                return ClientSessionsScreenKt.clientSessionActionsContent(this.scope, xmppManager, adminClientSession, this.stateFirst, this.stateSecond, this.stateThird, this.stateFourth, offlineRecoveryAvailable, isOnlineRecoveryAvailable, selectedSession, composerArg, changed);
            }
            // XmppManager leads, then scope and the String, then the state fields and captured1 to
            // captured3.
            case 3: {
                XmppManager xmppManager = (XmppManager)captured4;
                String string = (String) captured5;
                MutableState onNavigateBack = (MutableState)captured1;
                MutableState versionMajor = (MutableState)captured2;
                MutableState notes = (MutableState)captured3;
                Composer composerArg = (Composer)composer;
                int changed = ((Integer)flags).intValue();
                return ReleaseAdminScreenKt.releaseAdminFormContent(xmppManager, this.scope, string, this.stateFirst, this.stateSecond, this.stateThird, this.stateFourth, onNavigateBack, versionMajor, notes, composerArg, changed);
            }
            // Both MutableIntStates are passed: captured4 after the announcement, and captured5
            // just before the composer, with stateThird and stateFourth between them.
            case 4: {
                XmppManager xmppManager = (XmppManager)captured1;
                String string = (String) captured2;
                RoomAnnouncement roomAnnouncement = (RoomAnnouncement)captured3;
                MutableIntState mutableIntState = (MutableIntState)captured4;
                MutableIntState mutableIntState2 = (MutableIntState)captured5;
                Composer composerArg = (Composer)composer;
                int changed = ((Integer)flags).intValue();
                return RoomAnnouncementsKt.roomAnnouncementEditorContent(this.stateFirst, this.stateSecond, this.scope, xmppManager, string, roomAnnouncement, mutableIntState, this.stateThird, this.stateFourth, mutableIntState2, composerArg, changed);
            }
            // The three captured objects lead, in the order session, journal, purchase, ahead of
            // scope.
            case 5: {
                OfferSession offerSession = (OfferSession)captured3;
                OfferPurchaseJournal offerPurchaseJournal = (OfferPurchaseJournal)captured4;
                OfferPurchase offerPurchase = (OfferPurchase)captured5;
                MutableState state = (MutableState)captured1;
                MutableState state2 = (MutableState)captured2;
                Composer composerArg = (Composer)composer;
                int changed = ((Integer)flags).intValue();
                return RoomOffersScreenKt.roomOfferPurchaseContent(offerSession, offerPurchaseJournal, offerPurchase, this.scope, this.stateFirst, this.stateSecond, this.stateThird, this.stateFourth, state, state2, composerArg, changed);
            }
            // Reached for switchId 6 and for any value not handled above; the two Strings are
            // passed as captured4 then captured5.
            default: {
                XmppManager xmppManager = (XmppManager)captured3;
                String string = (String)captured4;
                String string2 = (String) captured5;
                MutableState state = (MutableState)captured1;
                MutableState state2 = (MutableState)captured2;
                Composer composerArg = (Composer)composer;
                int changed = ((Integer)flags).intValue();
                return SuggestedRoomsHistoryScreenKt.suggestedRoomsHistoryContent(this.scope, xmppManager, string, string2, this.stateFirst, this.stateSecond, this.stateThird, this.stateFourth, state, state2, composerArg, changed);
            }
        }
    }
}
