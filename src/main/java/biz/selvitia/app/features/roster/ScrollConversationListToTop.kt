/*
 * Animates the scroll position back to the first item, at index zero.
 */
package biz.selvitia.app.features.roster

import unnamed.SuspendAnimationScope

private suspend fun SuspendAnimationScope.scrollConversationListToTop() {
    animateScrollToItem(0)
}
