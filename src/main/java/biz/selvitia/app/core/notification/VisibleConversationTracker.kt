/*
 * Remembers the one conversation currently shown; each acquire returns a new token, and suppress
 * is true only in the foreground for that exact id and group flag.
 */
package biz.selvitia.app.core.notification

class VisibleConversationTracker {
    private data class Active(val token: Long, val id: String, val isGroup: Boolean)

    private var generation: Long = 0
    private var active: Active? = null

    @Synchronized
    fun acquire(id: String, group: Boolean): Long {
        val token = ++generation
        active = Active(token, id, group)
        return token
    }

    @Synchronized
    fun matches(id: String, group: Boolean): Boolean {
        val visible = active ?: return false
        return visible.id == id && visible.isGroup == group
    }

    @Synchronized
    fun release(token: Long) {
        // A token from an older acquire leaves the newer conversation registered.
        if (active?.token == token) active = null
    }

    fun suppress(id: String, group: Boolean, foreground: Boolean): Boolean =
        foreground && matches(id, group)
}
