/*
 * Packs thirty call sites into one Function2: kind picks the target, first and second hold
 * captured values, and invoke's two arguments are forwarded after them. Most kinds render
 * composable content, with p1 as the Composer and p2 as the changed flags, while kinds 5, 9, 20
 * and 27 forward ordinary values instead. Captures are stored as Any? and cast only when invoked,
 * so a kind built with mismatched captures fails with ClassCastException at call time rather than
 * at construction. invoke returns whatever the selected target returns.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.vector.ImageVector
import biz.selvitia.app.MainActivity
import biz.selvitia.app.core.ui.theme.SelviTiaPalette
import biz.selvitia.app.core.util.xmpp.AdminClientSession
import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement
import biz.selvitia.app.features.admin.NativeAdminTool
import biz.selvitia.app.features.admin.NativeAdminViewModel
import biz.selvitia.app.features.audio.AudioNodeAdminRow
import biz.selvitia.app.features.audio.AudioNodeLifecycle
import biz.selvitia.app.features.cardgames.CardGameViewModel
import biz.selvitia.app.features.chat.reactions.ReactionCount
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel
import biz.selvitia.app.features.gifts.GiftCatalogItem
import biz.selvitia.app.features.help.HelpTopic
import biz.selvitia.app.features.roster.GalleryState
import biz.selvitia.app.features.roster.SharedMediaEntry
import biz.selvitia.app.features.security.control.EncryptionDeviceSummary
import biz.selvitia.app.features.settings.ConversationControlUiItem
import biz.selvitia.app.features.settings.MentionViewModel
import biz.selvitia.app.features.settings.SettingsViewModel
import biz.selvitia.app.features.settings.model.MentionKeyword
import biz.selvitia.app.features.wallet.AgencyManagementViewModel
import biz.selvitia.app.service.notification.InAppNotice
import java.text.NumberFormat
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Ref

/**
 * kind must match the order and types of first and second that its branch expects; any kind
 * outside 0 to 28 falls through to the final date picker section branch.
 */
class ScreenContentLambda12(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Function2<Any?, Any?, Any?> {
    /**
     * Stores the palette as first and the string as second under kind 3, the reverse of the
     * parameter order; branch 3 reads them back the same way, passing the string before the
     * palette.
     */
    constructor(first: String, second: SelviTiaPalette) : this(3, second, first)

    /**
     * Composable branches cast p2 with as Int?, which accepts null as well as a boxed Int; any
     * other type throws.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            // Kind 0 forwards an ImageVector and a String label, followed by the composer and
            // flags.
            0 -> biz.selvitia.app.features.about.aboutActionItemContent(
                first as ImageVector,
                second as String,
                p1 as Composer,
                p2 as Int?
            )

            1 -> biz.selvitia.app.features.wallet.agencyManagementContent(
                first as AgencyManagementViewModel,
                second as State<*>,
                p1 as Composer,
                p2 as Int?
            )

            // Kind 2 forwards an announcement and a no-argument callback, cast only to Function0
            // with an unchecked result type.
            2 -> biz.selvitia.app.core.ui.components.announcementOverlayContent(
                first as ServerAnnouncement,
                second as Function0<*>,
                p1 as Composer,
                p2 as Int?
            )

            3 -> biz.selvitia.app.features.settings.sections.RenderThemePaletteContent(
                second as String,
                first as SelviTiaPalette,
                p1 as Composer,
                p2 as Int?
            )

            // Kind 4 forwards an AudioNodeAdminRow and an AudioNodeLifecycle.
            4 -> biz.selvitia.app.features.audio.renderLifecycleConfirmBody(
                first as AudioNodeAdminRow,
                second as AudioNodeLifecycle,
                p1 as Composer,
                p2 as Int?
            )

            // Kind 5 is not composable: p1 and p2 must both be Strings, forwarded after the view
            // model and map.
            5 -> biz.selvitia.app.features.cardgames.sendMove(
                first as CardGameViewModel,
                second as Map<*, *>,
                p1 as String,
                p2 as String
            )

            // Kind 6 passes a ByteArray and a String along with the composer.
            6 -> biz.selvitia.app.features.chat.components.topBarAvatarContent(
                first as ByteArray,
                second as String,
                p1 as Composer,
                p2 as Int?
            )

            // Kind 7 takes a callback first and a PageCacheOwner second.
            7 -> biz.selvitia.app.features.chess.adminHomeContent(
                first as Function0<*>,
                second as PageCacheOwner,
                p1 as Composer,
                p2 as Int?
            )

            8 -> biz.selvitia.app.features.admin.clientSessionRowContent(
                first as AdminClientSession,
                second as MutableState<*>,
                p1 as Composer,
                p2 as Int?
            )

            // Kind 9 matches the (accumulator, element) shape of CoroutineContext.fold with a Unit
            // accumulator, carrying an array of contexts and an IntRef from the captures.
            9 -> CombinedContext.a(
                first as Array<CoroutineContext>,
                second as Ref.IntRef,
                p1 as Unit,
                p2 as CoroutineContext.Element
            )

            // Here first is a one-argument function, and second is the SharedMediaEntry paired
            // with it.
            10 -> biz.selvitia.app.features.roster.sharedMediaItemContent(
                first as Function1<*, *>,
                second as SharedMediaEntry,
                p1 as Composer,
                p2 as Int?
            )

            11 -> biz.selvitia.app.features.roster.FilterChipRow(
                first as GalleryState,
                second as Function2<*, *, *>,
                p1 as Composer,
                p2 as Int?
            )

            12 -> biz.selvitia.app.features.wallet.distinctionProductContent(
                first as DistinctionProduct,
                second as MutableState<*>,
                p1 as Composer,
                p2 as Int?
            )

            13 -> biz.selvitia.app.features.security.ui.RevokeWarningText(
                first as EncryptionDeviceSummary,
                second as String,
                p1 as Composer,
                p2 as Int?
            )

            14 -> biz.selvitia.app.features.gamerewards.AdminPageBar(
                first as GameRewardsViewModel,
                second as State<*>,
                p1 as Composer,
                p2 as Int?
            )

            // Both captures are state holders: an int state and a general mutable state.
            15 -> biz.selvitia.app.features.gifts.LoadMoreButton(
                first as MutableIntState,
                second as MutableState<*>,
                p1 as Composer,
                p2 as Int?
            )

            16 -> biz.selvitia.app.features.gifts.giftCatalogItemContent(
                first as GiftCatalogItem,
                second as String,
                p1 as Composer,
                p2 as Int?
            )

            17 -> biz.selvitia.app.features.help.helpTopicContent(
                first as HelpTopic,
                second as Function0<*>,
                p1 as Composer,
                p2 as Int?
            )

            18 -> biz.selvitia.app.service.notification.inAppNoticeContent(
                first as InAppNotice,
                second as Function1<*, *>,
                p1 as Composer,
                p2 as Int?
            )

            // Kinds 19 to 21 call MainActivity members, with the activity captured as first.
            19 -> MainActivity.mainStateContent(
                first as MainActivity,
                second as State<*>,
                p1 as Composer,
                p2 as Int?
            )

            // Kind 20 is not composable: p1 is a String and p2 a ServerAnnouncement, forwarded
            // with the activity and host.
            20 -> MainActivity.handleAnnouncement(
                first as MainActivity,
                second as ActivityHost,
                p1 as String,
                p2 as ServerAnnouncement
            )

            21 -> MainActivity.mainMutableStateContent(
                first as MainActivity,
                second as MutableState<*>,
                p1 as Composer,
                p2 as Int?
            )

            22 -> biz.selvitia.app.ui.settings.components.renderMentionKeywordChipContent(
                first as MentionKeyword,
                second as Function0<*>,
                p1 as Composer,
                p2 as Int?
            )

            // Kind 23 takes the State first and the view model second, the opposite order from
            // kind 24.
            23 -> biz.selvitia.app.features.settings.mentionStateContent(
                first as State<*>,
                second as MentionViewModel,
                p1 as Composer,
                p2 as Int?
            )

            24 -> biz.selvitia.app.features.settings.mentionDialogContent(
                first as MentionViewModel,
                second as MutableState<*>,
                p1 as Composer,
                p2 as Int?
            )

            // Kind 25 carries a NumberFormat captured alongside the reaction count.
            25 -> biz.selvitia.app.features.chat.reactions.renderChipContent(
                first as ReactionCount,
                second as NumberFormat,
                p1 as Composer,
                p2 as Int?
            )

            26 -> biz.selvitia.app.features.admin.nativeAdminToolContent(
                first as NativeAdminTool,
                second as Function0<*>,
                p1 as Composer,
                p2 as Int?
            )

            // Kind 27 forwards a String and a nullable Boolean, so a null p2 is accepted here.
            27 -> biz.selvitia.app.features.admin.onToolValueChange(
                first as NativeAdminViewModel,
                second as NativeAdminTool,
                p1 as String,
                p2 as Boolean?
            )

            // Kind 28 is the last numbered case; higher or negative kinds go to the fallback
            // below.
            28 -> biz.selvitia.app.features.settings.sections.conversationControlContent(
                first as SettingsViewModel,
                second as ConversationControlUiItem,
                p1 as Composer,
                p2 as Int?
            )

            else -> biz.selvitia.app.features.offers.datePickerSection(
                first as Function3<*, *, *, *>,
                second as MutableState<*>,
                p1 as Composer,
                p2 as Int?
            )
        }
    }
}
