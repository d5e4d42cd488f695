/*
 * Empty final subclass of BaseProcessor that adds nothing and overrides nothing.
 */
package unnamed;

public final class PlaceholderSubclass extends BaseProcessor {}
