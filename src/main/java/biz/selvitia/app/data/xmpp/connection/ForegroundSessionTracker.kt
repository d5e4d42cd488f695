package biz.selvitia.app.data.xmpp.connection

import java.util.Collections
import java.util.IdentityHashMap

/** Tracks visible owners by identity and reports whether any remains visible. */
internal class ForegroundSessionTracker {
    /**
     * Identity set: owners that are equal() are still counted separately.
     */
    private val owners = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())

    @Synchronized
    fun update(owner: Any, visible: Boolean): Boolean {
        // Removing an owner that is not tracked changes nothing.
        if (visible) owners.add(owner) else owners.remove(owner)
        return owners.isNotEmpty()
    }
}
