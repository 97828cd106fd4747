/*
 * Holds received broadcast items in one process-wide list. addOrReplace keeps at most one item per
 * type and replaces in place, so an item's index stays stable; lookups go by message id. The list
 * is created on the first add, so lookups before that find nothing.
 */
package unnamed;

import java.util.ArrayList;

public final class MessageCenter {
    private static MessageCenter instance = new MessageCenter();
    private ArrayList items;

    private MessageCenter() {
        this.items = null;
    }

    public static final MessageCenter getInstance() {
        return instance;
    }

    /**
     * First position whose message id matches, or -1 when none does or the list was never created.
     */
    private int indexOfId(int i) {
        if (this.items != null) {
            for (int i2 = 0; i2 < this.items.size(); i2++) {
                if (((BroadcastItem) this.items.get(i2)).getMsgId() == i) {
                    return i2;
                }
            }
        }
        return -1;
    }

    private BroadcastItem findById(int i) {
        int indexOfId = indexOfId(i);
        if (indexOfId == -1) {
            return null;
        }
        return (BroadcastItem) this.items.get(indexOfId);
    }

    /**
     * Returns the item's index: with types [3, 5], adding type 5 overwrites index 1 and returns 1,
     * while type 7 appends and returns 2.
     */
    public final int addOrReplace(BroadcastItem broadcastItem) {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        int i = 0;
        while (i < this.items.size()) {
            if (((BroadcastItem) this.items.get(i)).getType() == broadcastItem.getType()) {
                this.items.set(i, broadcastItem);
                return i;
            }
            i++;
        }
        this.items.add(broadcastItem);
        return this.items.size() - 1;
    }

    public final boolean contains(int i) {
        return indexOfId(i) != -1;
    }

    public final LocalPageSource getPayload(int i) {
        BroadcastItem findById = findById(i);
        return findById.getContent();
    }

    /**
     * Null when no item has this id.
     */
    public final String getText(int i) {
        BroadcastItem findById = findById(i);
        if (findById != null) {
            return findById.getTitle();
        }
        return null;
    }
}
