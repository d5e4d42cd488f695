package biz.selvitia.app.features.wallet

import androidx.compose.runtime.internal.StabilityInferred
import biz.selvitia.app.core.util.xmpp.AgencyAccount

/**
 * Immutable state for a paged account list, with a cursor stack that starts at the empty
 * first-page cursor.
 */
@StabilityInferred(parameters = 0)
data class AgencyManagementState(val loading : Boolean = false, val accounts : List<AgencyAccount> = emptyList(), val error : Boolean = false, val nextCursor : String = "", val cursors : List<String> = listOf(""), val page : Int = 1)
