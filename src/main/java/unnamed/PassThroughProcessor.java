/*
 * A BaseProcessor subclass with no behaviour of its own; the three-argument constructor ignores
 * all of its arguments.
 */
package unnamed;

public final class PassThroughProcessor extends BaseProcessor {
    public PassThroughProcessor(ChatViewModel2 viewModel, Scope scope, Config config) {
        super();
    }

    public PassThroughProcessor() {
    }
}
