/*
 * A base element that stores a name, a transform matrix and four HashSet fields, behind plain
 * getters and setters. Getters hand back the stored set itself, so callers share and can mutate
 * it, and setters replace the reference outright. The transform can be set here, but this class
 * has no getter for it.
 */
package unnamed;

import android.graphics.Matrix;

import java.util.HashSet;
import java.util.Set;

public abstract class PathHolder extends BaseElement implements PathSetHolder, Transformable {
    /**
     * All four sets start null and stay null until their setter runs, so every getter may return
     * null.
     */
    public HashSet paths = null;
    public String name = null;
    public HashSet clipPaths = null;
    public HashSet hitRegions = null;
    public HashSet shadowPaths = null;
    public Matrix transform;

    @Override
    public final Set getClipPaths() {
        return this.clipPaths;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final Set getHitRegions() {
        return this.hitRegions;
    }

    @Override
    public final Set getPaths() {
        return this.paths;
    }

    @Override
    public final Set getShadowPaths() {
        return this.shadowPaths;
    }

    @Override
    public final void setClipPaths(HashSet set) {
        this.clipPaths = set;
    }

    @Override
    public final void setHitRegions(HashSet set) {
        this.hitRegions = set;
    }

    @Override
    public final void setName(String str) {
        this.name = str;
    }

    @Override
    public final void setPaths(HashSet set) {
        this.paths = set;
    }

    @Override
    public final void setShadowPaths(HashSet set) {
        this.shadowPaths = set;
    }

    @Override
    public final void setTransform(Matrix matrix) {
        this.transform = matrix;
    }
}
