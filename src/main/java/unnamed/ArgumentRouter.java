/*
 * Packs thirty one-argument functions into one Function1 class. Each instance holds a fixed index,
 * and invoke casts its single Object argument to the type the chosen target expects and returns
 * that target's result unchanged. The index is set once in the constructor and never changes, so a
 * given instance always routes to the same target. Callers must pair an index with an argument of
 * the matching type, or the cast fails with a ClassCastException.
 */
package unnamed;

import androidx.room.support.AutoClosingRoomOpenHelper;

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.data.xmpp.sync.CarbonSessionSetup;
import biz.selvitia.app.features.audio.AudioAdminCatalog;
import biz.selvitia.app.features.audio.AudioAdminIq;
import biz.selvitia.app.features.audio.AudioAdminMode;
import biz.selvitia.app.features.audio.AudioAdminTargetFlag;
import biz.selvitia.app.features.audio.AudioAdminTargetScope;
import biz.selvitia.app.features.audio.AudioStageSurfaceKt;
import biz.selvitia.app.features.audio.CallsScreenKt;
import biz.selvitia.app.features.cardgames.CardGameCandidate;
import biz.selvitia.app.features.cardgames.CardGameReconnectStatusKt;
import biz.selvitia.app.features.cardgames.CardGameSetupDialogKt;
import biz.selvitia.app.features.cardgames.CardGameTableKt;
import biz.selvitia.app.features.catalog.ServiceCatalogItem;
import biz.selvitia.app.features.chat.ChatHistoryScrollPolicyKt;
import biz.selvitia.app.features.chat.components.ChatEmoCodec;
import biz.selvitia.app.features.chat.components.ChatImageComposerKt;
import biz.selvitia.app.features.chat.components.ChatInputKt;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.offers.BundleCampaignDismissals;
import biz.selvitia.app.features.offers.BundleGiftCredit;
import biz.selvitia.app.features.offers.BundleGiftRoom;
import biz.selvitia.app.features.offers.BundleGiftsScreenKt;
import biz.selvitia.app.features.offers.BundleInvitationCredit;
import biz.selvitia.app.features.offers.BundleInvitationsScreenKt;
import biz.selvitia.app.features.offers.BundleOffersScreenKt;
import biz.selvitia.app.features.offers.BundlePhraseCredit;
import biz.selvitia.app.features.offers.BundlePhrasesScreenKt;
import biz.selvitia.app.features.offers.BundlePurchaseJournal;
import biz.selvitia.app.features.offers.BundleRoomPlan;
import biz.selvitia.app.features.offers.BundleRoomPlansScreenKt;
import biz.selvitia.app.features.offers.BundleServicesHighlightsKt;
import biz.selvitia.app.features.offers.OfferDraftSummary;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class ArgumentRouter implements Function1 {
   /**
    * Selects the target in invoke. Values 0 to 28 pick the listed cases, and any other value,
    * negative or above 28, falls through to the default case.
    */
   public final int index;

   public ArgumentRouter(int index) {
      this.index = index;
   }

   @Override
   public final Object invoke(Object argument) {
      int index = this.index;
      switch (index) {
         case 0:
            return AudioAdminIq.Companion.modeWire((AudioAdminMode) argument);
         case 1:
            return AudioAdminIq.Companion.catalogWire((AudioAdminCatalog) argument);
         case 2:
            return AudioAdminIq.Companion.scopeWire((AudioAdminTargetScope) argument);
         case 3:
            // Cases 3 and 4 take the same AudioAdminTargetFlag type but call different converters.
            // Swapping their indices would change the output without any cast error.
            return AudioAdminIq.Companion.visibilityWire((AudioAdminTargetFlag) argument);
         case 4:
            return AudioAdminIq.Companion.enabledWire((AudioAdminTargetFlag) argument);
         case 5:
            return AudioStageSurfaceKt.seatKey((Integer) argument);
         case 6:
            return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.c((ObserverCallback) argument);
         case 7:
            return BundleCampaignDismissals.a((Byte) argument);
         case 8:
            return BundleGiftsScreenKt.z((BundleGiftRoom) argument);
         case 9:
            return BundleGiftsScreenKt.j((BundleGiftCredit) argument);
         case 10:
            return BundleInvitationsScreenKt.s((BundleInvitationCredit) argument);
         case 11:
            return BundleOffersScreenKt.C((OfferDraftSummary) argument);
         case 12:
            return BundleOffersScreenKt.m((ServiceCatalogItem) argument);
         case 13:
            return BundlePhrasesScreenKt.a((BundlePhraseCredit) argument);
         case 14:
            return BundlePurchaseJournal.a((Byte) argument);
         case 15:
            return BundleRoomPlansScreenKt.roomPlanKey((BundleRoomPlan) argument);
         case 16:
            return BundleServicesHighlightsKt.n((String) argument);
         case 17:
            return CallsScreenKt.messageKey((ChatMessage) argument);
         case 18:
            return CarbonSessionSetup.a((AbstractXMPPConnection) argument);
         case 19:
            return CardGameReconnectStatusKt.c((RoomServiceRecord) argument);
         case 20:
            return CardGameSetupDialogKt.u((CardGameCandidate) argument);
         case 21:
            return CardGameTableKt.n((RoomServiceRecord) argument);
         case 22:
            return CardGameTableKt.F((RoomServiceRecord) argument);
         case 23:
            // Cases 23 and 24 accept the same argument type, as do 25 to 27, 21 and 22, and 7 and
            // 14. Only the index tells them apart, so a mixed-up index still type-checks and
            // quietly calls the other function.
            return ChatEmoCodec.a((MatchResult) argument);
         case 24:
            return ChatEmoCodec.b((MatchResult) argument);
         case 25:
            return ChatHistoryScrollPolicyKt.c((Long) argument);
         case 26:
            return ChatHistoryScrollPolicyKt.a((Long) argument);
         case 27:
            return ChatHistoryScrollPolicyKt.b((Long) argument);
         case 28:
            return ChatImageComposerKt.absolutePathKey((File) argument);
         // Default catches every index that is not listed, not just 29. An index of 30 or -1 also
         // lands here and then fails the Boolean cast unless a Boolean was passed.
         default:
            return ChatInputKt.A((Boolean) argument);
      }
   }
}
