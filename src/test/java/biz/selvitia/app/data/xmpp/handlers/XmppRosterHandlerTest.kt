/*
 * Tests XmppRosterHandler against a map-backed ContactDao keyed by contact JID. One test marks
 * server-side removals: a stored contact is kept in a removed state, and an unknown JID gets no
 * row. The other test maps a subscription type and a pending flag to a relationship state.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import biz.selvitia.app.data.local.dao.ContactDao
import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XmppRosterHandlerTest {
    /**
     * rows is keyed by JID alone. Each method ignores the owner argument, and the favourite and
     * last-seen updates do nothing.
     */
    private class Contacts : ContactDao {
        val rows = mutableMapOf<String, Contact>()
        override suspend fun insertContact(contact: Contact) { rows[contact.jidString] = contact }
        override suspend fun updateContact(contact: Contact) { rows[contact.jidString] = contact }
        override suspend fun deleteContact(jid: String, ownerJid: String) { rows.remove(jid) }
        override suspend fun deleteAllContacts(ownerJid: String) = rows.clear()
        override fun getAllContacts(ownerJid: String) = flowOf(rows.values.toList())
        override suspend fun getContact(jid: String, ownerJid: String) = rows[jid]
        override suspend fun getContactsSnapshot(ownerJid: String) = rows.values.toList()
        override suspend fun setFavorite(jid: String, ownerJid: String, isFavorite: Boolean) = Unit
        override suspend fun updateLastSeen(jid: String, ownerJid: String, lastSeen: Long) = Unit
    }

    /**
     * The scope uses a plain Job and is cancelled after each test, so nothing the handler launches
     * outlives it.
     */
    private val scope = CoroutineScope(Job())
    private val dao = Contacts()
    /**
     * Each callback does nothing, and the one that returns a Result always fails.
     */
    private val handler = XmppRosterHandler(
        ApplicationProvider.getApplicationContext(), scope, dao, { "me@chat.example" }, { it }, {}, {},
        { Result.failure(IllegalStateException()) }, {},
    )

    @After fun stop() = scope.cancel()

    @Test
    fun entriesRemovedOnTheServerStayAsRemovedContacts() = runBlocking {
        dao.rows["bob@chat.example"] = Contact("bob@chat.example", "Bob", ownerJid = "me@chat.example",
            isPending = true, subscriptionType = "both", relationshipState = "complete")
        // eve has no stored row, so marking her deleted must not create one.
        handler.markEntriesDeleted(listOf("bob@chat.example", "eve@chat.example"), "me@chat.example")
        val bob = dao.rows.getValue("bob@chat.example")
        assertEquals(Triple("remove", "removed", false), Triple(bob.subscriptionType, bob.relationshipState, bob.isPending))
        assertNull(dao.rows["eve@chat.example"])
    }

    @Test
    fun mutualSubscriptionWinsOverAPendingRequest() {
        // A mutual subscription gives complete even with a pending request. The pending flag
        // changes the state only when the subscription is not mutual.
        assertEquals("complete", handler.relationshipStateFor("both", true))
        assertEquals("pending_out", handler.relationshipStateFor("none", true))
        assertEquals("one_way_from", handler.relationshipStateFor("from", false))
    }
}
