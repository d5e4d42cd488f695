/*
 * Holds one ClientConfig reference, set once at construction.
 */
package unnamed;

public final class ConfigHolder {
    public final ClientConfig config;

    public ConfigHolder(ClientConfig clientConfig) {
        this.config = clientConfig;
    }
}
