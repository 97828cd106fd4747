/*
 * Provides a base for dialogs whose body a subclass builds in createContentView. The constructor
 * wraps that body in a padded FrameLayout. onCreate installs the wrapper as the dialog's content,
 * gives the body a fixed width, and makes the window fill the screen with a solid background and
 * its own animation. The title, icon and three button fields are set by a subclass, and each
 * setter here does nothing while its field is null. The button setters attach listeners that
 * either forward the click to the caller's DialogInterface.OnClickListener or dismiss the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.browser.hi.R;

public abstract class CustomDialog
  extends Dialog
{
  protected View rootView;
  protected TextView titleView;
  protected ImageView iconView;
  protected Button negativeButton;
  protected Button positiveButton;
  protected Button neutralButton;
  protected Context context;
  /**
   * Set to this dialog in the constructor; the button listeners pass it as the DialogInterface
   * argument to the caller's listener.
   */
  protected CustomDialog dialog;
  /**
   * Padded wrapper that becomes the dialog's whole content view; it is also the click target used
   * by enableOutsideDismiss.
   */
  private FrameLayout container;
  private View contentView;
  
  public CustomDialog(Context paramContext)
  {
    this(paramContext, (byte)0);
  }
  
  private CustomDialog(Context paramContext, byte paramByte)
  {
    super(paramContext, R.style.CustomDialog);
    context = paramContext;
    dialog = this;
    container = new FrameLayout(context);
    int i = context.getResources().getDimensionPixelSize(R.dimen.uc_custom_dialog_padding_top);
    int j = context.getResources().getDimensionPixelSize(R.dimen.uc_custom_dialog_padding_bottom);
    int k = context.getResources().getDimensionPixelSize(R.dimen.uc_custom_dialog_padding_left);
    int m = context.getResources().getDimensionPixelSize(R.dimen.uc_custom_dialog_padding_right);
    container.setPadding(k, i, m, j);
    // createContentView is abstract and runs here, before any subclass constructor body or field
    // initializer, so an implementation cannot rely on state set there. A null result leaves the
    // container empty.
    contentView = createContentView();
    if (contentView != null)
    {
      // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and gravity 17 is
      // Gravity.CENTER, so the body sits centred inside the padded container.
      FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -2);
      localLayoutParams.gravity = 17;
      container.addView(contentView, localLayoutParams);
    }
  }
  
  public final void enableOutsideDismiss()
  {
    if (container != null) {
      // The container fills the window (see onCreate), so any click the body does not consume,
      // such as one on the padding, dismisses the dialog.
      container.setOnClickListener(new DismissClickListener3(this));
    }
  }
  
  public final void setPositiveButton(int paramInt, DialogInterface.OnClickListener paramOnClickListener)
  {
    if (positiveButton != null) {
      // Resolves the string id through StringResources and reuses the CharSequence overload, so
      // visibility and listener handling live in one place.
      setPositiveButton(StringResources.getInstance().getString(paramInt), paramOnClickListener);
    }
  }
  
  public final void setIcon(Drawable paramDrawable)
  {
    if (iconView != null)
    {
      // 0 is View.VISIBLE; this undoes a previous hideTitleIcon.
      iconView.setVisibility(0);
      iconView.setImageDrawable(paramDrawable);
    }
  }
  
  /**
   * The title bar then shows the title text alone.
   */
  public final void hideTitleIcon()
  {
    if (iconView != null) {
      iconView.setVisibility(8);
    }
  }
  
  public final void setPositiveButton(CharSequence paramCharSequence, DialogInterface.OnClickListener paramOnClickListener)
  {
    if (positiveButton != null)
    {
      // Each call replaces the earlier click listener; with a null listener the button just
      // dismisses the dialog.
      positiveButton.setText(paramCharSequence);
      positiveButton.setVisibility(0);
      positiveButton.setOnClickListener(new PositiveClickListener(this, paramOnClickListener));
    }
  }

  /**
   * Builds the dialog body; it is called once, from the constructor. Returning null gives a dialog
   * with only the padded container.
   */
  protected abstract View createContentView();
  
  public final void setNegativeButton(int paramInt, DialogInterface.OnClickListener paramOnClickListener)
  {
    if (negativeButton != null) {
      setNegativeButton(StringResources.getInstance().getString(paramInt), paramOnClickListener);
    }
  }
  
  public final void setNegativeButton(CharSequence paramCharSequence, DialogInterface.OnClickListener paramOnClickListener)
  {
    if (negativeButton != null)
    {
      negativeButton.setText(paramCharSequence);
      negativeButton.setVisibility(0);
      negativeButton.setOnClickListener(new NegativeClickListener(this, paramOnClickListener));
    }
  }
  
  public final void setNeutralButton(CharSequence paramCharSequence, DialogInterface.OnClickListener paramOnClickListener)
  {
    if (neutralButton != null)
    {
      neutralButton.setText(paramCharSequence);
      neutralButton.setVisibility(0);
      neutralButton.setOnClickListener(new NeutralClickListener(this, paramOnClickListener));
    }
  }

  @Override
  public void dismiss()
  {
    super.dismiss();
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // The container built in the constructor becomes the content here, so createContentView has
    // always run before onCreate.
    setContentView(container);
    int width = context.getResources().getDimensionPixelSize(R.dimen.uc_custom_dialog_width);
    if (contentView != null)
    {
      // These are the FrameLayout params set in the constructor; only the width changes, to the
      // fixed dialog width, while the height stays wrap-content and the centre gravity is kept.
      ViewGroup.LayoutParams localLayoutParams = contentView.getLayoutParams();
      localLayoutParams.width = width;
      localLayoutParams.height = -2;
      container.invalidate();
    }
    Window window = getWindow();
    StringResources.getInstance();
    // The colour comes from StringResources by index and fills the whole window behind the
    // container.
    int color = StringResources.getColor(59);
    window.setBackgroundDrawable(new ColorDrawable(color));
    WindowManager.LayoutParams attributes = window.getAttributes();
    // -1 is MATCH_PARENT for both sizes, so the window covers the screen and the container's
    // padding, not the window size, frames the body.
    attributes.width = -1;
    attributes.height = -1;
    getWindow().setWindowAnimations(R.style.dialogAni);
  }
  
  @Override
  public void setTitle(int paramInt)
  {
    if (titleView != null) {
      // Overrides Dialog's title handling: the text goes into the subclass's titleView, not the
      // window title, and nothing happens while titleView is null.
      titleView.setText(paramInt);
    }
  }
  
  @Override
  public void setTitle(CharSequence paramCharSequence)
  {
    if (titleView != null) {
      titleView.setText(paramCharSequence);
    }
  }
  
  @Override
  public void show()
  {
    super.show();
  }
}
