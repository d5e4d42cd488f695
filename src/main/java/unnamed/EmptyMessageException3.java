package unnamed;

public final class EmptyMessageException3 extends MessageException {
    @Override // java.lang.Throwable
    public final String getMessage() {
        return "";
    }
}
