/*
 * Packs many unrelated one-argument callbacks into one Function1 class and picks the body by the
 * integer tag given to the constructor. invoke casts its argument to the type the chosen case
 * expects and forwards it to a static helper. The helpers cover list keys and content types for
 * several screens, grid span lookups, view update callbacks, database statement steps and a few
 * toggles. The tag is the only state, so two instances with the same tag behave the same.
 */
package unnamed;

import android.widget.VideoView;

import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.media3.ui.PlayerView;
import androidx.room.TransactorKt;
import androidx.room.TriggerBasedInvalidationTracker;

import biz.selvitia.app.core.util.media.SharedVideoSurfaceKt;
import biz.selvitia.app.core.util.media.VideoClipExporter;
import biz.selvitia.app.core.util.xmpp.AnnouncementAuditEntry;
import biz.selvitia.app.core.util.xmpp.AnnouncementMonthlySummary;
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.core.util.xmpp.RoomSubscription;
import biz.selvitia.app.core.util.xmpp.ServiceEntitlement;
import biz.selvitia.app.core.util.xmpp.SuggestionBooking;
import biz.selvitia.app.core.util.xmpp.SuggestionSalesMonth;
import biz.selvitia.app.core.util.xmpp.XoRecord;
import biz.selvitia.app.data.xmpp.VerifiedBoshResponse;
import biz.selvitia.app.features.admin.SuggestedRoomsHistoryScreenKt;
import biz.selvitia.app.features.cardgames.TrixTableauKt;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedAttachmentsKt;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedTextKt;
import biz.selvitia.app.features.wallet.ServiceTileModel;
import biz.selvitia.app.features.wallet.ServicesOverviewScreenKt;
import biz.selvitia.app.features.wallet.SubscriptionsScreenKt;
import biz.selvitia.app.features.wallet.SuggestedRoomPurchaseScreenKt;

import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DispatchFunction implements Function1 {
    /**
     * Selects the case in invoke and stays fixed for the life of the instance.
     */
    public final int variant;

    public DispatchFunction(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // If the tag and the argument type do not match, the cast throws ClassCastException before
        // any helper runs.
        switch (this.variant) {
            // Tags 0 to 7 all pass either a ServiceTileModel or a LazyGridItemSpanScope to helpers
            // of the services overview screen.
            case 0:
                return ServicesOverviewScreenKt.serviceTileKey((ServiceTileModel) obj);
            case 1:
                return ServicesOverviewScreenKt.headerSpan((LazyGridItemSpanScope) obj);
            case 2:
                return ServicesOverviewScreenKt.sectionHeaderSpan((LazyGridItemSpanScope) obj);
            case 3:
                return ServicesOverviewScreenKt.footerSpan((LazyGridItemSpanScope) obj);
            case 4:
                return ServicesOverviewScreenKt.serviceTileContentType((ServiceTileModel) obj);
            case 5:
                return ServicesOverviewScreenKt.bannerSpan((LazyGridItemSpanScope) obj);
            case 6:
                return ServicesOverviewScreenKt.emptyStateSpan((LazyGridItemSpanScope) obj);
            case 7:
                return ServicesOverviewScreenKt.serviceTileId((ServiceTileModel) obj);
            case 8:
                return SharedVideoSurfaceKt.updatePlayerView((PlayerView) obj);
            // Tag 9 ignores its argument and returns Unit, so it works as a no-op callback.
            case 9:
                return Unit.INSTANCE;
            // Tags 10 to 19 map subscription, entitlement, booking, summary, sales-month and audit
            // records through screen helpers. Tags 15 and 19 both take a SuggestionBooking but
            // call helpers from different screens.
            case 10:
                return SubscriptionsScreenKt.xoRecordKey((XoRecord) obj);
            case 11:
                return SubscriptionsScreenKt.xoRecordContentType((XoRecord) obj);
            case 12:
                return SubscriptionsScreenKt.roomSubscriptionKey((RoomSubscription) obj);
            case 13:
                return SubscriptionsScreenKt.roomSubscriptionContentType((RoomSubscription) obj);
            case 14:
                return SubscriptionsScreenKt.entitlementKey((ServiceEntitlement) obj);
            case 15:
                return SuggestedRoomPurchaseScreenKt.bookingKey((SuggestionBooking) obj);
            case 16:
                return SuggestedRoomsHistoryScreenKt.monthlySummaryKey((AnnouncementMonthlySummary) obj);
            case 17:
                return SuggestedRoomsHistoryScreenKt.salesMonthKey((SuggestionSalesMonth) obj);
            case 18:
                return SuggestedRoomsHistoryScreenKt.auditEntryKey((AnnouncementAuditEntry) obj);
            case 19:
                return SuggestedRoomsHistoryScreenKt.bookingKey((SuggestionBooking) obj);
            // Tags 20 and 21 hand a SQLiteStatement to Room's transactor and to its trigger-based
            // invalidation tracker.
            case 20:
                return TransactorKt.a((SQLiteStatement) obj);
            case 21:
                return TriggerBasedInvalidationTracker.c((SQLiteStatement) obj);
            case 22:
                return TrixTableauKt.serviceRecordKey((RoomServiceRecord) obj);
            case 23:
                return TrixTableauKt.cardKey((Integer) obj);
            case 24:
                return TrixTableauKt.applyCardLayer((GraphicsLayerScope) obj);
            case 25:
                return VerifiedBoshResponse.fromUrl((URL) obj);
            case 26:
                return VerifiedEncryptedAttachmentsKt.updateVideoView((VideoView) obj);
            case 27:
                return VerifiedEncryptedTextKt.onRevealToggled((Boolean) obj);
            case 28:
                return VerifiedEncryptedTextKt.onVerifiedToggled((Boolean) obj);
            // Every tag above 28, and every negative tag, lands here and casts its argument to
            // Integer.
            default:
                return VideoClipExporter.onExportProgress((Integer) obj);
        }
    }
}
