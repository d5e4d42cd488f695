package biz.selvitia.app.features.chat.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

/** The rule ChatViewModel.sendMessage rests on: one send at a time, and the composer clears only if unchanged. */
class ComposerSubmissionGateTest {
    private val reply = Any()

    @Test
    fun secondSendWaitsUntilTheFirstFinishes() {
        val gate = ComposerSubmissionGate()
        assertNotNull(gate.begin("a@host", "hi", 1L, null))
        assertNull(gate.begin("a@host", "hi", 1L, null))
    }

    @Test
    fun composerClearsOnlyWhenTextRevisionAndReplyAreUnchanged() {
        val gate = ComposerSubmissionGate()
        val ticket = gate.begin("a@host", "hi", 1L, reply)!!
        assertEquals(ComposerSubmissionGate.Cleanup(true, true), gate.accepted(ticket, "a@host", "hi", 1L, reply))
        // Typing during the send keeps the new draft; another account keeps everything.
        assertEquals(ComposerSubmissionGate.Cleanup(false, false), gate.accepted(ticket, "a@host", "hi!", 2L, reply))
        assertEquals(ComposerSubmissionGate.Cleanup(false, false), gate.accepted(ticket, "b@host", "hi", 1L, reply))
        // A reply switched during the send stays selected.
        assertEquals(ComposerSubmissionGate.Cleanup(true, false), gate.accepted(ticket, "a@host", "hi", 1L, Any()))
        gate.finish(ticket)
        assertNotNull(gate.begin("a@host", "next", 2L, null))
    }
}
