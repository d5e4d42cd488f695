package unnamed;

import android.opengl.GLException;

/**
 * A GLException subclass that passes the error code and message straight to its superclass.
 */
public final class GlFailureException extends GLException {
    public GlFailureException(int error, String message) {
        super(error, message);
    }
}
