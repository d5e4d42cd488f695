/*
 * Reports whether an error is an OS errno failure with EACCES, the access-denied code. Any other
 * throwable, including null, gives false.
 */
package unnamed;

import android.system.ErrnoException;
import android.system.OsConstants;

public abstract class PermissionErrors {
    public static boolean isPermissionDenied(Throwable error) {
        return isEaccesError(error);
    }

    private static boolean isEaccesError(Throwable error) {
        if (error instanceof ErrnoException) {
            ErrnoException errnoError = (ErrnoException) error;
            return errnoError.errno == OsConstants.EACCES;
        }
        return false;
    }
}
