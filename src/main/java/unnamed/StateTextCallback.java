/*
 * One-argument callback that hands an input value, together with a captured MutableState, to one
 * of thirty handlers chosen by selector, returning what the handler returns. The handlers belong
 * to account recovery, account restriction, announcements, administrative records, agency
 * management, announcement button editing, audio admin screens and bundle highlights. Most cases
 * cast the argument to String; case 5 takes a List, cases 16 and 17 an AudioAdminTargetFlag and
 * case 27 a Boolean. One instance always targets one handler, since selector is fixed at
 * construction.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.ui.components.AdministrativeRecordsDialogKt;
import biz.selvitia.app.features.admin.AccountRestrictionAdminScreenKt;
import biz.selvitia.app.features.admin.AdminAnnouncementsScreenKt;
import biz.selvitia.app.features.audio.AudioAdminRoomPickerKt;
import biz.selvitia.app.features.audio.AudioAdminScreenKt;
import biz.selvitia.app.features.audio.AudioAdminTargetFlag;
import biz.selvitia.app.features.audio.AudioNodeAdminScreenKt;
import biz.selvitia.app.features.audio.AudioStageOfferAdminScreenKt;
import biz.selvitia.app.features.audio.AudioStageSubscriptionAdminScreenKt;
import biz.selvitia.app.features.messageactions.AnnouncementButtonEditorKt;
import biz.selvitia.app.features.offers.BundleServicesHighlightsKt;
import biz.selvitia.app.features.security.ui.AccountRecoveryDialogKt;
import biz.selvitia.app.features.wallet.AgencyManagementScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class StateTextCallback implements Function1 {
    /**
     * Index into the switch below; values outside 0 to 28, negatives included, fall to the bundle
     * highlight handler.
     */
    public final int selector;
    /**
     * State passed to every handler; the same object is passed whatever the case.
     */
    public final MutableState state;

    public StateTextCallback(int selector, MutableState state) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.selector) {
            case 0: {
                // A non-String argument throws ClassCastException at this cast, while null passes
                // the cast and reaches the handler.
                String text = (String) p1;
                return AccountRecoveryDialogKt.onRecoveryInputChanged(this.state, text);
            }
            case 1: {
                String appId = (String) p1;
                return AccountRecoveryDialogKt.onRecoveryCodeChanged(this.state, appId);
            }
            case 2: {
                String it = (String) p1;
                return AccountRestrictionAdminScreenKt.onReasonChanged(this.state, it);
            }
            case 3: {
                String it = (String) p1;
                // Case 3 calls filterDigits with the raw string, so any filtering is that
                // function's job, not this dispatcher's.
                return AccountRestrictionAdminScreenKt.filterDigits(this.state, it);
            }
            case 4: {
                String it = (String) p1;
                return AccountRestrictionAdminScreenKt.onNoteChanged(this.state, it);
            }
            case 5: {
                // Case 5 hands over a whole List, so the caller must invoke it with a list rather
                // than a string.
                List values = (List) p1;
                return AdminAnnouncementsScreenKt.onAnnouncementListChanged(this.state, values);
            }
            case 6: {
                String it = (String) p1;
                return AdminAnnouncementsScreenKt.onAnnouncementTextChanged(this.state, it);
            }
            case 7: {
                String it = (String) p1;
                return AdminAnnouncementsScreenKt.onAnnouncementDetailChanged(this.state, it);
            }
            case 8: {
                String it = (String) p1;
                return AdministrativeRecordsDialogKt.onRecordsQueryChanged(this.state, it);
            }
            case 9: {
                String it = (String) p1;
                return AdministrativeRecordsDialogKt.onRecordsTextChanged(this.state, it);
            }
            case 10: {
                // Cases 10 to 13 all call AgencyManagementScreenKt setters; only the selector
                // decides which one gets the text.
                String it = (String) p1;
                return AgencyManagementScreenKt.setRecipientValue(this.state, it);
            }
            case 11: {
                String it = (String) p1;
                return AgencyManagementScreenKt.setAccountValue(this.state, it);
            }
            case 12: {
                String it = (String) p1;
                return AgencyManagementScreenKt.setAmountValue(this.state, it);
            }
            case 13: {
                String it = (String) p1;
                return AgencyManagementScreenKt.setNoteValue(this.state, it);
            }
            case 14: {
                String it = (String) p1;
                return AnnouncementButtonEditorKt.setSearchText(this.state, it);
            }
            case 15: {
                String it = (String) p1;
                return AudioAdminRoomPickerKt.onQueryChanged(this.state, it);
            }
            case 16: {
                // Cases 16 and 17 both take an AudioAdminTargetFlag and differ only in the handler
                // called.
                AudioAdminTargetFlag it = (AudioAdminTargetFlag) p1;
                return AudioAdminScreenKt.onTargetFlagSelected(this.state, it);
            }
            case 17: {
                AudioAdminTargetFlag flag = (AudioAdminTargetFlag) p1;
                return AudioAdminScreenKt.onFlagChanged(this.state, flag);
            }
            case 18: {
                String it = (String) p1;
                return AudioAdminScreenKt.updateAudioAdminText(this.state, it);
            }
            case 19: {
                // Cases 19 to 25 all go to AudioNodeAdminScreenKt, one setter per case, each
                // taking the raw text.
                String it = (String) p1;
                return AudioNodeAdminScreenKt.setEditWsUrl(this.state, it);
            }
            case 20: {
                String it = (String) p1;
                return AudioNodeAdminScreenKt.setEditApiUrl(this.state, it);
            }
            case 21: {
                String it = (String) p1;
                return AudioNodeAdminScreenKt.setWeightText(this.state, it);
            }
            case 22: {
                String it = (String) p1;
                return AudioNodeAdminScreenKt.setAddName(this.state, it);
            }
            case 23: {
                String it = (String) p1;
                return AudioNodeAdminScreenKt.setAddWsUrl(this.state, it);
            }
            case 24: {
                String it = (String) p1;
                return AudioNodeAdminScreenKt.setAddApiUrl(this.state, it);
            }
            case 25: {
                String it = (String) p1;
                return AudioNodeAdminScreenKt.setAddWeight(this.state, it);
            }
            case 26: {
                String it = (String) p1;
                return AudioStageOfferAdminScreenKt.setPrice(this.state, it);
            }
            case 27: {
                // Case 27 unboxes a Boolean, so a null argument throws NullPointerException here
                // instead of reaching the handler as it would in the String cases.
                boolean published = ((Boolean) p1).booleanValue();
                return AudioStageOfferAdminScreenKt.setPublished(this.state, published);
            }
            case 28: {
                // Case 28 calls setSearchQuery in AudioStageSubscriptionAdminScreenKt, separate
                // from the setSearchText of case 14 in AnnouncementButtonEditorKt.
                String it = (String) p1;
                return AudioStageSubscriptionAdminScreenKt.setSearchQuery(this.state, it);
            }
            // The default covers selector 29 and every other value outside 0 to 28.
            default: {
                String it = (String) p1;
                return BundleServicesHighlightsKt.onHighlightTextChanged(this.state, it);
            }
        }
    }
}
