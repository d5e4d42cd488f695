/*
 * Base for SVG gradient nodes. It holds a transform, an id, units and an enabled flag, and accepts
 * only SvgGradientStop children, rejecting any other child with an XmlParseException.
 */
package unnamed;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

public abstract class SvgGradientElement extends SvgElement implements SvgGradientContainer {
    public Matrix gradientTransform;
    public String id;
    public int gradientUnits;
    public Boolean enabled;
    public List children = new ArrayList();

    @Override
    public final void addChild(BaseNode child) throws XmlParseException
    {
        if (!(child instanceof SvgGradientStop)) {
            throw new XmlParseException("Gradient elements cannot contain " + child + " elements.");
        }
        this.children.add(child);
    }

    @Override
    public final List getChildren()
    {
        // Returns the live list itself, so anything added through it skips the addChild check.
        return this.children;
    }
}
