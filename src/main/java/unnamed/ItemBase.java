package unnamed;

import com.uc.bordcast.StreamUtils;

/**
 * Base of the engine objects that are drawn and report the memory they may use. The two values
 * are the app's heap limits in MB, normal and large, as the memory statistics record them.
 */
public abstract class ItemBase {

    public int getPrimaryValue() {
        return StreamUtils.getPrimaryValue();
    }

    public int getSecondaryValue() {
        return StreamUtils.getSecondaryValue();
    }

    /**
     * Asks whatever shows this object to redraw it.
     */
    public abstract void invalidate();
}
