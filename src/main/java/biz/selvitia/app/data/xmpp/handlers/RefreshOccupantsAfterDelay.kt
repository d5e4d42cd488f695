/*
 * Waits out the rest of a two-second window since the last occupant refresh, then drops this
 * room's entry from delayedOccupantRefreshJobs. It refreshes occupants only if the room still
 * parses as a JID and is still joined.
 */
package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.delay
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.impl.JidCreate

private suspend fun XmppMucHandler.refreshOccupantsAfterDelay(now: Long, lastRefresh: Long, normalizedRoomJid: String) {
                        // With 500 ms elapsed, this waits 1500 ms; a zero or negative value
                        // returns at once.
                        val delayMs = 2000L - (now - lastRefresh)
                        delay(delayMs)
                        delayedOccupantRefreshJobs.remove(normalizedRoomJid)
                        // Still joined? Then refresh occupants
                        val jid: EntityBareJid? = try { JidCreate.entityBareFrom(normalizedRoomJid) } catch (e: Throwable) { null }
                        if (jid != null && joinedRooms.containsKey(jid)) {
                            refreshOccupants(normalizedRoomJid)
                        }
                    }
