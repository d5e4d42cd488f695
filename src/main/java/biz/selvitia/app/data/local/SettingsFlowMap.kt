/*
 * Wraps a preferences flow as a flow of AppSettings. Each collection attaches a new
 * SettingsFlowCollector to the upstream flow.
 */
package biz.selvitia.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

internal class SettingsFlowMap(
    private val upstream: Flow<Preferences>,
    private val repository: AppSettingsRepository
) : Flow<AppSettings> {
    /**
     * Nothing is cached, so every collector triggers its own upstream collection.
     */
    override suspend fun collect(collector: FlowCollector<AppSettings>) {
        upstream.collect(SettingsFlowCollector(collector, repository))
    }

}
