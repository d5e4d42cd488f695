/*
 * Packs many single-argument functions into one Function1 class. The int kind given at
 * construction picks the static target that `invoke` calls, after casting the argument to that
 * target's parameter type. The instance holds no other state, so each kind behaves as a separate
 * stateless function. The argument type depends entirely on kind: a mismatched pairing fails with
 * a ClassCastException at the cast rather than reaching the target.
 */
package unnamed;

import biz.selvitia.app.core.util.xmpp.DistinctionEntitlement;
import biz.selvitia.app.core.util.xmpp.DistinctionProduct;
import biz.selvitia.app.core.util.xmpp.DistinctionRequest;
import biz.selvitia.app.features.admin.DistinctionAdminScreenKt;
import biz.selvitia.app.features.chat.DirectChatScreenKt;
import biz.selvitia.app.features.chat.components.EmojiCategory;
import biz.selvitia.app.features.chat.components.EmojiPickerKt;
import biz.selvitia.app.features.chat.components.PickerSection;
import biz.selvitia.app.features.chat.components.SelviTiaEmoji;
import biz.selvitia.app.features.flashes.FlashComposerScreenKt;
import biz.selvitia.app.features.flashes.FlashFeedScreenKt;
import biz.selvitia.app.features.flashes.model.FlashPrivacy;
import biz.selvitia.app.features.flashes.model.FlashViewReceipt;
import biz.selvitia.app.features.roster.ConversationGalleryScreenKt;
import biz.selvitia.app.features.roster.model.Contact;
import biz.selvitia.app.features.security.control.EncryptionAuditEntry;
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository;
import biz.selvitia.app.features.security.messages.DirectEncryptedChatTransport;
import biz.selvitia.app.features.security.messages.EncryptedAttachmentFiles;
import biz.selvitia.app.features.security.messages.EncryptedEventOrder;
import biz.selvitia.app.features.security.peers.ConversationSecurityCode;
import biz.selvitia.app.features.security.ui.EncryptionOwnerScreenKt;
import biz.selvitia.app.features.security.ui.EncryptionSecurityContentKt;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;

import java.io.File;
import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.debug.internal.DebugProbesImpl;

public final class FunctionDispatcher implements Function1 {
    public final int kind;

    /**
     * Values 0 through 28 select explicit branches. Any other value, including negatives, falls to
     * the receipt-key branch.
     */
    public FunctionDispatcher(int kind) {
        this.kind = kind;
    }

    // Dispatches to the lambda body selected by kind.
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        switch (this.kind) {
            // Kinds 0–2 cast the argument to GalleryGridScope and return the gallery's item,
            // header or section span.
            case 0:
                return ConversationGalleryScreenKt.itemSpan((GalleryGridScope) argument);
            case 1:
                return ConversationGalleryScreenKt.headerSpan((GalleryGridScope) argument);
            case 2:
                return ConversationGalleryScreenKt.sectionSpan((GalleryGridScope) argument);
            // Kinds 3, 16 and 20 each take a boxed Byte, each handled by its own class's
            // `formatByte`.
            case 3:
                return ConversationSecurityCode.formatByte((Byte) argument);
            case 4:
                return CoroutineDispatcher.Key.a((CoroutineContext.Element) argument);
            case 5:
                return DebugProbesImpl.b((DebugProbesImpl.CoroutineOwner) argument);
            // String inputs go to the direct-chat handler here, to `convertText` at kind 7 and to
            // four separate security-screen handlers at kinds 22–25.
            case 6:
                return DirectChatScreenKt.handleTextInput((String) argument);
            case 7:
                return DirectEncryptedChatTransport.convertText((String) argument);
            // Kinds 8, 10–14, 21, 28 and the default return a key derived from a single model
            // object.
            case 8:
                return DistinctionAdminScreenKt.requestKey((DistinctionRequest) argument);
            case 9:
                return DistinctionScreenKt.handleItems((List) argument);
            case 10:
                return DistinctionScreenKt.entitlementKey((DistinctionEntitlement) argument);
            case 11:
                return DistinctionScreenKt.productKey((DistinctionProduct) argument);
            case 12:
                return EmojiPickerKt.emojiKey((SelviTiaEmoji) argument);
            case 13:
                return EmojiPickerKt.sectionKey((PickerSection) argument);
            case 14:
                return EmojiPickerKt.categoryKey((EmojiCategory) argument);
            case 15:
                return EncryptedAttachmentFiles.acceptFile((File) argument);
            case 16:
                return EncryptedAttachmentFiles.formatByte((Byte) argument);
            // Kinds 17–19 return three separate sort keys from the same EncryptedEventOrder. Each
            // kind is its own function instance, so combining them is left to the caller.
            case 17:
                return EncryptedEventOrder.primarySortKey((EncryptedEventOrder) argument);
            case 18:
                return EncryptedEventOrder.secondarySortKey((EncryptedEventOrder) argument);
            case 19:
                return EncryptedEventOrder.tertiarySortKey((EncryptedEventOrder) argument);
            case 20:
                return EncryptionKeyRepository.formatByte((Byte) argument);
            case 21:
                return EncryptionOwnerScreenKt.auditEntryKey((EncryptionAuditEntry) argument);
            case 22:
                return EncryptionSecurityContentKt.handleTextChange((String) argument);
            case 23:
                return EncryptionSecurityContentKt.handleQueryChange((String) argument);
            case 24:
                return EncryptionSecurityContentKt.handleInputChange((String) argument);
            case 25:
                return EncryptionSecurityContentKt.handleValueChange((String) argument);
            case 26:
                return ExecutorCoroutineDispatcher.Key.a((CoroutineContext.Element) argument);
            case 27:
                return FlashComposerScreenKt.onPrivacySelected((FlashPrivacy) argument);
            case 28:
                return FlashComposerScreenKt.contactKey((Contact) argument);
            // Reached for kind 29 and for any value outside 0–28, always casting to
            // FlashViewReceipt.
            default:
                return FlashFeedScreenKt.receiptKey((FlashViewReceipt) argument);
        }
    }
}
