/*
 * Abstract random-access list of floats with an abstract setValue; it passes false to its parent
 * constructor.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class AbstractFloatList extends AbstractListBase implements RandomAccess, PrimitiveListMarker {
    public abstract void setValue(float value);

    protected AbstractFloatList() {
        super(false);
    }
}
