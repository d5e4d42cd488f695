/*
 * Contract for float mappings: ease takes one input and lerp takes two.
 */
package unnamed;

public interface FloatInterpolator {
    float ease(float x);

    float lerp(float x, float y);
}
