/*
 * Places two content slots and an indicator slot in one multi-content Layout measured by
 * BasicListTab, which shares a remembered ListStateHolder with the indicator.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout

public class TabRowContent(private val firstContent: @Composable () -> Unit, private val secondContent: @Composable () -> Unit, private val indicatorContent: @Composable (ListStateHolder) -> Unit) {
  
  @Composable
  public operator fun invoke() {
    val state = remember { ListStateHolder() }
    val middlePart = androidx.compose.foundation.layout.d.e(Modifier, 1.0F)
    // The indicator lambda closes over the same state instance the measure policy receives, so
    // both work on one state.
    val lambdas = listOf<@Composable () -> Unit>(firstContent, secondContent, { indicatorContent(state) })
    val measurePolicy = remember { BasicListTab(state) }
    Layout(
      contents = lambdas,
      modifier = middlePart,
      measurePolicy = measurePolicy
    )
  }
}
