/*
 * Lists the native admin tools, each pairing an operation string with string resource ids for its
 * title and help text.
 */
package biz.selvitia.app.features.admin

import biz.selvitia.app.R

enum class NativeAdminTool(
    val operation: String,
    val title: Int,
    val hint: Int,
) {
    ANNOUNCE("announce", R.string.admin_qa_announce, R.string.native_admin_announce_help),
    ONLINE("online", R.string.admin_qa_online, R.string.native_admin_list_help),
    REGISTERED("registered", R.string.admin_qa_registered, R.string.native_admin_list_help),
    PASSWORD("password", R.string.admin_qa_password, R.string.native_admin_password_help),
    ROOM_RESTRICTIONS(
        "room-restrictions", R.string.rr_title, R.string.rr_scope),
    DELETE("delete", R.string.admin_qa_delete, R.string.native_admin_delete_help),
    ;

    /**
     * Only ONLINE and REGISTERED count as lists, and those two share one help string.
     */
    fun isList(): Boolean = this == ONLINE || this == REGISTERED
}
