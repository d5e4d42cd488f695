/*
 * Models one attachment point of an rt0 owner that can be linked to an anchor on another owner,
 * with a margin and a fallback margin. Linking is kept two-way: connect stores the target and adds
 * this anchor to the target's dependents set, and reset undoes both. That back-link is what lets
 * c() walk from a target to the anchors pointing at it.
 */
package unnamed;

import java.util.HashSet;

public final class ConstraintAnchor {
    public final rt0 owner;
    public xo5 solverVariable;
    public ConstraintAnchor target;
    public final int type;



    /**
     * Anchors whose target is this one. The set is created on the first connect to this anchor and
     * is never set back to null here.
     */
    public HashSet dependents = null;

    public int margin = 0;
    /**
     * -1 means unset, and getMargin then uses margin.
     */
    public int goneMargin = -1;

    public ConstraintAnchor(rt0 owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    public void connect(ConstraintAnchor anchor, int margin, int goneMargin) {
        // A null anchor clears the link instead, exactly as reset does.
        if (anchor == null) {
            reset();
        } else {
            this.target = anchor;
            if (this.target.dependents == null) {
                this.target.dependents = new HashSet();
            }
            this.target.dependents.add(this);
            // Zero and negative margins are both stored as 0.
            if (margin > 0) {
                this.margin = margin;
            } else {
                this.margin = 0;
            }
            this.goneMargin = goneMargin;
        }
    }

    public int getMargin() {
        // An owner whose V equals 8 contributes no margin at all.
        if (this.owner.V == 8) {
            return 0;
        }
        // Example: margin 16 and goneMargin 4 give 4 when the target's owner has V 8, and 16
        // otherwise.
        if (this.goneMargin <= -1 || this.target == null || this.target.owner.V != 8) {
            return this.margin;
        }
        return this.goneMargin;
    }

    // True if, for any dependent, the owner's anchor selected by the dependent's type is connected.
    public boolean c() {
        HashSet set = this.dependents;
        if (set == null) {
            return false;
        }
        for (ConstraintAnchor dependent : (HashSet<ConstraintAnchor>) set) {
            rt0 owner = dependent.owner;
            int type = dependent.type;
            ConstraintAnchor anchor = null;
            switch (xf1.D(type)) {
                case 1:
                    anchor = owner.z;
                    break;
                case 2:
                    anchor = owner.A;
                    break;
                case 3:
                    anchor = owner.x;
                    break;
                case 4:
                    anchor = owner.y;
                    break;
                case 0:
                case 5:
                case 6:
                case 7:
                case 8:
                    break;
                default:
                    dd.i(nl0.L(type));
                    return false;
            }
            if (anchor != null && anchor.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public boolean isConnected() {
        return this.target != null;
    }

    public void reset() {
        // Unregister from the target's set before target is cleared, since after that the set can
        // no longer be reached.
        if (this.target != null) {
            HashSet set = this.target.dependents;
            if (set != null) {
                set.remove(this);
            }
        }
        this.target = null;
        this.margin = 0;
        this.goneMargin = -1;
    }

    public void ensureSolverVariable() {
        if (this.solverVariable == null) {
            // An existing variable is reused by calling its c() instead of allocating a new one.
            this.solverVariable = new xo5(1);
        } else {
            this.solverVariable.c();
        }
    }

    @Override
    public String toString() {
        return this.owner.W + ":" + nl0.L(this.type);
    }
}
