/*
 * Holds up to five captured values in untyped slots and, when invoked with three arguments,
 * forwards them to one of nineteen screen content functions chosen by caseId. Each constructor
 * writes its arguments into the slots first through fifth in a fixed layout. The matching case in
 * invoke reads those same slots back with casts, then appends the three invoke arguments: a scope
 * receiver, the Composer and an Integer. Because the slots are typed Object, the layout a
 * constructor writes and the casts its case performs must stay in step. A mismatch surfaces as a
 * ClassCastException only when invoke runs, not when the object is built.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.platform.ClipboardManager;

import biz.selvitia.app.core.ui.components.AnnouncementOverlayKt;
import biz.selvitia.app.core.util.xmpp.AdminInstallationVersion;
import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement;
import biz.selvitia.app.features.admin.AdminCommandsScreenKt;
import biz.selvitia.app.features.admin.ClientHistoryScreenKt;
import biz.selvitia.app.features.admin.RoomCommerceAdminScreenKt;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.admin.SuggestedRoomsHistoryScreenKt;
import biz.selvitia.app.features.chat.RoomProfileScreenKt;
import biz.selvitia.app.features.gameprogress.GameProgressCardKt;
import biz.selvitia.app.features.gameprogress.GameProgressUiState;
import biz.selvitia.app.features.gifts.GiftCatalogItem;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.profile.MyProfileScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.roster.ContactDetailsScreenKt;
import biz.selvitia.app.features.settings.MentionSettingsScreenKt;
import biz.selvitia.app.features.settings.MentionViewModel;
import biz.selvitia.app.features.settings.SettingsViewModel;
import biz.selvitia.app.features.settings.model.MentionRecord;
import biz.selvitia.app.features.settings.sections.ProfileSettingsScreenKt;
import biz.selvitia.app.features.wallet.SuggestedRoomPurchaseScreenKt;
import biz.selvitia.app.ui.settings.components.MentionHistoryItemKt;

import java.text.DateFormat;
import java.util.Date;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

import org.jivesoftware.smack.packet.Presence;

/**
 * Тело composable-лямбды с тремя аргументами; caseId выбирает вызываемую функцию экрана.
 */
public final class HeaderLambda implements Function3 {
    /**
     * Values 0 to 17 each have their own case label; every other value, including 18 set by one
     * constructor, falls to the default branch.
     */
    public final int caseId;
    /**
     * What each slot holds depends entirely on which constructor built the object; invoke casts
     * each slot back according to the case.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Always builds case 11: handler goes to first and text to fifth, which is where case 11 reads
     * the ConversationToggleHandler and the String back.
     */
    public HeaderLambda(ConversationToggleHandler handler, String text, State state, MutableState mutableState, MutableState otherMutableState) {
        this.caseId = 11;
        this.first = handler;
        this.fifth = text;
        this.fourth = state;
        this.second = mutableState;
        this.third = otherMutableState;
    }

    /**
     * Takes caseId from the caller, so one layout serves several cases. It fills second and third
     * with MutableState, fourth with a State and first with an arbitrary target, the shape case 13
     * reads.
     */
    public HeaderLambda(int caseId, MutableState mutableState, MutableState secondState, MutableState thirdState, State state, Object target) {
        this.caseId = caseId;
        this.first = target;
        this.second = mutableState;
        this.third = secondState;
        this.fourth = state;
        this.fifth = thirdState;
    }

    /**
     * Puts the view model in third and a MutableState in second. This is the layout read by case 7
     * (MentionViewModel) and case 9 (SettingsViewModel); the other three values pass through
     * untyped.
     */
    public HeaderLambda(BaseViewModel viewModel, Object target, Object other, Object extra, MutableState mutableState, int caseId) {
        this.caseId = caseId;
        this.third = viewModel;
        this.first = target;
        this.fourth = other;
        this.fifth = extra;
        this.second = mutableState;
    }

    /**
     * Always case 16: the two int states go to first and fourth, where purchaseSectionContent
     * casts them to MutableIntState.
     */
    public HeaderLambda(MutableIntState intState, MutableState mutableState, MutableIntState otherIntState, MutableState secondState, MutableState thirdState) {
        this.caseId = 16;
        this.first = intState;
        this.second = mutableState;
        this.fourth = otherIntState;
        this.third = secondState;
        this.fifth = thirdState;
    }

    /**
     * Always case 15: the second MutableState lands in third, while the two read-only states take
     * fourth and fifth.
     */
    public HeaderLambda(RoomSupportViewModel roomSupportViewModel, MutableState mutableState, State state, State otherState, MutableState secondState) {
        this.caseId = 15;
        this.first = roomSupportViewModel;
        this.second = mutableState;
        this.fourth = state;
        this.fifth = otherState;
        this.third = secondState;
    }

    /**
     * Always case 8, whose call reads the slots third, second, first, fourth, fifth in that order.
     */
    public HeaderLambda(SettingsViewModel settingsViewModel, MutableState mutableState, Function0 callback, State state, State otherState) {
        this.caseId = 8;
        this.third = settingsViewModel;
        this.second = mutableState;
        this.first = callback;
        this.fourth = state;
        this.fifth = otherState;
    }

    /**
     * Always case 6: the callback goes to first and otherText to fourth, which
     * mentionHistoryItemContent receives as its fifth parameter.
     */
    public HeaderLambda(MentionRecord mentionRecord, Context context, String text, Function0 callback, String otherText) {
        this.caseId = 6;
        this.second = mentionRecord;
        this.third = context;
        this.fifth = text;
        this.first = callback;
        this.fourth = otherText;
    }

    /**
     * Generic layout for a caller-chosen caseId: the arguments land in second, third, first,
     * fourth, fifth. That is exactly the order in which cases 1, 2, 4, 10 and 12 pass slots to
     * their target functions, so argument order here equals parameter order there.
     */
    public HeaderLambda(Object target, Object other, Object extra, Object fourthValue, Object fifthValue, int caseId) {
        this.caseId = caseId;
        this.second = target;
        this.third = other;
        this.first = extra;
        this.fourth = fourthValue;
        this.fifth = fifthValue;
    }

    /**
     * Always case 3: the text goes to fifth and onSecond to first, reversing the argument order.
     */
    public HeaderLambda(String text, XmppManager xmppManager, Function0 callback, Function1 onFirst, Function1 onSecond) {
        this.caseId = 3;
        this.fifth = text;
        this.fourth = xmppManager;
        this.second = callback;
        this.third = onFirst;
        this.first = onSecond;
    }

    /**
     * Sets caseId 18, which has no case label and so reaches the default branch calling
     * roomsHistoryContent.
     */
    public HeaderLambda(String text, String otherText, MutableIntState intState, MutableIntState otherIntState, MutableState mutableState) {
        this.caseId = 18;
        this.fifth = text;
        this.third = otherText;
        this.first = intState;
        this.fourth = otherIntState;
        this.second = mutableState;
    }

    /**
     * Always case 0: the CoroutineScope sits in first and the XmppManager in fourth for
     * adminCommandContent.
     */
    public HeaderLambda(String text, CoroutineScope coroutineScope, XmppManager xmppManager, MutableState mutableState, MutableState otherMutableState) {
        this.caseId = 0;
        this.second = mutableState;
        this.first = coroutineScope;
        this.third = otherMutableState;
        this.fourth = xmppManager;
        this.fifth = text;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Each branch returns the target function's result directly. p1 is cast to the receiver
        // type that function expects, which differs by case (AudioAdminPolicyHolder, ContentScope,
        // SectionScope or SettingsScope), so the caller must pass the matching receiver.
        switch (this.caseId) {
            case 0:
                return AdminCommandsScreenKt.adminCommandContent((MutableState) this.second, (CoroutineScope) this.first, (MutableState) this.third, (XmppManager) this.fourth, (String) this.fifth, (AudioAdminPolicyHolder) p1, (Composer) p2, (Integer) p3);
            case 1:
                return AnnouncementOverlayKt.announcementContent((Brush) this.second, (ServerAnnouncement) this.third, (Function0) this.first, (Function0) this.fourth, (String) this.fifth, (ContentScope) p1, (Composer) p2, (Integer) p3);
            case 2:
                return ClientHistoryScreenKt.installationVersionContent((AdminInstallationVersion) this.second, (DateFormat) this.third, (Date) this.first, (DateFormat) this.fourth, (Date) this.fifth, (ContentScope) p1, (Composer) p2, (Integer) p3);
            case 3:
                return ContactDetailsScreenKt.contactDetailsContent((String) this.fifth, (XmppManager) this.fourth, (Function0) this.second, (Function1) this.third, (Function1) this.first, (SectionScope) p1, (Composer) p2, (Integer) p3);
            case 4:
                return GameProgressCardKt.gameProgressContent((Function0) this.second, (GameProgressUiState) this.third, (Function1) this.first, (Function0) this.fourth, (Function0) this.fifth, (ContentScope) p1, (Composer) p2, (Integer) p3);
            case 5:
                return GiftStudioScreenKt.giftStudioContent((GiftCatalogItem) this.first, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth, (MutableState) this.fifth, (SectionScope) p1, (Composer) p2, (Integer) p3);
            case 6:
                return MentionHistoryItemKt.mentionHistoryItemContent((MentionRecord) this.second, (Context) this.third, (String) this.fifth, (Function0) this.first, (String) this.fourth, (ContentScope) p1, (Composer) p2, (Integer) p3);
            case 7:
                // Case 7 reads fifth as a Function3, so the value stored there must itself be a
                // three-argument function.
                return MentionSettingsScreenKt.mentionSettingsContent((MentionViewModel) this.third, (State) this.first, (State) this.fourth, (Function3) this.fifth, (MutableState) this.second, (SettingsScope) p1, (Composer) p2, (Integer) p3);
            case 8:
                return MyProfileScreenKt.myProfileContent((SettingsViewModel) this.third, (MutableState) this.second, (Function0) this.first, (State) this.fourth, (State) this.fifth, (SectionScope) p1, (Composer) p2, (Integer) p3);
            case 9:
                return ProfileSettingsScreenKt.profileSettingsContent((SettingsViewModel) this.third, (ConversationToggleHandler) this.first, (Presence) this.fourth, (State) this.fifth, (MutableState) this.second, (ContentScope) p1, (Composer) p2, (Integer) p3);
            case 10:
                return RoomCommerceAdminScreenKt.roomCommerceAdminContent((Function0) this.second, (Function0) this.third, (Function0) this.first, (Function0) this.fourth, (Function0) this.fifth, (SettingsScope) p1, (Composer) p2, (Integer) p3);
            case 11:
                return RoomProfileScreenKt.roomProfileContent((ConversationToggleHandler) this.first, (String) this.fifth, (State) this.fourth, (MutableState) this.second, (MutableState) this.third, (SectionScope) p1, (Composer) p2, (Integer) p3);
            case 12:
                return RoomRestrictionsScreensKt.restrictionRecordContent((MutableState) this.second, (Function1) this.third, (RoomRestrictionRecord) this.first, (Function1) this.fourth, (ClipboardManager) this.fifth, (ContentScope) p1, (Composer) p2, (Integer) p3);
            case 13:
                return RoomSupportAdminSectionScreenKt.supportAdminSectionContent((State) this.first, (MutableState) this.second, (MutableState) this.third, (State) this.fourth, (MutableState) this.fifth, (SectionScope) p1, (Composer) p2, (Integer) p3);
            case 14:
                // Cases 13 and 14 call into the same screen file but read the slots differently:
                // 14 takes first as a MutableState and fifth as a State, while 13 takes first as a
                // State and fifth as a MutableState.
                return RoomSupportAdminSectionScreenKt.supportAdminFormContent((MutableState) this.second, (MutableState) this.third, (MutableState) this.first, (MutableState) this.fourth, (State) this.fifth, (SectionScope) p1, (Composer) p2, (Integer) p3);
            case 15:
                return RoomSupportScreensKt.roomSupportContent((RoomSupportViewModel) this.first, (MutableState) this.second, (State) this.fourth, (State) this.fifth, (MutableState) this.third, (ContentScope) p1, (Composer) p2, (Integer) p3);
            case 16:
                return SuggestedRoomPurchaseScreenKt.purchaseSectionContent((MutableIntState) this.first, (MutableState) this.second, (MutableIntState) this.fourth, (MutableState) this.third, (MutableState) this.fifth, (SectionScope) p1, (Composer) p2, (Integer) p3);
            case 17:
                return SuggestedRoomPurchaseScreenKt.purchaseSummaryContent((MutableState) this.second, (MutableState) this.third, (MutableIntState) this.first, (MutableState) this.fourth, (MutableState) this.fifth, (SectionScope) p1, (Composer) p2, (Integer) p3);
            // Reached for caseId 18 and for any value outside 0 to 17, so an unexpected caseId
            // still attempts roomsHistoryContent and then depends on the slot casts.
            default:
                return SuggestedRoomsHistoryScreenKt.roomsHistoryContent((String) this.fifth, (String) this.third, (MutableIntState) this.first, (MutableIntState) this.fourth, (MutableState) this.second, (SectionScope) p1, (Composer) p2, (Integer) p3);
        }
    }
}
