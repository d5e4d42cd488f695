/*
 * Creates one kind of object per instance, chosen by the index passed in: a buffering load control
 * with fixed settings, a wrapped single-thread executor, a random URL-safe token, or a video frame
 * processor factory. Every get call builds a new object, so callers that need one shared instance
 * must keep the result themselves.
 */
package unnamed;

import android.util.Base64;

import androidx.media3.effect.DefaultVideoFrameProcessor$Factory$Builder;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ComponentFactory implements Provider2 {
    public final int typeIndex;

    public ComponentFactory(int index) {
        this.typeIndex = index;
    }

    @Override
    public final Object get() {
        switch (typeIndex) {
                case 3:
                return new BufferingLoadControl(
                        new BufferAllocator(),
                        50000,
                        50000,
                        2500,
                        5000,
                        -1
                );
                case 1:
                // Each call starts a new executor with its own thread, and the wrapper chosen
                // depends on whether that executor supports scheduling.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                if (executor instanceof DecoratedExecutorService) {
                    return (DecoratedExecutorService) executor;
                } else if (executor instanceof ScheduledExecutorService) {
                    return new DecoratedScheduledExecutorService((ScheduledExecutorService) executor);
                } else {
                    return new DecoratedExecutorService(executor);
                }
                case 2:
                byte[] nonce = new byte[12];
                SecureRandomHolder.random.nextBytes(nonce);
                 // Twelve random bytes are 96 bits, or 16 groups of six, so the token is exactly
                 // 16 characters with no padding. URL_SAFE uses - and _ in place of + and /, and
                 // NO_WRAP keeps it on one line.
                 return Base64.encodeToString(nonce, Base64.NO_WRAP | Base64.URL_SAFE);
                case 0:
                // Builds the video frame processor factory through its builder, reflectively.
                GraphFactoryProvider provider = null;
                try {
                    Class<?> builderClass =
                            DefaultVideoFrameProcessor$Factory$Builder.class;
                    Object builder = builderClass.getConstructor().newInstance();
                    Method buildMethod = builderClass.getMethod("build");
                    Object factory = buildMethod.invoke(builder);

                    provider = (GraphFactoryProvider) factory;
                } catch (Exception e) {
                    // A failure during reflection or in the cast above is passed to the handler,
                    // and the method then returns null, so callers asking for index 0 must handle
                    // a null result.
                    ExceptionHandler.handle(e);
                }
                return provider;
                default:
                throw new IllegalStateException();
        }
    }
}
