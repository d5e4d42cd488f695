/*
 * Same as ForwardingAdapter: a bare EncodingMessageBuilder subclass that hands its base message to
 * super.
 */
package unnamed;

public final class ForwardingStateAdapter extends EncodingMessageBuilder {
    public ForwardingStateAdapter(GeneratedMessageBase baseInstance) {
        super(baseInstance);
    }
}
