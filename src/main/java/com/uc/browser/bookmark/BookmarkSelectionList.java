/*
 * Expandable list that remembers which group headers are expanded, by touch id, so that a rebuilt
 * child list opens the same groups again without animation. expandGroup and collapseGroup keep the
 * id set in step before delegating to the base class. resetFade collapses every remembered group
 * still present in the list.
 */
package com.uc.browser.bookmark;

import com.uc.widget.GroupHeader;
import com.uc.widget.TouchWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public final class BookmarkSelectionList extends
        com.uc.widget.ExpandableContainer {
    /**
     * Touch ids of expanded groups, boxed as Integer and without duplicates; the vector is created
     * on the first expand.
     */
    private Vector selectedIds;

    public final void resetFade() {
        for (TouchWidget childWidget : (ArrayList<TouchWidget>) items) {
            if ((selectedIds != null) && (selectedIds.contains(childWidget.getTouchId())) && (childWidget instanceof GroupHeader)) {
                collapseGroup((GroupHeader) childWidget);
            }
        }
    }

    @Override
    public final void expandGroup(GroupHeader groupHeader) {
        if (selectedIds == null) {
            selectedIds = new Vector();
        }
        if (!selectedIds.contains(Integer.valueOf(groupHeader.getTouchId()))) {
            selectedIds.add(Integer.valueOf(groupHeader.getTouchId()));
        }
        super.expandGroup(groupHeader);
    }

    @Override
    public final void setChildren(Vector vector) {
        super.setChildren(vector);
        if (vector == null) {
            invalidate();
            return;
        }
        ArrayList childWidgets;
        Iterator iterator;
        childWidgets = new ArrayList(vector);
        iterator = childWidgets.iterator();
        // Only GroupHeader children whose id was remembered are reopened, and they open instantly.
        do {
            if (!iterator.hasNext()) {
                break;
            }
            TouchWidget childWidget = (TouchWidget) iterator.next();
            if ((selectedIds != null) && (selectedIds.contains(childWidget.getTouchId())) && (childWidget instanceof GroupHeader)) {
                expandGroupInstant((GroupHeader) childWidget);
            }
        } while (true);
        invalidate();
    }

    @Override
    public final void collapseGroup(GroupHeader groupHeader) {
        if (selectedIds != null) {
            // removeElement takes an Object, so the boxed id is matched by value rather than used
            // as an index.
            selectedIds.removeElement(groupHeader.getTouchId());
        }
        super.collapseGroup(groupHeader);
    }
}
