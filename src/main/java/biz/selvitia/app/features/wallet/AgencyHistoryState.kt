/*
 * Immutable snapshot of agency history data: loading and error flags, a text filter, the account,
 * operation and audit lists, and paging strings.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.AgencyAccount
import biz.selvitia.app.core.util.xmpp.AgencyAudit
import biz.selvitia.app.core.util.xmpp.AgencyOperation

data class AgencyHistoryState(
	val loading: Boolean = false,
	val error: Boolean = false,
	val filter: String = "",
	val accounts: List<AgencyAccount> = emptyList(),
	val operations: List<AgencyOperation> = emptyList(),
	val audit: List<AgencyAudit> = emptyList(),
	val next: String = "",
	val cursors: List<String> = listOf("")
)
