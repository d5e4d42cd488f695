/*
 * A second concrete BaseConfig subclass of the same shape, which also hands its ConfigSource to
 * super.
 */
package unnamed;

public final class BaseConfigVariant extends BaseConfig {
    public BaseConfigVariant(ConfigSource override) {
        super(override);
    }
}
