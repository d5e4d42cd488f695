package unnamed;

public final class EmptyMessageException2 extends MessageException {
    @Override
    public final String getMessage() {
        return "";
    }
}
