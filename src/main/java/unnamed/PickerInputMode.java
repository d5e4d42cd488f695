/*
 * Value wrapper around an int mode. Equality and hash use only that int, and toString names 0
 * Picker, 1 Input and anything else Unknown.
 */
package unnamed;

public final class PickerInputMode {
    public final int mode;

    public PickerInputMode(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof PickerInputMode) && this.mode == ((PickerInputMode) obj).mode;
    }

    @Override
    public final int hashCode() {
        return this.mode;
    }

    @Override
    public final String toString() {
        return this.mode == 0 ? "Picker" : this.mode == 1 ? "Input" : "Unknown";
    }
}
