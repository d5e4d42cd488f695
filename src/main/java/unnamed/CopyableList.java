/*
 * Random-access list that adds copyRange, taking an int capacity.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface CopyableList extends List, RandomAccess {
    CopyableList copyRange(int capacity);
}
