package biz.selvitia.app.features.offers

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.DistinctionIq
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.core.util.xmpp.RoomServiceIq
import biz.selvitia.app.core.util.xmpp.WalletIq
import biz.selvitia.app.core.util.xmpp.WalletProduct
import biz.selvitia.app.features.audio.AudioCommerceIq
import biz.selvitia.app.features.catalog.ServiceCatalogService
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitShown
import biz.selvitia.app.testing.awaitText
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.navigate
import biz.selvitia.app.testing.set
import biz.selvitia.app.testing.shownTexts
import biz.selvitia.app.testing.shows
import biz.selvitia.app.testing.sideConnection
import biz.selvitia.app.testing.signedIn
import biz.selvitia.app.testing.tap
import biz.selvitia.app.testing.tappable
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlin.math.abs
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Offers, bundles and the audio-stage service against the local server's commerce stand-in (`stubs/prosody/start` before the tests). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class CommerceJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private val peers = mutableListOf<XMPPTCPConnection>()

    @After fun closePeers() = peers.forEach { it.disconnect() }
    private fun text(id: Int, vararg args: Any) = compose.activity.getString(id, *args)

    /** The owner, as a recharge agent, puts [amount] coins in [user]'s wallet. */
    private fun fund(user: LocalServer.Account, amount: Long) {
        WalletIq.registerProvider()
        sideConnection(LocalServer.OWNER) { owner ->
            owner.set<WalletIq>(WalletIq.fundAgency(LocalServer.OWNER.user, amount, "", UUID.randomUUID().toString()))
            owner.set<WalletIq>(WalletIq.chargeCustomer(user.user, amount, "", UUID.randomUUID().toString()))
        }
    }

    /** A room [account] creates and holds open on a session of its own; its JID. */
    private fun ownRoom(account: LocalServer.Account): String {
        val room = "r" + UUID.randomUUID().toString().replace("-", "").take(10) + "@" + LocalServer.MUC_HOST
        val connection = XMPPTCPConnection(
            XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(LocalServer.DOMAIN).setHost(LocalServer.DOMAIN).setPort(LocalServer.PORT)
                .setUsernameAndPassword(account.user, account.password).setResource("host").build(),
        ).also { peers += it }
        connection.replyTimeout = 15_000
        connection.connect().login()
        MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(JidCreate.entityBareFrom(room))
            .create(Resourcepart.from("host")).makeInstant()
        return room
    }

    /** The owner lists an entrance distinction of [style] titled [title]; its product code. */
    private fun entranceProduct(title: String, style: String): String {
        val code = "ent-" + UUID.randomUUID().toString().take(8)
        DistinctionIq.registerProvider()
        sideConnection(LocalServer.OWNER) { owner ->
            owner.set<DistinctionIq>(DistinctionIq.setProduct(mapOf("code" to code, "kind" to "entrance", "style" to style, "price" to "100", "title-ar" to title, "title-en" to title)))
        }
        return code
    }

    /** An entrance bought and put to use in the distinction store is shown in the room its buyer joins. */
    @Test fun entranceBoughtInTheStoreShowsWhenJoiningARoom() {
        val user = compose.freshAccount("entrance")
        fund(user, 300)
        val title = "entrance " + UUID.randomUUID().toString().take(8)
        entranceProduct(title, "comet")
        val room = ownRoom(compose.freshAccount("host"))

        compose.signedIn(user)
        compose.navigate("distinction")
        compose.tap(title)
        compose.tap(tappable(text(R.string.distinction_buy)) and isEnabled(), "buy")
        compose.awaitWithLooper(what = { "the purchase" }) { !compose.shows(hasText(text(R.string.distinction_buy))) }
        compose.tap(text(R.string.distinction_inventory))
        compose.tap(tappable(text(R.string.distinction_use_style)) and isEnabled(), "use")
        compose.awaitText(text(R.string.distinction_selected_now))
        compose.navigate("muc/" + Uri.encode(room))
        compose.tap(text(R.string.join_chat_now))
        compose.awaitText(text(R.string.distinction_entrance_default))
    }

    /** The scene the owner published plays on the profile of a user whose entrance is that scene. */
    @Test fun sceneEntrancePlaysOnTheProfile() {
        val user = compose.freshAccount("scene")
        fund(user, 300)
        val tag = UUID.randomUUID().toString().take(8)
        fun asset(ext: String, type: String) =
            """{"url":"https://${LocalServer.DOMAIN}/scenes/$tag.$ext","sha256":"${"0a".repeat(32)}","bytes":100,"width":64,"height":64,"type":"$type"}"""
        val manifest = """{"version":2,"placement":"entrance","code":"scene-$tag","title_ar":"$tag","title_en":"$tag","price_stc":1,""" +
            """"owner_only":false,"active":true,"palette":["#112233","#445566"],"motion":"float","duration_ms":5000,""" +
            """"phrase_ar":"phrase $tag","phrase_en":"phrase $tag","poster":${asset("webp", "image/webp")},"vector":${asset("svg", "image/svg+xml")}}"""
        RoomServiceIq.register("selvitia:scenes:1", 16 * 1024, 5)
        sideConnection(LocalServer.OWNER) { owner ->
            owner.set<RoomServiceIq>(RoomServiceIq("selvitia:scenes:1", "publish", mapOf("manifest" to manifest, "revision" to "0")))
        }
        val product = entranceProduct(tag, "scene-$tag")
        sideConnection(user) { own ->
            own.set<DistinctionIq>(DistinctionIq.buy(UUID.randomUUID().toString(), product, 1, 100, ""))
            own.set<DistinctionIq>(DistinctionIq.select(product))
        }

        compose.signedIn(user)
        compose.navigate("profile")
        compose.awaitText("phrase $tag")
    }

    /** The owner saves [draft] as the bundle [code] and puts it on sale (at [revision]) or, with [active] false, takes it off. */
    private fun putOnSale(code: String, draft: OfferBundleDraft, revision: Int = 0, active: Boolean = true) {
        RoomServiceIq.register("selvitia:offer-drafts:2", 16 * 1024, 20)
        RoomServiceIq.register("selvitia:bundles:2", 16 * 1024, 20)
        sideConnection(LocalServer.OWNER) { owner ->
            if (revision == 0) owner.set<RoomServiceIq>(RoomServiceIq("selvitia:offer-drafts:2", "save", mapOf("code" to code, "revision" to "0", "definition" to draft.json())))
            owner.set<RoomServiceIq>(RoomServiceIq("selvitia:bundles:2", "offer", mapOf("code" to code, "draft-revision" to "1", "revision" to "$revision", "active" to "$active")))
        }
    }

    /** A popup bundle on sale shows its campaign over the roster after sign-in; the campaign's action opens the bundle's checkout. */
    @Test fun campaignOverTheRosterOpensTheBundleCheckout() {
        val user = compose.freshAccount("campaign")
        val badge = "badge-" + UUID.randomUUID().toString().take(8)
        WalletIq.registerProvider()
        sideConnection(LocalServer.OWNER) { owner ->
            owner.set<WalletIq>(WalletIq.setProduct(WalletProduct(badge, "شارة", "Badge", 50, 30, "badge", "شارة", "Badge")))
        }
        val code = OfferBundleDraft.newCode()
        val endsAt = System.currentTimeMillis() / 1000 + 300
        val draft = OfferBundleDraft("حملة", "Campaign", "وصف", "Description", 90, 0, endsAt, 30, 1, BundleAudience(), true, listOf(BundleComponent("badge", badge, 1, 30, 1)))
        putOnSale(code, draft)

        compose.signedIn(user)
        compose.tap(text(R.string.bundle_recharge_action))
        compose.awaitText(text(R.string.bundle_checkout_continue))
        putOnSale(code, draft, revision = 1, active = false)
    }

    /** A bundle the owner put on sale, opened from its campaign code, is bought from the wallet. */
    @Test fun bundleOnSaleIsBoughtFromTheWallet() {
        val user = compose.freshAccount("bundle")
        fund(user, 500)
        val code = OfferBundleDraft.newCode()
        val draft = OfferBundleDraft(
            "باقة", "Bundle", "وصف", "Description", 120, 0, 4_000_000_000, 30, 1, BundleAudience(), false,
            listOf(BundleComponent("badge", "badge-" + code.takeLast(8), 1, 30, 1), BundleComponent("gift", "rose", 1, 0, 3)),
        )
        putOnSale(code, draft)

        compose.signedIn(user)
        compose.navigate("bundle-offers?code=$code")
        compose.tap(text(R.string.bundle_checkout_continue))
        compose.awaitText(text(R.string.bundle_owned_title))
        compose.tap(text(R.string.bundle_sale_close))
        compose.navigate("wallet")
        compose.awaitShown(hasText(text(R.string.wallet_balance_value, 380)))
    }

    /** A quote whose wait for the reply is interrupted, not cancelled by the screen, leaves the load-failed error to retry from. */
    @Test fun interruptedQuoteShowsTheLoadFailure() {
        val user = compose.freshAccount("quote")
        val code = OfferBundleDraft.newCode()
        putOnSale(code, OfferBundleDraft("باقة", "Bundle", "وصف", "Description", 120, 0, 4_000_000_000, 30, 1, BundleAudience(), false, listOf(BundleComponent("gift", "rose", 1, 0, 3))))
        compose.signedIn(user)
        // While the connection's writer is held nothing is sent, so the shop's requests wait for their replies until interrupted.
        val writer = AbstractXMPPConnection::class.java.getDeclaredField("writer").apply { isAccessible = true }.get(compose.activity.xmppManager.connection)!!
        synchronized(writer) {
            compose.navigate("bundle-offers?code=$code")
            compose.awaitWithLooper(what = { "the page and the quote waiting" }) {
                val waiting = Thread.getAllStackTraces().filterValues { stack -> stack.any { it.className.startsWith(BundleCheckoutRequest::class.java.name) } && stack.any { it.methodName == "nextResult" } }.keys
                waiting.size >= 2 && waiting.onEach { it.interrupt() }.isNotEmpty()
            }
        }
        compose.awaitText(text(R.string.bundle_load_failed))
    }

    /** The audio-stage service the owner published, opened from the services hub, is bought from the wallet; the receipt shows it bought. */
    @Test fun audioStageServiceIsBoughtFromTheWallet() {
        val user = compose.freshAccount("stage")
        fund(user, 500)
        AudioCommerceIq.register()
        sideConnection(LocalServer.OWNER) { owner ->
            val offer = owner.set<AudioCommerceIq>(AudioCommerceIq("offer"), IQ.Type.get).response!!.values
            owner.set<AudioCommerceIq>(
                AudioCommerceIq("configure", action = mapOf("price" to "70", "days" to "30", "published" to "true", "offer-revision" to offer.getValue("offer-revision"))),
            )
        }

        compose.signedIn(user)
        compose.navigate("services")
        compose.tap(text(R.string.stage_service_title))
        compose.tap(text(R.string.stage_service_buy))
        compose.awaitText(text(R.string.stage_service_success))
        compose.navigate("wallet")
        compose.awaitShown(hasText(text(R.string.wallet_balance_value, 430)))
    }

    /** A recharge agent sees the agency balance the owner funded, charges a customer from it and finds the charge in its history. */
    @Test fun rechargeAgentChargesACustomerFromTheAgencyBalance() {
        val agent = compose.freshAccount("agent")
        val customer = compose.freshAccount("customer")
        WalletIq.registerProvider()
        sideConnection(LocalServer.OWNER) { owner ->
            owner.set<WalletIq>(WalletIq.fundAgency(agent.user, 300, "", UUID.randomUUID().toString()))
        }

        compose.signedIn(agent)
        compose.navigate("recharge-agency")
        compose.awaitText(text(R.string.agency_owner_balance, 300))
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(customer.user)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("120")
        compose.tap(text(R.string.recharge_customer_action))
        compose.awaitText(text(R.string.agency_owner_balance, 180))
        // The agent's History (the route of its history button) lists the charge.
        compose.navigate("agency-history/operations?agent=")
        compose.awaitText(text(R.string.admin_history_target, customer.user))
    }

    /** "Enter room" on a room's support page opens the room itself. */
    @Test fun roomSupportEnterRoomOpensTheRoom() {
        val user = compose.freshAccount("support")
        val host = compose.freshAccount("host")
        val room = ownRoom(host)
        // The owner admits the room to room support (its exceptional approval), so the page offers the room.
        sideConnection(LocalServer.OWNER) { owner ->
            owner.set<IQ>(RoomServiceIq("selvitia:room-support:1", "exception", mapOf("room" to room, "reason" to "test")))
        }

        compose.signedIn(user)
        compose.navigate("room-support/" + Uri.encode(room))
        compose.tap(tappable(text(R.string.room_support_enter_room)) and isEnabled(), "enter room")
        // The room's own screen, which offers to join it.
        compose.awaitText(text(R.string.join_chat_now))
    }

    /** A gift picked in the gift sheet of a room's support page is paid from the sender's wallet. */
    @Test fun giftFromTheRoomSupportSheetIsPaidFromTheWallet() {
        val user = compose.freshAccount("gift")
        fund(user, 500)
        val room = ownRoom(compose.freshAccount("host"))
        // The catalog pages in code order: a code that falls as time goes on puts this gift first.
        val code = "0" + (9_999_999_999_999 - System.currentTimeMillis())
        sideConnection(LocalServer.OWNER) { owner ->
            owner.set<IQ>(RoomServiceIq("selvitia:room-support:1", "exception", mapOf("room" to room, "reason" to "test")))
            owner.set<IQ>(RoomServiceIq("selvitia:gifts:3", "save", mapOf("code" to code, "artwork" to "rose", "title-ar" to "gift $code",
                "title-en" to "gift $code", "price" to "40", "revision" to "0")))
        }

        compose.signedIn(user)
        compose.navigate("room-support/" + Uri.encode(room))
        compose.tap(tappable(text(R.string.room_support_send_gift)) and isEnabled(), "send a gift")
        compose.tap(tappable("gift $code") and isEnabled(), "the gift")
        compose.tap(tappable(text(R.string.action_send)) and isEnabled(), "send")
        compose.awaitWithLooper(what = { "the sheet closed" }) { !compose.shows(hasText("gift $code")) }
        compose.navigate("wallet")
        compose.awaitShown(hasText(text(R.string.wallet_balance_value, 460)))
    }

    /** Room support admin: All lists every application, and an owner whose room got two gifts has one Income row. */
    @Test fun roomSupportAdminListsAllApplicationsAndIncomePerOwner() {
        val user = compose.freshAccount("giver")
        fund(user, 100)
        val host = compose.freshAccount("host")
        val room = ownRoom(host)
        sideConnection(LocalServer.OWNER) { owner ->
            owner.set<IQ>(RoomServiceIq("selvitia:room-support:1", "exception", mapOf("room" to room, "reason" to "test")))
        }
        sideConnection(user) { own ->
            repeat(2) {
                own.set<IQ>(RoomServiceIq("selvitia:room-support:1", "gift", mapOf("room" to room, "code" to "rose",
                    "expected-price" to "10", "request-id" to UUID.randomUUID().toString())))
            }
        }

        compose.signedIn(LocalServer.OWNER)
        compose.navigate("room-support-admin/applications")
        // Under "All" (the default) the room's application, approved by the exception grant, shows its status and
        // its row's Approve is disabled.
        compose.awaitShown(onApplicationRow(room.substringBefore('@'), hasText(text(R.string.room_support_status_approved))))
        compose.awaitShown(onApplicationRow(room.substringBefore('@'), hasText(text(R.string.room_support_approve)) and isNotEnabled()))
        compose.navigate("room-support-admin/income")
        // The host's row: its name, its 60 % of the two 10-coin gifts, the platform's rest and the balance left.
        val row = listOf(host.user, text(R.string.room_support_owner_income, 12), text(R.string.room_support_platform_income, 8),
            text(R.string.room_support_available_earnings, 12))
        compose.awaitWithLooper(what = { "$row among ${compose.shownTexts()}" }) { compose.shownTexts().windowed(4).contains(row) }
    }

    /** Distinction admin: a phrase request the reviewer approved shows in the Reviewed tab. */
    @Test fun approvedPhraseRequestShowsAmongTheReviewed() {
        val user = compose.freshAccount("phrase")
        fund(user, 100)
        val code = "phr-" + UUID.randomUUID().toString().take(8)
        val phrase = "phrase " + code
        val id = UUID.randomUUID().toString()
        DistinctionIq.registerProvider()
        sideConnection(LocalServer.OWNER) { owner ->
            owner.set<DistinctionIq>(DistinctionIq.setProduct(mapOf("code" to code, "kind" to "phrase", "price" to "40", "title-ar" to code, "title-en" to code)))
        }
        sideConnection(user) { own -> own.set<DistinctionIq>(DistinctionIq.buy(id, code, 1, 40, phrase)) }
        sideConnection(LocalServer.OWNER) { owner -> owner.set<DistinctionIq>(DistinctionIq.review(id, "approve", "")) }

        compose.signedIn(LocalServer.OWNER)
        compose.navigate("admin-distinction?section=reviewed")
        // The tab lists every request a reviewer decided: the list scrolls to this one.
        compose.awaitShown(hasText(phrase))
    }

    /** Offer bundle studio: the owner opens a saved bundle's sale in the studio; buyers are then offered it. */
    @Test fun bundleOpenedInTheStudioIsOnSale() {
        // A code that falls as time goes on puts this draft first in the studio's list.
        val code = "bundle-" + "%032x".format(Long.MAX_VALUE - System.currentTimeMillis())
        val title = "Studio " + code.takeLast(6)
        val draft = OfferBundleDraft(title, title, "وصف", "Description", 60, 0, 4_000_000_000, 30, 1, BundleAudience(), false,
            listOf(BundleComponent("badge", "badge-" + code.takeLast(8), 1, 30, 1)))
        RoomServiceIq.register("selvitia:offer-drafts:2", 16 * 1024, 20)
        sideConnection(LocalServer.OWNER) { owner ->
            owner.set<RoomServiceIq>(RoomServiceIq("selvitia:offer-drafts:2", "save", mapOf("code" to code, "revision" to "0", "definition" to draft.json())))
        }

        compose.signedIn(LocalServer.OWNER)
        compose.navigate("admin-offer-bundles")
        compose.tap(title)
        val open = tappable(text(R.string.bundle_sale_open))
        // A reload of the studio under the press drops the dialog: Open is pressed until it shows.
        compose.awaitWithLooper(what = { "the sale dialog among ${compose.shownTexts()}" }) {
            compose.shows(open and hasAnyAncestor(isDialog())).also {
                if (!it) runCatching {
                    compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(open and isEnabled())
                    compose.onAllNodes(open and isEnabled()).onFirst().performClick()
                }
            }
        }
        compose.tap(open and hasAnyAncestor(isDialog()), "confirm")
        compose.awaitText(text(R.string.bundle_sale_active))
        compose.navigate("bundle-offers?code=$code")
        compose.awaitText(text(R.string.bundle_checkout_continue))
    }

    /** A draft saved on a session that has ended fails before anything is sent, so it is not left uncertain. */
    @Test fun draftSaveOnAnEndedSessionIsNotUncertain() {
        val ended = sideConnection(LocalServer.OWNER) { c -> ServiceCatalogService.capture({ c }, { c.user.asBareJid().toString() }) }!!
        val draft = OfferBundleDraft("t", "t", "d", "d", 60, 0, 4_000_000_000, 30, 1, BundleAudience(), false, listOf(BundleComponent("badge", "badge-t", 1, 30, 1)))
        val (busy, failed, uncertain) = List(3) { mutableStateOf(false) }
        runBlocking { saveOfferDraft(OfferDraftSession.capture(ended), OfferBundleDraft.newCode(), 0L, draft, busy, failed, uncertain, mutableStateOf(null)) }
        assertEquals(listOf(false, true, false), listOf(busy.value, failed.value, uncertain.value))
    }

    /** Invitations bought for the buyer's own room go out to everyone online as an announcement, paid from the wallet. */
    @Test fun invitationsBoughtForAnOwnedRoomAreAnnounced() {
        val user = compose.freshAccount("invite")
        fund(user, 200)
        val tag = UUID.randomUUID().toString().replace("-", "").take(8)
        sideConnection(LocalServer.OWNER) { owner ->
            owner.set<IQ>(RoomInvitesIq.configure(mapOf("action" to "package", "code" to "pkg-$tag", "kind" to "event", "duration" to "60000", "price" to "50")))
            owner.set<IQ>(RoomInvitesIq.configure(mapOf("action" to "template", "code" to "tpl-$tag", "en" to "Join room $tag", "ar" to "ادخل $tag")))
        }
        val room = ownRoom(user)

        compose.signedIn(user)
        compose.navigate("room-invites")
        compose.tap(room.substringBefore('@'))
        compose.tap("pkg-$tag")
        compose.tap("tpl-$tag")
        compose.tap(tappable(text(R.string.room_invites_start_action)) and isEnabled(), "start")
        compose.tap(text(android.R.string.ok))
        compose.awaitText("Join room $tag")
        compose.navigate("wallet")
        compose.awaitShown(hasText(text(R.string.wallet_balance_value, 150)))
    }

    /**
     * The radio button on the row of [label] (the lazy list's rows are no nodes of their own: the radio is the
     * sibling level with it; unclipped positions, as a row half under the top bar has clipped bounds).
     */
    private fun radioBeside(label: String) = SemanticsMatcher("radio beside $label") { node ->
        fun middle(n: SemanticsNode) = n.positionInRoot.y + n.size.height / 2f
        node.config.getOrNull(SemanticsProperties.Role) == Role.RadioButton && node.parent?.children.orEmpty().any {
            it.config.getOrNull(SemanticsProperties.Text)?.any { text -> text.text == label } == true && abs(middle(it) - middle(node)) < 1f
        }
    }

    /**
     * A node of [matcher] on the application row of [room] (the lazy list's rows are no nodes of their own): going back
     * through its siblings, the room's name comes before any Approve, as each row ends in its buttons.
     */
    private fun onApplicationRow(room: String, matcher: SemanticsMatcher) = SemanticsMatcher("${matcher.description} on the row of $room") { node ->
        fun texts(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        val siblings = node.parent?.children.orEmpty()
        matcher.matches(node) && siblings.take(siblings.indexOfFirst { it.id == node.id }.coerceAtLeast(0)).asReversed()
            .firstOrNull { room in texts(it) || text(R.string.room_support_approve) in texts(it) }?.let { room in texts(it) } == true
    }

    /** An offer bought for the buyer's own room gives the room its days: the room is among the buyer's active subscriptions. */
    @Test fun offerBoughtForAnOwnedRoomShowsAmongTheSubscriptions() {
        val user = compose.freshAccount("offer")
        fund(user, 200)
        val code = "offer-" + UUID.randomUUID().toString().replace("-", "").take(8)
        sideConnection(LocalServer.OWNER) { owner ->
            owner.set<IQ>(RoomInvitesIq.configure(mapOf("action" to "offer", "code" to code, "en" to code, "price" to "60",
                "room-days" to "30", "member-days" to "30", "active" to "true", "revision" to "0",
                "ends-at" to (System.currentTimeMillis() / 1000 + 600).toString())))
        }
        val room = ownRoom(user).substringBefore('@')

        compose.signedIn(user)
        compose.navigate("room-offers")
        compose.tap(radioBeside(room), "the room")
        compose.tap(radioBeside(code), "the offer")
        compose.tap(tappable(text(R.string.room_offers_purchase)) and isEnabled(), "buy")
        compose.tap(text(R.string.confirm))
        compose.awaitWithLooper(what = { "the purchase" }) { !compose.shows(hasText(text(R.string.room_offer_purchase_pending))) }
        compose.navigate("subscriptions")
        compose.awaitText(room)
    }
}
