/*
 * Per-surface record of a fixed size, a 4x4 float matrix, a four-int viewport and two mutable
 * counters that start at zero.
 */
package unnamed;

public final class SurfaceState {

    public final int width;
    public final int height;
    /**
     * 16 floats hold one 4x4 matrix.
     */
    public final float[] matrix;
    public final int[] viewport;

    public int lastSize;
    public int frame;

    public SurfaceState(String name, int width, int height) {
        this.width = width;
        this.height = height;
        matrix = new float[16];
        viewport = new int[4];
    }
}
