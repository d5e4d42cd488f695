/*
 * Node whose tag name is "group". It carries a transform Matrix that stays null until setMatrix is
 * called.
 */
package unnamed;

import android.graphics.Matrix;

public class GroupNode extends ContentParent implements MatrixTarget
{
    public Matrix matrix;
    
    @Override
    public final void setMatrix(final Matrix matrix) {
        this.matrix = matrix;
    }
    
    @Override
    public String getTagName() {
        return "group";
    }
}
