/*
 * Names the failure kinds tracked for platform managers.
 */
package biz.selvitia.app.features.admin

enum class PlatformManagersError {
    DISCONNECTED,
    FORBIDDEN,
    INVALID_ACCOUNT,
    CONFLICT,
    SERVER_ERROR,
}
