package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

import androidx.compose.foundation.layout.Arrangement as AlignmentLayouts
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button as ActionButton
import androidx.compose.material3.Surface as SurfaceComposable
import androidx.compose.material3.Text as TextComposable

/**
 * Puts PagedListControls inside a raised surface and passes all state and callbacks through
 * unchanged.
 */
@Composable
fun PagedListBar(
    pageNumber: Int,
    hasPrevious: Boolean,
    hasNext: Boolean,
    isLoading: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
) {
    SurfaceComposable(
        tonalElevation = 2.dp,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = AlignmentLayouts.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            PagedListControls(
                pageNumber = pageNumber,
                hasPrevious = hasPrevious,
                hasNext = hasNext,
                isLoading = isLoading,
                onPrevious = onPrevious,
                onNext = onNext,
            )
        }
    }
}

@Composable
fun PagedListControls(
    pageNumber: Int,
    hasPrevious: Boolean,
    hasNext: Boolean,
    isLoading: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = AlignmentLayouts.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ActionButton(
            onClick = onPrevious,
            enabled = hasPrevious && !isLoading,
            content = { TextComposable(text = "Previous") },
        )
        // pageNumber is formatted into the string exactly as given.
        TextComposable(text = stringResource(R.string.rr_page_number, pageNumber))
        ActionButton(
            onClick = onNext,
            enabled = hasNext && !isLoading,
            content = { TextComposable(text = "Next") },
        )
    }
}
