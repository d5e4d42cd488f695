/*
 * Shows a page-navigation row with Previous and Next buttons around a page-number label, either
 * bare or inside a padded, elevated surface. The composables hold no state: the caller owns the
 * page number and the flags, and must recompose with new values after a click.
 */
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

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text

/**
 * Adds only the full-width surface, the padding and the slight elevation, and passes all six
 * parameters to PagedListControls unchanged.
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
    Surface(
        tonalElevation = 2.dp,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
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
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This button is disabled while loading, so a second tap cannot fire onPrevious before the
        // current page arrives; hasPrevious true with isLoading true still disables it.
        Button(
            onClick = onPrevious,
            enabled = hasPrevious && !isLoading,
            content = { Text(text = "Previous") },
        )
        // pageNumber is shown exactly as given, with no offset added, so the caller decides
        // whether pages count from zero or one.
        Text(text = stringResource(R.string.rr_page_number, pageNumber))
        Button(
            onClick = onNext,
            enabled = hasNext && !isLoading,
            content = { Text(text = "Next") },
        )
    }
}
