/*
 * Wraps one MutableState with an index so that a single class supplies many no-argument callbacks,
 * mostly for showing, hiding, toggling or resetting dialogs and panels across screens. invoke
 * passes the same state object to the function chosen by index and returns that function's result
 * unchanged. The state is held by reference and never reassigned, so every call acts on the object
 * given at construction.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.core.util.media.MediaPlaybackControlsKt;
import biz.selvitia.app.features.chat.components.JoinLeaveNotificationKt;
import biz.selvitia.app.features.chat.components.MessageBubbleKt;
import biz.selvitia.app.features.chat.components.MessageDesignSheetKt;
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.help.HelpScreenKt;
import biz.selvitia.app.features.login.LoginScreenKt;
import biz.selvitia.app.features.messageactions.MessageActionComposerKt;
import biz.selvitia.app.features.settings.MentionSettingsScreenKt;

import kotlin.jvm.functions.Function0;

// Shared no-argument lambda over one MutableState; index selects the body.
public final class StateSetLambda implements Function0 {
    /**
     * Cases 0 to 28 are explicit; 29, negative values and any larger value all reach the reaction
     * strip's hidePicker.
     */
    public final int index;
    public final MutableState state;

    public StateSetLambda(int i, MutableState mutableState) {
        this.index = i;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return GiftStudioScreenKt.toggleState(this.state);
            case 1:
                return HelpScreenKt.toggleExpanded(this.state);
            case 2:
                return JoinLeaveNotificationKt.toggleDetails(this.state);
            // Kinds 2 and 3 both go to the join and leave notification but call different
            // functions on the same state.
            case 3:
                return JoinLeaveNotificationKt.toggleExpanded(this.state);
            // The cases are grouped by screen with contiguous numbers: 4 to 7 for the login
            // screen, then 8 to 10 for MainActivity. Inserting a case in the middle would shift
            // every later kind that callers pass.
            case 4:
                return LoginScreenKt.toggleVisibility(this.state);
            case 5:
                return LoginScreenKt.openDialog(this.state);
            case 6:
                return LoginScreenKt.closeDialog(this.state);
            case 7:
                return LoginScreenKt.clearError(this.state);
            case 8:
                return MainActivity.updateStateFlag(this.state);
            case 9:
                return MainActivity.resetDialogState(this.state);
            case 10:
                return MainActivity.dismissNotificationPrompt(this.state);
            // Kinds 11 to 17, seven in a row, all go to the media playback controls.
            case 11:
                return MediaPlaybackControlsKt.dismissConfirm(this.state);
            case 12:
                return MediaPlaybackControlsKt.hideDialog(this.state);
            case 13:
                return MediaPlaybackControlsKt.markUploadsActive(this.state);
            case 14:
                return MediaPlaybackControlsKt.resetDismissed(this.state);
            case 15:
                return MediaPlaybackControlsKt.showDialog(this.state);
            case 16:
                return MediaPlaybackControlsKt.hideFloatingPlayer(this.state);
            case 17:
                return MediaPlaybackControlsKt.openPlayer(this.state);
            // MentionSettingsScreenKt has its own showDialog and hideDialog at 18 and 19; they are
            // distinct from the playback functions of the same names at 15 and 12.
            case 18:
                return MentionSettingsScreenKt.showDialog(this.state);
            case 19:
                return MentionSettingsScreenKt.hideDialog(this.state);
            case 20:
                return MentionSettingsScreenKt.hideHistoryPanel(this.state);
            case 21:
                return MessageActionComposerKt.clearSelectedBlock(this.state);
            case 22:
                return MessageActionComposerKt.clearPendingUpload(this.state);
            case 23:
                return MessageBubbleKt.onCollapse(this.state);
            case 24:
                return MessageBubbleKt.onPlayAnimation(this.state);
            case 25:
                return MessageBubbleKt.onDialogDismissed(this.state);
            case 26:
                return MessageDesignSheetKt.expandSheet(this.state);
            case 27:
                return MessageDesignSheetKt.collapseSheet(this.state);
            case 28:
                return MessageReactionStripKt.showPicker(this.state);
            // Index 28 shows the picker, while every unlisted index hides it.
            default:
                return MessageReactionStripKt.hidePicker(this.state);
        }
    }
}
