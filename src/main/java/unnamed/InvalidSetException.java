/*
 * Validation error that carries the allowed values as a read-only set wrapper. An empty set makes
 * the constructor fail.
 */
package unnamed;

import j$.util.DesugarCollections;

import java.util.Set;

public final class InvalidSetException extends ValidationException {
    public final Set allowedValues;

    public InvalidSetException(String message, Set set) {
        super(message);
        if (set.isEmpty()) {
            Checks.failEmpty();
            throw null;
        }
        this.allowedValues = DesugarCollections.unmodifiableSet(set);
    }
}
