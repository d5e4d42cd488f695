package biz.selvitia.app.features.roster

import biz.selvitia.app.data.local.AppSettings
import kotlinx.coroutines.flow.FlowCollector

/** Reporte le pseudo MUC par défaut des réglages dans le modèle. */
private class SettingsCollector(
    private val model: RosterViewModel,
) : FlowCollector<AppSettings> {
    override suspend fun emit(value: AppSettings) {
        // Overwritten on every settings emission, so the model always holds the latest nickname.
        model.defaultMucNickname = value.defaultMucNickname
    }
}
