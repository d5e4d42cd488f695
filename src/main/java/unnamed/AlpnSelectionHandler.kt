/*
 * Answers reflective calls on a protocol-negotiation proxy by matching each call's method name,
 * and for some cases its return type or argument count, against a fixed set of cases. It reports
 * support, records an unsupported signal in `unsupported`, hands out its own protocol list, and
 * picks or records the chosen protocol in `selectedProtocol`. Any call matching no case is passed
 * to `method.invoke` on the handler itself.
 */
package unnamed

import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class AlpnSelectionHandler(@JvmField val protocols: ArrayList<String>) : InvocationHandler {
    @JvmField
    var unsupported: Boolean = false

    @JvmField
    var selectedProtocol: String? = null

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        // A no-argument proxy call can arrive with null args, and the empty array keeps the size
        // checks below working.
        val callArgs: Array<out Any?> = args ?: arrayOf<Any?>()
        val methodName = method.name
        val returnType = method.returnType
        if (methodName == "supports" && java.lang.Boolean.TYPE == returnType) {
            return true
        }
        if (methodName == "unsupported" && Void.TYPE == returnType) {
            unsupported = true
            return null
        }
        if (methodName == "protocols" && callArgs.isEmpty()) {
            return protocols
        }
        if ((methodName == "selectProtocol" || methodName == "select") &&
            String::class.java == returnType && callArgs.size == 1
        ) {
            val offered = callArgs[0]
            // Takes the first offered protocol, in the peer's order, that is also in our list. For
            // example, offering [h2, http/1.1] against ours [http/1.1] returns http/1.1. An empty
            // list of our own protocols makes the fallback throw IndexOutOfBoundsException.
            if (offered is List<*>) {
                for (i in 0 until offered.size) {
                    val protocol = offered[i] as String
                    if (protocols.contains(protocol)) {
                        selectedProtocol = protocol
                        return protocol
                    }
                }
                // No protocol in common: fall back to our first one
                selectedProtocol = protocols[0]
                return selectedProtocol
            }
        }
        // A select argument that is not a List also ends up here, and only a one-argument
        // protocolSelected or selected call reaches the recording below.
        if ((methodName != "protocolSelected" && methodName != "selected") || callArgs.size != 1) {
            return method.invoke(this, *callArgs)
        }
        selectedProtocol = callArgs[0] as String
        return null
    }
}
