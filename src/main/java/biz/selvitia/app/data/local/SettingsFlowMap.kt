package biz.selvitia.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.zt3

/**
 * Each collect starts its own upstream collection and maps every snapshot through
 * SettingsFlowCollector.
 */
private class SettingsFlowMap(
    private val upstream: Flow<zt3>,
    private val repository: AppSettingsRepository
) : Flow<AppSettings> {
    override suspend fun collect(collector: FlowCollector<AppSettings>) {
        upstream.collect(SettingsFlowCollector(collector, repository))
    }

}
