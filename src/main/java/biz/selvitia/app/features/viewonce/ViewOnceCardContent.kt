/*
 * Shows the small label "1" on a view-once message card, using label typography with five dp of
 * horizontal padding.
 */
package biz.selvitia.app.features.viewonce

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun viewOnceCardContent() {
    Text(
        text = "1",
        modifier = Modifier.padding(horizontal = 5.dp),
        style = MaterialTheme.typography.labelSmall,
    )
}
