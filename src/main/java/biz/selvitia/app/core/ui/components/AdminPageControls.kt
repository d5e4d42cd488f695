/*
 * Two thin composables that pass an admin list's paging state and callbacks unchanged to
 * PagedListBar and PagedListControls, renaming page to pageNumber and keeping no state of their
 * own.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.runtime.Composable

@Composable
fun AdminPageBar(
    page: Int,
    hasPrevious: Boolean,
    hasNext: Boolean,
    isLoading: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
) {
    // Any handling of isLoading or of the end flags happens inside PagedListBar, since nothing is
    // checked here.
    PagedListBar(
        pageNumber = page,
        hasPrevious = hasPrevious,
        hasNext = hasNext,
        isLoading = isLoading,
        onPrevious = onPrevious,
        onNext = onNext,
    )
}

/** Reusable previous/next paging controls for admin lists. */
@Composable
fun AdminPageControls(
    page: Int,
    hasPrevious: Boolean,
    hasNext: Boolean,
    isLoading: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
) {
    PagedListControls(
        pageNumber = page,
        hasPrevious = hasPrevious,
        hasNext = hasNext,
        isLoading = isLoading,
        onPrevious = onPrevious,
        onNext = onNext,
    )
}
