package biz.selvitia.app.features.audio

import biz.selvitia.app.data.local.AppSettingsRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * The controller's subscription to the settings store; each emission
 * is handed to [IncomingSettingsWatcher].
 */
internal class SettingsFlowWatcher(
    private val settingsRepository: AppSettingsRepository,
    private val controller: VoiceCallController,
) {

    suspend fun invoke(scope: CoroutineScope) {
        val incomingWatcher = IncomingSettingsWatcher(controller)

        // collectLatest cancels an unfinished invoke when newer settings arrive, so only the
        // latest emission is fully applied. This suspends until the flow ends or is cancelled.
        settingsRepository.settingsFlow.collectLatest { settings ->
            incomingWatcher.invoke(settings)
        }
    }
}
