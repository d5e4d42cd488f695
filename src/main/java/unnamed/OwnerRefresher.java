/*
 * Sends message 2 through the owning RoomController's handler, but only while the controller's
 * `isActive` flag is set.
 */
package unnamed;

public final class OwnerRefresher {
    public final RoomController owner;

    public OwnerRefresher(RoomController roomController) {
        this.owner = roomController;
    }

    public final void refreshIfActive() {
        RoomController roomController = this.owner;
        if (roomController.isActive) {
            roomController.handler.sendMessage(2);
        }
    }
}
