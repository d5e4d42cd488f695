/*
 * Base for subscriptions that an ActivationHub counts while they are active. setActive keeps the
 * hub's active counter in step with the flag, and asks the hub to dispatch to this subscription
 * each time it turns on.
 */
package unnamed;

public abstract class ActiveSubscription {
    public final ActivationHub hub;
    public int index;
    public boolean active;
    public final TaskQueue owner;

    public ActiveSubscription(ActivationHub hub, TaskQueue owner) {
        this.hub = hub;
        this.index = -1;
        this.owner = owner;
    }

    public abstract boolean isReady();

    public boolean handleEvent(ConversationRef conversationRef) {
        return false;
    }

    public void onActivate() {
    }

    public final void setActive(boolean active) {
        // Only a real change reaches the hub, so repeated calls with the same value never count
        // twice or dispatch again.
        if (active != this.active) {
            this.active = active;
            int delta = active ? 1 : -1;
            ActivationHub hub = this.hub;
            hub.changeActiveCounter(delta);
            if (this.active) {
                hub.dispatchingValue(this);
            }
        }
    }
}
