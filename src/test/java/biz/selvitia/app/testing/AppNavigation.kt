package biz.selvitia.app.testing

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.NavHostController
import biz.selvitia.app.MainActivity

/**
 * Opens [route] as the app's own navigators do. AppContent keeps its NavHostController to itself;
 * NavHost registers it as an observer of the activity's lifecycle, where this finds it.
 */
fun AndroidComposeTestRule<*, MainActivity>.navigate(route: String) = runOnUiThread {
    val field = LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }
    val observers = field.get(activity.lifecycle) as Iterable<*>
    observers.firstNotNullOf { entry ->
        val observer = (entry as Map.Entry<*, *>).key!!
        observer.javaClass.declaredFields.firstNotNullOfOrNull { f ->
            f.isAccessible = true
            f.get(observer) as? NavHostController
        }
    }.navigate(route)
}

/** Waits until a node matching [matcher] is shown, scrolling the screen's list to it when it is lazy. */
fun AndroidComposeTestRule<*, *>.awaitShown(matcher: SemanticsMatcher, timeoutMs: Long = 30_000) =
    awaitWithLooper(timeoutMs, { "${matcher.description} on screen; shown:\n" + onAllNodes(isRoot()).printToString(Int.MAX_VALUE) }) {
        onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() ||
            runCatching { onNode(hasScrollToNodeAction()).performScrollToNode(matcher) }.isSuccess &&
            onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }
