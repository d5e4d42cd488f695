/*
 * Holds account privacy flags that default to false, with nullable revision and capture fields.
 */
package biz.selvitia.app.core.util.xmpp

data class AccountPrivacy(
    val additionsLocked: Boolean = false,
    val roomPrivateLocked: Boolean = false,
    val canAdd: Boolean = false,
    val revision: Long? = null,
    val captureProtected: Boolean? = null,
)
