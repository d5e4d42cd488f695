/*
 * Packs the arguments of one of six functions that take a Composer into a single Function2, so the
 * call can run later with a Composer and a boxed changed-flags integer. Each constructor records a
 * kind and spreads its arguments over the same five Object slots, the enabled flag and two int
 * fields. invoke switches on kind, casts the slots back to the types that kind's target needs, and
 * forwards them with the composer and the unboxed changed value. The slot a parameter lands in
 * differs per kind, so each constructor and its invoke case must stay in step.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;

import biz.selvitia.app.core.util.xmpp.AccountPrivacy;
import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.NativeAdminTool;
import biz.selvitia.app.features.admin.NativeAdminViewModel;
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.featurepolicy.FeatureAccess;
import biz.selvitia.app.features.gifts.GiftCatalogItem;
import biz.selvitia.app.features.gifts.GiftDraftEditorKt;
import biz.selvitia.app.features.roomsupport.RoomGiftPickerSheetKt;
import biz.selvitia.app.features.scenes.SceneRepository;
import biz.selvitia.app.features.security.messages.EncryptedAttachment;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedAttachmentsKt;
import biz.selvitia.app.features.settings.sections.AccountPrivacyControlsKt;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableScreenLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    /**
     * Holds a Function0 for most kinds, a Function1 for kind 3 and a List for kind 4; invoke casts
     * it according to kind.
     */
    public final Object onAction;
    public final boolean enabled;
    /**
     * Forwarded unchanged as the first of the two ints each target receives just before the
     * Composer.
     */
    public final int changedBits;
    public final Object content;
    /**
     * Forwarded unchanged as the second of those two ints.
     */
    public final int defaultBits;
    public final Object model;
    /**
     * First argument for every kind except 4, where enabled goes first and this set comes second.
     */
    public final Object primary;
    public final Object label;

    /**
     * Fills the slots that case 2 reads back, in the same order as
     * NativeAdminScreensKt.buildNativeAdminScreen takes them.
     */
    public ComposableScreenLambda(NativeAdminTool tool, Function0 onAction, String label, Function2 content, boolean enabled, NativeAdminViewModel viewModel, int changedBits, int defaultBits) {
        this.kind = 2;
        this.primary = tool;
        this.onAction = onAction;
        this.label = label;
        this.content = content;
        this.enabled = enabled;
        this.model = viewModel;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // composer must be a Composer and changed an Integer, or the casts throw
        // ClassCastException; a null changed throws NullPointerException when unboxed.
        switch (this.kind) {
            // Kind 0 is reachable only through the generic constructor, which must then be given
            // an AccountPrivacy, an Integer label, a Function3 content and a FeatureAccess model.
            case 0:
                AccountPrivacy privacy = (AccountPrivacy) this.primary;
                Integer num = (Integer) this.label;
                return AccountPrivacyControlsKt.recomposeAccountPrivacyControls(privacy, this.enabled, num, (Function0) this.onAction, (Function3) this.content, (FeatureAccess) this.model, this.changedBits, this.defaultBits, (Composer) composer, ((Integer) changed).intValue());
            case 1:
                return GiftDraftEditorKt.recomposeGiftDraftEditor((GiftCatalogItem) this.primary, this.enabled, (SceneRepository) this.label, (String) this.content, (Function0) this.onAction, (Function1) this.model, this.changedBits, this.defaultBits, (Composer) composer, ((Integer) changed).intValue());
            case 2:
                return NativeAdminScreensKt.buildNativeAdminScreen((NativeAdminTool) this.primary, (Function0) this.onAction, (String) this.label, (Function2) this.content, this.enabled, (NativeAdminViewModel) this.model, this.changedBits, this.defaultBits, (Composer) composer, ((Integer) changed).intValue());
            // Here onAction, content and model are all read as Function1 callbacks.
            case 3:
                return RoomDirectoryScreenKt.participantListContent((List) this.primary, (String) this.label, this.enabled, (Function1) this.onAction, (Function1) this.content, (Function1) this.model, this.changedBits, this.defaultBits, (Composer) composer, ((Integer) changed).intValue());
            // The boolean is passed first and onAction is read as a List, matching the slots the
            // kind 4 constructor fills.
            case 4:
                return RoomGiftPickerSheetKt.recomposeRoomGiftPickerSheet(this.enabled, (Set) this.primary, (Map) this.label, (List) this.onAction, (SceneRepository) this.content, (Function1) this.model, this.changedBits, this.defaultBits, (Composer) composer, ((Integer) changed).intValue());
            // Any kind outside 0 to 4 lands here, so a generic-constructor caller choosing such a
            // kind must supply an EncryptedAttachment, a Function2 label, a Modifier content and a
            // ContentScale model.
            default:
                return VerifiedEncryptedAttachmentsKt.inlineImageRestart((EncryptedAttachment) this.primary, this.enabled, (Function2) this.label, (Function0) this.onAction, (Modifier) this.content, (ContentScale) this.model, this.changedBits, this.defaultBits, (Composer) composer, ((Integer) changed).intValue());
        }
    }

    /**
     * Fills the slots case 1 reads: the gift item in primary, the repository in label, the string
     * in content, the Function0 in onAction and the Function1 in model.
     */
    public ComposableScreenLambda(GiftCatalogItem gift, boolean missingAck, SceneRepository onGiftReceivedCallback, String offlineMode, Function0 onGiftReceivedPayload, Function1 onReloadRequested, int changedBits, int defaultBits) {
        this.kind = 1;
        this.primary = gift;
        this.enabled = missingAck;
        this.label = onGiftReceivedCallback;
        this.content = offlineMode;
        this.onAction = onGiftReceivedPayload;
        this.model = onReloadRequested;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    /**
     * Used for kinds without a dedicated constructor, 0 and the default branch. Nothing here
     * checks that the slot contents match the casts the chosen kind performs.
     */
    public ComposableScreenLambda(Object primary, boolean enabled, Object label, Function0 onAction, Object content, Object model, int changedBits, int defaultBits, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.enabled = enabled;
        this.label = label;
        this.onAction = onAction;
        this.content = content;
        this.model = model;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    /**
     * Fills the slots case 3 reads: the list in primary, the string in label and the three
     * Function1 callbacks in onAction, content and model.
     */
    public ComposableScreenLambda(List participant, String errorMessage, boolean loadingMore, Function1 onRefresh, Function1 onRetry, Function1 onLoadMore, int changedBits, int defaultBits) {
        this.kind = 3;
        this.primary = participant;
        this.label = errorMessage;
        this.enabled = loadingMore;
        this.onAction = onRefresh;
        this.content = onRetry;
        this.model = onLoadMore;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    /**
     * Fills the slots case 4 reads; the List lands in onAction and the repository in content.
     */
    public ComposableScreenLambda(boolean showContent, Set eligibleIds, Map priceLookup, List entitlements, SceneRepository onInsufficientDiamonds, Function1 onOpenDiamondPurchase, int changedBits, int defaultBits) {
        this.kind = 4;
        this.enabled = showContent;
        this.primary = eligibleIds;
        this.label = priceLookup;
        this.onAction = entitlements;
        this.content = onInsufficientDiamonds;
        this.model = onOpenDiamondPurchase;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }
}
