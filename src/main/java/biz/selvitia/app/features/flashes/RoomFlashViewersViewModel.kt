/*
 * Pages through the viewers of one room flash and exposes each page as RoomFlashViewersState.
 * open, refresh, next and previous adjust a cursor history and an index, then call load, which
 * requests the page at cursors[index] and publishes the result. The generation counter rises
 * whenever the target changes, so replies for an earlier target are ignored.
 */
package biz.selvitia.app.features.flashes

import biz.selvitia.app.core.util.xmpp.RoomFlashIq

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import org.jivesoftware.smack.packet.IQ

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

class RoomFlashViewersViewModel(private val service: RoomFlashService) : ViewModel() {
  private val mutable = MutableStateFlow(RoomFlashViewersState())
  val state = mutable.asStateFlow()
  /**
   * Holds the cursor for each visited page; the empty cursor at index 0 fetches the first page,
   * and resets always put it back.
   */
  private val cursors = mutableListOf("")
  private var index = 0
  private var generation = 0
  private var target: Pair<String, String>? = null

  fun open(room: String, id: String) {
    if (target != room to id) {
      target = room to id
      generation++
      cursors.clear()
      cursors += ""
      index = 0
      mutable.value = RoomFlashViewersState()
    }
    load()
  }

  fun refresh() {
    if (mutable.value.loading) return
    cursors.clear()
    cursors += ""
    index = 0
    load()
  }

  fun next() {
    val cursor = mutable.value.next
    if (mutable.value.loading || cursor.isEmpty()) return
    // Drops cursors ahead of the current page before appending. With index 0 and three cursors,
    // the last two are cleared, the new one is added, and index becomes 1.
    if (cursors.size > index + 1) cursors.subList(index + 1, cursors.size).clear()
    cursors += cursor
    index += 1
    load()
  }

  fun previous() {
    if (mutable.value.loading || index == 0) return
    index -= 1
    load()
  }

  fun load() {
    val (room, id) = target ?: return
    if (mutable.value.loading) return
    val current = generation
    val cursor = cursors[index]
    // Because loading is set first, next, previous, refresh and further load calls return early
    // until this request ends.
    mutable.value = RoomFlashViewersState(loading = true, page = index + 1)
    viewModelScope.launch {
      // Results for a target that has since changed are dropped.
      try {
        val iq = service.request(RoomFlashIq.views(room, id, cursor), IQ.Type.get) as RoomFlashIq
        if (current == generation)
            mutable.value =
                RoomFlashViewersState(
                    receipts = iq.receipts,
                    page = index + 1,
                    next = iq.next,
                )
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        if (current == generation) mutable.value = mutable.value.copy(loading = false, failed = true)
      }
    }
  }
}
