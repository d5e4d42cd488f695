/*
 * Wraps the editor's state holders, coroutine scope and catalog service in a no-argument function
 * object, so the screen can pass it as a plain callback while each call still reaches the same
 * MutableState instances and sees their current values.
 */
package biz.selvitia.app.features.gifts

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Back handler of GiftStudioContent. Hands all of the screen state to [back].
 */
internal class GiftStudioBackAction(
    private val onBack: () -> Unit,
    private val busy: MutableState<Boolean>,
    private val editing: MutableState<GiftCatalogItem?>,
    private val saved: MutableState<Boolean>,
    private val uncertain: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val cursors: MutableState<List<String>>,
    private val error: MutableState<GiftCatalogError?>,
    private val service: GiftCatalogService,
    private val page: MutableState<GiftCatalogPage?>,
) : () -> Unit {

    /**
     * Keeps no state of its own, so each invocation forwards again.
     */
    override fun invoke() {
        // Named arguments matter here because busy, saved and uncertain share one type, so a
        // positional swap would still compile.
        back(
            onBack = onBack,
            busy = busy,
            editing = editing,
            saved = saved,
            uncertain = uncertain,
            scope = scope,
            cursors = cursors,
            error = error,
            service = service,
            page = page,
        )
    }
}
