/*
 * Adds no behaviour of its own: each constructor passes its arguments straight to ListView.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The suggestion list under the search and address inputs.
 */
public final class WebsiteSearchListView extends ListView {

    public WebsiteSearchListView(Context context) {
        super(context);
    }

    /**
     * Layout inflation from XML calls this constructor, passing the view's attributes.
     */
    public WebsiteSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebsiteSearchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
