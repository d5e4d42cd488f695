/*
 * Contract for scaling the given float array by a factor, returning nothing.
 */
package unnamed;

public interface FloatArrayModifier {

    void scale(float[] vector, float factor);
}
