/*
 * Three-argument lambda that calls one of thirty section functions chosen by screenIndex, passing
 * the captured MutableState, a receiver from p1, the Composer from p2 and the changed mask from
 * p3, and returning the result. The receiver type depends on the case: gw2 for cases 3, 7 to 10,
 * 13, 14, 16, 21, 24 and 25, ScopeReceiver for case 11 and AudioAdminPolicyHolder for all the
 * rest. The targets span account security dialogs, admin and calls screens, bundle offers and
 * gifts, drawing games, the gift studio, game rewards and appearance settings. Every case follows
 * the same steps: cast, unbox, delegate.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.admin.AdminAnnouncementsScreenKt;
import biz.selvitia.app.features.admin.AdminCommandsScreenKt;
import biz.selvitia.app.features.admin.ClientSessionsScreenKt;
import biz.selvitia.app.features.admin.DistinctionAdminScreenKt;
import biz.selvitia.app.features.audio.AudioAdminScreenKt;
import biz.selvitia.app.features.audio.CallsScreenKt;
import biz.selvitia.app.features.chat.components.ChatVideoSendPreviewKt;
import biz.selvitia.app.features.gamerewards.GameRewardConfigDialogKt;
import biz.selvitia.app.features.gamerewards.GameRewardsAdminScreenKt;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.offers.BundleGiftsScreenKt;
import biz.selvitia.app.features.offers.BundleOffersScreenKt;
import biz.selvitia.app.features.roomactivity.DrawingRoomPanelKt;
import biz.selvitia.app.features.roomactivity.DrawingSpeechGuessKt;
import biz.selvitia.app.features.security.ui.AccountEpochAdvanceDialogKt;
import biz.selvitia.app.features.security.ui.AccountRecoveryDialogKt;
import biz.selvitia.app.features.security.ui.EncryptionDeviceCardKt;
import biz.selvitia.app.features.security.ui.EncryptionPolicyEditorKt;
import biz.selvitia.app.features.security.ui.EncryptionSecurityContentKt;
import biz.selvitia.app.features.security.ui.HistoricalGrantDialogKt;
import biz.selvitia.app.features.security.ui.HistoricalKeyImportDialogKt;
import biz.selvitia.app.features.security.ui.KeyRotationDialogKt;
import biz.selvitia.app.features.security.ui.NewDeviceApprovalDialogKt;
import biz.selvitia.app.features.settings.sections.AppearanceSettingsScreenKt;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;

import kotlin.jvm.functions.Function3;

public final class SwitchHelper implements Function3 {
    /**
     * Fixed at construction and never changed, so each instance always calls the same function;
     * values outside 0 to 28 reach renderDeviceApprovalContent.
     */
    public final int screenIndex;
    /**
     * The only captured value; every target function receives this same state as its first
     * argument.
     */
    public final MutableState state;

    public SwitchHelper(int screenIndex, MutableState state) {
        this.screenIndex = screenIndex;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // The caller must pass a p1 whose type matches the case, since each branch casts it
        // without checking.
        switch (this.screenIndex) {
            case 0: {
                // Case 0 shows the pattern all cases repeat: a wrong receiver type throws
                // ClassCastException at this cast.
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                // p3 arrives boxed; a null throws NullPointerException on unboxing, and the value
                // is handed on unchanged.
                int changed = ((Integer) p3).intValue();
                return AccountEpochAdvanceDialogKt.renderEpochAdvanceContent(this.state, holder, composer, changed);
            }
            case 1: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Cases 1 and 2 call the recovery and announcement contents with the same holder
                // receiver as case 0.
                return AccountRecoveryDialogKt.renderRecoveryContent(this.state, holder, composer, changed);
            }
            case 2: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                return AdminAnnouncementsScreenKt.renderAnnouncementContent(this.state, holder, composer, changed);
            }
            case 3: {
                // Case 3 is the first branch whose receiver is gw2 rather than
                // AudioAdminPolicyHolder, so its call site must supply that type.
                gw2 scope = (gw2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                return AdminCommandsScreenKt.renderChangePasswordItem(this.state, scope, composer, changed);
            }
            case 4: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Case 4 calls the appearance settings content, the only settings screen reached
                // here.
                return AppearanceSettingsScreenKt.renderAppearanceContent(this.state, holder, composer, changed);
            }
            case 5: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                return AudioAdminScreenKt.renderPolicyPanel(this.state, holder, composer, changed);
            }
            case 6: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Cases 5 and 6 both call AudioAdminScreenKt with the same state and receiver
                // type, differing only in the function.
                return AudioAdminScreenKt.renderAudioAdminContent(this.state, holder, composer, changed);
            }
            case 7: {
                gw2 scope = (gw2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Cases 7 and 8 call the bundle gifts and bundle offers functions, each with a gw2
                // receiver.
                return BundleGiftsScreenKt.renderBundleGiftsContent(this.state, scope, composer, changed);
            }
            case 8: {
                gw2 scope = (gw2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                return BundleOffersScreenKt.renderBundleOffersContent(this.state, scope, composer, changed);
            }
            case 9: {
                gw2 scope = (gw2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // CallsScreenKt and ClientSessionsScreenKt both define renderSearchField; case 9
                // and case 13 select between them only by the class named here.
                return CallsScreenKt.renderSearchField(this.state, scope, composer, changed);
            }
            case 10: {
                gw2 scope = (gw2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Cases 10 and 11 both call CallsScreenKt but need different receivers: gw2 here,
                // ScopeReceiver for FilterRow.
                return CallsScreenKt.FilterChips(this.state, scope, composer, changed);
            }
            case 11: {
                // Case 11 is the only branch that casts p1 to ScopeReceiver; passing gw2 or a
                // holder fails here.
                ScopeReceiver scope = (ScopeReceiver) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                return CallsScreenKt.FilterRow(this.state, scope, composer, changed);
            }
            case 12: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Case 12 calls the chat video send preview content with a holder receiver.
                return ChatVideoSendPreviewKt.renderVideoPreviewContent(this.state, holder, composer, changed);
            }
            case 13: {
                gw2 scope = (gw2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                return ClientSessionsScreenKt.renderSearchField(this.state, scope, composer, changed);
            }
            case 14: {
                gw2 scope = (gw2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Cases 14 and 15 both call DistinctionAdminScreenKt, with a gw2 receiver for
                // RetryCatalogButton and a holder for KindLabelRow.
                return DistinctionAdminScreenKt.RetryCatalogButton(this.state, scope, composer, changed);
            }
            case 15: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                return DistinctionAdminScreenKt.KindLabelRow(this.state, holder, composer, changed);
            }
            case 16: {
                gw2 scope = (gw2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Case 16 goes to DistinctionScreenKt, a different class from the admin one used
                // by cases 14 and 15.
                return DistinctionScreenKt.productFilterRow(this.state, scope, composer, changed);
            }
            case 17: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Cases 17 and 18 cover the drawing room panel and speech guess functions, both
                // taking a holder.
                return DrawingRoomPanelKt.BrushLabel(this.state, holder, composer, changed);
            }
            case 18: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                return DrawingSpeechGuessKt.renderButtonLabel(this.state, holder, composer, changed);
            }
            case 19: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                return EncryptionDeviceCardKt.renderDeviceCardContent(this.state, holder, composer, changed);
            }
            case 20: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Cases 19 and 20 call the encryption device card and policy editor functions with
                // a holder receiver.
                return EncryptionPolicyEditorKt.renderPolicyEditorContent(this.state, holder, composer, changed);
            }
            case 21: {
                gw2 scope = (gw2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Cases 21 and 22 split EncryptionSecurityContentKt into renderAdvancedToggle with
                // gw2 and renderAdvancedLabel with a holder, so the two call sites pass different
                // receivers.
                return EncryptionSecurityContentKt.renderAdvancedToggle(this.state, scope, composer, changed);
            }
            case 22: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                return EncryptionSecurityContentKt.renderAdvancedLabel(this.state, holder, composer, changed);
            }
            case 23: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Case 23 is the game reward config dialog with a holder, while case 24 calls the
                // rewards admin content with gw2.
                return GameRewardConfigDialogKt.renderRewardConfigContent(this.state, holder, composer, changed);
            }
            case 24: {
                gw2 scope = (gw2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                return GameRewardsAdminScreenKt.renderRewardsAdminContent(this.state, scope, composer, changed);
            }
            case 25: {
                gw2 scope = (gw2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Case 25 is the last gw2 branch; every later case casts p1 to
                // AudioAdminPolicyHolder.
                return GiftStudioScreenKt.renderGiftStudioContent(this.state, scope, composer, changed);
            }
            case 26: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Cases 26 to 28 and the default all call security dialog functions for grants,
                // key import, key rotation and device approval.
                return HistoricalGrantDialogKt.renderGrantContent(this.state, holder, composer, changed);
            }
            case 27: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                return HistoricalKeyImportDialogKt.renderKeyImportContent(this.state, holder, composer, changed);
            }
            case 28: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                // Case 28 is the last explicit index, so the switch covers 0 to 28 and leaves the
                // rest to the default.
                return KeyRotationDialogKt.renderKeyRotationContent(this.state, holder, composer, changed);
            }
            // The default serves screenIndex 29 and any value outside 0 to 28, negatives included.
            default: {
                AudioAdminPolicyHolder holder = (AudioAdminPolicyHolder) p1;
                Composer composer = (Composer) p2;
                int changed = ((Integer) p3).intValue();
                return NewDeviceApprovalDialogKt.renderDeviceApprovalContent(this.state, holder, composer, changed);
            }
        }
    }
}
