/*
 * Converts between value-stream tokens and Numbers; kind selects how CssTemplate.readNumber parses
 * the token.
 */
package unnamed;

import java.io.IOException;

public final class NumberTypeAdapter extends TypeAdapterBase {
    public static final AdapterFactoryHolder FACTORY;
    public final int kind;

    static {
        // FACTORY wraps an adapter built with kind 2 and exposes it through AdapterFactoryHolder.
        NumberTypeAdapter numberTypeAdapter = new NumberTypeAdapter(2);
        FACTORY = new AdapterFactoryHolder(numberTypeAdapter, 0);
    }

    public NumberTypeAdapter(int i) {
        this.kind = i;
    }

    @Override
    public final Object read(ValueReader unwindState) {
        // peek inspects the next token without consuming it, so the null branch must still call
        // nextNull to consume it.
        int token = unwindState.peek();
        int tokenOrdinal = ComposeNodeHelper.ordinal(token);
        // Token kinds 5 and 6 can be read as a number; 8 is a null value.
        if (tokenOrdinal != 5 && tokenOrdinal != 6) {
            if (tokenOrdinal == 8) {
                unwindState.nextNull();
                return null;
            }
            // Any token that is neither a number-like kind nor null fails with the token
            // description and the reader's current path.
            throw new ExpectedNumberException("Expecting number, got: " + VectorPathHelpers.describeToken(token) + "; at path " + unwindState.getPath(false));
        }
        return CssTemplate.readNumber(this.kind, unwindState);
    }

    @Override
    public final void write(ValueWriter valueWriter, Object value) throws IOException {
        // A value that is not a Number fails the cast with ClassCastException.
        valueWriter.value((Number) value);
    }
}
