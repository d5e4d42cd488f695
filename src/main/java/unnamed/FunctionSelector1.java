/*
 * Adapts thirty unrelated one-argument functions to a single Function1 class, chosen by an index
 * fixed at construction. invoke casts its only argument to the type the selected target takes and
 * returns that target's result. The targets cover message bubbles, reactions, admin screens,
 * offers, open chats and byte-to-hex helpers, so the argument type a caller must pass depends
 * entirely on the index.
 */
package unnamed;

import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import biz.selvitia.app.core.util.media.MessageMediaExtractor;
import biz.selvitia.app.core.util.xmpp.MessageReplyExtension;
import biz.selvitia.app.core.util.xmpp.PlatformManager;
import biz.selvitia.app.core.util.xmpp.WalletProduct;
import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.audio.PendingStagePurchase;
import biz.selvitia.app.features.chat.components.MessageBubbleKt;
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt;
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
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;
import biz.selvitia.app.features.security.peers.PeerTrustStore;
import biz.selvitia.app.features.wallet.ProductAdminScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

public final class FunctionSelector1 implements Function1 {
    /**
     * Cases 0 to 28 are explicit; any other value, including a negative one, runs the default.
     */
    public final int index;

    public FunctionSelector1(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each case does its own cast, so a mismatched argument throws ClassCastException only
        // when that index is invoked, while a null argument passes the cast and is handed to the
        // target.
        switch (this.index) {
            case 0:
                // Cases 0 to 4 expect either a ChatMessage or a String depending on the index, so
                // each index must be paired with its own argument type.
                return MessageBubbleKt.onMessageSelected((ChatMessage) obj);
            case 1:
                return MessageBubbleKt.onTextSelected((String) obj);
            case 2:
                return MessageBubbleKt.onTextChanged((String) obj);
            case 3:
                return MessageBubbleKt.onQueryChanged((String) obj);
            case 4:
                return MessageBubbleKt.onMessageEdited((ChatMessage) obj);
            case 5:
                return MessageForwarding.mediaItemUrl((MessageMediaExtractor.MediaItem) obj);
            case 6:
                return MessageReactionDao_Impl.e((RoomTransactionContext) obj);
            case 7:
                return MessageReactionStripKt.d((ReactionParticipant) obj);
            case 8:
                // Cases 8 and 9 take a SemanticsPropertyReceiver; any other object fails the cast.
                return MessageReactionStripKt.g((SemanticsPropertyReceiver) obj);
            case 9:
                return MessageReactionStripKt.v((SemanticsPropertyReceiver) obj);
            case 10:
                return MessageReplyExtension.Companion.a((MatchResult) obj);
            case 11:
                return NativeAdminScreensKt.b0((String) obj);
            case 12:
                return NativeAdminScreensKt.g((String) obj);
            case 13:
                return NativeAdminScreensKt.e0((String) obj);
            case 14:
                return NativeAdminScreensKt.E0((String) obj);
            case 15:
                return OccupantsDrawerKt.visitEventKey((RoomVisitEvent) obj);
            case 16:
                return OccupantsDrawerKt.participantKey((RoomParticipant) obj);
            case 17:
                return OccupantsDrawerKt.J((String) obj);
            case 18:
                return OfferBundleStudioScreenKt.n0((BundleComponent) obj);
            case 19:
                return OfferBundleStudioScreenKt.z0((OfferDraftSummary) obj);
            case 20:
                // Cases 20 and 23 take a raw List, and the types of its elements are not checked
                // here.
                return OfferBundleStudioScreenKt.l((List) obj);
            case 21:
                return OfferBundleStudioScreenKt.i0((String) obj);
            case 22:
                // Cases 22, 24 and 25 take a boxed Byte, not an int, so passing an Integer fails
                // the cast.
                return OfferPurchaseJournal.toHexByte((Byte) obj);
            case 23:
                return OpenChatsTabKt.openChatListKey((List) obj);
            case 24:
                return PeerTrustStore.b((Byte) obj);
            case 25:
                return PendingStagePurchase.byteToHex((Byte) obj);
            case 26:
                return PlatformManagersScreenKt.ignoreManager((PlatformManager) obj);
            case 27:
                return PlatformManagersScreenKt.managerJidKey((PlatformManager) obj);
            case 28:
                return PrivacyFeatureAdminScreenKt.exceptionJidKey((FeatureException) obj);
            default:
                // The default serves index 29 and also any out-of-range index, so a bad index
                // reaches this target instead of failing.
                return ProductAdminScreenKt.getProductKey((WalletProduct) obj);
        }
    }
}
