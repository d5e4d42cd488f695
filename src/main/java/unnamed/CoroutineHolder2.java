/*
 * Holds a MenuScope and a CoroutineScope, plus a mutable lastIndex that starts null.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutineHolder2 {
    public Integer lastIndex;
    public final MenuScope source;
    public final CoroutineScope scope;

    public CoroutineHolder2(MenuScope source, CoroutineScope scope) {
        this.source = source;
        this.scope = scope;
    }
}
