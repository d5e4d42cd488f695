package biz.selvitia.app.features.roster

import unnamed.RosterFilter

/** Scrolls the pager to [page]. */
suspend fun RosterFilter.scrollPagerToPage(page: Int) {
    // Suspending, so it can only be called from a coroutine.
    scrollToPage(page)
}
