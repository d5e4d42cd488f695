/*
 * Captures three values plus a boolean flag and, when invoked with three arguments, forwards them
 * with the flag to one of nine content functions chosen by caseId. The constructors place their
 * arguments into the first, second and third slots in different layouts. Each branch of invoke
 * unpacks those slots with casts into named locals, then adds p1 as the receiver or list, p2 as
 * the Composer and p3 as an Integer. The flag is passed at a different parameter position for each
 * target function, so its meaning is set by the case.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.cardgames.CardGameTableKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.ParticipantDetailsScreenKt;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.components.MessageBubbleKt;
import biz.selvitia.app.features.chat.model.ChatMessage;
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

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

/**
 * Тело composable-лямбды с тремя аргументами и флагом; caseId выбирает вызываемую функцию.
 */
public final class SwitchingComposeLambda3 implements Function3 {
    /**
     * Values 0 to 7 have their own branch; every other value reaches the default branch,
     * roomConfigContent.
     */
    public final int caseId;
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Passed unchanged to every target; branches 1 to 3 name it showDiagnostics.
     */
    public final boolean flag;

    /**
     * Always case 4: gameWorkspaceContent receives the two-argument function in second as
     * onShowRules and the four-argument content in third as tableContent.
     */
    public SwitchingComposeLambda3(PlatformGame game, Function2 function, boolean flag, Function4 content) {
        this.caseId = 4;
        this.first = game;
        this.second = function;
        this.flag = flag;
        this.third = content;
    }

    /**
     * Caller-chosen case with target in first, the MutableState in third and the State in second.
     * This matches cases 1 and 2 and the default branch, all of which read second as State and
     * third as MutableState.
     */
    public SwitchingComposeLambda3(Object target, MutableState mutableState, boolean flag, State state, int caseId) {
        this.caseId = caseId;
        this.first = target;
        this.third = mutableState;
        this.flag = flag;
        this.second = state;
    }

    /**
     * Caller-chosen case storing the function in third. It fits case 5 (item, Context,
     * onMediaSelected) and case 6 (message, XmppManager, onMentionClick), both of which read third
     * as Function1.
     */
    public SwitchingComposeLambda3(Object target, Object other, Function1 function, boolean flag, int caseId) {
        this.caseId = caseId;
        this.first = target;
        this.second = other;
        this.third = function;
        this.flag = flag;
    }

    /**
     * Caller-chosen case with the other value in second and the State in third; this is the layout
     * case 3 reads, with a controller in second and errorMessage from third.
     */
    public SwitchingComposeLambda3(Object target, boolean flag, Object other, State state, int caseId) {
        this.caseId = caseId;
        this.first = target;
        this.flag = flag;
        this.second = other;
        this.third = state;
    }

    /**
     * Always case 7; participantDetailsContent takes the flag as its first parameter.
     */
    public SwitchingComposeLambda3(boolean flag, ChatViewModel chatViewModel, RoomParticipant roomParticipant, Function0 function) {
        this.caseId = 7;
        this.flag = flag;
        this.first = chatViewModel;
        this.second = roomParticipant;
        this.third = function;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Every branch casts p3 to Integer and unboxes it, so a null third argument throws
        // NullPointerException whatever the case.
        switch (this.caseId) {
            case 0:
                RoomServiceRecord room = (RoomServiceRecord) this.first;
                Function2 onShowRules = (Function2) this.second;
                MutableState errorMessage = (MutableState) this.third;
                ScopeReceiver receiver = (ScopeReceiver) p1;
                Composer composer = (Composer) p2;
                int intValue = (Integer) p3;
                // Case 0 takes a ScopeReceiver, and the flag goes second, between the room record
                // and onShowRules.
                return CardGameTableKt.cardTableContent(room, this.flag, onShowRules, errorMessage, receiver, composer, intValue);
            case 1:
                EncryptionDeviceSummary encryptionDeviceSummary = (EncryptionDeviceSummary) this.first;
                MutableState pendingByDeviceId = (MutableState) this.third;
                boolean showDiagnostics = this.flag;
                State errorMessage2 = (State) this.second;
                ContentScope receiver2 = (ContentScope) p1;
                Composer composer2 = (Composer) p2;
                int intValue2 = (Integer) p3;
                return EncryptionOwnerDevicesPanelKt.deviceSummaryContent(encryptionDeviceSummary, pendingByDeviceId, showDiagnostics, errorMessage2, receiver2, composer2, intValue2);
            case 2:
                EncryptionOwnerController encryptionOwnerController = (EncryptionOwnerController) this.first;
                MutableState refreshInFlight = (MutableState) this.third;
                boolean showDiagnostics2 = this.flag;
                State errorMessage3 = (State) this.second;
                SectionScope receiver3 = (SectionScope) p1;
                Composer composer3 = (Composer) p2;
                int intValue3 = (Integer) p3;
                return EncryptionOwnerScreenKt.ownerControllerContent(encryptionOwnerController, refreshInFlight, showDiagnostics2, errorMessage3, receiver3, composer3, intValue3);
            case 3:
                EncryptionPolicySnapshot encryptionPolicySnapshot = (EncryptionPolicySnapshot) this.first;
                EncryptionOwnerController encryptionOwnerController2 = (EncryptionOwnerController) this.second;
                boolean showDiagnostics3 = this.flag;
                State errorMessage4 = (State) this.third;
                SectionScope receiver4 = (SectionScope) p1;
                Composer composer4 = (Composer) p2;
                int intValue4 = (Integer) p3;
                // Case 3 passes the flag right after the snapshot and before the controller, while
                // cases 1 and 2 pass it after the MutableState.
                return EncryptionOwnerScreenKt.policySnapshotContent(encryptionPolicySnapshot, showDiagnostics3, encryptionOwnerController2, errorMessage4, receiver4, composer4, intValue4);
            case 4:
                PlatformGame game = (PlatformGame) this.first;
                Function2 onShowRules2 = (Function2) this.second;
                Function4 tableContent = (Function4) this.third;
                WorkspaceScope receiver5 = (WorkspaceScope) p1;
                Composer composer5 = (Composer) p2;
                int intValue5 = (Integer) p3;
                return GamesWorkspaceKt.gameWorkspaceContent(game, onShowRules2, this.flag, tableContent, receiver5, composer5, intValue5);
            case 5:
                GiftCatalogItem item = (GiftCatalogItem) this.first;
                Context context = (Context) this.second;
                Function1 onMediaSelected = (Function1) this.third;
                ScopeReceiver receiver6 = (ScopeReceiver) p1;
                Composer composer6 = (Composer) p2;
                int intValue6 = (Integer) p3;
                return GiftDraftEditorKt.giftDraftContent(item, context, onMediaSelected, this.flag, receiver6, composer6, intValue6);
            case 6:
                ChatMessage message = (ChatMessage) this.first;
                XmppManager xmppManager = (XmppManager) this.second;
                Function1 onMentionClick = (Function1) this.third;
                // Case 6 alone treats p1 as a List instead of a scope receiver, so its caller must
                // pass a list in that position.
                List list = (List) p1;
                Composer composer7 = (Composer) p2;
                int intValue7 = (Integer) p3;
                return MessageBubbleKt.messageBubbleContent(message, xmppManager, onMentionClick, this.flag, list, composer7, intValue7);
            case 7:
                ChatViewModel chatViewModel = (ChatViewModel) this.first;
                RoomParticipant roomParticipant = (RoomParticipant) this.second;
                Function0 onCreatePrivateChat = (Function0) this.third;
                SectionScope receiver8 = (SectionScope) p1;
                Composer composer8 = (Composer) p2;
                int intValue8 = (Integer) p3;
                return ParticipantDetailsScreenKt.participantDetailsContent(this.flag, chatViewModel, roomParticipant, onCreatePrivateChat, receiver8, composer8, intValue8);
            default:
                // Besides caseId 8, any unlisted value lands here and needs a RoomDirectory in
                // first, or the cast throws ClassCastException.
                RoomDirectory draft = (RoomDirectory) this.first;
                State pendingAvatarUri = (State) this.second;
                MutableState statusMessages = (MutableState) this.third;
                SectionScope receiver7 = (SectionScope) p1;
                Composer composer9 = (Composer) p2;
                int intValue9 = (Integer) p3;
                return RoomConfigScreenKt.roomConfigContent(draft, this.flag, pendingAvatarUri, statusMessages, receiver7, composer9, intValue9);
        }
    }
}
