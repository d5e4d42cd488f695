/*
 * Feeds every settings value the repository emits into a fresh SettingsApply run.
 */
package biz.selvitia.app.features.audio

import biz.selvitia.app.data.local.AppSettingsRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

// Applies the latest settings as they are emitted.
internal class SettingsCollector(
    private val settingsRepository: AppSettingsRepository,
    private val controller: VoiceCallController
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // collectLatest cancels an unfinished apply as soon as newer settings arrive.
        settingsRepository.settingsFlow.collectLatest { settings ->
            SettingsApply(controller).invoke(settings)
        }
    }
}
