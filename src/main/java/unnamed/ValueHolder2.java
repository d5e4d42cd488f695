/*
 * Holds one TextRenderContext, fixed at construction.
 */
package unnamed;

public final class ValueHolder2 {
    public final TextRenderContext value;

    public ValueHolder2(TextRenderContext value) {
        this.value = value;
    }
}
