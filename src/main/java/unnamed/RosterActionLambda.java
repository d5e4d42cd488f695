/*
 * One Function1 class covers seven roster-screen actions. Each instance keeps the roster view
 * model and a fixed index. invoke casts its single argument and passes it, with the view model, to
 * the handler that the index picks.
 */
package unnamed;

import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.RosterViewModel;

import kotlin.jvm.functions.Function1;

import org.jxmpp.jid.Jid;

public final class RosterActionLambda implements Function1 {

    public final int index;

    public final RosterViewModel viewModel;

    public RosterActionLambda(RosterViewModel rosterViewModel, int i) {
        this.index = i;
        this.viewModel = rosterViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Indexes 3 and 4 take a Jid and the rest take a String, so a wrong argument type throws
        // ClassCastException. Every index outside 0 to 5 runs the rename-group handler.
        switch (this.index) {
            case 0:
                return RosterScreenKt.onSearchQueryChange(this.viewModel, (String) obj);
            case 1:
                return RosterScreenKt.onAddContact(this.viewModel, (String) obj);
            case 2:
                return RosterScreenKt.onOpenChat(this.viewModel, (String) obj);
            case 3:
                return RosterScreenKt.onRemoveContact(this.viewModel, (Jid) obj);
            case 4:
                return RosterScreenKt.onOpenProfile(this.viewModel, (Jid) obj);
            case 5:
                return RosterScreenKt.onJoinRoom(this.viewModel, (String) obj);
            default:
                return RosterScreenKt.onRenameGroup(this.viewModel, (String) obj);
        }
    }
}
