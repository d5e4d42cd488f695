/*
 * Acts as a no-argument factory whose result depends only on switching_field. Invoking it returns
 * the result of one of about thirty calls, a new DefaultHolder, or null. Instances carry no other
 * state, so whether a call returns a fresh object or a shared one depends on its target. The
 * exception is case 5, which always builds a new holder.
 */
package unnamed;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.core.util.media.MediaPlaybackControlsKt;
import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.cardgames.PlayingCardKt;
import biz.selvitia.app.features.chat.components.JoinLeaveNotificationKt;
import biz.selvitia.app.features.chat.components.MessageActionMenuKt;
import biz.selvitia.app.features.chat.components.MessageBubbleKt;
import biz.selvitia.app.features.chat.reactions.MessageInteractionScopeKt;
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt;
import biz.selvitia.app.features.games.GamesWorkspaceKt;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.help.HelpScreenKt;
import biz.selvitia.app.features.messageactions.MessageActionButtonsKt;
import biz.selvitia.app.features.messageactions.MessageActionComposerKt;
import biz.selvitia.app.features.messageactions.post.PostCanvasEditorKt;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.profile.MyProfileScreenKt;
import biz.selvitia.app.service.notification.NotificationHelper;

import kotlin.jvm.functions.Function0;

public final class ClickHandler implements Function0 {
    /**
     * Values 0 through 28 select a listed case; any other value, including negative ones, falls to
     * the default canvasSelectionState call.
     */
    public final int switching_field;

    /**
     * The value is not range-checked, so an unmatched selector quietly maps to the default branch
     * instead of failing.
     */
    public ClickHandler(int n) {
        this.switching_field = n;
    }

    @Override
    public final Object invoke() {
        switch (this.switching_field) {
            case 0: {
                return GamesWorkspaceKt.workspaceTabState();
            }
            case 1: {
                return GamesWorkspaceKt.workspaceQueryState();
            }
            case 2: {
                return GamesWorkspaceKt.workspaceDialogState();
            }
            case 3: {
                return GiftStudioScreenKt.giftStudioState();
            }
            case 4: {
                return HelpScreenKt.helpExpandedState();
            }
            case 5: {
                // The one branch that builds its result directly, so every invoke with selector 5
                // gives a distinct DefaultHolder.
                return new DefaultHolder();
            }
            case 6: {
                // Selector 6 always returns null, so callers of this factory must accept a null
                // result.
                return null;
            }
            case 7: {
                return JoinLeaveNotificationKt.notificationVisibleState();
            }
            case 8: {
                return MainActivity.activityDialogState();
            }
            case 9: {
                return MainActivity.activityPendingState();
            }
            case 10: {
                return MediaPlaybackControlsKt.playbackPositionState();
            }
            case 11: {
                return MessageActionButtonsKt.actionButtonsState();
            }
            case 12: {
                return MessageActionComposerKt.composerTextState();
            }
            case 13: {
                return MessageActionComposerKt.composerOptionsState();
            }
            case 14: {
                return MessageActionMenuKt.actionMenuState();
            }
            case 15: {
                return MessageBubbleKt.bubbleExpandedState();
            }
            case 16: {
                return MessageInteractionScopeKt.interactionState();
            }
            case 17: {
                return MessageReactionStripKt.reactionPickerState();
            }
            case 18: {
                return MessageReactionStripKt.reactionCooldownState();
            }
            case 19: {
                return MyProfileScreenKt.profileEditState();
            }
            case 20: {
                return NativeAdminScreensKt.adminScreenState();
            }
            case 21: {
                // Unlike the other branches, this calls NotificationHelper rather than a
                // screen-level function, and returns its result unchanged.
                return NotificationHelper.createDefaultChannels();
            }
            case 22: {
                // Cases 22 to 26 all target OfferBundleStudioScreenKt with one selector each, so
                // five separate handlers are needed to reach its five calls.
                return OfferBundleStudioScreenKt.offerStudioState();
            }
            case 23: {
                return OfferBundleStudioScreenKt.offerStudioSheetState();
            }
            case 24: {
                return OfferBundleStudioScreenKt.offerStudioDialogState();
            }
            case 25: {
                return OfferBundleStudioScreenKt.offerStudioSelectionState();
            }
            case 26: {
                return OfferBundleStudioScreenKt.offerStudioPreviewState();
            }
            case 27: {
                return PlatformManagersScreenKt.managersDialogState();
            }
            case 28: {
                return PlayingCardKt.cardFlipState();
            }
            // Reached by selector 29 and by any value outside 0 to 28.
            default: {
                return PostCanvasEditorKt.canvasSelectionState();
            }
        }
    }
}
