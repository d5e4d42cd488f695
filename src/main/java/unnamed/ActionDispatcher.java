/*
 * One Function0 class serves as many click and dialog callbacks. Each instance holds an index, a
 * callback and a MutableState, and invoke passes that pair unchanged to the screen handler the
 * index selects, returning that handler's result. The class adds no logic of its own; what happens
 * to the state and the callback is decided by the handler. Because the index and both fields are
 * final, an instance always triggers the same handler.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.media.FloatingAudioPlayerKt;
import biz.selvitia.app.features.cardgames.CardGameMatchScreenKt;
import biz.selvitia.app.features.cardgames.CardGameRoomPanelKt;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.components.ChatInputKt;
import biz.selvitia.app.features.chat.components.ChatTopAppBarKt;
import biz.selvitia.app.features.chat.components.MessageBubbleKt;
import biz.selvitia.app.features.chat.components.ProfessionalImageEditorKt;
import biz.selvitia.app.features.messageactions.MessageActionComposerKt;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.roomactivity.RoomActivityPersonalDialogKt;
import biz.selvitia.app.features.roster.ContactMediaGalleryKt;
import biz.selvitia.app.features.security.ui.EncryptedMessageEditDialogKt;
import biz.selvitia.app.features.security.ui.EncryptionApprovalDialogKt;
import biz.selvitia.app.features.security.ui.NewDeviceApprovalDialogKt;
import biz.selvitia.app.features.security.ui.RecoveryBackupExportDialogKt;
import biz.selvitia.app.features.settings.sections.ProfileSettingsScreenKt;

import kotlin.jvm.functions.Function0;

public final class ActionDispatcher implements Function0 {
    /**
     * 0 to 28 select named handlers; every other value, negatives included, falls to the room
     * activity personal dialog handler in the default branch.
     */
    public final int dispatchIndex;
    /**
     * Passed as the first argument to every handler; no branch here calls it directly.
     */
    public final Function0 callback;
    /**
     * Passed as the second argument; reading or writing it is left entirely to the chosen handler.
     */
    public final MutableState mutableState;

    /**
     * The index comes last, and nothing checks that it names a real case, so the default branch
     * takes any value outside 0 to 28.
     */
    public ActionDispatcher(Function0 callback, MutableState mutableState, int i) {
        this.dispatchIndex = i;
        this.callback = callback;
        this.mutableState = mutableState;
    }

    @Override
    public final Object invoke() {
        // Several screens own more than one index, one per action such as confirm, dismiss, toggle
        // or close (ChatInputKt has 3 to 6, ContactMediaGalleryKt has 10 to 13), so the index
        // alone picks both the screen and the action.
        switch (dispatchIndex) {
            case 0:
                return CardGameMatchScreenKt.onMatchDialogAction(this.callback, this.mutableState);
            case 1:
                return CardGameRoomPanelKt.onPanelConfirm(this.callback, this.mutableState);
            case 2:
                return CardGameRoomPanelKt.onPanelDismiss(this.callback, this.mutableState);
            case 3:
                return ChatInputKt.onInputConfirm(this.callback, this.mutableState);
            case 4:
                return ChatInputKt.onInputDismiss(this.callback, this.mutableState);
            case 5:
                return ChatInputKt.onInputToggle(this.callback, this.mutableState);
            case 6:
                return ChatInputKt.onInputClose(this.callback, this.mutableState);
            case 7:
                return ChatScreenKt.onChatDialogAction(this.callback, this.mutableState);
            case 8:
                return ChatTopAppBarKt.onMenuConfirm(this.callback, this.mutableState);
            case 9:
                return ChatTopAppBarKt.onMenuDismiss(this.callback, this.mutableState);
            case 10:
                return ContactMediaGalleryKt.onGalleryConfirm(this.callback, this.mutableState);
            case 11:
                return ContactMediaGalleryKt.onGalleryDismiss(this.callback, this.mutableState);
            case 12:
                return ContactMediaGalleryKt.onGalleryToggle(this.callback, this.mutableState);
            case 13:
                return ContactMediaGalleryKt.onGalleryClose(this.callback, this.mutableState);
            case 14:
                return EncryptedMessageEditDialogKt.onEditDialogAction(this.callback, this.mutableState);
            case 15:
                return EncryptionApprovalDialogKt.onApprovalDialogAction(this.callback, this.mutableState);
            case 16:
                return FloatingAudioPlayerKt.onPlayerConfirm(this.callback, this.mutableState);
            case 17:
                return FloatingAudioPlayerKt.onPlayerDismiss(this.callback, this.mutableState);
            case 18:
                return FloatingAudioPlayerKt.onPlayerToggle(this.callback, this.mutableState);
            case 19:
                return MessageActionComposerKt.onComposerAction(this.callback, this.mutableState);
            case 20:
                return MessageBubbleKt.onBubbleConfirm(this.callback, this.mutableState);
            case 21:
                return MessageBubbleKt.onBubbleDismiss(this.callback, this.mutableState);
            case 22:
                return MessageBubbleKt.onBubbleToggle(this.callback, this.mutableState);
            case 23:
                return NewDeviceApprovalDialogKt.onDeviceDialogAction(this.callback, this.mutableState);
            case 24:
                return OfferBundleStudioScreenKt.onStudioAction(this.callback, this.mutableState);
            case 25:
                return ProfessionalImageEditorKt.onEditorAction(this.callback, this.mutableState);
            case 26:
                return ProfileSettingsScreenKt.onProfileConfirm(this.callback, this.mutableState);
            case 27:
                return ProfileSettingsScreenKt.onProfileDismiss(this.callback, this.mutableState);
            case 28:
                return RecoveryBackupExportDialogKt.onExportDialogAction(this.callback, this.mutableState);
            default:
                return RoomActivityPersonalDialogKt.onPersonalDialogAction(this.callback, this.mutableState);
        }
    }

}
