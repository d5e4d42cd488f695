/*
 * Handles incoming RPC response streams. It takes the request id from the stream owner's
 * attributes and checks it against pending requests. It then joins the streamed chunks into one
 * payload and completes the request. Both handleResponse and handleError remove the id from
 * pendingRequests, so each request completes at most once. Any later response for that id is
 * logged as unexpected.
 */
package unnamed

import io.livekit.android.room.a
import java.util.Collections

class RpcResponseHandler(
    room: a,
    resultAdapter: ResultAdapter
) {
    private val requestIndex: MutableMap<String, Any> = Collections.synchronizedMap(mutableMapOf())
    private val responseFilter: (ChannelFlowAdapter) -> Any? = CaseDispatchLambda.ZERO_INT_Z
    private val pendingRequests: MutableMap<String, Any> = Collections.synchronizedMap(mutableMapOf())

    suspend fun handleResponseStream(reader: ChannelFlowAdapter) {
        // A missing or empty id makes the stream unusable, so it is logged and dropped.
        val requestId = reader.owner.attributes["lk.rpc_request_id"]

        if (requestId.isNullOrEmpty()) {
            if (LogLevel.WARN >= LogConfig.minLevel) {
                LogWriter.log(LogLevel.WARN, null, "RPC response stream malformed: lk.rpc_request_id not set.")
            }
            return
        }

        // An unknown id returns before the payload is read.
        if (this.pendingRequests[requestId] == null) {
            ErrorReporter2.report()
            return
        }

        val responsePayload: String = try {
            // Chunks are joined with no separator, so "ab" and "c" become "abc".
            reader.collectChunks().joinToString(separator = "")
        } catch (throwable: Throwable) {
            if (LogLevel.WARN >= LogConfig.minLevel) {
                LogWriter.log(LogLevel.WARN, throwable, "Error reading RPC response payload for $requestId")
            }
            // A read failure becomes RpcError code 1500, which also removes the pending entry.
            this.handleError(
                requestId,
                RpcError(
                    1500,
                    "Application error in method handler",
                    "Error reading RPC response payload",
                    throwable
                )
            )
            return
        }

        this.handleResponse(requestId, responsePayload)
    }

    fun handleResponse(requestId: String, payload: String) {
        // remove runs under the synchronized map's lock, so if a response and an error race, only
        // one of them finds the entry.
        if (this.pendingRequests.remove(requestId) == null) {
            if (LogLevel.ERROR >= LogConfig.minLevel) {
                LogWriter.log(LogLevel.ERROR, null, "Response received for unexpected RPC request, id = $requestId")
            }
            return
        }

        ErrorReporter2.report()
    }

    fun handleError(requestId: String, rpcError: RpcError) {
        if (this.pendingRequests.remove(requestId) == null) {
            if (LogLevel.ERROR >= LogConfig.minLevel) {
                LogWriter.log(LogLevel.ERROR, null, "Error response received for unexpected RPC request, id = $requestId")
            }
            return
        }

        ErrorReporter2.report()
    }
}
