package biz.selvitia.app.data.xmpp

import java.net.ConnectException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class XmppEndpointFailurePolicyTest {
    @Test
    fun onlyTransportFailuresFallBackToHttps() {
        assertTrue(XmppEndpointFailurePolicy.canTryHttps(ConnectException("refused")))
        assertTrue(XmppEndpointFailurePolicy.canTryHttps(UnknownHostException("no such host")))
        // A TLS failure is no endpoint failure: the verified HTTPS transport must not hide it.
        assertFalse(XmppEndpointFailurePolicy.canTryHttps(SSLHandshakeException("bad certificate")))
        assertFalse(XmppEndpointFailurePolicy.canTryHttps(IllegalStateException("login refused")))
    }
}
