/*
 * Forwards JSON reads and writes to delegate once it has been assigned; before that, both methods
 * pass a state error message to ThrowHelper.
 */
package unnamed;

import java.io.IOException;

public final class CyclicDependencyAdapter extends TypeAdapterBase {
    /**
     * Null until set from outside; each method copies it to a local once, so the null check and
     * the call see the same reference.
     */
    public TypeAdapterBase delegate;

    @Override
    public final Object read(JsonReader in) {
        TypeAdapterBase delegate = this.delegate;
        if (delegate != null) {
            return delegate.read(in);
        }
        ThrowHelper.throwIllegalStateMessage("Adapter for type with cyclic dependency has been used before dependency has been resolved");
        return null;
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        TypeAdapterBase delegate = this.delegate;
        if (delegate != null) {
            delegate.write(out, value);
            return;
        }
        ThrowHelper.throwIllegalStateMessage("Adapter for type with cyclic dependency has been used before dependency has been resolved");
    }
}
