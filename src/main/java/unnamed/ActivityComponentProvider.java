/*
 * Supplies a u6 instance through its single no-argument accessor method.
 */
package unnamed;

public interface ActivityComponentProvider {
    u6 activityComponentBuilder();
}
