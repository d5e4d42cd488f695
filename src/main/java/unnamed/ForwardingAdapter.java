/*
 * Adds nothing to EncodingMessageBuilder and only passes its base message to super.
 */
package unnamed;

public final class ForwardingAdapter extends EncodingMessageBuilder {
    public ForwardingAdapter(GeneratedMessageBase baseInstance) {
        super(baseInstance);
    }
}
