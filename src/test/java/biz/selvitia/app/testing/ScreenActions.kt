package biz.selvitia.app.testing

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R

/** A text the user can tap: on a clickable node or inside one (rows that merge their own text). */
fun tappable(label: String): SemanticsMatcher = hasText(label) and (hasClickAction() or hasAnyAncestor(hasClickAction()))

/** Whether [matcher] matches a node on any root (dialogs and menus are roots of their own), in the merged or the unmerged tree. */
fun AndroidComposeTestRule<*, *>.shows(matcher: SemanticsMatcher): Boolean = treeShowing(matcher) != null

private fun AndroidComposeTestRule<*, *>.treeShowing(matcher: SemanticsMatcher): Boolean? =
    listOf(false, true).firstOrNull { onAllNodes(matcher, useUnmergedTree = it).fetchSemanticsNodes().isNotEmpty() }

/** Waits until [label] is shown. */
fun AndroidComposeTestRule<*, *>.awaitText(label: String) = awaitWithLooper(what = { "$label among ${shownTexts()}" }) { shows(hasText(label)) }

/** The texts on screen, for a failure message. */
fun AndroidComposeTestRule<*, *>.shownTexts(): List<String> =
    onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
        .flatMap { it.config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty() }.map { it.text }

/** Taps [label] once it can be tapped, scrolling a list to it when it is not composed yet. */
fun AndroidComposeTestRule<*, *>.tap(label: String) = tap(tappable(label), label)

/**
 * Taps the first node [matcher] finds, scrolled into view, once there is one. Each look at the screen
 * lets it settle first, so a node found can be gone one look later (a lazy list that loads moves it out
 * of view): the wait ends when the tap finds its node.
 */
fun AndroidComposeTestRule<*, *>.tap(matcher: SemanticsMatcher, what: String) {
    awaitWithLooper(what = { "$what among ${shownTexts()}" }) {
        (shows(matcher) || runCatching { onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(matcher) }.isSuccess) &&
            runCatching {
                val node = onAllNodes(matcher, useUnmergedTree = treeShowing(matcher) ?: false).onFirst()
                runCatching { node.performScrollTo() }
                node.performClick()
            }.isSuccess
    }
}

/**
 * Signs in on the login screen ([signIn]) and skips the notification explainer that the app shows
 * once after sign-in while the permission is missing (always so under Robolectric).
 */
fun AndroidComposeTestRule<*, MainActivity>.signedIn(account: LocalServer.Account) {
    signIn(account.user, account.password)
    tap(activity.getString(R.string.skip_permission_explanation_button))
}
