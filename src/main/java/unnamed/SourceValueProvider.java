/*
 * Supplies a current value and a WindowPeriodList snapshot.
 */
package unnamed;

public interface SourceValueProvider {
    Object getValue();

    WindowPeriodList getSnapshot();
}
