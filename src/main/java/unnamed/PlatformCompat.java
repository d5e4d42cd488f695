/*
 * Wraps a few Android platform constructors and offers helpers that shut an executor down and then
 * block until it ends. The four shutdown helpers follow the same steps. They skip the common
 * ForkJoinPool when SDK_INT is above 23, and they return at once if the executor has already
 * terminated. Otherwise they call shutdown and wait in one-day steps until it terminates. On the
 * first interrupt they call shutdownNow but keep waiting, and at the end they restore the thread's
 * interrupt flag. The two wrapper overloads call shutdown and shutdownNow on the wrapper but check
 * and wait on its delegate.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.Build;
import android.os.LocaleList;
import android.text.style.LocaleSpan;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class PlatformCompat {
    public static MediaCodec.CryptoInfo.Pattern createCryptoPattern() {
        // The pattern has zero encrypted blocks and zero clear blocks.
        return new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    public static LocaleList toLocaleList(final Locale[] array) {
        return new LocaleList(array);
    }

    public static LocaleSpan toLocaleSpan(final LocaleList localeList) {
        return new LocaleSpan(localeList);
    }

    public static CompletableFuture newCompletableFuture() {
        return new CompletableFuture();
    }

    /**
     * shutdown and shutdownNow go through the wrapper, while isTerminated and awaitTermination are
     * asked of its delegate.
     */
    public static void shutdownAndAwait(final ForwardingExecutorService forwardingExecutorService) {
        final ExecutorService delegate = forwardingExecutorService.delegate;
        // The common pool does not terminate when shut down, so waiting on it would never end.
        // This check runs only when SDK_INT is above 23.
        if (Build.VERSION.SDK_INT > 23 && delegate == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = delegate.isTerminated();
        if (terminated) {
            return;
        }
        forwardingExecutorService.shutdown();
        boolean interrupted = false;
        // The loop only ends once the executor reports termination, so a task that ignores
        // interruption blocks the caller without limit. For example, an interrupt during the first
        // wait triggers shutdownNow once and sets the flag. A second interrupt only loops again.
        while (!terminated) {
            try {
                terminated = delegate.awaitTermination(1L, TimeUnit.DAYS);
            }
            catch (final InterruptedException ex) {
                if (!interrupted) {
                    forwardingExecutorService.shutdownNow();
                    interrupted = true;
                }
            }
        }
        // Catching InterruptedException clears the thread's interrupt status, so it is set again
        // here for code further up the call chain.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Follows the same steps as the overload above, applied to a scheduled executor wrapper.
     */
    public static void shutdownAndAwait(final ForwardingScheduledExecutor forwardingScheduledExecutor) {
        final ExecutorService delegate = forwardingScheduledExecutor.delegate;
        if (Build.VERSION.SDK_INT > 23 && delegate == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = delegate.isTerminated();
        if (terminated) {
            return;
        }
        forwardingScheduledExecutor.shutdown();
        boolean interrupted = false;
        while (!terminated) {
            try {
                terminated = delegate.awaitTermination(1L, TimeUnit.DAYS);
            }
            catch (final InterruptedException ex) {
                if (!interrupted) {
                    forwardingScheduledExecutor.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Works directly on the given executor, with no wrapper involved.
     */
    public static void shutdownAndAwait(final ExecutorService executorService) {
        if (Build.VERSION.SDK_INT > 23 && executorService == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = executorService.isTerminated();
        if (terminated) {
            return;
        }
        executorService.shutdown();
        boolean interrupted = false;
        while (!terminated) {
            try {
                terminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
            }
            catch (final InterruptedException ex) {
                if (!interrupted) {
                    executorService.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Has the same body as shutdownAndAwait(ExecutorService), so it shares its blocking behaviour
     * and its interrupt handling.
     */
    public static void closeExecutor(final ExecutorService executorService) {
        if (Build.VERSION.SDK_INT > 23 && executorService == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = executorService.isTerminated();
        if (terminated) {
            return;
        }
        executorService.shutdown();
        boolean interrupted = false;
        while (!terminated) {
            try {
                terminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
            }
            catch (final InterruptedException ex) {
                if (!interrupted) {
                    executorService.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
