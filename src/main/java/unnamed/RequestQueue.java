/*
 * Holds one session's owner, release handler, available commands, current and last state, a
 * released flag and a deque of pending items, with no behaviour of its own. lastState always
 * starts as SessionState.EMPTY.
 */
package unnamed;

import java.util.ArrayDeque;

public final class RequestQueue {
    public final Object owner;
    public SessionCommandSet commands;
    public boolean released;
    public SessionState currentState;
    public SessionState lastState;
    public final ReleaseHandler releaseDelegate;
    public final ArrayDeque pending = new ArrayDeque<>();

    public RequestQueue(Object owner, ReleaseHandler releaseDelegate, SessionCommandSet commands, SessionState currentState) {
        this.owner = owner;
        this.releaseDelegate = releaseDelegate;
        this.commands = commands;
        this.currentState = currentState;
        this.lastState = SessionState.EMPTY;
    }
}
