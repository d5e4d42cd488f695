package biz.selvitia.app.features.admin

import biz.selvitia.app.R

/**
 * The message shown for an error code of the admin service (selvitia:admin:1 and the admin
 * screens built on it): an unknown account has its own text, any other code is a rejected request.
 */
fun nativeAdminError(code: String): Int = when (code) {
    "invalid_user", "user_not_found" -> R.string.native_admin_invalid_user
    else -> R.string.error_server_rejected_request
}
