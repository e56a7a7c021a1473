package dynamite;

/** A version selection: the local and remote versions and the choice (-1 local, 1 remote, 0 neither). */
public final class SelectionResult {
    public int localVersion;
    public int remoteVersion;
    /**
     * Fields start at 0, so a fresh result selects neither version.
     */
    public int selection;
}
