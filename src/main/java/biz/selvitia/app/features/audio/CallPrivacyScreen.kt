/*
 * Lays out the call privacy screen as a scaffold whose top bar shows the title and a back button
 * that calls onBack.
 */
package biz.selvitia.app.features.audio

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CallPrivacyScreen(onBack: () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { renderPrivacyTitle() },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        renderBackButton()
                    }
                },
            )
        },
    ) {
        // The scaffold's content padding is passed on to the content renderer.
        renderPrivacyContent(it)
    }
}
