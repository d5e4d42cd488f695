/*
 * Source that reports open and prepared state and resolves media requests synchronously or
 * asynchronously.
 */
package unnamed;

public interface MediaRequestSource {
    boolean isOpen();

    boolean isPrepared();

    ResultHandle resolve(MediaRequest request) throws PlaybackException;

    ResultHandle resolveAsync(MediaRequest request) throws PlaybackException;
}
