/*
 * Coroutine context element that carries a liveness check, where requireCurrent throws
 * IllegalStateException once that check returns false and toString hides the captured lambda.
 */
package biz.selvitia.app.features.admin

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class AdminRequestBinding(
    private val current: () -> Boolean,
) : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<AdminRequestBinding>

    fun requireCurrent() {
        if (!current()) error("admin_session_changed")
    }

    override fun toString(): String = "AdminRequestBinding([redacted])"
}
