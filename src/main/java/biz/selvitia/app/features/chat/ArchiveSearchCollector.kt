/*
 * Reruns the open archive search whenever an owner/stamp pair arrives, doing nothing while no
 * archive search owner is set.
 */
package biz.selvitia.app.features.chat

import kotlinx.coroutines.flow.FlowCollector

private class ArchiveSearchCollector(private val model: ChatViewModel) : FlowCollector<Pair<String, Long>> {

    override suspend fun emit(value: Pair<String, Long>) {
        val owner = value.first

        if (model.archiveSearchOwner != null) {
            // A pair from another owner searches with an empty query.
            val queryToSearch = if (model.archiveSearchOwner == owner) model.archiveSearchQuery else ""
            model.searchArchiveText(queryToSearch)
        }
    }
}
