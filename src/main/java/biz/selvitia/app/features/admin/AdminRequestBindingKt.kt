/*
 * Lets composables launch coroutines that carry the binding provided through the composition
 * local, and lets suspend code stop when cancelled or when that binding reports false.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal val LocalAdminRequestBinding =
    staticCompositionLocalOf<AdminRequestBinding?> { null }

@Composable
internal fun rememberAdminCoroutineScope(): CoroutineScope {
    val binding = LocalAdminRequestBinding.current
    // With no binding provided the scope gets an empty context, so requireBoundAdminRequest then
    // checks only cancellation.
    return rememberCoroutineScope { binding ?: EmptyCoroutineContext }
}

internal suspend fun requireBoundAdminRequest() {
    currentCoroutineContext()[Job]?.ensureActive()
    currentCoroutineContext()[AdminRequestBinding]?.requireCurrent()
}
