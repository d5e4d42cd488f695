/*
 * Captures a callback, a one-argument content function and changed bits for one of four Compose
 * screens. When invoked with a Composer and change flags, it replays that screen's call. caseIndex
 * picks the screen, and the captured changedBits are passed alongside the per-call flags.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.AdminCommandsScreenKt;
import biz.selvitia.app.features.chat.reactions.MessageReactionPickerKt;
import biz.selvitia.app.features.games.GamesProfileGridKt;
import biz.selvitia.app.features.security.ui.RecoveryBackupExportDialogKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DialogLambdaDispatcher implements Function2 {
    public final int caseIndex;
    public final Function0 onAction;
    public final Function1 content;
    public final int changedBits;

    public DialogLambdaDispatcher(int changedBits, int caseIndex, Function0 onAction, Function1 content) {
        this.caseIndex = caseIndex;
        this.onAction = onAction;
        this.content = content;
        this.changedBits = changedBits;
    }

    /**
     * Fixes caseIndex at 3, which invoke handles in its default branch, the export dialog.
     */
    public DialogLambdaDispatcher(Function1 onConfirm, Function0 onClearHistory, int changedBits) {
        this.caseIndex = 3;
        this.content = onConfirm;
        this.onAction = onClearHistory;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int index = this.caseIndex;
        Composer composer = (Composer) composerArg;
        // Unboxes the per-call flags; a null changedArg would throw NullPointerException here.
        int intValue = (Integer) changedArg;
        // Indices 0 to 2 name specific screens; 3 and every other value fall through to the export
        // dialog.
        switch (index) {
            case 0:
                return AdminCommandsScreenKt.recomposeCommands(this.onAction, this.content, this.changedBits, composer, intValue);
            case 1:
                return GamesProfileGridKt.gamesLibraryScreenUpdate(this.onAction, this.content, this.changedBits, composer, intValue);
            case 2:
                return MessageReactionPickerKt.recomposePicker(this.onAction, this.content, this.changedBits, composer, intValue);
            default:
                return RecoveryBackupExportDialogKt.recomposeExportDialog(this.onAction, this.content, this.changedBits, composer, intValue);
        }
    }
}
