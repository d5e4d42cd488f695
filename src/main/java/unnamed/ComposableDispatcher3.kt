/*
 * Bundles many small callbacks into one two-argument function class: an integer kind picks which
 * top-level function to call, and the two captured values plus the two invoke arguments are cast
 * and forwarded to it. Most branches pass a Composer and an Int as the last two arguments, the
 * shape of a composable body. Kinds 6, 9, 21 and 26 instead forward plain values. A caller builds
 * an instance with the captured values and a kind, then hands it wherever a two-argument function
 * is expected. The chosen branch's return value is what invoke returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.vector.ImageVector
import biz.selvitia.app.MainActivity
import biz.selvitia.app.core.ui.components.AnnouncementOverlayKt
import biz.selvitia.app.core.ui.theme.SelviTiaPalette
import biz.selvitia.app.core.util.xmpp.AdminClientSession
import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement
import biz.selvitia.app.features.about.AboutScreenKt
import biz.selvitia.app.features.admin.AccountRestrictionAdminScreenKt
import biz.selvitia.app.features.admin.AccountRestrictionFeature
import biz.selvitia.app.features.admin.ClientSessionsScreenKt
import biz.selvitia.app.features.admin.NativeAdminScreensKt
import biz.selvitia.app.features.admin.NativeAdminTool
import biz.selvitia.app.features.admin.NativeAdminViewModel
import biz.selvitia.app.features.audio.CallsScreenKt
import biz.selvitia.app.features.audio.VoiceCallHistoryEvent
import biz.selvitia.app.features.cardgames.CardGameRoomPanelKt
import biz.selvitia.app.features.cardgames.CardGameViewModel
import biz.selvitia.app.features.chat.components.ChatTopAppBarKt
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt
import biz.selvitia.app.features.chat.reactions.ReactionCount
import biz.selvitia.app.features.gamerewards.GameRewardsAdminScreenKt
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel
import biz.selvitia.app.features.gifts.GiftCatalogItem
import biz.selvitia.app.features.gifts.GiftStudioScreenKt
import biz.selvitia.app.features.help.HelpScreenKt
import biz.selvitia.app.features.help.HelpTopic
import biz.selvitia.app.features.roster.ContactMediaGalleryKt
import biz.selvitia.app.features.roster.ConversationGalleryScreenKt
import biz.selvitia.app.features.roster.GalleryState
import biz.selvitia.app.features.roster.SharedMediaEntry
import biz.selvitia.app.features.security.control.EncryptionDeviceSummary
import biz.selvitia.app.features.security.ui.EncryptionOwnerDevicesPanelKt
import biz.selvitia.app.features.security.ui.KeyRotationDialogKt
import biz.selvitia.app.features.settings.ConversationControlUiItem
import biz.selvitia.app.features.settings.MentionSettingsScreenKt
import biz.selvitia.app.features.settings.MentionViewModel
import biz.selvitia.app.features.settings.SettingsViewModel
import biz.selvitia.app.features.settings.model.MentionKeyword
import biz.selvitia.app.features.settings.sections.AppearanceSettingsScreenKt
import biz.selvitia.app.features.settings.sections.NotificationsSettingsScreenKt
import biz.selvitia.app.features.wallet.AgencyManagementScreenKt
import biz.selvitia.app.features.wallet.AgencyManagementViewModel
import biz.selvitia.app.features.wallet.DistinctionScreenKt
import biz.selvitia.app.service.notification.InAppNotice
import biz.selvitia.app.service.notification.InAppNoticeBannerKt
import biz.selvitia.app.ui.settings.components.MentionKeywordChipKt
import java.text.NumberFormat
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

/** Dispatches to one of several composable bodies or callbacks, selected by [kind]. */
class ComposableDispatcher3(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Function2<Any?, Any?, Any?> {
    /**
     * Each branch casts first, second, p1 and p2 to the types its target expects, so a kind paired
     * with values of other types fails with ClassCastException when invoked, not when constructed.
     * Any kind outside 0 to 28, negatives included, falls to the else branch.
     */
    override fun invoke(p1: Any?, p2: Any?) = when (kind) {
        0 -> AboutScreenKt.iconLabelContent(first as ImageVector, second as String, p1 as Composer, p2 as Int)
        1 -> AccountRestrictionAdminScreenKt.renderCard(first as AccountRestrictionFeature, second as Function0<*>, p1 as Composer, p2 as Int)
        2 -> AgencyManagementScreenKt.renderPageBar(first as AgencyManagementViewModel, second as State<*>, p1 as Composer, p2 as Int)
        3 -> AnnouncementOverlayKt.invokeMessageCardContent(first as ServerAnnouncement, second as Function0<*>, p1 as Composer, p2 as Int)
        // The argument order is swapped here: second is passed first as the String and first
        // follows as the palette.
        4 -> AppearanceSettingsScreenKt.paletteOptionContent(second as String, first as SelviTiaPalette, p1 as Composer, p2 as Int)
        5 -> CallsScreenKt.CallDetailsContent(first as ChatMessage, second as VoiceCallHistoryEvent, p1 as Composer, p2 as Int)
        // Not a composable call: p1 and p2 arrive as two Strings and are forwarded together with
        // the captured view model and map.
        6 -> CardGameRoomPanelKt.sendMove(first as CardGameViewModel, second as Map<*, *>, p1 as String, p2 as String)
        7 -> ChatTopAppBarKt.avatarContent(first as ByteArray, second as String, p1 as Composer, p2 as Int)
        8 -> ClientSessionsScreenKt.renderSessionCard(first as AdminClientSession, second as MutableState<*>, p1 as Composer, p2 as Int)
        // Here p1 must be Unit and p2 a coroutine context element, with an array and a Ref.IntRef
        // captured as first and second. The same IntRef instance is passed on every invoke of this
        // object, so any change made to it carries over from one call to the next.
        9 -> CombinedContext.a(first as Array<CoroutineContext>, second as Ref.IntRef, p1 as Unit, p2 as CoroutineContext.Element)
        10 -> ContactMediaGalleryKt.deleteDialogButton(first as Function1<*, *>, second as SharedMediaEntry, p1 as Composer, p2 as Int)
        11 -> ConversationGalleryScreenKt.galleryStateContent(first as GalleryState, second as Function2<*, *, *>, p1 as Composer, p2 as Int)
        12 -> DistinctionScreenKt.characterCounter(first as DistinctionProduct, second as MutableState<*>, p1 as Composer, p2 as Int)
        13 -> EncryptionOwnerDevicesPanelKt.deviceSummaryContent(first as EncryptionDeviceSummary, second as String, p1 as Composer, p2 as Int)
        14 -> GameRewardsAdminScreenKt.rewardsAdminContent(first as GameRewardsViewModel, second as State<*>, p1 as Composer, p2 as Int)
        15 -> GiftStudioScreenKt.giftItemContent(first as GiftCatalogItem, second as String, p1 as Composer, p2 as Int)
        16 -> HelpScreenKt.TopBarContent(first as HelpTopic, second as Function0<*>, p1 as Composer, p2 as Int)
        17 -> InAppNoticeBannerKt.bannerRowContent(first as InAppNotice, second as Function1<*, *>, p1 as Composer, p2 as Int)
        // As in kind 4, second is passed ahead of first, this time as the String before the
        // MutableState.
        18 -> KeyRotationDialogKt.keyRotationContent(second as String, first as MutableState<*>, p1 as Composer, p2 as Int)
        // Kinds 19 to 21 take the MainActivity instance as first and pass it explicitly to helpers
        // on MainActivity.
        19 -> MainActivity.renderRootContent(first as MainActivity, second as MutableState<*>, p1 as Composer, p2 as Int)
        20 -> MainActivity.invokeStateContentRender(first as MainActivity, second as State<*>, p1 as Composer, p2 as Int)
        // second is cast to a04, and p1 and p2 carry a String and a ServerAnnouncement rather than
        // composer arguments.
        21 -> MainActivity.showServerAnnouncement(first as MainActivity, second as a04, p1 as String, p2 as ServerAnnouncement)
        22 -> MentionKeywordChipKt.keywordChipContent(first as MentionKeyword, second as Function0<*>, p1 as Composer, p2 as Int)
        23 -> MentionSettingsScreenKt.buildKeywordChipList(first as State<*>, second as MentionViewModel, p1 as Composer, p2 as Int)
        24 -> MentionSettingsScreenKt.buildClearHistoryAction(first as MentionViewModel, second as MutableState<*>, p1 as Composer, p2 as Int)
        25 -> MessageReactionStripKt.reactionCountContent(first as ReactionCount, second as NumberFormat, p1 as Composer, p2 as Int)
        // p1 and p2 are a String and a Boolean here, forwarded with the captured view model and
        // tool.
        26 -> NativeAdminScreensKt.submitAdminRequest(first as NativeAdminViewModel, second as NativeAdminTool, p1 as String, p2 as Boolean)
        27 -> NativeAdminScreensKt.renderToolHeader(first as NativeAdminTool, second as Function0<*>, p1 as Composer, p2 as Int)
        28 -> NotificationsSettingsScreenKt.MutedConversationsSection(first as List<*>, second as SettingsViewModel, p1 as Composer, p2 as Int)
        else -> NotificationsSettingsScreenKt.ConversationMuteToggle(first as SettingsViewModel, second as ConversationControlUiItem, p1 as Composer, p2 as Int)
    }

    /**
     * This constructor only reorders its parameters into the primary constructor, so a call site
     * passes the String first and the kind last. second is typed String here, which fits branches
     * such as 0, 4, 7, 13, 15 and 18 that cast second to String.
     */
    constructor(second: String, first: Any?, kind: Int) : this(kind, first, second)
}
