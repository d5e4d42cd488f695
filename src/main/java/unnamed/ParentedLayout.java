package unnamed;

public final class ParentedLayout extends BaseRecord {
    public final CancelableTask parent;

    public ParentedLayout(BluetoothSessionController session, CancelableTask parent, VideoTrackQualityController qualityController, ActionController actionController)
    {
        // getClass() throws if session is null. The session and the two controllers are not
        // stored.
        session.getClass();
        this.parent = parent;
        return;
    }
}
