/*
 * Animates the given pager state to the given page, suspending until the scroll call returns.
 */
package biz.selvitia.app.features.roster

import unnamed.FlashFeedState

internal suspend fun scrollToPage(pagerState: FlashFeedState, page: Int) {
    FlashFeedState.animateScrollToPage(pagerState, page)
}
