package biz.selvitia.app.features.audio

import java.util.concurrent.atomic.AtomicLong

/** Holds the latest stage permission request and returns its value only for the matching id. */
class StagePermissionRequest<T> {
    data class Pending<T>(val id: Long, val value: T)

    var pending: Pending<T>? = null
        private set

    fun request(value: T): Long {
        val id = sequence.incrementAndGet()
        // Replaces any pending request, so an older id then consumes null.
        pending = Pending(id = id, value = value)
        return id
    }

    fun consume(id: Long): T? {
        val request = pending?.takeIf { it.id == id } ?: return null
        pending = null
        return request.value
    }

    fun clear() {
        pending = null
    }

    private companion object {
        /**
         * One counter shared by all instances, so ids never repeat across requests.
         */
        val sequence = AtomicLong()
    }
}
