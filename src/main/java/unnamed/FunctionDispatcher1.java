/*
 * Routes one-argument calls to thirty small functions by a kind fixed at construction, so one
 * class can serve as many different Function1 values. The targets cover hex formatting of bytes,
 * keys and fields read from chat messages, media entries, game records, help topics and notices,
 * semantics setup, offsets and character functions. The argument is cast to the type the chosen
 * target expects, and the target's result is returned as is. The instance holds no other state, so
 * the same instance may be called repeatedly.
 */
package unnamed;

import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.gameprogress.GameExperienceLeader;
import biz.selvitia.app.features.gameprogress.GameExperienceMatch;
import biz.selvitia.app.features.gameprogress.GameProgressIq;
import biz.selvitia.app.features.gameprogress.GameProgressRecordsScreenKt;
import biz.selvitia.app.features.gameprogress.GameProgressService;
import biz.selvitia.app.features.games.GameWebHost;
import biz.selvitia.app.features.roster.SharedMediaEntry;

import kotlin.jvm.functions.Function1;

public final class FunctionDispatcher1 implements Function1 {

    /**
     * Values 0 through 28 each pick one target; any other value, 29 or negative alike, takes the
     * default branch.
     */
    public final int kind;

    public FunctionDispatcher1(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0:
                byte it = (Byte) p1;
                return biz.selvitia.app.core.security.FlashMediaCrypto.formatHexByte(it);
            case 1:
                byte it2 = (Byte) p1;
                return biz.selvitia.app.core.security.FlashMediaCrypto.formatHexByteForDelete(it2);
            case 2:
                ChatMessage it3 = (ChatMessage) p1;
                return biz.selvitia.app.features.chat.forwarding.ForwardingController.timestampOf(it3);
            case 3:
                ChatMessage it4 = (ChatMessage) p1;
                return biz.selvitia.app.features.chat.forwarding.ForwardingController.idOf(it4);
            case 4:
                ChatMessage it5 = (ChatMessage) p1;
                return biz.selvitia.app.features.roster.GalleryModelsKt.isHiddenViewOnce(it5);
            case 5:
                ChatMessage it6 = (ChatMessage) p1;
                return biz.selvitia.app.features.roster.GalleryModelsKt.extractMediaEntries(it6);
            case 6:
                SharedMediaEntry it7 = (SharedMediaEntry) p1;
                return biz.selvitia.app.features.roster.GalleryModelsKt.entryKey(it7);
            case 7:
                GameExperienceLeader it8 = (GameExperienceLeader) p1;
                return GameProgressRecordsScreenKt.leaderKey(it8);
            case 8:
                GameExperienceMatch it9 = (GameExperienceMatch) p1;
                return GameProgressRecordsScreenKt.matchKey(it9);
            case 9:
                GameProgressIq it10 = (GameProgressIq) p1;
                // Kinds 9 and 10 both take a GameProgressIq and differ only in whether the leaders
                // page or the matches page is requested from GameProgressService.
                return GameProgressService.leadersPage(it10);
            case 10:
                GameProgressIq it11 = (GameProgressIq) p1;
                return GameProgressService.matchesPage(it11);
            case 11:
                Boolean it12 = (Boolean) p1;
                return GameWebHost.ignoreFullscreenChanged(it12);
            case 12:
                Boolean it13 = (Boolean) p1;
                return GameWebHost.ignoreReleaseChanged(it13);
            case 13:
                biz.selvitia.app.features.games.PlatformGame it14 = (biz.selvitia.app.features.games.PlatformGame) p1;
                return biz.selvitia.app.features.games.GamesProfileGridKt.gameKey(it14);
            case 14:
                // Kinds 14 and 16 receive a Compose semantics receiver and apply screen-specific
                // semantics to it.
                androidx.compose.ui.semantics.SemanticsPropertyReceiver it15 = (androidx.compose.ui.semantics.SemanticsPropertyReceiver) p1;
                return biz.selvitia.app.features.games.GamesWorkspaceKt.applyWorkspaceSemantics(it15);
            case 15:
                biz.selvitia.app.features.gifts.GiftCatalogItem it16 = (biz.selvitia.app.features.gifts.GiftCatalogItem) p1;
                return biz.selvitia.app.features.gifts.GiftStudioScreenKt.giftItemKey(it16);
            case 16:
                androidx.compose.ui.semantics.SemanticsPropertyReceiver it17 = (androidx.compose.ui.semantics.SemanticsPropertyReceiver) p1;
                return biz.selvitia.app.features.gifts.GiftStudioScreenKt.applyGiftStudioSemantics(it17);
            case 17:
                biz.selvitia.app.features.help.HelpTopic it18 = (biz.selvitia.app.features.help.HelpTopic) p1;
                return biz.selvitia.app.features.help.HelpScreenKt.topicKey(it18);
            case 18:
                biz.selvitia.app.features.help.HelpEntry it19 = (biz.selvitia.app.features.help.HelpEntry) p1;
                return biz.selvitia.app.features.help.HelpScreenKt.entryKey(it19);
            case 19:
                String it20 = (String) p1;
                return biz.selvitia.app.features.help.HelpScreenKt.handleQueryText(it20);
            case 20:
                biz.selvitia.app.service.notification.InAppNoticeAction it21 = (biz.selvitia.app.service.notification.InAppNoticeAction) p1;
                return biz.selvitia.app.service.notification.InAppNoticeBannerKt.actionKey(it21);
            case 21:
                biz.selvitia.app.service.notification.InAppNotice it22 = (biz.selvitia.app.service.notification.InAppNotice) p1;
                return biz.selvitia.app.service.notification.InAppNoticeBannerKt.noticeKey(it22);
            case 22:
                // Kinds 22 and 23 unbox an Integer with intValue and hand the int to the notice
                // banner's enter and exit offset functions; for example, kind 22 with 48 calls
                // enterOffset(48).
                int it23 = ((Integer) p1).intValue();
                return biz.selvitia.app.service.notification.InAppNoticeBannerKt.enterOffset(it23);
            case 23:
                int it24 = ((Integer) p1).intValue();
                return biz.selvitia.app.service.notification.InAppNoticeBannerKt.exitOffset(it24);
            case 24:
                androidx.compose.ui.text.TextRange it25 = (androidx.compose.ui.text.TextRange) p1;
                return biz.selvitia.app.features.chat.components.InlineEmojiTextFieldKt.handleSelectionRange(it25);
            case 25:
                byte it26 = (Byte) p1;
                return biz.selvitia.app.features.safety.InstallationIdentity.formatHexByte(it26);
            case 26:
                // Kinds 26 to 28 and the default each unbox a Character and call a different
                // one-letter function of kotlin.time.InstantKt, so only the kind number tells them
                // apart.
                char it27 = (Character) p1;
                return kotlin.time.InstantKt.b(it27);
            case 27:
                char it28 = (Character) p1;
                return kotlin.time.InstantKt.e(it28);
            case 28:
                char it29 = (Character) p1;
                return kotlin.time.InstantKt.c(it29);
            default:
                char it30 = (Character) p1;
                return kotlin.time.InstantKt.a(it30);
        }
    }
}
