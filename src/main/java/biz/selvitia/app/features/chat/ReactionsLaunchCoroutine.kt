/*
 * Starts two sibling coroutines in the given scope, one observing reactions and one showing
 * reaction errors as toasts, so neither waits on the other and both end with the scope.
 */
package biz.selvitia.app.features.chat

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ReactionsLaunchCoroutine(
    private val viewModel: ChatViewModel,
    private val context: Context
) {
    fun run(scope: CoroutineScope) {
        scope.launch {
            ReactionsObserveLoop(viewModel).run()
        }
        scope.launch {
            ErrorToastLoop(viewModel, context).run()
        }
    }
}
