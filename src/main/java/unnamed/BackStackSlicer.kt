/*
 * Runs once for each popped back-stack entry. It records that a pop happened, takes the entries
 * since the previous call up to and including this one, and passes them with the entry's
 * destination to the saver.
 */
package unnamed

import android.os.Bundle
import kotlin.jvm.internal.Ref

class BackStackSlicer(val wasPopped: Ref.BooleanRef, val backStackList: ArrayList<NavBackStackEntry>, val startIndex: Ref.IntRef, val saver: PageCacheOwner, val savedState: Bundle) : (NavBackStackEntry) -> Unit {
  override fun invoke(entry: NavBackStackEntry) {
    wasPopped.element = true
    val index = backStackList.indexOf(entry)
    val intermediateEntries = if (index != -1) {
      // With a start index of 2 and the entry at index 4, entries 2 to 4 are passed and the next
      // call starts at 5. An entry not in the list passes an empty list and leaves the start index
      // unchanged.
      val subList = backStackList.subList(startIndex.element, index + 1)
      startIndex.element = index + 1
      subList
    } else {
      emptyList()
    }
    val destination = entry.destination
    saver.addToBackStack(destination, savedState, entry, intermediateEntries)
  }
}
