/*
 * A BaseConfig built from a ConfigSource that adds nothing beyond the superclass constructor.
 */
package unnamed;

public final class GeneratedMessageBuilder extends BaseConfig {
    public GeneratedMessageBuilder(ConfigSource configSource) {
        super(configSource);
    }
}
