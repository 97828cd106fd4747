/*
 * Builds the innermost layer of a popup: an outer frame whose first child is a head with an icon,
 * a title and a close button. The frame is created at construction and returned by
 * getContentLayout, so wrapping button layers append their views below the head. The close button
 * always routes clicks to the listener. The title does so only when the info has an action.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.browser.hi.R;

public final class HeadPopupLayer implements BrowserView2 {

    private View headView;

    private ImageView titleIcon;
    private TextView titleText;

    private Button closeButton;

    private LinearLayout frame;
    PopupInfo info;

    private Context context;

    BrowserView2 listener;

    public HeadPopupLayer(Context context, BrowserView2 browserview2, PopupInfo popinfo) {
        frame = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.uc_popup_frame, null);
        info = popinfo;
        this.context = context;
        listener = browserview2;
    }

    /**
     * Inflates and wires the head, and assigns the view fields that onStop2 reads, so onStop2
     * cannot run before this.
     */
    private View createHead() {
        StringResources.getInstance().addListener(this);

        headView = LayoutInflater.from(context).inflate(R.layout.uc_popup_head, null);
        titleIcon = (ImageView)headView.findViewById(R.id.uc_popup_title_icon);
        titleText = (TextView)headView.findViewById(R.id.uc_popup_title_text);

        titleText.setText(info.title);

        // The title reacts to taps only when there is an action to pass to setListener.
        if(info != null && info.action != null)
            titleText.setOnClickListener(new TitleClickListener(this));

        closeButton = (Button)headView.findViewById(R.id.uc_popup_close_button);
        closeButton.setOnClickListener(new CloseClickListener(this));

        onStop2();

        return headView;
    }

    public final LinearLayout getContentLayout() { return frame; }

    public final void showHomePage() { frame.addView(createHead()); }

    public final void onStop2() {
        frame.setBackgroundDrawable(StringResources.getInstance().getDrawable(10184));
        headView.setBackgroundColor(StringResources.getInstance().getColor(261));
        titleText.setTextColor(StringResources.getInstance().getColor(260));
        closeButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10252));

        // iconRes stays -1 unless it is set, so the icon is filled and made visible only for a
        // real resource id.
        if(info.iconRes >= 0) {
            titleIcon.setImageDrawable(StringResources.getInstance().getDrawable(info.iconRes));
            titleIcon.setVisibility(View.VISIBLE);
        }
    }
}
