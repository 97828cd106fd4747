/*
 * Mutable record of one task's fields with no behavior. The constructor marks numeric and byte
 * fields unset with -1, leaves references null and starts enabled as true.
 */
package unnamed;

public final class TaskInfo {
    public int priority;
    public int retryCount;
    public String url;
    public boolean running;
    public TaskInfo parent;
    public String path;
    public String name;
    public byte state;
    public byte type;
    public Object payload;
    public boolean enabled;

    public TaskInfo() {
        this.priority = -1;
        this.retryCount = -1;
        this.url = null;
        this.running = false;
        this.parent = null;
        this.path = null;
        this.name = null;
        this.state = -1;
        this.type = -1;
        this.payload = null;
        this.enabled = true;
    }
}
