/*
 * Keeps only a callback handler. The other four constructor arguments are just null-checked, since
 * calling getClass on null throws NullPointerException.
 */
package unnamed;

public final class ScopedCallback extends BaseProcessor {
    public final CallbackHandler callback;

    public ScopedCallback(ChatViewModel2 introspector, Environment validationEnvironment, Scope scope, Config config, CallbackHandler callback) {
        introspector.getClass();
        validationEnvironment.getClass();
        scope.getClass();
        config.getClass();
        this.callback = callback;
    }
}
