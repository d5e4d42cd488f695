/*
 * Lets one Function1 class stand for many single-argument functions. The index fixed at
 * construction picks which static helper invoke calls, after casting the argument to that helper's
 * parameter type, and the helper's result is returned unchanged. Indexes 0 through 28 each select
 * one helper, and every other value, negative ones included, falls to the default branch. A caller
 * must pair each index with an argument of the matching type, since a mismatch fails at the cast.
 */
package unnamed;

import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import biz.selvitia.app.core.ui.components.RichContentTextKt;
import biz.selvitia.app.core.util.media.MessageMediaExtractor;
import biz.selvitia.app.core.util.media.ResumableMediaDownload;
import biz.selvitia.app.core.util.xmpp.DistinctionEffect;
import biz.selvitia.app.core.util.xmpp.MessageReplyExtension;
import biz.selvitia.app.core.util.xmpp.PlatformManager;
import biz.selvitia.app.core.util.xmpp.RoomAnnouncement;
import biz.selvitia.app.core.util.xmpp.WalletProduct;
import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.audio.PendingStagePurchase;
import biz.selvitia.app.features.chat.components.MessageBubbleKt;
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.chat.forwarding.MessageForwarding;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.chat.model.RoomParticipant;
import biz.selvitia.app.features.chat.model.RoomVisitEvent;
import biz.selvitia.app.features.chat.reactions.MessageReactionDao_Impl;
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt;
import biz.selvitia.app.features.chat.reactions.ReactionParticipant;
import biz.selvitia.app.features.featurepolicy.FeatureException;
import biz.selvitia.app.features.featurepolicy.PrivacyFeatureAdminScreenKt;
import biz.selvitia.app.features.offers.BundleComponent;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.offers.OfferDraftSummary;
import biz.selvitia.app.features.offers.OfferPurchaseJournal;
import biz.selvitia.app.features.profile.components.ProfilePresentationKt;
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore;
import biz.selvitia.app.features.security.peers.PeerTrustStore;
import biz.selvitia.app.features.wallet.ProductAdminScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

public final class FunctionRouter implements Function1 {
    /**
     * Never changes after construction, so one instance always routes to the same helper and can
     * be reused for every call of that kind.
     */
    public final int index;

    public FunctionRouter(int i) {
        this.index = i;
    }


    /**
     * Each cast is checked only at run time: index 7 given an Integer, for example, throws
     * ClassCastException here before NativeAdminScreensKt is called.
     */
    @Override public final Object invoke(Object p0) {
        switch (this.index) {
            case 0:
                return MessageBubbleKt.messageKey((ChatMessage) p0);
            case 1:
                return MessageForwarding.mediaItemUrl((MessageMediaExtractor.MediaItem) p0);
            case 2:
                // Case 2 is the one branch taking a SQLiteConnection, and whatever the helper
                // returns becomes the function's result.
                return MessageReactionDao_Impl.queryMaxObservation((SQLiteConnection) p0);
            case 3:
                return MessageReactionStripKt.participantKey((ReactionParticipant) p0);
            case 4:
                // Cases 4 and 5 both take a SemanticsPropertyReceiver but call different helpers,
                // so swapping their indexes changes behaviour without any cast failing.
                return MessageReactionStripKt.clearSemantics((SemanticsPropertyReceiver) p0);
            case 5:
                return MessageReactionStripKt.ignoreSemantics((SemanticsPropertyReceiver) p0);
            case 6:
                // The helper is reached through the Companion object of MessageReplyExtension
                // rather than a static on the class itself.
                return MessageReplyExtension.Companion.unescapeEntityMatch(( MatchResult) p0);
            case 7:
                return NativeAdminScreensKt.adminLabel((String) p0);
            case 8:
                return NativeAdminScreensKt.adminTitle((String) p0);
            case 9:
                return OccupantsDrawerKt.visitKey((RoomVisitEvent) p0);
            case 10:
                return OccupantsDrawerKt.participantLabel((RoomParticipant) p0);
            case 11:
                return OccupantsDrawerKt.occupantInitial((String) p0);
            case 12:
                return OfferBundleStudioScreenKt.componentKey((BundleComponent) p0);
            case 13:
                return OfferBundleStudioScreenKt.summaryKey((OfferDraftSummary) p0);
            case 14:
                // Cases 14 and 17 cast to a raw List, so element types are not checked at this
                // point.
                return OfferBundleStudioScreenKt.copyComponentList((List) p0);
            case 15:
                return OfferBundleStudioScreenKt.parseBundleAudience((String) p0);
            case 16:
                // Cases 16, 18, 19, 25 and 26 all accept a boxed Byte and call helpers in
                // different classes. Their indexes are interchangeable as far as the casts go, so
                // only the index decides which class's helper runs.
                return OfferPurchaseJournal.formatByteHex((Byte) p0);
            case 17:
                return OpenChatsTabKt.orderChats((List) p0);
            case 18:
                return PeerTrustStore.formatTrustByte((Byte) p0);
            case 19:
                return PendingStagePurchase.formatHexByte((Byte) p0);
            case 20:
                return PlatformManagersScreenKt.managerKey((PlatformManager) p0);
            case 21:
                return PlatformManagersScreenKt.managerTitle((PlatformManager) p0);
            case 22:
                return PrivacyFeatureAdminScreenKt.featureErrorMessage((FeatureException) p0);
            case 23:
                return ProductAdminScreenKt.productLabel((WalletProduct) p0);
            case 24:
                return ProfilePresentationKt.effectKind((DistinctionEffect) p0);
            case 25:
                return ProtectedKeyFileStore.hexByte((Byte) p0);
            case 26:
                return ResumableMediaDownload.hexByteString((Byte) p0);
            case 27:
                return RichContentTextKt.normalizeText((String) p0);
            case 28:
                return RoomAnnouncementsKt.announcementKey((RoomAnnouncement) p0);
            // The default branch covers index 29 and every value outside 0 to 28, routing all of
            // them to announcementTitle with a RoomAnnouncement cast; it shares that argument type
            // with case 28.
            default:
                return RoomAnnouncementsKt.announcementTitle((RoomAnnouncement) p0);
        }
    }
}
