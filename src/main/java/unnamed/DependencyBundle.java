/*
 * Carries one primary and one secondary dependency together as a single DependencyHolder value.
 */
package unnamed;

public final class DependencyBundle implements DependencyHolder {
    public final PrimaryDependency primary;
    public final SecondaryDependency secondary;

    public DependencyBundle(PrimaryDependency primary, SecondaryDependency secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
