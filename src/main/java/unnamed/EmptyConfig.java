/*
 * Adds nothing to BaseConfig. It is a concrete subclass with no members of its own.
 */
package unnamed;

public final class EmptyConfig extends BaseConfig {
}
