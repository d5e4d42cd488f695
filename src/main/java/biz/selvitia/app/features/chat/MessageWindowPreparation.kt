/*
 * Re-emits each message window unchanged and launches prepare in the background on the messages
 * whose ids were absent from the previous window; a newer batch cancels the running job, and the
 * end of the flow cancels the last one.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

/** يعيد إرسال كل نافذة رسائل كما هي، ويمرّر الرسائل التي لم تكن في النافذة السابقة إلى prepare في الخلفية. */
internal fun Flow<List<ChatMessage>>.prepareMessageWindowInBackground(
    prepare: suspend (messages: List<ChatMessage>, chunkSize: Int) -> Unit,
): Flow<List<ChatMessage>> = channelFlow {
    // Null only before the first window, so that whole window counts as new.
    var previousIds: Set<Long>? = null
    var warmupJob: Job? = null
    try {
        collect { window ->
            val previous = previousIds
            val newMessages =
                if (previous == null) window else window.filterNot { it.id in previous }
            previousIds = window.mapTo(HashSet()) { it.id }
            send(window)

            if (newMessages.isNotEmpty()) {
                warmupJob?.cancel()
                warmupJob = launch {
                    try {
                        // Chunk size is 16 for the first window and 2 afterwards; ids 1,2 followed
                        // by 1,2,3 sends only message 3 with chunk size 2.
                        prepare(newMessages, if (previous == null) 16 else 2)
                    } catch (cancelled: CancellationException) {
                        throw cancelled
                    } catch (_: Exception) {
                        // أخطاء التحضير تُتجاهل؛ لا تؤثر على إرسال النوافذ.
                    }
                }
            }
        }
    } finally {
        warmupJob?.cancel()
    }
}
