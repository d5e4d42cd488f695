package unnamed;

public final class EmptyMessageException extends MessageException {
    @Override // java.lang.Throwable
    public final String getMessage() {
        return "";
    }
}
