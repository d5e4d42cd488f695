/*
 * Stands in for many composable content lambdas with a single Function2 class. Each instance
 * stores a lambdaId, one captured value and an int of flags. invoke switches on lambdaId and calls
 * the matching composable function with the captured value, the stored flags, and the Composer and
 * int it receives. Nothing ties an id to its captured type at build time, so a mismatched instance
 * fails with ClassCastException only when it is invoked.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.vector.ImageVector;

import biz.selvitia.app.core.security.SecurityDecision;
import biz.selvitia.app.core.ui.components.SecurityLockScreenKt;
import biz.selvitia.app.core.util.AppVersionManager;
import biz.selvitia.app.core.util.media.FloatingAudioPlayerKt;
import biz.selvitia.app.core.util.xmpp.RoomListAuditEntry;
import biz.selvitia.app.core.util.xmpp.WalletTransaction;
import biz.selvitia.app.features.audio.VoiceCallEventCardKt;
import biz.selvitia.app.features.cardgames.CardGameSetupDialogKt;
import biz.selvitia.app.features.cardgames.RoomGameResultCardKt;
import biz.selvitia.app.features.cardgames.RoomGameResultNotice;
import biz.selvitia.app.features.catalog.ServiceCatalogComponentsKt;
import biz.selvitia.app.features.catalog.ServiceCatalogItem;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.RoomListAuditScreenKt;
import biz.selvitia.app.features.chat.components.ProfessionalImageEditorKt;
import biz.selvitia.app.features.chat.ignore.RoomIgnoreControlsKt;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.flashes.RoomFlashError;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.gameprogress.ExperienceProgress;
import biz.selvitia.app.features.gameprogress.GameExperienceLeader;
import biz.selvitia.app.features.gameprogress.GameExperienceMatch;
import biz.selvitia.app.features.gameprogress.GameProgressCardKt;
import biz.selvitia.app.features.gameprogress.GameProgressRecordsScreenKt;
import biz.selvitia.app.features.gameprogress.LevelRewardGoal;
import biz.selvitia.app.features.gifts.GiftCatalogComponentsKt;
import biz.selvitia.app.features.gifts.GiftCatalogError;
import biz.selvitia.app.features.help.HelpEntry;
import biz.selvitia.app.features.help.HelpScreenKt;
import biz.selvitia.app.features.offers.BundleOwned;
import biz.selvitia.app.features.offers.BundleServicesHighlightsKt;
import biz.selvitia.app.features.profile.components.ProfileIdentityCardKt;
import biz.selvitia.app.features.wallet.WalletTransactionCardKt;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class ComposeContentLambda3 implements Function2 {
    /**
     * Selects the branch in invoke. Ids 0 to 19 each name one target, and any other value falls
     * through to the wallet transaction card.
     */
    public final int lambdaId;
    /**
     * Passed unchanged as the second argument of every target, separate from the int that invoke
     * receives as p1.
     */
    public final int changedFlags;
    /**
     * Held as Object because its type depends on lambdaId, and each branch casts it to what its
     * target expects, for example a MutableState for id 1 or a List for id 9.
     */
    public final Object capturedValue;

    /**
     * Fixes lambdaId to 1, the CardGameSetupDialogKt.d branch, which is the only branch that takes
     * a MutableState as its captured value.
     */
    public ComposeContentLambda3(int changedFlags, MutableState capturedValue) {
        this.lambdaId = 1;
        this.changedFlags = changedFlags;
        this.capturedValue = capturedValue;
    }

    /**
     * Builds an instance for any branch. The argument order differs from the other constructor:
     * the captured value comes first, then the flags, then the id.
     */
    public ComposeContentLambda3(Object capturedValue, int changedFlags, int lambdaId) {
        this.lambdaId = lambdaId;
        this.capturedValue = capturedValue;
        this.changedFlags = changedFlags;
    }

    /**
     * p0 must be a Composer and p1 a non-null Integer, since it is unboxed. Each branch returns
     * whatever its target returns.
     */
    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.lambdaId) {
            case 0:
                return BundleServicesHighlightsKt.f((BundleOwned) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 1:
                return CardGameSetupDialogKt.d(this.changedFlags, (MutableState) this.capturedValue, (Composer) p0, ((Integer) p1).intValue());
            case 2:
                // Here the captured value is itself a Function2, which is handed on to
                // FloatingAudioPlayerKt.l.
                return FloatingAudioPlayerKt.l((Function2) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 3:
                return GameProgressCardKt.b((LevelRewardGoal) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 4:
                return GameProgressCardKt.i((ExperienceProgress) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 5:
                return GameProgressRecordsScreenKt.f((GameExperienceMatch) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 6:
                return GameProgressRecordsScreenKt.d((GameExperienceLeader) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 7:
                return GiftCatalogComponentsKt.a((GiftCatalogError) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 8:
                return HelpScreenKt.h((HelpEntry) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 9:
                return ProfessionalImageEditorKt.u((List) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 10:
                return ProfileIdentityCardKt.j((ImageVector) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 11:
                return RoomConfigScreenKt.D0((Integer) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 12:
                return RoomFlashScreenKt.g((RoomFlashError) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 13:
                return RoomGameResultCardKt.d((RoomGameResultNotice) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 14:
                return RoomIgnoreControlsKt.h((ChatViewModel) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 15:
                return RoomListAuditScreenKt.m((RoomListAuditEntry) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            // Ids 16 and 17 both call into SecurityLockScreenKt but reach different functions: one
            // takes an AppVersionManager.AppStatus and the other a SecurityDecision.HardBlock.
            case 16:
                return SecurityLockScreenKt.c((AppVersionManager.AppStatus) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 17:
                return SecurityLockScreenKt.d((SecurityDecision.HardBlock) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 18:
                return ServiceCatalogComponentsKt.u((ServiceCatalogItem) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            case 19:
                return VoiceCallEventCardKt.b((ChatMessage) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
            // Reached by every id other than 0 to 19, so an unknown id does not fail here. It is
            // treated as a wallet transaction, and a captured value of any other type throws
            // ClassCastException.
            default:
                return WalletTransactionCardKt.b((WalletTransaction) this.capturedValue, this.changedFlags, (Composer) p0, ((Integer) p1).intValue());
        }
    }
}
