package unnamed;

/**
 * Abstract ItemBase subclass that makes the two value getters final delegates to ItemBase, and
 * whose markChanged sets four flag bits and then invalidates.
 */
public abstract class FlaggedItem extends ItemBase {
    @Override
    public final int getPrimaryValue() {
        return super.getPrimaryValue();
    }

    @Override
    public final int getSecondaryValue() {
        return super.getSecondaryValue();
    }

    private int flags = 0;

    public void markChanged() {
        // 30 sets the bits with values 2, 4, 8 and 16 and leaves bit value 1 as it was.
        this.flags |= 30;
        this.invalidate();
    }
}
