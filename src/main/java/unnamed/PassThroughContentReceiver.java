/*
 * Content receive listener that hands every payload back unchanged.
 */
package unnamed;

public final class PassThroughContentReceiver implements ContentReceiveListener {
    @Override
    public final ReceivedContent onReceiveContent(ReceivedContent payload) {
        return payload;
    }
}
