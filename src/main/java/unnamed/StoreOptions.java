package unnamed;

/**
 * Settings of a DataStorage: the directory its entries live under, and whether a write is synced
 * to the disk before it counts as done.
 */
public final class StoreOptions {
    String path;
    boolean syncWrites;

    /** Back to the defaults: no directory yet, synced writes. */
    public final void init() {
        this.path = null;
        this.syncWrites = true;
    }

    public final void setPath(String path) {
        this.path = path;
    }
}
