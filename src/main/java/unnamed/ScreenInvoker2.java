/*
 * Packs one of 15 screen actions into a no-argument callback. A constructor captures nine values
 * and fixes kind, and invoke later calls the matching screen-level function with those values and
 * returns its result. The fields stateA to stateI are shared slots whose meaning and type change
 * with kind, so each constructor and its case in invoke must agree on which slot holds which
 * argument. Checked kind by kind, invoke passes the slots back in exactly the order the
 * constructor received them. The kind is chosen by the constructor overload the caller's argument
 * types match, never by an explicit parameter.
 */
package unnamed;

import android.webkit.WebView;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import biz.selvitia.app.core.util.xmpp.DistinctionRequest;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.DistinctionAdminScreenKt;
import biz.selvitia.app.features.admin.SuggestedRoomsHistoryScreenKt;
import biz.selvitia.app.features.audio.AudioNodeAdminRow;
import biz.selvitia.app.features.audio.AudioNodeAdminScreenKt;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.RoomProfileScreenKt;
import biz.selvitia.app.features.games.GameWebHost;
import biz.selvitia.app.features.games.GamesWorkspaceKt;
import biz.selvitia.app.features.games.PlatformGame;
import biz.selvitia.app.features.offers.BundleAvailabilityControlsKt;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundlePhraseCredit;
import biz.selvitia.app.features.offers.BundlePhrasesScreenKt;
import biz.selvitia.app.features.offers.BundleSaleStatus;
import biz.selvitia.app.features.offers.OfferDraftDetail;
import biz.selvitia.app.features.releases.ReleaseAdminScreenKt;
import biz.selvitia.app.features.roomactivity.RoomActivityRestrictionDialogKt;
import biz.selvitia.app.features.roomactivity.RoomActivityService;
import biz.selvitia.app.features.security.peers.PeerEpochRequired;
import biz.selvitia.app.features.security.ui.PeerComparisonDialogKt;
import biz.selvitia.app.features.security.ui.PeerContinuityDialogKt;
import biz.selvitia.app.features.security.ui.PeerHistoryDialogKt;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class ScreenInvoker2 implements Function0 {
    /**
     * Set once by the constructor. The 15 constructors use kinds 0 to 14, each exactly once, and
     * invoke switches on this value.
     */
    public final int kind;
    /**
     * In every constructor, stateA and stateB hold the first two parameters declared as
     * MutableState. Every case passes them without a cast.
     */
    public final MutableState stateA;
    public final MutableState stateB;
    /**
     * stateC to stateI are typed Object because what they hold differs by kind. stateI, for
     * example, holds a MutableState for kind 0, an AudioNodeAdminRow for kind 1 and a
     * BundleCheckoutSession for kind 2. invoke casts these slots back, so a mismatched slot fails
     * with ClassCastException only when the callback runs.
     */
    public final Object stateC;
    public final Object stateD;
    public final Object stateE;
    public final Object stateF;
    public final Object stateG;
    public final Object stateH;
    public final Object stateI;

    /**
     * Kind 10: the four leading MutableStates fill stateA to stateD, the XmppManager and the scope
     * go to stateH and stateI, and the last three MutableStates go to stateE to stateG. This
     * matches the order in which case 10 reads them.
     */
    public ScreenInvoker2(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, XmppManager xmppManager, CoroutineScope coroutineScope, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7) {
        this.kind = 10;
        this.stateA = mutableState;
        this.stateB = mutableState2;
        this.stateC = mutableState3;
        this.stateD = mutableState4;
        this.stateH = xmppManager;
        this.stateI = coroutineScope;
        this.stateE = mutableState5;
        this.stateF = mutableState6;
        this.stateG = mutableState7;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Every case calls a static screen function with nine arguments and returns its result
        // unchanged; nothing runs between capture and call.
        switch (this.kind) {
            case 0:
                // Kind 0 is the only kind in which all nine slots hold MutableStates, so they are
                // read in plain alphabetical order.
                return AudioNodeAdminScreenKt.submitAddNode(this.stateA, this.stateB, (MutableState) this.stateC, (MutableState) this.stateD, (MutableState) this.stateE, (MutableState) this.stateF, (MutableState) this.stateG, (MutableState) this.stateH, (MutableState) this.stateI);
            case 1:
                // stateI holds the AudioNodeAdminRow here even though it is the second argument,
                // because stateA and stateB always take MutableStates.
                return AudioNodeAdminScreenKt.submitEditNode(this.stateA, (AudioNodeAdminRow) this.stateI, this.stateB, (MutableState) this.stateC, (MutableState) this.stateD, (MutableState) this.stateE, (MutableState) this.stateF, (MutableState) this.stateG, (MutableState) this.stateH);
            case 2:
                return BundleAvailabilityControlsKt.updateAvailability((OfferDraftDetail) this.stateF, (BundleSaleStatus) this.stateG, this.stateA, (CoroutineScope) this.stateH, this.stateB, (BundleCheckoutSession) this.stateI, (MutableState) this.stateC, (MutableState) this.stateD, (MutableState) this.stateE);
            case 3:
                return BundlePhrasesScreenKt.launchPhraseCreditAction((CoroutineScope) this.stateG, this.stateA, (BundleCheckoutSession) this.stateH, this.stateB, (MutableState) this.stateC, (MutableState) this.stateD, (BundlePhraseCredit) this.stateI, (MutableState) this.stateE, (MutableState) this.stateF);
            case 4:
                return ChatScreenKt.openAttachmentMenu((CoroutineScope) this.stateC, (SoftwareKeyboardController) this.stateD, (FocusManager) this.stateE, this.stateA, this.stateB, (ChatViewModel) this.stateF, (Function0) this.stateG, (Function1) this.stateH, (ChatEventSink) this.stateI);
            case 5:
                return DistinctionAdminScreenKt.launchRequestAction((CoroutineScope) this.stateG, this.stateA, (XmppManager) this.stateH, (DistinctionRequest) this.stateI, this.stateB, (MutableState) this.stateC, (MutableState) this.stateD, (MutableState) this.stateE, (MutableState) this.stateF);
            case 6:
                return GamesWorkspaceKt.startGameBrowser((GameWebHost) this.stateF, (WebView) this.stateG, (PlatformGame) this.stateH, this.stateA, (MutableIntState) this.stateI, this.stateB, (MutableState) this.stateC, (MutableState) this.stateD, (MutableState) this.stateE);
            case 7:
                return PeerComparisonDialogKt.launchComparisonAction((CoroutineScope) this.stateF, this.stateA, this.stateB, (MutableState) this.stateC, (MutableState) this.stateD, (String) this.stateG, (String) this.stateH, (MutableState) this.stateE, (Function0) this.stateI);
            case 8:
                return PeerContinuityDialogKt.launchContinuityAction((CoroutineScope) this.stateE, this.stateA, this.stateB, (String) this.stateF, (String) this.stateG, (Function0) this.stateH, (MutableState) this.stateC, (Function0) this.stateI, (MutableState) this.stateD);
            case 9:
                return PeerHistoryDialogKt.launchHistoryAction((CoroutineScope) this.stateE, this.stateA, this.stateB, (Function1) this.stateF, (String) this.stateG, (PeerEpochRequired) this.stateH, (Function0) this.stateI, (MutableState) this.stateC, (MutableState) this.stateD);
            case 10:
                // The XmppManager is read from stateH and the scope from stateI as the fifth and
                // sixth arguments, which is where constructor kind 10 stored them.
                return ReleaseAdminScreenKt.onSaveClicked(this.stateA, this.stateB, (MutableState) this.stateC, (MutableState) this.stateD, (XmppManager) this.stateH, (CoroutineScope) this.stateI, (MutableState) this.stateE, (MutableState) this.stateF, (MutableState) this.stateG);
            case 11:
                return RoomActivityRestrictionDialogKt.launchRestrictionAction((Pair) this.stateF, (Integer) this.stateG, this.stateA, (CoroutineScope) this.stateH, this.stateB, (MutableState) this.stateC, (RoomActivityService) this.stateI, (MutableState) this.stateD, (MutableState) this.stateE);
            case 12:
                return RoomConfigScreenKt.submitRoomAffiliateChange((ChatViewModel) this.stateG, (String) this.stateH, (AbstractXMPPConnection) this.stateI, this.stateA, this.stateB, (MutableState) this.stateC, (MutableState) this.stateD, (MutableState) this.stateE, (MutableState) this.stateF);
            case 13:
                return RoomProfileScreenKt.launchProfileAction((CoroutineScope) this.stateF, this.stateA, this.stateB, (MutableState) this.stateC, (MutableState) this.stateD, (ChatViewModel) this.stateG, (String) this.stateH, (String) this.stateI, (MutableState) this.stateE);
            // Reached only by kind 14, the highest kind any constructor sets.
            default:
                return SuggestedRoomsHistoryScreenKt.launchLoadSection((CoroutineScope) this.stateE, (String) this.stateF, this.stateA, (XmppManager) this.stateG, (String) this.stateH, (String) this.stateI, this.stateB, (MutableState) this.stateC, (MutableState) this.stateD);
        }
    }

    /**
     * Kind 1: the row sits between the first two MutableStates but is stored in stateI. The
     * remaining seven MutableStates fill stateB to stateH.
     */
    public ScreenInvoker2(MutableState mutableState, AudioNodeAdminRow audioNodeAdminRow, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8) {
        this.kind = 1;
        this.stateA = mutableState;
        this.stateI = audioNodeAdminRow;
        this.stateB = mutableState2;
        this.stateC = mutableState3;
        this.stateD = mutableState4;
        this.stateE = mutableState5;
        this.stateF = mutableState6;
        this.stateG = mutableState7;
        this.stateH = mutableState8;
    }

    /**
     * Kind 0: nine MutableStates, stored in parameter order from stateA to stateI.
     */
    public ScreenInvoker2(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9) {
        this.kind = 0;
        this.stateA = mutableState;
        this.stateB = mutableState2;
        this.stateC = mutableState3;
        this.stateD = mutableState4;
        this.stateE = mutableState5;
        this.stateF = mutableState6;
        this.stateG = mutableState7;
        this.stateH = mutableState8;
        this.stateI = mutableState9;
    }

    /**
     * Kind 12: the view model, the String and the connection go to stateG to stateI, and the six
     * MutableStates fill stateA to stateF.
     */
    public ScreenInvoker2(ChatViewModel chatViewModel, String str, AbstractXMPPConnection abstractXMPPConnection, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6) {
        this.kind = 12;
        this.stateG = chatViewModel;
        this.stateH = str;
        this.stateI = abstractXMPPConnection;
        this.stateA = mutableState;
        this.stateB = mutableState2;
        this.stateC = mutableState3;
        this.stateD = mutableState4;
        this.stateE = mutableState5;
        this.stateF = mutableState6;
    }

    /**
     * Kind 6: the host, the WebView and the game go to stateF to stateH. The MutableIntState is
     * kept in stateI, outside the MutableState run in stateA to stateE.
     */
    public ScreenInvoker2(GameWebHost gameWebHost, WebView webView, PlatformGame platformGame, MutableState mutableState, MutableIntState mutableIntState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5) {
        this.kind = 6;
        this.stateF = gameWebHost;
        this.stateG = webView;
        this.stateH = platformGame;
        this.stateA = mutableState;
        this.stateI = mutableIntState;
        this.stateB = mutableState2;
        this.stateC = mutableState3;
        this.stateD = mutableState4;
        this.stateE = mutableState5;
    }

    /**
     * Kind 2: the draft and the sale status go to stateF and stateG, the scope to stateH and the
     * session to stateI. The five MutableStates fill stateA to stateE.
     */
    public ScreenInvoker2(OfferDraftDetail offerDraftDetail, BundleSaleStatus bundleSaleStatus, MutableState mutableState, CoroutineScope coroutineScope, MutableState mutableState2, BundleCheckoutSession bundleCheckoutSession, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5) {
        this.kind = 2;
        this.stateF = offerDraftDetail;
        this.stateG = bundleSaleStatus;
        this.stateA = mutableState;
        this.stateH = coroutineScope;
        this.stateB = mutableState2;
        this.stateI = bundleCheckoutSession;
        this.stateC = mutableState3;
        this.stateD = mutableState4;
        this.stateE = mutableState5;
    }

    /**
     * Kind 11: the pair and the Integer go to stateF and stateG, the scope to stateH and the
     * service to stateI. The five MutableStates fill stateA to stateE in order.
     */
    public ScreenInvoker2(Pair pair, Integer num, MutableState mutableState, CoroutineScope coroutineScope, MutableState mutableState2, MutableState mutableState3, RoomActivityService roomActivityService, MutableState mutableState4, MutableState mutableState5) {
        this.kind = 11;
        this.stateF = pair;
        this.stateG = num;
        this.stateA = mutableState;
        this.stateH = coroutineScope;
        this.stateB = mutableState2;
        this.stateC = mutableState3;
        this.stateI = roomActivityService;
        this.stateD = mutableState4;
        this.stateE = mutableState5;
    }

    /**
     * Kind 13 shares its first five parameter types with kind 7, so the ChatViewModel in sixth
     * place is what makes Java pick this overload. The scope goes to stateF and the trailing
     * MutableState to stateE.
     */
    public ScreenInvoker2(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, ChatViewModel chatViewModel, String str, String str2, MutableState mutableState5) {
        this.kind = 13;
        this.stateF = coroutineScope;
        this.stateA = mutableState;
        this.stateB = mutableState2;
        this.stateC = mutableState3;
        this.stateD = mutableState4;
        this.stateG = chatViewModel;
        this.stateH = str;
        this.stateI = str2;
        this.stateE = mutableState5;
    }

    /**
     * Kind 7: the scope goes to stateF, the two Strings to stateG and stateH, and the Function0 to
     * stateI. The five MutableStates fill stateA to stateE, and the last one lands in stateE after
     * the Strings.
     */
    public ScreenInvoker2(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, String str, String str2, MutableState mutableState5, Function0 function0) {
        this.kind = 7;
        this.stateF = coroutineScope;
        this.stateA = mutableState;
        this.stateB = mutableState2;
        this.stateC = mutableState3;
        this.stateD = mutableState4;
        this.stateG = str;
        this.stateH = str2;
        this.stateE = mutableState5;
        this.stateI = function0;
    }

    /**
     * Kind 8 has only four MutableStates, stored in stateA to stateD. The scope takes stateE, the
     * two Strings take stateF and stateG, and the two Function0 values take stateH and stateI.
     */
    public ScreenInvoker2(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, String str, String str2, Function0 function0, MutableState mutableState3, Function0 function02, MutableState mutableState4) {
        this.kind = 8;
        this.stateE = coroutineScope;
        this.stateA = mutableState;
        this.stateB = mutableState2;
        this.stateF = str;
        this.stateG = str2;
        this.stateH = function0;
        this.stateC = mutableState3;
        this.stateI = function02;
        this.stateD = mutableState4;
    }

    /**
     * Kind 9 begins like kind 8, but the Function1 in fourth place selects this overload. The
     * scope takes stateE, and the Function1, String, PeerEpochRequired and Function0 take stateF
     * to stateI.
     */
    public ScreenInvoker2(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, Function1 function1, String str, PeerEpochRequired peerEpochRequired, Function0 function0, MutableState mutableState3, MutableState mutableState4) {
        this.kind = 9;
        this.stateE = coroutineScope;
        this.stateA = mutableState;
        this.stateB = mutableState2;
        this.stateF = function1;
        this.stateG = str;
        this.stateH = peerEpochRequired;
        this.stateI = function0;
        this.stateC = mutableState3;
        this.stateD = mutableState4;
    }

    /**
     * Kind 5: the scope, the manager and the request go to stateG to stateI, and the six
     * MutableStates fill stateA to stateF.
     */
    public ScreenInvoker2(CoroutineScope coroutineScope, MutableState mutableState, XmppManager xmppManager, DistinctionRequest distinctionRequest, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6) {
        this.kind = 5;
        this.stateG = coroutineScope;
        this.stateA = mutableState;
        this.stateH = xmppManager;
        this.stateI = distinctionRequest;
        this.stateB = mutableState2;
        this.stateC = mutableState3;
        this.stateD = mutableState4;
        this.stateE = mutableState5;
        this.stateF = mutableState6;
    }

    /**
     * Kind 3: the scope, the checkout session and the phrase credit go to stateG to stateI,
     * leaving stateA to stateF for the six MutableStates.
     */
    public ScreenInvoker2(CoroutineScope coroutineScope, MutableState mutableState, BundleCheckoutSession bundleCheckoutSession, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, BundlePhraseCredit bundlePhraseCredit, MutableState mutableState5, MutableState mutableState6) {
        this.kind = 3;
        this.stateG = coroutineScope;
        this.stateA = mutableState;
        this.stateH = bundleCheckoutSession;
        this.stateB = mutableState2;
        this.stateC = mutableState3;
        this.stateD = mutableState4;
        this.stateI = bundlePhraseCredit;
        this.stateE = mutableState5;
        this.stateF = mutableState6;
    }

    /**
     * Kind 4: the scope, the keyboard controller and the focus manager go to stateC to stateE. The
     * view model, both callbacks and the event sink go to stateF to stateI, and only two
     * MutableStates are captured.
     */
    public ScreenInvoker2(CoroutineScope coroutineScope, SoftwareKeyboardController softwareKeyboardController, FocusManager focusManager, MutableState mutableState, MutableState mutableState2, ChatViewModel chatViewModel, Function0 function0, Function1 function1, ChatEventSink chatEventSink) {
        this.kind = 4;
        this.stateC = coroutineScope;
        this.stateD = softwareKeyboardController;
        this.stateE = focusManager;
        this.stateA = mutableState;
        this.stateB = mutableState2;
        this.stateF = chatViewModel;
        this.stateG = function0;
        this.stateH = function1;
        this.stateI = chatEventSink;
    }

    /**
     * Kind 14: the scope and the first String go to stateE and stateF, the manager and the other
     * two Strings to stateG to stateI, and the four MutableStates to stateA to stateD. invoke
     * reaches this kind through its default branch.
     */
    public ScreenInvoker2(CoroutineScope coroutineScope, String str, MutableState mutableState, XmppManager xmppManager, String str2, String str3, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4) {
        this.kind = 14;
        this.stateE = coroutineScope;
        this.stateF = str;
        this.stateA = mutableState;
        this.stateG = xmppManager;
        this.stateH = str2;
        this.stateI = str3;
        this.stateB = mutableState2;
        this.stateC = mutableState3;
        this.stateD = mutableState4;
    }
}
