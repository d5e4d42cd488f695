/*
 * Holds one voice call operation request. `validate` throws `IllegalArgumentException` when a
 * field breaks the rules for its operation.
 */
package biz.selvitia.app.features.audio

data class VoiceCallAction(val operation: VoiceCallOperation, val expectedRevision: Long, val requestId: String, val target: String = "", val callId: String = "") {
    fun validate() {
        require(expectedRevision >= 0 && requestId.length in 16..128 && requestId.matches(Regex("[A-Za-z0-9_-]+")))
        when (operation) {
            // A Start must expect revision 0 and name a target; for example, "a@b" passes. Every
            // other operation needs only a call id.
            VoiceCallOperation.Start -> require(expectedRevision == 0L && target.length in 3..512 && '/' !in target && target.count { it == '@' } == 1 && callId.isEmpty())
            else -> require(target.isEmpty() && callId.length in 20..128 && callId.matches(Regex("call_[A-Za-z0-9_-]+")))
        }
    }
}
