/*
 * Builds a full-screen dialog inside MessageStudioDialog from four composable slots supplied by
 * the caller. A Scaffold puts preview in a tinted, rounded top card, settings in the body, and
 * actions followed by advanced in a wrapping bottom row. The dialog holds no state of its own, and
 * onDismiss goes straight to MessageStudioDialog.
 */
package biz.selvitia.app.features.messageactions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import biz.selvitia.app.core.ui.components.MessageStudioDialog

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ActionStudioDialog(
    onDismiss: () -> Unit,
    preview: @Composable () -> Unit,
    settings: @Composable () -> Unit,
    advanced: @Composable () -> Unit,
    actions: @Composable () -> Unit
) = MessageStudioDialog(onDismiss) {
    // Window insets are zeroed, so innerPadding reserves only the measured heights of the two bars
    // and no system-bar space.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                shape = MaterialTheme.shapes.large,
                color = MaterialTheme.colorScheme.primaryContainer
            ) {
                Box(modifier = Modifier.padding(16.dp)) {
                    // Preview text without its own style inherits titleLarge, 16dp inside a card
                    // that is itself 16dp from the edges.
                    ProvideTextStyle(MaterialTheme.typography.titleLarge) {
                        preview()
                    }
                }
            }
        },
        bottomBar = {
            Surface {
                Column {
                    // The divider separates the button row from the settings body above it.
                    HorizontalDivider()
                    // Bottom slots are laid out first-to-last: actions, then advanced.
                    FlowRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        actions()
                        advanced()
                    }
                }
            }
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.dp)
        ) {
            // Settings get the bounded space between the bars with 16dp side margins, so any
            // scrolling is up to this slot.
            settings()
        }
    }
}
