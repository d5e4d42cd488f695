/*
 * Produces slot content by binding the given scope to the stored content lambda wrapped by
 * ImmutableCollection2.wrap.
 */
package unnamed;

public final class KeyedSlotContent implements KeyedContentFactory {
    public final ContentLambda3 content;
    public final int kind;

    public KeyedSlotContent(int kind, ContentLambda3 content) {
        this.kind = kind;
        this.content = content;
    }

    @Override // unnamed.KeyedContentFactory
    public final Object createContent(LayoutReceiver receiver, SlotTable scope, int index) {
        int i = this.kind;
        ContentLambda3 content = this.content;
        // Every kind, including values outside 0 and 1, performs the same bind call, so kind does
        // not change the result.
        switch (i) {
            case 0:
                return receiver.bind(scope, ImmutableCollection2.wrap(content));
            case 1:
                return receiver.bind(scope, ImmutableCollection2.wrap(content));
            default:
                return receiver.bind(scope, ImmutableCollection2.wrap(content));
        }
    }
}
