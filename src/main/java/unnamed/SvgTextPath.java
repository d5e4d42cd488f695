/*
 * Walks SVG text content along one baseline while keeping a running horizontal offset. It gathers
 * either glyph outlines into a Path supplied by the caller or text bounds into its own RectF.
 * acceptsNode returns true for ordinary nodes and false for textPath nodes; in outline mode a
 * textPath node only brings a warning, while in bounds mode it adds its referenced path's bounds.
 * processText adds each string's outline or box at the current offset.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

public final class SvgTextPath extends CryptoUtils {
    // 0: collects text outlines into a Path, 1: collects text bounds into a RectF
    public final int kind;
    public final TextRenderContext renderer;
    public final Object result;
    /**
     * Grows by each string's measured width; for example, an offset of 10 and a string measuring
     * 14 give 24.
     */
    public float offset;
    public final float baseline;

    public SvgTextPath(TextRenderContext textRenderContext, float f, float f2) {
        this.kind = 1;
        this.renderer = textRenderContext;
        this.result = new RectF();
        this.offset = f;
        this.baseline = f2;
    }

    @Override // unnamed.CryptoUtils
    public final boolean acceptsNode(SvgNode svgNode) {
        boolean accepted = false;
        switch (this.kind) {
            case 0:
                if (svgNode instanceof SvgTextPathNode) {
                    Log.w("SVGAndroidRenderer", "Using <textPath> elements in a clip path is not supported.");
                } else {
                    accepted = true;
                }
                return accepted;
            default:
                if (svgNode instanceof SvgTextPathNode) {
                    SvgTextPathNode svgTextPathNode = (SvgTextPathNode) svgNode;
                    // The reference is looked up through the node's document. A missing target
                    // only logs a warning, and a target that is found must be an SvgPathElement or
                    // the cast fails.
                    Candidate findElement = svgNode.document.findElement(svgTextPathNode.pathReference);
                    if (findElement == null) {
                        TextRenderContext.warn("TextPath path reference '%s' not found", svgTextPathNode.pathReference);
                    } else {
                        SvgPathElement svgPathElement = (SvgPathElement) findElement;
                        Path path = (Path) new PathWrapper(svgPathElement.data).path;
                        Matrix matrix = svgPathElement.transform;
                        if (matrix != null) {
                            path.transform(matrix);
                        }
                        RectF rectF = new RectF();
                        // Exact path bounds are merged into the result. A new RectF is empty, so
                        // the first union takes the incoming box instead of stretching from the
                        // origin.
                        path.computeBounds(rectF, true);
                        ((RectF) this.result).union(rectF);
                    }
                } else {
                    accepted = true;
                }
                return accepted;
        }
    }

    @Override // unnamed.CryptoUtils
    public final void processText(String str) {
        Object obj = this.result;
        TextRenderContext textRenderContext = this.renderer;
        switch (this.kind) {
            case 0:
                if (textRenderContext.isVisible()) {
                    Path path = new Path();
                    ((TextPaintState) textRenderContext.state).line.getTextPath(str, 0, str.length(), this.offset, this.baseline, path);
                    ((Path) obj).addPath(path);
                }
                // The offset moves on even when the renderer reports the text as invisible, so
                // hidden runs still take up width.
                this.offset = ((TextPaintState) textRenderContext.state).line.measureText(str) + this.offset;
                return;
            default:
                if (textRenderContext.isVisible()) {
                    // getTextBounds measures from an origin at 0 on the baseline, and the shift
                    // places the box. For example, 0,-9,14,3 at offset 10 and baseline 50 becomes
                    // 10,41,24,53.
                    Rect rect = new Rect();
                    ((TextPaintState) textRenderContext.state).line.getTextBounds(str, 0, str.length(), rect);
                    RectF rectF = new RectF(rect);
                    rectF.offset(this.offset, this.baseline);
                    ((RectF) obj).union(rectF);
                }
                this.offset = ((TextPaintState) textRenderContext.state).line.measureText(str) + this.offset;
                return;
        }
    }

    /**
     * In outline mode the caller's Path is appended to in place.
     */
    public SvgTextPath(TextRenderContext textRenderContext, float f, float f2, Path path) {
        this.kind = 0;
        this.renderer = textRenderContext;
        this.offset = f;
        this.baseline = f2;
        this.result = path;
    }
}
