/*
 * Packs four different one-argument callbacks into one Function1 class. Each constructor sets
 * caseId and stores its nine captured values in shared slots, and invoke casts the slots back and
 * passes them, with the argument, to that case's static function. The slot fields carry no meaning
 * of their own: each constructor maps parameters to slots differently, and invoke must read them
 * with the same mapping and casts. The argument is a SharedMediaEntry in case 0, a
 * DisposableEffectScope in case 1, a ChatListScope in case 2 and a ServicesListScope otherwise.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.games.GameWebHost;
import biz.selvitia.app.features.games.GamesWorkspaceKt;
import biz.selvitia.app.features.games.PlatformGame;
import biz.selvitia.app.features.roster.ContactGalleryViewModel;
import biz.selvitia.app.features.roster.ConversationGalleryScreenKt;
import biz.selvitia.app.features.roster.RosterViewModel;
import biz.selvitia.app.features.roster.SharedMediaEntry;
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;
import biz.selvitia.app.features.wallet.ServicesOverviewScreenKt;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class ComposeCaptureLambda implements Function1 {

    /**
     * Set to 0 through 3 by the constructors; invoke treats any value other than 0, 1 and 2 as
     * case 3.
     */
    public final int caseId;

    /**
     * A slot's type depends on caseId: capturedSecond holds an XmppManager in cases 0 and 3, a
     * WebView in case 1 and a List in case 2.
     */
    public final Object capturedFirst;
    public final Object capturedThird;
    public final Object capturedFourth;
    public final Object capturedFifth;
    public final Object capturedSixth;
    public final State capturedSeventh;
    public final Object capturedEighth;
    public final Object capturedSecond;
    public final State capturedNinth;

    /**
     * Case 0: slots follow the parameters, except that state goes to capturedSeventh, contactId to
     * capturedFifth, and the three MutableStates to the eighth, sixth and ninth slots; invoke
     * reads them back in parameter order.
     */
    public ComposeCaptureLambda(
            CoroutineScope coroutineScope,
            XmppManager xmppManager,
            ContactGalleryViewModel contactGalleryViewModel,
            Context context,
            State state,
            String contactId,
            MutableState firstState,
            MutableState secondState,
            MutableState thirdState
    ) {
        this.caseId = 0;
        this.capturedFirst = coroutineScope;
        this.capturedSecond = xmppManager;
        this.capturedThird = contactGalleryViewModel;
        this.capturedFourth = context;
        this.capturedSeventh = state;
        this.capturedFifth = contactId;
        this.capturedEighth = firstState;
        this.capturedSixth = secondState;
        this.capturedNinth = thirdState;
    }

    /**
     * Case 1: retryCounter, a MutableIntState, goes in the Object slot capturedFourth, and
     * autoStartEnabled goes in the State-typed capturedSeventh; invoke casts both back and passes
     * all nine in parameter order.
     */
    public ComposeCaptureLambda(
            GameWebHost gameWebHost,
            WebView webView,
            PlatformGame platformGame,
            MutableState autoStartTriggered,
            MutableIntState retryCounter,
            MutableState connectionStatus,
            MutableState errorMessage,
            MutableState autoStartEnabled,
            MutableState networkAvailable
    ) {
        this.caseId = 1;

        this.capturedFirst = gameWebHost;
        this.capturedSecond = webView;
        this.capturedThird = platformGame;
        this.capturedEighth = autoStartTriggered;
        this.capturedFourth = retryCounter;
        this.capturedSixth = connectionStatus;
        this.capturedNinth = errorMessage;
        this.capturedSeventh = autoStartEnabled;
        this.capturedFifth = networkAvailable;
    }

    /**
     * Case 2: currentUserJid and crownRosterJids go to the fifth and third slots, and the two
     * callbacks to the eighth and sixth; invoke restores parameter order.
     */
    public ComposeCaptureLambda(
            List activeChatRoomIds,
            List archivedRooms,
            String currentUserJid,
            Set crownRosterJids,
            RosterViewModel viewModel,
            Function3 handleOpenChatInvite,
            Function1 handleLeaveChatRoom,
            State invites,
            State favorites
    ) {
        this.caseId = 2;
        this.capturedFirst = activeChatRoomIds;
        this.capturedSecond = archivedRooms;
        this.capturedFifth = currentUserJid;
        this.capturedThird = crownRosterJids;
        this.capturedFourth = viewModel;
        this.capturedEighth = handleOpenChatInvite;
        this.capturedSixth = handleLeaveChatRoom;
        this.capturedSeventh = invites;
        this.capturedNinth = favorites;
    }

    /**
     * Case 3 stores its parameters in an order unlike the call's: the target receives
     * isScreenshotProtected, composeHostingScope, composeWindowRecomposer, wasBeyondBounds,
     * secondAction, isOledBlackMode, onApplyScreenshotProtection, composeContentStrategy and
     * imeHeight, in that order.
     */
    public ComposeCaptureLambda(
            MutableIntState imeHeight,
            MutableState onApplyScreenshotProtection,
            State isOledBlackMode,
            XmppManager composeContentStrategy,
            List composeHostingScope,
            List composeWindowRecomposer,
            List wasBeyondBounds,
            Function0 isScreenshotProtected,
            Function0 secondAction
    ) {
        this.caseId = 3;
        this.capturedFirst = isScreenshotProtected;
        this.capturedThird = composeHostingScope;
        this.capturedFourth = composeWindowRecomposer;
        this.capturedFifth = wasBeyondBounds;
        this.capturedSixth = secondAction;
        this.capturedSeventh = isOledBlackMode;
        this.capturedEighth = onApplyScreenshotProtection;
        this.capturedSecond = composeContentStrategy;
        this.capturedNinth = imeHeight;
    }

    @Override
    public final Object invoke(Object obj) {
        // Returns whatever the chosen function returns; a slot or argument of the wrong type for
        // caseId fails with ClassCastException.
        return switch (caseId) {
            case 0 ->
                    ConversationGalleryScreenKt.launchDeleteMedia((CoroutineScope) capturedFirst, (XmppManager) capturedSecond, (ContactGalleryViewModel) capturedThird, (Context) capturedFourth, capturedSeventh, (String) capturedFifth, (MutableState) capturedEighth, (MutableState) capturedSixth, (MutableState) capturedNinth, (SharedMediaEntry) obj);
            case 1 ->
                    GamesWorkspaceKt.bindGameWorkspace((GameWebHost) capturedFirst, (WebView) capturedSecond, (PlatformGame) capturedThird, (MutableState) capturedEighth, (MutableIntState) capturedFourth, (MutableState) capturedSixth, (MutableState) capturedNinth, (MutableState) capturedSeventh, (MutableState) capturedFifth, (DisposableEffectScope) obj);
            case 2 ->
                    OpenChatsTabKt.openChatsTabListContent((List) capturedFirst, (List) capturedSecond, (String) capturedFifth, (Set) capturedThird, (RosterViewModel) capturedFourth, (Function3) capturedEighth, (Function1) capturedSixth, (State) capturedSeventh, (State) capturedNinth, (ChatListScope) obj);
            default ->
                    ServicesOverviewScreenKt.servicesOverviewContent((Function0) capturedFirst, (List) capturedThird, (List) capturedFourth, (List) capturedFifth, (Function0) capturedSixth, (State) capturedSeventh, (MutableState) capturedEighth, (XmppManager) capturedSecond, (MutableIntState) capturedNinth, (ServicesListScope) obj);
        };
    }
}
