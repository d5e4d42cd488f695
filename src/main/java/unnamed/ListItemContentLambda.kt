/*
 * Lays out list item content in a top-start box padded at the end by the list item content
 * padding, providing the item colors' content color to content through ContentColorLocals.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class ListItemContentLambda(
  val itemColors: ListItemColors,
  val content: @Composable () -> Unit
) {

  @Composable
  operator fun invoke() {
    Box(
      modifier =
        Modifier.padding(end = ListItemDefaults.ContentPadding),
      contentAlignment = Alignment.TopStart
    ) {
      CompositionLocalProvider(
        value = ContentColorLocals provides itemColors.contentColor,
        content = content
      )
    }
  }
}
