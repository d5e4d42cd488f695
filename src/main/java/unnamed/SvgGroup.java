/*
 * SVG container whose transform matrix is set through Transformable and whose tag name is "group".
 */
package unnamed;

import android.graphics.Matrix;

public class SvgGroup extends SvgContainer implements Transformable {
    public Matrix matrix;

    @Override
    public final void setMatrix(Matrix value) {
        matrix = value;
    }

    @Override
    public String getTagName() {
        return "group";
    }
}
