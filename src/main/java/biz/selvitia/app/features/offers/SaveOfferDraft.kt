package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

internal suspend fun saveOfferDraft(
    session: OfferDraftSession?,
    code: String,
    revision: Long,
    captured: OfferBundleDraft,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    uncertain: MutableState<Boolean>,
    detail: MutableState<OfferDraftDetail?>
) {
    busy.value = true
    failed.value = false
    try {
        // A missing or stale session fails here, before anything is sent, and leaves uncertain as
        // it was.
        check(session != null && session.isCurrent)
        // Stays true unless the save returns or the server rejects it without a conflict; any other
        // exception leaves it set.
        uncertain.value = true
        val saved = session.save(code, revision, captured)
        detail.value = OfferDraftDetail(code, saved, captured, false)
        uncertain.value = false
    } catch (error: XMPPException.XMPPErrorException) {
        failed.value = true
        // Only a conflict leaves the saved state uncertain.
        uncertain.value = error.stanzaError?.condition == StanzaError.Condition.conflict
    } catch (error: CancellationException) {
        // Rethrown so cancellation reaches the caller instead of being recorded as a failure.
        throw error
    } catch (error: Exception) {
        failed.value = true
    } finally {
        busy.value = false
    }
}
