/*
 * Checks that a confirm on ProtectedRoomEntryGate waits until its published prompt is answered. An
 * accept lets it return and clears the prompt, and a decline makes it throw CancellationException.
 */
package biz.selvitia.app.features.roomsafety

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ProtectedRoomEntryGateTest {
    private val gate = ProtectedRoomEntryGate()

    @Test
    fun aJoinWaitsForTheAnswerAndADeclineStopsIt() = runBlocking {
        val accepted = async { gate.confirm("me@chat.example", "room@conference.chat.example") }
        // The answer waits until the prompt is published, since the async confirm may not have run
        // yet.
        val prompt = gate.prompt.filterNotNull().first()
        assertEquals("room@conference.chat.example", prompt.room)
        gate.answer(prompt, true)
        accepted.await()
        assertNull(gate.prompt.value)

        // runCatching turns the decline's exception into a Result, so the await below does not
        // throw.
        val declined = async { runCatching { gate.confirm("me@chat.example", "room@conference.chat.example") } }
        val second = gate.prompt.filterNotNull().first()
        gate.answer(prompt, true) // the first prompt's dialog is stale: its answer is dropped
        gate.answer(second, false)
        assertTrue(declined.await().exceptionOrNull() is CancellationException)
    }
}
