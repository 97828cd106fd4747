/*
 * Builds a themed dialog whose body is, in order of precedence, a custom view, a text message or a
 * list of items. The setters only store content and a mode in fields; createContentView inflates
 * the layout and binds the widgets. show() then puts the chosen body into the content area, wires
 * a ChoiceAdapter and an item click listener for the list mode, and hides unused dividers and the
 * button bar. The adapter and listener classes read and write the package-visible fields directly,
 * so content must be set before show(), which rebuilds the body each time it runs.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.hi.R;

import java.util.Random;

public final class CustomDialog2 extends CustomDialog
{
    /**
     * One generator shared by all instances for generateToken.
     */
    private static final Random random = new Random();
    /**
     * Replaced by every content setter with a fresh value.
     */
    private long token = 0L;
    private View rootView2;
    private RelativeLayout contentLayout;
    private ScrollView scrollView;
    private View customView2;
    private TextView contentText;
    private CharSequence message;
    private ListView listView;
    private View actionButtonLayout;
    LayoutInflater inflater;
    CharSequence[] items;
    /**
     * 100 from the constructor means no list; the list setters set 101 (icons), 102 (single
     * choice) or 103 (multiple choice), and show() also handles 104.
     */
    int mode;
    Drawable[] itemIcons;
    DialogInterface.OnClickListener itemClickListener;
    /**
     * Index of the single-choice row drawn as checked; a value matching no position leaves every
     * row unchecked.
     */
    int checkedItem;
    /**
     * Stored as given, not copied, so toggles made by MultiChoiceItemListener show up in the
     * caller's array.
     */
    boolean checkedItems[];
    int[] itemTextSizes;
    BaseAdapter adapter;
    DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    /**
     * Bound to the main looper; the choice listeners post the caller's callback here so it runs
     * after the click and the list refresh finish.
     */
    Handler handler;
    private ImageView btnDivider1;
    private ImageView btnDivider2;
    private ImageView bottomDivider;
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    private Drawable checkedIconMulti;
    private Drawable uncheckedIconMulti;

    /**
     * Adds a random value in 0..99999 to the current time in milliseconds; e.g. a time of 1000000
     * plus 42 gives 1000042.
     */
    private static long generateToken()
    {
        return random.nextInt(100000) + System.currentTimeMillis();
    }

    public final void setTitleEllipsize(android.text.TextUtils.TruncateAt truncateat)
    {
        if (titleView != null)
            titleView.setEllipsize(truncateat);
    }

    /**
     * A custom view outranks both the message and any items in show().
     */
    public final void setCustomView(View view)
    {
        customView2 = view;
        token = generateToken();
    }

    public final void setMessage(CharSequence charsequence)
    {
        message = charsequence;
        token = generateToken();
    }

    /**
     * Neither array may be null and their lengths must match, otherwise IllegalArgumentException;
     * single icons may be null, which hides that row's icon.
     */
    public final void setItemsWithIcons(Drawable adrawable[], CharSequence acharsequence[], android.content.DialogInterface.OnClickListener onclicklistener)
    {
        if (acharsequence.length != adrawable.length)
        {
            throw new IllegalArgumentException("icons size must equal items");
        } else
        {
            items = acharsequence;
            itemIcons = adrawable;
            itemClickListener = onclicklistener;
            token = generateToken();
            mode = 101;
            return;
        }
    }

    /**
     * Null items leave every field unchanged; otherwise the dialog switches to single choice with
     * row i checked.
     */
    public final void setSingleChoiceItems(CharSequence acharsequence[], int i, android.content.DialogInterface.OnClickListener onclicklistener)
    {
        if (acharsequence != null)
        {
            items = acharsequence;
            itemClickListener = onclicklistener;
            token = generateToken();
            checkedItem = i;
            mode = 102;
        }
    }

    /**
     * Sizes are in pixels, one per item, and are kept even when the items turn out null.
     */
    public final void setSingleChoiceItemsWithSizes(CharSequence acharsequence[], int ai[], int i, android.content.DialogInterface.OnClickListener onclicklistener)
    {
        itemTextSizes = ai;
        setSingleChoiceItems(acharsequence, i, onclicklistener);
    }

    /**
     * checkedItems may be null, but when given it needs an entry per item, since the adapter and
     * listener index it by row.
     */
    public final void setMultiChoiceItems(CharSequence acharsequence[], boolean aflag[], android.content.DialogInterface.OnMultiChoiceClickListener onmultichoiceclicklistener)
    {
        if (acharsequence != null)
        {
            items = acharsequence;
            checkedItems = aflag;
            multiChoiceListener = onmultichoiceclicklistener;
            token = generateToken();
            mode = 103;
        }
    }

    /**
     * Returns null and leaves rootView2 null when inflating fails for any reason, which makes
     * show() do nothing.
     */
    @Override
    protected final View createContentView()
    {
        rootView2 = null;
        inflater = LayoutInflater.from(context);
        View view = null;
        try
        {
            rootView2 = inflater.inflate(R.layout.uc_custom_dialog, null);
        }
        catch (Throwable throwable) { return null; }
        view = rootView2;
        view.setBackgroundDrawable(StringResources.getInstance().getDrawable(10051));
        rootView = view.findViewById(R.id.uc_custom_dialog_title_layout);
        StreamUtils.applyBackground(rootView, 10063);
        titleView = (TextView)view.findViewById(R.id.uc_custom_dialog_title_text);
        TextView textview = titleView;
        StringResources.getInstance();
        textview.setTextColor(StringResources.getColor(60));
        iconView = (ImageView)view.findViewById(R.id.uc_custom_dialog_title_icon);
        contentLayout = (RelativeLayout)view.findViewById(R.id.uc_custom_dialog_content_layout);
        StreamUtils.applyBackground(contentLayout, 10052);
        contentText = (TextView)view.findViewById(R.id.uc_custom_dialog_content_text);
        TextView textview1 = contentText;
        StringResources.getInstance();
        textview1.setTextColor(StringResources.getColor(63));
        scrollView = (ScrollView)view.findViewById(R.id.uc_custom_dialog_content_scroll_view);
        listView = (ListView)view.findViewById(R.id.uc_custom_dialog_content_listview);
        StreamUtils.applyBackground(listView, 10052);
        StreamUtils.applyListStyle(context, listView);
        bottomDivider = (ImageView)view.findViewById(R.id.uc_custom_dialog_bottom_divider);
        ImageView imageview = bottomDivider;
        StringResources.getInstance();
        imageview.setBackgroundColor(StringResources.getColor(61));
        actionButtonLayout = view.findViewById(R.id.uc_custom_dialog_action_button_layout);
        neutralButton = (Button)view.findViewById(R.id.uc_custom_dialog_neutral_button);
        Button button = neutralButton;
        StringResources.getInstance();
        button.setTextColor(StringResources.getColor(65));
        neutralButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10052));
        view.findViewById(R.id.uc_custom_dialog_left_button);
        Button button1 = (Button)view.findViewById(R.id.uc_custom_dialog_left_button);
        button1.setBackgroundDrawable(StringResources.getInstance().getDrawable(10254));
        view.findViewById(R.id.uc_custom_dialog_right_button);
        Button button2 = (Button)view.findViewById(R.id.uc_custom_dialog_right_button);
        Button button3 = button2;
        StringResources.getInstance();
        button3.setTextColor(StringResources.getColor(66));
        button2.setBackgroundDrawable(StringResources.getInstance().getDrawable(10254));
        // Below API level 14 the left button is negative and the right positive; from 14 on the
        // roles are swapped.
        if (Build.VERSION.SDK_INT < 14)
        {
            negativeButton = button1;
            positiveButton = button2;
        } else
        {
            negativeButton = button2;
            positiveButton = button1;
        }
        // Colors are set after the swap so they follow each button's role, replacing the color
        // given to the right button above.
        button1 = positiveButton;
        StringResources.getInstance();
        button1.setTextColor(StringResources.getColor(65));
        button3 = negativeButton;
        StringResources.getInstance();
        button3.setTextColor(StringResources.getColor(66));
        btnDivider1 = (ImageView)view.findViewById(R.id.uc_custom_dialog_btn_divider1);
        imageview = btnDivider1;
        StringResources.getInstance();
        imageview.setBackgroundColor(StringResources.getColor(61));
        btnDivider2 = (ImageView)view.findViewById(R.id.uc_custom_dialog_btn_divider2);
        imageview = btnDivider2;
        StringResources.getInstance();
        imageview.setBackgroundColor(StringResources.getColor(61));
        return view;
    }

    /**
     * Has no effect until createContentView has found the list; the divider is 1 pixel high.
     */
    public final void setListDivider(Drawable drawable)
    {
        if (listView != null)
        {
            listView.setDivider(drawable);
            listView.setDividerHeight(1);
        }
    }

    @Override
    public final void show()
    {
        // A null layout means createContentView failed or never ran, so nothing is shown.
        if (rootView2 == null)
            return;
        long l = token;
        // The title bar shows only when an icon or a non-empty title is set.
        if (iconView.getDrawable() == null && TextUtils.isEmpty(titleView.getText()))
            rootView.setVisibility(8);
        else
            rootView.setVisibility(0);
        // Clearing first lets show() run again: adding the scroll view or list while it still had
        // this parent would throw.
        contentLayout.removeAllViews();
        if (customView2 != null)
            contentLayout.addView(customView2, new android.widget.RelativeLayout.LayoutParams(-1, -2));
        else
        if (message != null)
        {
            contentText.setText(message);
            // The message uses a different color when no title bar sits above it.
            if (rootView.getVisibility() != 0)
            {
                TextView textview = contentText;
                StringResources.getInstance();
                textview.setTextColor(StringResources.getColor(64));
            } else
            {
                StringResources.getInstance();
                contentText.setTextColor(StringResources.getColor(63));
            }
            scrollView.setVisibility(0);
            contentLayout.addView(scrollView, new android.widget.RelativeLayout.LayoutParams(-1, -2));
        } else
        if (mode != 100)
        {
            if (listView != null)
            {
                switch (mode)
                {
                default:
                    break;

                // Mode 104 keeps whatever adapter is in the field and only forwards row clicks.
                case 104:
                    listView.setOnItemClickListener(new ItemClickListener(this));
                    break;

                case 101:
                    adapter = new ChoiceAdapter(this, (byte)0);
                    // Choice mode 1 is single choice. SingleChoiceItemListener calls the callback
                    // without a null check, so it is attached only when one exists.
                    listView.setChoiceMode(1);
                    if (itemClickListener != null)
                        listView.setOnItemClickListener(new SingleChoiceItemListener(this));
                    break;

                case 102:
                    // The icons load once and stay cached across later show() calls.
                    if (checkedIcon == null || uncheckedIcon == null)
                    {
                        checkedIcon = StringResources.getInstance().getDrawable(10061);
                        uncheckedIcon = StringResources.getInstance().getDrawable(10062);
                    }
                    adapter = new ChoiceAdapter(this, (byte)0);
                    listView.setChoiceMode(1);
                    // Clicks record the row in checkedItem, redraw the rows and then post the
                    // callback.
                    listView.setOnItemClickListener(new SingleChoiceSelectListener(this));
                    break;

                case 103:
                    if (checkedIconMulti == null || uncheckedIconMulti == null)
                    {
                        checkedIconMulti = StringResources.getInstance().getDrawable(10053);
                        uncheckedIconMulti = StringResources.getInstance().getDrawable(10054);
                    }
                    adapter = new ChoiceAdapter(this, (byte)0);
                    // Choice mode 2 is multiple choice; clicks toggle checkedItems in place.
                    listView.setChoiceMode(2);
                    listView.setOnItemClickListener(new MultiChoiceItemListener(this));
                    break;
                }
                int i = adapter.getCount();
                // For one or two rows the list gets the title layout's bottom padding above and
                // below, keeping its side padding; e.g. 2 rows are padded, 3 are not.
                if (i < 3 && i > 0)
                {
                    int j = listView.getPaddingLeft();
                    int k = listView.getPaddingRight();
                    int i1 = context.getResources().getDimensionPixelSize(R.dimen.uc_custom_dialog_title_layout_padding_bottom);
                    int j1 = context.getResources().getDimensionPixelSize(R.dimen.uc_custom_dialog_title_layout_padding_bottom);
                    listView.setPadding(j, i1, k, j1);
                }
                listView.setAdapter(adapter);
            }
            listView.setVisibility(0);
            contentLayout.addView(listView, new android.widget.RelativeLayout.LayoutParams(-1, -2));
        }
        // Each divider hides with the button beside it, and the whole bar hides when no button is
        // visible.
        if (positiveButton.getVisibility() != 0)
            btnDivider1.setVisibility(8);
        if (neutralButton.getVisibility() != 0)
            btnDivider2.setVisibility(8);
        if (positiveButton.getVisibility() != 0 && neutralButton.getVisibility() != 0 && negativeButton.getVisibility() != 0)
            actionButtonLayout.setVisibility(8);
        // The window is fullscreen exactly when the status bar setting is off.
        if (SettingsManager.getSettings().isStatusBarShown())
            UiUtils.setWindowFullscreen(getWindow(), false);
        else
            UiUtils.setWindowFullscreen(getWindow(), true);
        super.show();
    }

    /**
     * Starts in mode 100 with no list; the handler is made here so the listeners can post to the
     * main thread.
     */
    public CustomDialog2(Context context1)
    {
        super(context1);
        long l = token;
        mode = 100;
        handler = new Handler(Looper.getMainLooper());
    }
}
