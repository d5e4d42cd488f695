package unnamed;

public final class TrackState {
    public int n = 0;
    public boolean firing = false;
    public boolean done = false;
}
