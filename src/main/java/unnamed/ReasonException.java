package unnamed;

public final class ReasonException extends MessageException {

    public final String reason;

    public ReasonException(String str) {
        this.reason = str;
    }

    @Override
    public final String getMessage() {
        return DiscoInfoErrorManager.concat("reason=", this.reason);
    }
}
