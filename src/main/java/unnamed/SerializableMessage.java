/*
 * Abstract message base that declares comparison and serialization and carries a protected
 * hash-code memo field.
 */
package unnamed;

import java.io.IOException;

public abstract class SerializableMessage
{
    protected int memoizedHashCode;

    public abstract int compareWith(of5 other);

    public abstract void writeTo(lm0 output)
        throws IOException;
}
