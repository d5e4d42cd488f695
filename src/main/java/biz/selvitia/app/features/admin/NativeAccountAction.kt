/*
 * Holds an operation and account name, with an optional admin session.
 */
package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.AdminSession

data class NativeAccountAction(
    val operation: String,
    val account: String,
    val session: AdminSession? = null
)
