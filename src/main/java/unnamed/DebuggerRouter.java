/*
 * Adapts one SmackDebugger to three Smack callback interfaces at once. read and write pass each
 * string to one of the debugger's static helpers. sink passes each pretty-printed XML chunk to one
 * of four static helpers chosen by the variant. The variant only affects sink; read and write
 * ignore it.
 */
package unnamed;

import org.jivesoftware.smack.debugger.SmackDebugger;
import org.jivesoftware.smack.tcp.XmppTcpTransportModule;
import org.jivesoftware.smack.util.ReaderListener;
import org.jivesoftware.smack.util.WriterListener;
import org.jxmpp.xml.splitter.XmlPrettyPrinter;

public final class DebuggerRouter implements XmlPrettyPrinter.PrettyPrintedXmlChunkSink, ReaderListener, WriterListener {
    // Selects which target receives pretty-printed chunks in sink()
    public final int variant;
    public final SmackDebugger debugger;

    public DebuggerRouter(SmackDebugger debugger, int i) {
        this.variant = i;
        this.debugger = debugger;
    }

    @Override // org.jivesoftware.smack.util.ReaderListener
    public void read(String str) {
        SmackDebugger.c(this.debugger, str);
    }

    @Override // org.jxmpp.xml.splitter.XmlPrettyPrinter.PrettyPrintedXmlChunkSink
    public void sink(StringBuilder sb) {
        int i = this.variant;
        SmackDebugger smackDebugger = this.debugger;
        // Variants 1 and 3, and any value besides 0, 2 and 4, all go to the default
        // transport-module handler.
        switch (i) {
            case 0:
                SmackDebugger.a(smackDebugger, sb);
                return;
            case 2:
                SmackDebugger.d(smackDebugger, sb);
                return;
            case 4:
                XmppTcpTransportModule.c(smackDebugger, sb);
                return;
            default:
                XmppTcpTransportModule.b(smackDebugger, sb);
                return;
        }
    }

    @Override // org.jivesoftware.smack.util.WriterListener
    public void write(String str) {
        SmackDebugger.b(this.debugger, str);
    }
}
