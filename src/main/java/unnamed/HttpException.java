/*
 * Unchecked exception that carries the full HTTP response; its message reads "HTTP code: message".
 */
package unnamed;

public final class HttpException extends RuntimeException {
    public final HttpResponse response;

    public HttpException(HttpResponse httpResponse) {
        super("HTTP " + httpResponse.code + ": " + httpResponse.message);
        this.response = httpResponse;
    }
}
