/*
 * Builds a suspendable runnable for one image request and its load options.
 */
package unnamed;

public interface RequestFactory {
    SuspendRunnable createRequest(ImageRequestData request, ImageLoadOptions options);
}
