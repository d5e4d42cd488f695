/*
 * Graphic element with the node name "text" that stores whatever Matrix reference it is given,
 * null included.
 */
package unnamed;

import android.graphics.Matrix;

public final class TextTransform extends GraphicElement implements TransformableElement {

    public Matrix matrix;

    @Override
    public final void setTransform(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public final String getNodeName() {
        return "text";
    }
}
