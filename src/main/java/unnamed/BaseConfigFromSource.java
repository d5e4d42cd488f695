/*
 * A final BaseConfig subclass whose constructor only hands its ConfigSource to the superclass.
 */
package unnamed;

public final class BaseConfigFromSource extends BaseConfig {
    public BaseConfigFromSource(ConfigSource id) {
        super(id);
    }
}
