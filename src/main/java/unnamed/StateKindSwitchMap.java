/*
 * Builds a table once, when the class loads, with one slot per StateKind value; the first three
 * slots hold cases 1, 2 and 3, and any further slots stay 0.
 */
package unnamed;

/**
 * Ordinal-to-case table for switches over StateKind.
 */
public abstract class StateKindSwitchMap {
    public static final int[] $SwitchMap$unnamed$StateKind;

    static {
        int[] table = new int[StateKind.values().length];
        try {
            table[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            table[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            table[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$StateKind = table;
    }
}
