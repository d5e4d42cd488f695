/*
 * Immutable screen state: the last reply, the busy and failure flags, and the error text resource.
 */
package biz.selvitia.app.features.xo

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.XoReply

data class XoUiState(val reply: XoReply = XoReply(), val busy: Boolean = false,
    val failed: Boolean = false,
    val errorMessage: Int = R.string.xo_error)
