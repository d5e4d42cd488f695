package unnamed;

public final class VersionMismatchException extends IoDispatcher {
    public final String message;

    public VersionMismatchException(String str) {
        this.message = str;
    }

    @Override // unnamed.IoDispatcher, java.lang.Throwable
    public final String getMessage() {
        // The message always carries the "v1=" prefix before the stored text.
        return ComposeNodeHelpers.concatStrings("v1=", this.message);
    }
}
