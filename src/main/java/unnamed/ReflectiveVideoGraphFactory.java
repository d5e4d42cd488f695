/*
 * Implements ch4.a by building a PreviewingSingleInputVideoGraph$Factory from the stored factory
 * through reflection on every call and forwarding all arguments to it.
 */
package unnamed;

import android.content.Context;

import androidx.media3.effect.PreviewingSingleInputVideoGraph$Factory;

import java.util.List;

public final class ReflectiveVideoGraphFactory implements ch4 {
    public final lh6 factory;

    public ReflectiveVideoGraphFactory(lh6 factory) {
        this.factory = factory;
    }

    @Override
    public final bh4 a(Context context, ll0 outputColorInfo, uh6 listener, v2 listenerOnTaskExecutor, List effects) throws dh6 {
        try {
            // Instantiates the previewing graph factory reflectively and delegates to it
            return ((ch4) PreviewingSingleInputVideoGraph$Factory.class.getConstructor(lh6.class).newInstance(this.factory)).a(context, outputColorInfo, listener, listenerOnTaskExecutor, effects);
        } catch (Exception e) {
            // Covers reflection failures and any Exception thrown by the delegate's a, rethrowing
            // the value dh6.a returns.
            throw dh6.a(e);
        }
    }
}
