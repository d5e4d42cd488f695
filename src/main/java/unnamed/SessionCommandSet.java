/*
 * Wraps session commands in a wi2 collection built from a HashSet, and can rebuild an instance
 * from a Bundle that holds a parcelable list under key "0". Equality and hashing depend only on
 * that collection.
 */
package unnamed;

import android.os.Bundle;

import j$.util.Objects;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A set of session commands.
 */
public final class SessionCommandSet {

  /** An empty {@code SessionCommandSet}. */
  public static final SessionCommandSet EMPTY = new SessionCommandSet(new HashSet<>());

  public static final String commandsKey;

  static {
    int version = ve6.a;
    commandsKey = Integer.toString(0, 36);
  }

  public final wi2 commands;

	public SessionCommandSet(HashSet sessionCommands) {
    this.commands = wi2.p(sessionCommands);
  }

  public static SessionCommandSet fromBundle(Bundle bundle) {
    // When the list is missing, a message goes to u34.o0 and the shared EMPTY instance is returned
    // instead of a new one.
    ArrayList parcelableArrayList = bundle.getParcelableArrayList(commandsKey);
    if (parcelableArrayList == null) {
      u34.o0(
          "SessionCommands", "Missing commands. Creating an empty SessionCommands");
      return EMPTY;
    }
    HashSet set = new HashSet<>();
    for (int i = 0; i < parcelableArrayList.size(); i++) {
      // Each element is cast to Bundle and converted by gh5.a. Duplicates collapse in the HashSet,
      // and an element that is not a Bundle throws ClassCastException.
      set.add(gh5.a((Bundle) parcelableArrayList.get(i)));
    }
    return new SessionCommandSet(set);
  }

  @Override
	public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof SessionCommandSet)) {
      return false;
    }
    SessionCommandSet sessionCommandSet = (SessionCommandSet) other;
    return commands.equals(sessionCommandSet.commands);
  }

  @Override
	public int hashCode() {
    // Objects.hash over the single field gives 31 plus the collection's hash, which keeps hashing
    // consistent with equals.
    return Objects.hash(commands);
  }
}
