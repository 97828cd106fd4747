/*
 * Adds one labelled button for a PopupItem to a popup that is built as a chain of layers.
 * showHomePage first lets the delegate chain build everything beneath it, then appends this button
 * to the shared content layout. As a result, buttons appear in the order they were wrapped. A
 * click hands the item back to the listener. onStop2 applies colors and a drawable looked up by id
 * in StringResources, and the layer also registers itself there as a listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.uc.browser.hi.R;

public final class ButtonPopupLayer extends DelegatingPopupLayer implements BrowserView2 {

    PopupItem item;
    BrowserView2 listener;
    private Context context;
    private ImageView divider;
    private Button viewButton;

    public ButtonPopupLayer(Context context, BrowserView2 listener, PopupItem popupItem) {
        this.context = context;
        item = popupItem;
        this.listener = listener;
    }

    public final void showHomePage() {
        // This must run first so the head and any earlier buttons are already in the layout.
        super.showHomePage();

        LinearLayout linearlayout = super.getContentLayout();

        StringResources.getInstance().addListener(this);

        View view = LayoutInflater.from(context).inflate(R.layout.uc_popup_button, null);
        divider = (ImageView)view.findViewById(R.id.uc_popup_divider);
        viewButton = (Button)view.findViewById(R.id.uc_popup_view_button);
        viewButton.setText(item.title);
        viewButton.setOnClickListener(new ButtonClickListener(this));
        // Needs divider and viewButton, which were just assigned.
        onStop2();

        linearlayout.addView(view);
    }

    public final void setDelegate(BrowserView2 browserview2) {
        super.setDelegate(browserview2);
    }

    public final void onStop2() {
        divider.setBackgroundColor(StringResources.getInstance().getColor(61));
        viewButton.setTextColor(StringResources.getInstance().getColor(65));
        viewButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10254));
    }
}
