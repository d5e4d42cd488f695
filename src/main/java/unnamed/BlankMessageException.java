package unnamed;

public final class BlankMessageException extends MessageException {
    @Override
    public final String getMessage() {
        return "";
    }
}
