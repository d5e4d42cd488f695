/*
 * Final subclass that passes its value and index straight to IndexedObjectBase and adds nothing
 * else.
 */
package unnamed;

public final class SurfaceFlowBase extends IndexedObjectBase {
    public SurfaceFlowBase(Object value, int index) {
        super(value, index);
    }
}
