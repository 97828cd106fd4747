/*
 * Builds a popup row of up to three buttons from a list of PopupItem entries and themes it with
 * colors and drawables fetched from StringResources. showHomePage inflates the layout, binds the
 * first three items in list order to the left, neutral and right buttons, registers the popup with
 * StringResources and then calls onStop2 to paint dividers, backgrounds and text colors. Each
 * bound button gets a PopupButtonClickListener that hands its item to the listener field. onStop2
 * reads the view fields that showHomePage sets, so it must not run before showHomePage has
 * inflated a non-empty list.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.uc.browser.hi.R;

import java.util.ArrayList;

public final class ButtonListPopup extends DelegatingPopupLayer implements BrowserView2 {
    private Context context;
    /**
     * Package-visible so PopupButtonClickListener can read it and pass the clicked item to it
     * through setListener.
     */
    BrowserView2 listener;
    /**
     * Raw list whose elements are cast to PopupItem; only indexes 0 to 2 are read, so a fourth
     * item and any later ones get no button.
     */
    private ArrayList buttons = null;
    /**
     * The view fields stay null until showHomePage inflates the layout; neutralButton and
     * rightButton stay null when the list has fewer than two or three items, which onStop2 checks
     * before touching them.
     */
    private ImageView divider = null;
    private ImageView dividerFirst = null;
    private ImageView dividerSecond = null;
    private Button leftButton = null;
    private Button neutralButton = null;
    private Button rightButton = null;

    public ButtonListPopup(Context context, BrowserView2 listener, ArrayList buttons) {
        this.context = context;
        this.buttons = buttons;
        this.listener = listener;
    }

    /**
     * Makes the button visible, shows the item's title and attaches a listener that carries this
     * popup and the item, so a click reports which entry was chosen.
     */
    private void bindButton(Button button, PopupItem src) {
        button.setText(src.title);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new PopupButtonClickListener(this, src));
    }

    @Override
    public final void showHomePage() {
        // The superclass runs first so that getContentLayout returns the container this method
        // fills.
        super.showHomePage();
       LinearLayout container = super.getContentLayout();
       View contentView = null;
        // With a null or empty list no layout is inflated and no StringResources listener is
        // registered.
        if (buttons != null && buttons.size() > 0) {
            // Registration happens only for a non-empty list, the same case in which the view
            // fields onStop2 reads are set.
            StringResources.getInstance().addListener(this);       
           LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(R.layout.uc_popup_buttonlist, null);
            divider = (ImageView)contentView.findViewById(R.id.uc_popup_divider);
            dividerFirst = (ImageView)contentView.findViewById(R.id.uc_popup_btn_divider1);
            dividerSecond = (ImageView)contentView.findViewById(R.id.uc_popup_btn_divider2);
            PopupItem firstButton = (PopupItem) buttons.get(0);
            leftButton = (Button) contentView.findViewById(R.id.uc_popup_left_button);
            bindButton(leftButton, firstButton);
           int size = buttons.size();
            // Example: with two items the second goes to the neutral button and rightButton stays
            // null, which changes the text colors onStop2 picks.
            if (size >= 2) {
                PopupItem secondButton = (PopupItem) buttons.get(1);
                neutralButton = (Button) contentView.findViewById(R.id.uc_popup_neutral_button);
                bindButton(neutralButton, secondButton);
            }
            if (size >= 3) {
                PopupItem thirdButton = (PopupItem) buttons.get(2);
                rightButton = (Button) contentView.findViewById(R.id.uc_popup_right_button);
                bindButton(rightButton, thirdButton);
            }
            // Applies the current theme once, now that every view field it reads is set.
            onStop2();
        }
        container.addView(contentView);
    }

    @Override
    public final void setDelegate(BrowserView2 listener) {
        super.setDelegate(listener);
    }

    @Override
    public final void onStop2() {
        // Colors and drawables are looked up by resource id on each call, so a repeated call picks
        // up the current StringResources values.
        divider.setBackgroundColor(StringResources.getInstance().getColor(61));
        dividerFirst.setBackgroundColor(StringResources.getInstance().getColor(61));
        dividerSecond.setBackgroundColor(StringResources.getInstance().getColor(61));
        leftButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10254));
        if (neutralButton != null) {
            neutralButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10254));
        }
        if (rightButton != null) {
            rightButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10254));
        }
        // On SDK 14 and later, color 66 goes to the right button when there are three buttons or
        // to the neutral button when there are two, while a lone left button gets 65; below SDK 14
        // the left button gets 66 and the others 65.
        if (Build.VERSION.SDK_INT >= 14) {
            leftButton.setTextColor(StringResources.getInstance().getColor(65));
            if (neutralButton != null) {
                neutralButton.setTextColor(StringResources.getInstance().getColor(65));
            }
            if (rightButton != null) {
                rightButton.setTextColor(StringResources.getInstance().getColor(66));
            }
            // Overrides the 65 set just above when there are exactly two buttons, so the neutral
            // button takes the color the right button would have had.
            if (neutralButton != null && rightButton == null) {
                neutralButton.setTextColor(StringResources.getInstance().getColor(66));
            }
        } else {
            leftButton.setTextColor(StringResources.getInstance().getColor(66));
            if (neutralButton != null) {
                neutralButton.setTextColor(StringResources.getInstance().getColor(65));
            }
            if (rightButton != null) {
                rightButton.setTextColor(StringResources.getInstance().getColor(65));
            }
        }
    }
}
