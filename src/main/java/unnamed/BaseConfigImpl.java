/*
 * Concrete BaseConfig subclass that passes its ConfigSource straight to the superclass
 * constructor.
 */
package unnamed;

public final class BaseConfigImpl extends BaseConfig {
    public BaseConfigImpl(ConfigSource override) {
        super(override);
    }
}
