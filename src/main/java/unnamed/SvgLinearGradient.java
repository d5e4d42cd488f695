/*
 * Linear gradient element with end points x1,y1 and x2,y2 that reports its tag name as
 * linearGradient.
 */
package unnamed;

public final class SvgLinearGradient extends SvgGradientElement {
    public SvgCoordinate x1;
    public SvgCoordinate y1;
    public SvgCoordinate x2;
    public SvgCoordinate y2;

    @Override
    public final String tagName()
    {
        return "linearGradient";
    }

}
