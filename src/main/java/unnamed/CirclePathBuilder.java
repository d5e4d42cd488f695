/*
 * Builds a quarter-circle corner path. It resets the result with height times scaleFactor and the
 * angles 180 and 90, then adds one arc and a matching shadow operation. Finally it places the
 * path's end point where that arc finishes.
 */
package unnamed;

public final class CirclePathBuilder extends ComposableBox {

    @Override
    public final void buildPath(OutlinePath result, float scaleFactor, float height) {
        int centerX = 180;
        int centerY = 90;
        result.reset(height * scaleFactor, 180, 90);
        float diameter = 2f * height * scaleFactor;
        
        // Arc inside a square with the corner's diameter
        ArcPathNode segment = new ArcPathNode(0f, 0f, diameter, diameter);
        
        // centerX and centerY serve as the start angle 180 and the sweep 90, so the arc runs to
        // 270 degrees.
        segment.startAngle = centerX;
        segment.sweepAngle = centerY;
        result.operations.add(segment);
        
        ArcShadow pointRef = new ArcShadow(segment);
        result.connectShadow(180);
        result.shadowOperations.add(pointRef);
        int endAngle = 270;
        result.shadowAngle = endAngle;

        // Calculate new current point
        float x = 0f;
        float w = diameter;
        float midX = (x + w) * 0.5f;
        float halfWidth = (w - x) / 2f;
        float angle = endAngle;
        // At 270 degrees cos is about 0 and sin is -1, so for diameter 20 the end lands near (10,
        // 0), the top middle of the square.
        float nextX = midX + (halfWidth * (float) Math.cos(Math.toRadians(angle)));
        float midY = (0f + diameter) * 0.5f;
        float halfHeight = (diameter - 0f) / 2f;
        float nextY = midY + (halfHeight * (float) Math.sin(Math.toRadians(angle)));
        
        result.endX = nextX;
        result.endY = nextY;
    }
}
