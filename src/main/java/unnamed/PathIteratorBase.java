package unnamed;

import android.graphics.Path;

/**
 * Base for iterating an Android Path through native code, storing the path, conic handling mode
 * and tolerance for subclasses.
 */
public abstract class PathIteratorBase {
    public final Path path;
    public final int conicMode;
    public final float tolerance;
    public final float[] points;

    // Native support for path iteration.
    static {
        // Runs once when the class first initialises; if the library is absent, loading the class
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("androidx.graphics.path");
    }

    public PathIteratorBase(Path path, int conicMode, float tolerance) {
        this.path = path;
        this.conicMode = conicMode;
        this.tolerance = tolerance;
        // Eight floats hold four x,y pairs.
        this.points = new float[8];
    }

    public abstract int count(boolean includeConics);

    public abstract boolean hasNext();

    public abstract SegmentType next(float[] points, int offset);
}
