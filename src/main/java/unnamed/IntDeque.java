/*
 * Single shared instance holding a Kotlin ArrayDeque and a depth counter.
 */
package unnamed;

import kotlin.collections.ArrayDeque;

public final class IntDeque {
    public static final IntDeque INSTANCE = new IntDeque();
    public final ArrayDeque queue = new ArrayDeque();
    public int depth;
}
