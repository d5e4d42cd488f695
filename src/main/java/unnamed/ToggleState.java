/*
 * Read-only view of a toggle that reports whether it is checked and whether it is enabled.
 */
package unnamed;

public interface ToggleState {
    boolean isChecked();

    boolean isEnabled();
}
