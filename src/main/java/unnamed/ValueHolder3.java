/*
 * Wraps one EglSurfaceState in a final field set at construction.
 */
package unnamed;

public final class ValueHolder3 {

    public final EglSurfaceState value;

    public ValueHolder3(EglSurfaceState eglSurfaceState) {
        this.value = eglSurfaceState;
    }
}
