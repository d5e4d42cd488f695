package unnamed;

public final class EmptyMessageException5 extends AppException {
    @Override
    public final String getMessage() {
        return "";
    }
}
