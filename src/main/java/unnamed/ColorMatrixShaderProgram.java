/*
 * Feeds a GL shader a four-float coefficient vector and a scaled two-float step value.
 * bindLocations must run first against the linked program, so the stored uniform locations are
 * valid before setUniforms uploads values for a draw. The three static rows hold weights for
 * converting RGB into Y, U and V; which row is used depends on what the caller assigns to
 * coefficients.
 */
package unnamed;

import android.opengl.GLES20;

public final class ColorMatrixShaderProgram implements UniformBinder {
    // RGB to YUV rows (BT.601, limited range): R, G and B weights followed by the offset.
    public static final float[] uCoefficients;
    public static final float[] vCoefficients;
    public static final float[] yCoefficients;
    /**
     * Valid only after bindLocations has looked it up on the program in use.
     */
    public int coeffsLocation;
    /**
     * Must hold at least four floats before setUniforms runs; glUniform4fv reads four of them from
     * offset 0.
     */
    public float[] coefficients;
    public int xUnitLocation;
    /**
     * Multiplies both step components in setUniforms.
     */
    public float texScale;

    static {
        // Entry 3 holds each row's offset. Entries 0 to 2 are overwritten below and entry 3 keeps
        // its initial value.
        vCoefficients = new float[]{0.0627451f, 0.501961f, 0.501961f, 0.501961f};
        yCoefficients = new float[]{0.0627451f, 0.501961f, 0.501961f, 0.0627451f};
        uCoefficients = new float[]{0.0627451f, 0.501961f, 0.501961f, 0.501961f};
        yCoefficients[0] = 0.256788f;
        ColorMatrixShaderProgram.yCoefficients[1] = 0.504129f;
        ColorMatrixShaderProgram.yCoefficients[2] = 0.0979059f;
        vCoefficients[0] = 0.439216f;
        ColorMatrixShaderProgram.vCoefficients[1] = -0.367788f;
        ColorMatrixShaderProgram.vCoefficients[2] = -0.0714274f;
        ColorMatrixShaderProgram.uCoefficients[0] = -0.148223f;
        ColorMatrixShaderProgram.uCoefficients[1] = -0.290993f;
        ColorMatrixShaderProgram.uCoefficients[2] = 0.439216f;
    }

    @Override
    public final void setUniforms(float[] values, int divisor) {
        GLES20.glUniform4fv(this.coeffsLocation, 1, this.coefficients, 0);
        int location = this.xUnitLocation;
        float scale = this.texScale;
        // Each component is value times texScale divided by divisor; for example, values {2, 6},
        // texScale 1 and divisor 4 give (0.5, 1.5). Because this is float division, a divisor of 0
        // gives infinity or NaN instead of throwing.
        GLES20.glUniform2f(location, values[0] * scale / (float)divisor, scale * values[1] / (float)divisor);
    }

    @Override
    public final void bindLocations(ShaderProgramHandle program) {
        this.xUnitLocation = program.getUniformLocation("xUnit");
        this.coeffsLocation = program.getUniformLocation("coeffs");
    }
}
