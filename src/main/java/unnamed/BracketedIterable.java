/*
 * Renders any iterable as its elements in brackets, separated by a comma and a space: elements 1,
 * 2, 3 give "[1, 2, 3]" and no elements give "[]".
 */
package unnamed;

import java.util.Iterator;

public abstract class BracketedIterable implements Iterable {
    @Override
    public final String toString() {
        Iterator it = iterator();
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        while (it.hasNext()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append(it.next());
            first = false;
        }
        return sb.append(']').toString();
    }
}
