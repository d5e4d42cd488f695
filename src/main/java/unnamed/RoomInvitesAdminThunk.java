/*
 * Zero-argument function that runs one action of the room-invites admin screen, chosen by index.
 * It hands every stored piece of screen state, plus the XMPP manager and the coroutine scope, to
 * the chosen handler. Index 0 calls onReloadInvites, 1 calls onSubmitInvite, 2 calls
 * onPageChanged, and any other value calls onRetryLoad. All four handlers take the same thirteen
 * arguments in the same order, so the branches differ only in which function they call.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.RoomInvitesAdminScreenKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class RoomInvitesAdminThunk implements Function0 {
    public final XmppManager xmpp;
    /**
     * Picks the handler in invoke; it is fixed per instance, so each instance always runs the same
     * screen action.
     */
    public final int index;
    public final CoroutineScope scope;
    public final MutableState invitesState;
    public final MutableState pendingState;
    public final MutableState filterState;
    /**
     * The selected tab is held as a Compose MutableIntState, the only piece of state here typed as
     * a plain int holder rather than a general MutableState.
     */
    public final MutableIntState tabState;
    public final MutableState isLoadingState;
    public final MutableState errorState;
    public final MutableState isSubmittingState;
    public final MutableState selectedState;
    public final MutableState inviteState;
    public final MutableState searchState;
    public final MutableState searchResultsState;

    /**
     * Constructor argument order differs from the handler order: the index and tab come first and
     * xmpp and scope come last, so callers must follow this signature rather than the handlers'.
     */
    public RoomInvitesAdminThunk(int i, MutableIntState tabState, MutableState invitesState, MutableState pendingState, MutableState filterState, MutableState isLoadingState, MutableState errorState, MutableState isSubmittingState, MutableState selectedState, MutableState inviteState, MutableState searchState, MutableState searchResultsState, XmppManager xmpp, CoroutineScope scope) {
        this.index = i;
        this.tabState = tabState;
        this.invitesState = invitesState;
        this.pendingState = pendingState;
        this.scope = scope;
        this.filterState = filterState;
        this.isLoadingState = isLoadingState;
        this.xmpp = xmpp;
        this.errorState = errorState;
        this.isSubmittingState = isSubmittingState;
        this.selectedState = selectedState;
        this.inviteState = inviteState;
        this.searchState = searchState;
        this.searchResultsState = searchResultsState;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return RoomInvitesAdminScreenKt.onReloadInvites(this.invitesState, this.pendingState, this.scope, this.filterState, this.tabState, this.xmpp, this.isLoadingState, this.errorState, this.isSubmittingState, this.selectedState, this.inviteState, this.searchState, this.searchResultsState);
            case 1:
                return RoomInvitesAdminScreenKt.onSubmitInvite(this.invitesState, this.pendingState, this.scope, this.filterState, this.tabState, this.xmpp, this.isLoadingState, this.errorState, this.isSubmittingState, this.selectedState, this.inviteState, this.searchState, this.searchResultsState);
            case 2:
                return RoomInvitesAdminScreenKt.onPageChanged(this.invitesState, this.pendingState, this.scope, this.filterState, this.tabState, this.xmpp, this.isLoadingState, this.errorState, this.isSubmittingState, this.selectedState, this.inviteState, this.searchState, this.searchResultsState);
            // Catches 3 and any other index, such as -1 or 7, so invoke itself never fails on an
            // unknown index.
            default:
                return RoomInvitesAdminScreenKt.onRetryLoad(this.invitesState, this.pendingState, this.scope, this.filterState, this.tabState, this.xmpp, this.isLoadingState, this.errorState, this.isSubmittingState, this.selectedState, this.inviteState, this.searchState, this.searchResultsState);
        }
    }
}
