/*
 * Function0 that runs one of five callbacks on a single stored target. Kinds 0 and 1 call
 * AdminCommandsScreenKt's cancelCommand and startCommand callbacks, and kinds 2 and 3 call
 * AdminCommandsViewModel's cancelCommand and startCommand callbacks, each with a RemoteCommand.
 * Any other kind treats the target as a StanzaCollector for RoomRestrictionsViewModel's send
 * callback.
 */
package biz.selvitia.app.features.admin;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smackx.commands.RemoteCommand;

public final class RemoteCommandAction implements Function0 {
    // Selects which action to run.
    public final int kind;
    public final Object target;

    @Override
    public final Object invoke() {
        // The target is cast only here, so pairing a RemoteCommand with a kind above 3, or with a
        // negative kind, throws ClassCastException at invoke time.
        switch (this.kind) {
            case 0:
                return AdminCommandsScreenKt.cancelCommand$lambda$5$lambda$4((RemoteCommand) this.target);
            case 1:
                return AdminCommandsScreenKt.startCommand$lambda$2$lambda$1((RemoteCommand) this.target);
            case 2:
                return AdminCommandsViewModel.cancelCommand$lambda$22$lambda$21$lambda$20((RemoteCommand) this.target);
            case 3:
                return AdminCommandsViewModel.startCommand$lambda$19$lambda$18$lambda$17((RemoteCommand) this.target);
            default:
                return RoomRestrictionsViewModel.send$lambda$3$lambda$1((StanzaCollector) this.target);
        }
    }

    public RemoteCommandAction(Object target, int i) {
        this.kind = i;
        this.target = target;
    }
}
