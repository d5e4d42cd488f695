/*
 * Holds one two-argument function in a final field set by the constructor.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class ComposableHolder {
    public final Function2 content;

    public ComposableHolder(Function2 content) {
        this.content = content;
    }
}
