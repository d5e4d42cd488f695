/*
 * One Function1 class serves as many different state-update callbacks. The selector fixed at
 * construction decides which screen helper receives the shared MutableState and the incoming
 * value. The value is cast to the type that helper expects, so each selector must only be invoked
 * with that type. A mismatched argument throws ClassCastException.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.text.TextLayoutResult;

import biz.selvitia.app.core.ui.components.ProfileEditDialogKt;
import biz.selvitia.app.core.ui.components.RichContentTextKt;
import biz.selvitia.app.core.util.media.ResilientMediaImageKt;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.chat.components.ProfessionalImageEditorKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.flashes.RoomFlashManagementScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.login.RegisterScreenKt;
import biz.selvitia.app.features.releases.ReleaseAdminScreenKt;
import biz.selvitia.app.features.roomgames.RoomGameKt;
import biz.selvitia.app.features.wallet.RechargeAgencyScreenKt;

import kotlin.jvm.functions.Function1;

public final class StateDispatchFunction implements Function1 {
    /**
     * Chooses the target helper; values 0 to 28 map to explicit cases and anything else falls to
     * the default.
     */
    public final int selector;
    public final MutableState state;

    public StateDispatchFunction(int selector, MutableState state) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.selector) {
            case 0:
                return ProfessionalImageEditorKt.onTextInputChanged(state, (String) value);
            case 1:
                return ProfessionalImageEditorKt.drawOverlay(state, (DrawScope) value);
            case 2:
                return ProfileEditDialogKt.onDisplayNameChanged(state, (String) value);
            case 3:
                return ProfileEditDialogKt.onStatusTextChanged(state, (String) value);
            case 4:
                return RechargeAgencyScreenKt.onAgencyNameChanged(state, (String) value);
            case 5:
                return RechargeAgencyScreenKt.onPhoneNumberChanged(state, (String) value);
            case 6:
                return RechargeAgencyScreenKt.onAmountChanged(state, (String) value);
            case 7:
                // Boolean cases unbox the argument, so a null value throws NullPointerException.
                return RegisterScreenKt.updateBooleanState(state, ((Boolean) value).booleanValue());
            case 8:
                return ReleaseAdminScreenKt.onMandatoryChanged(state, ((Boolean) value).booleanValue());
            case 9:
                return ReleaseAdminScreenKt.onPublishChanged(state, ((Boolean) value).booleanValue());
            case 10:
                return ReleaseAdminScreenKt.onVersionNameChanged(state, (String) value);
            case 11:
                // Receives the SuccessResult instance that the caller passes in.
                return ResilientMediaImageKt.onImageCleared(state, (SuccessResult) value);
            case 12:
                return RichContentTextKt.applyContentScope(state, (ContentScope2) value);
            case 13:
                return RichContentTextKt.onTextLayout(state, (TextLayoutResult) value);
            case 14:
                return RoomAnnouncementsKt.onTitleChanged(state, (String) value);
            case 15:
                return RoomAnnouncementsKt.onBodyChanged(state, (String) value);
            case 16:
                return RoomAnnouncementsKt.onLinkChanged(state, (String) value);
            case 17:
                return RoomConfigScreenKt.onSubjectChanged(state, (String) value);
            case 18:
                return RoomConfigScreenKt.onPasswordChanged(state, (String) value);
            case 19:
                return RoomDirectoryScreenKt.onSearchQueryChanged(state, (String) value);
            case 20:
                return RoomDirectoryScreenKt.onRoomNameChanged(state, (String) value);
            case 21:
                return RoomDirectoryScreenKt.onDescriptionChanged(state, (String) value);
            case 22:
                return RoomFlashManagementScreenKt.onFlashTextChanged(state, (String) value);
            case 23:
                return RoomFlashManagementScreenKt.onEnabledChanged(state, ((Boolean) value).booleanValue());
            case 24:
                return RoomFlashManagementScreenKt.onPinnedChanged(state, ((Boolean) value).booleanValue());
            case 25:
                return RoomFlashScreenKt.onMessageChanged(state, (String) value);
            case 26:
                return RoomFlashScreenKt.onPreviewChanged(state, ((Boolean) value).booleanValue());
            case 27:
                return RoomFlashScreenKt.onColorChanged(state, (String) value);
            case 28:
                // These helpers take the Long value first and the state second, unlike the other
                // cases.
                return RoomGameKt.setXoExpiry((Long) value, state);
            // Selector 29 and any unmatched value, including negatives, end here.
            default:
                return RoomGameKt.updateChessExpiry((Long) value, state);
        }
    }
}
