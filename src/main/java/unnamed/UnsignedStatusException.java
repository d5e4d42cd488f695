package unnamed;

import kotlin.UShort;

public final class UnsignedStatusException extends IoDispatcher {
    public final short status;

    public UnsignedStatusException(short status) {
        this.status = status;
    }

    @Override
    public final String getMessage() {
        // status is shown unsigned, so a stored -1 reads as 65535.
        return ComposeNodeHelpers.concatStrings("status=", UShort.toString_impl(this.status));
    }
}
