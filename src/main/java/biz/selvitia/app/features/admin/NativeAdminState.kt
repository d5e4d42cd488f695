package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.AdminUserDetails

/**
 * UI state of the native admin screen.
 */
data class NativeAdminState(
    val busy: Boolean = false,
    val users: List<String> = emptyList(),
    val next: String = "",
    val prefix: String = "",
    val error: String? = null,
    val saved: Boolean = false,
    val loaded: Boolean = false,
    val details: AdminUserDetails? = null,
)
