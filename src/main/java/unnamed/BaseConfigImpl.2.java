/*
 * A final BaseConfig subclass that only hands its ConfigSource to the superclass constructor.
 */
package unnamed;

public final class BaseConfigImpl extends BaseConfig {

    public BaseConfigImpl(ConfigSource configSource) {
        super(configSource);
    }
}
