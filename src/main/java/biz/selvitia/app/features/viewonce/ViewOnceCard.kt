package biz.selvitia.app.features.viewonce

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun viewOnceCardContent() {
    // Renders a fixed "1" label with no state or parameters.
    Text(text = "1", style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(horizontal = 5.dp))
}
