package biz.selvitia.app

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxSize
import biz.selvitia.app.core.security.SecurityDecision
import biz.selvitia.app.core.ui.theme.SelviTiaTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    companion object {

        private fun setSecurityDecision(state: MutableState<SecurityDecision>, decision: SecurityDecision) {
            // Writing the value recomposes every composable that reads this state.
            state.value = decision
        }

        private fun securityDecisionValue(state: MutableState<SecurityDecision>): SecurityDecision =
            state.value

        // Shows a loading indicator until the settings are loaded, then the themed app content.
        @Composable
        private fun onCreateContent(activity: MainActivity, state: MutableState<SecurityDecision>) {
            // The null initial value stands for "nothing emitted yet". Each emission from the flow
            // recomposes this function with the new settings.
            val settings = activity.settingsRepository.settingsFlow.collectAsState(initial = null).value

            if (settings == null) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                // Returning early means the theme and app content are only ever composed once
                // settings are loaded.
                return
            }

            SelviTiaTheme(
                settings
            ) {
                AppContent(activity, settings, state)
            }
        }
    }
}
