package biz.selvitia.app.core.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

/**
 * Re-subscribes [query] whenever the upstream emits a different account. [transformLatest] cancels
 * the previous account's collection as soon as the new JID arrives. A null or blank JID collapses
 * to an empty list rather than issuing a query. [distinctUntilChanged] suppresses repeat emissions
 * of the same account.
 */
internal fun <T> Flow<String?>.accountData(query: (String) -> Flow<List<T>>): Flow<List<T>> =
    distinctUntilChanged().transformLatest { jid ->
        emitAll(if (jid.isNullOrBlank()) flowOf(emptyList()) else query(jid))
    }
