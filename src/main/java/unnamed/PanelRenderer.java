/*
 * Holds one panel's captured arguments and a variant number. When invoked with a scope receiver, a
 * Composer and an integer flags value, it casts the captured objects to the types that variant
 * expects and forwards everything to one feature's content function, returning that function's
 * result. The constructors fill the three object fields and the boolean. The variant fixed at
 * construction decides how invoke reads them, so each field's meaning depends on the variant.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.features.cardgames.CardGameTableKt;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.ParticipantDetailsScreenKt;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.model.RoomDirectory;
import biz.selvitia.app.features.chat.model.RoomParticipant;
import biz.selvitia.app.features.games.GamesWorkspaceKt;
import biz.selvitia.app.features.games.PlatformGame;
import biz.selvitia.app.features.gifts.GiftCatalogItem;
import biz.selvitia.app.features.gifts.GiftDraftEditorKt;
import biz.selvitia.app.features.security.control.EncryptionDeviceSummary;
import biz.selvitia.app.features.security.control.EncryptionOwnerController;
import biz.selvitia.app.features.security.control.EncryptionPolicySnapshot;
import biz.selvitia.app.features.security.ui.EncryptionOwnerDevicesPanelKt;
import biz.selvitia.app.features.security.ui.EncryptionOwnerScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

/**
 * Content lambda that dispatches on its variant to the matching panel function.
 */
public final class PanelRenderer implements Function3 {
    /**
     * Selects the branch in invoke: 0 through 7 each pick a named content function, and any other
     * value, negatives included, reaches the room-configuration default. The typed constructors
     * fix it at 5, 6 or 7, and the two generic ones take it from the caller.
     */
    public final int variant;
    /**
     * Main model object for the panel; its runtime type must match the variant, for example a
     * PlatformGame for 5 or a RoomDirectory for the default, or the cast in invoke throws
     * ClassCastException.
     */
    public final Object first;
    public final Object second;
    /**
     * Passed to every branch, but its argument position differs per target, e.g. second for
     * variant 0 and first for variant 7.
     */
    public final boolean flag;
    public final Object third;

    /**
     * Game-workspace form, variant 5: invoke reads first as the PlatformGame, second as the
     * Function2 and third as the Function4.
     */
    public PanelRenderer(PlatformGame first, Function2 second, boolean flag, Function4 third) {
        variant = 5;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.third = third;
    }

    @Override
    public final Object invoke(Object receiver, Object composerArg, Object flagsArg) {
        int variant = this.variant;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (variant) {
            case 0:
                {
                    RoomServiceRecord record = (RoomServiceRecord) first;
                    Function2 function = (Function2) second;
                    MutableState state = (MutableState) third;
                    ContainerScope scope = (ContainerScope) receiver;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) flagsArg;
                    return CardGameTableKt.cardTableContent(record, flag, function, state, scope, composer, intValue);
                }
            case 1:
                {
                    ChatViewModel model = (ChatViewModel) first;
                    Function0 function = (Function0) second;
                    State state = (State) third;
                    // Only this branch takes a Boolean receiver instead of a scope; the value goes
                    // to chatVisibilityContent just before the Composer.
                    boolean booleanValue = (Boolean) receiver;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) flagsArg;
                    return ChatScreenKt.chatVisibilityContent(model, flag, function, state, booleanValue, composer,
                            intValue);
                }
            case 2:
                {
                    EncryptionDeviceSummary summary = (EncryptionDeviceSummary) first;
                    MutableState state = (MutableState) third;
                    // Third supplies the MutableState placed before flag, and second supplies the
                    // State placed after it, matching how the five-argument MutableState
                    // constructor stores them.
                    State state1 = (State) second;
                    ItemScope scope = (ItemScope) receiver;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) flagsArg;
                    return EncryptionOwnerDevicesPanelKt.devicesPanelContent(summary, state, flag, state1, scope,
                            composer, intValue);
                }
            case 3:
                {
                    EncryptionOwnerController controller = (EncryptionOwnerController) first;
                    MutableState state = (MutableState) third;
                    State state1 = (State) second;
                    SectionScope scope = (SectionScope) receiver;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) flagsArg;
                    return EncryptionOwnerScreenKt.ownerControllerContent(controller, state, flag, state1, scope,
                            composer, intValue);
                }
            case 4:
                {
                    EncryptionPolicySnapshot snapshot = (EncryptionPolicySnapshot) first;
                    // Here second holds a controller rather than a State, so this variant fits the
                    // constructor with an untyped second and the State in third.
                    EncryptionOwnerController controller = (EncryptionOwnerController) second;
                    State state = (State) third;
                    SectionScope scope = (SectionScope) receiver;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) flagsArg;
                    return EncryptionOwnerScreenKt.policySnapshotContent(snapshot, flag, controller, state, scope,
                            composer, intValue);
                }
            case 5:
                {
                    PlatformGame game = (PlatformGame) first;
                    Function2 function = (Function2) second;
                    Function4 function1 = (Function4) third;
                    WorkspaceScope scope = (WorkspaceScope) receiver;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) flagsArg;
                    return GamesWorkspaceKt.gameWorkspaceContent(game, function, flag, function1, scope, composer,
                            intValue);
                }
            case 6:
                {
                    GiftCatalogItem item = (GiftCatalogItem) first;
                    Context context = (Context) second;
                    Function1 function = (Function1) third;
                    ContainerScope scope = (ContainerScope) receiver;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) flagsArg;
                    return GiftDraftEditorKt.giftDraftContent(item, context, function, flag, scope, composer,
                            intValue);
                }
            case 7:
                {
                    ChatViewModel model = (ChatViewModel) first;
                    RoomParticipant participant = (RoomParticipant) second;
                    Function0 function = (Function0) third;
                    SectionScope scope = (SectionScope) receiver;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) flagsArg;
                    return ParticipantDetailsScreenKt.participantDetailsContent(flag, model, participant, function,
                            scope, composer, intValue);
                }
            default:
                {
                    // Reached by every variant other than 0 through 7, so an unexpected variant
                    // surfaces here as a ClassCastException unless first really is a
                    // RoomDirectory.
                    RoomDirectory directory = (RoomDirectory) first;
                    State state = (State) second;
                    MutableState state1 = (MutableState) third;
                    SectionScope scope = (SectionScope) receiver;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) flagsArg;
                    return RoomConfigScreenKt.roomConfigContent(directory, flag, state, state1, scope, composer,
                            intValue);
                }
        }
    }

    /**
     * Gift-draft form, variant 6: flag is the last constructor parameter but is passed fourth,
     * after the Function1, to giftDraftContent.
     */
    public PanelRenderer(GiftCatalogItem first, Context second, Function1 third, boolean flag) {
        variant = 6;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = flag;
    }

    /**
     * Stores state in third and state1 in second, the layout that branches 2, 3 and the default
     * read; the variant is caller-chosen and unchecked.
     */
    public PanelRenderer(Object first, MutableState state, boolean flag, State state1, int variant) {
        this.variant = variant;
        this.first = first;
        third = state;
        this.flag = flag;
        second = state1;
    }

    /**
     * Puts the State into third and the untyped second into second, the layout that branches 1 and
     * 4 read; the variant is again caller-chosen and unchecked.
     */
    public PanelRenderer(Object first, boolean flag, Object second, State state, int variant) {
        this.variant = variant;
        this.first = first;
        this.flag = flag;
        this.second = second;
        third = state;
    }

    /**
     * Participant-details form, variant 7; flag becomes the leading argument of
     * participantDetailsContent.
     */
    public PanelRenderer(boolean flag, ChatViewModel first, RoomParticipant second, Function0 third) {
        variant = 7;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
