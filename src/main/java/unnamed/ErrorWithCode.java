/*
 * Exception that carries an integer error code, passed straight to BaseException2.
 */
package unnamed;

public final class ErrorWithCode extends BaseException2 {
    public ErrorWithCode(int error) {
        super(error);
    }
}
