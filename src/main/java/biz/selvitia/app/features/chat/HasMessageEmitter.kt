/*
 * Emits true when a data object id exists, false for null.
 */
package biz.selvitia.app.features.chat

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.emitHasMessage(dataObjectId: Long?) {
	emit(dataObjectId != null)
}
