/*
 * Routes a single value to one of twenty screen callbacks, chosen by type, passing two captured
 * MutableState objects ahead of it. Each callback receives firstState then secondState, and
 * whatever it returns is returned from invoke. The cast applied to the value depends on the type,
 * so a caller has to pair each type with the matching kind of value.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.ui.components.ChatMessageFormat;
import biz.selvitia.app.core.util.media.ResilientMediaImageKt;
import biz.selvitia.app.features.admin.AdminAnnouncementsScreenKt;
import biz.selvitia.app.features.admin.DistinctionAdminScreenKt;
import biz.selvitia.app.features.audio.AudioStageServiceScreenKt;
import biz.selvitia.app.features.catalog.ServiceCatalogItem;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.components.ChatImageComposerKt;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.gifts.GiftCatalogItem;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.roomsupport.GiftChoice;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roster.GalleryThumbnailKt;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedAttachmentsKt;
import biz.selvitia.app.features.xo.XoAdminEditorScreenKt;

import java.io.File;

import kotlin.jvm.functions.Function1;

public final class StateUpdateHandler implements Function1 {
    // Selects which screen callback receives the value.
    public final int type;
    public final MutableState firstState;
    public final MutableState secondState;

    /**
     * Type comes first here; for example (4, a, b) followed by invoke(true) calls
     * ChatScreenKt.onChatToggle(a, b, true).
     */
    public StateUpdateHandler(int i, MutableState mutableState, MutableState mutableState2) {
        this.type = i;
        this.firstState = mutableState;
        this.secondState = mutableState2;
    }

    /**
     * String values go to types 0, 1, 2, 11 and 14; Boolean values go to 4, 18 and the default
     * branch; the rest take a grid scope, content scope, load result, catalog item, format choice,
     * file or gift choice.
     */
    public final Object invoke(Object obj) {
        MutableState mutableState = this.firstState;
        MutableState mutableState2 = this.secondState;
        switch (this.type) {
            case 0:
                return AdminAnnouncementsScreenKt.updateAnnouncementTitle(mutableState, mutableState2, (String) obj);
            case 1:
                return AdminAnnouncementsScreenKt.updateAnnouncementBody(mutableState, mutableState2, (String) obj);
            case 2:
                return AudioStageServiceScreenKt.updateStageText(mutableState, mutableState2, (String) obj);
            case 3:
                return ChatImageComposerKt.imageGridContent(mutableState, mutableState2, (LazyGridScope) obj);
            case 4:
                // Unboxing means a null Boolean throws NullPointerException here, as in the other
                // Boolean branches.
                return ChatScreenKt.onChatToggle(mutableState, mutableState2, ((Boolean) obj).booleanValue());
            case 5:
                return DistinctionAdminScreenKt.onDistinctionContent(mutableState, mutableState2, (ContentScope2) obj);
            case 6:
                return GalleryThumbnailKt.onThumbnailLoaded(mutableState, mutableState2, (SuccessResult) obj);
            case 7:
                return GiftStudioScreenKt.onGiftSelected(mutableState, mutableState2, (GiftCatalogItem) obj);
            case 8:
                return OfferBundleStudioScreenKt.onServiceSelected(mutableState, mutableState2, (ServiceCatalogItem) obj);
            case 9:
                // Types 9 and 17 both take a MediaLoadResult but hand it to different screens'
                // handlers.
                return ResilientMediaImageKt.onMediaState(mutableState, mutableState2, (MediaLoadResult) obj);
            case 10:
                // Types 10, 12 and 13 take the three ChatMessageFormat choices: component,
                // direction and speed, in that order.
                return RoomConfigScreenKt.onComponentSelected(mutableState, mutableState2, (ChatMessageFormat.Component) obj);
            case 11:
                return RoomConfigScreenKt.onRoomTextChanged(mutableState, mutableState2, (String) obj);
            case 12:
                return RoomConfigScreenKt.onDirectionSelected(mutableState, mutableState2, (ChatMessageFormat.Direction) obj);
            case 13:
                return RoomConfigScreenKt.onSpeedSelected(mutableState, mutableState2, (ChatMessageFormat.Speed) obj);
            case 14:
                return RoomConfigScreenKt.onRoomValueChanged(mutableState, mutableState2, (String) obj);
            case 15:
                return RoomFlashScreenKt.onFlashFileSelected(mutableState, mutableState2, (File) obj);
            case 16:
                return RoomSupportScreensKt.onGiftChoiceSelected(mutableState, mutableState2, (GiftChoice) obj);
            case 17:
                return VerifiedEncryptedAttachmentsKt.onAttachmentState(mutableState, mutableState2, (MediaLoadResult) obj);
            case 18:
                return XoAdminEditorScreenKt.onEditorToggle(mutableState, mutableState2, ((Boolean) obj).booleanValue());
            // Any type outside 0 to 18, negative ones included, lands here and needs a Boolean.
            default:
                return XoAdminEditorScreenKt.onEditorSwitch(mutableState, mutableState2, ((Boolean) obj).booleanValue());
        }
    }
}
