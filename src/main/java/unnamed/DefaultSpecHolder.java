/*
 * Exposes one shared default spec, the MappingLambda DEFAULT instance.
 */
package unnamed;

public abstract class DefaultSpecHolder {
    public static final MappingLambda defaultSpec = MappingLambda.DEFAULT;
}
