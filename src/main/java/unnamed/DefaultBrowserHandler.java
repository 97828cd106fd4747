/*
 * Handles three window messages about which app opens web links: clearing the preferred activities
 * of the package that currently handles them, starting a VIEW of a fixed http link, and showing a
 * prompt popup at one login count. Each check resolves which activity the package manager picks
 * for that link and compares its class name with com.uc.browser.ActivityBrowser. The prompt branch
 * hands its work to MessageDispatcher as two posts, the popup request and then its bottom offset.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.widget.Toast;

import com.uc.browser.hi.R;

public final class DefaultBrowserHandler extends BaseWindowHandler {

  public DefaultBrowserHandler() {
    super.registerMessage(MessageIds.RESET_DEFAULT_BROWSER);
    super.registerMessage(MessageIds.CHOOSE_DEFAULT_BROWSER);
    super.registerMessage(MessageIds.PROMPT_DEFAULT_BROWSER);
  }

  @Override
  public final void handleMessage(Message message) {
    super.handleMessage(message);
    PopupRequest request;
    MessageDispatcher dispatcher;
    if (message.what == MessageIds.RESET_DEFAULT_BROWSER) {
      // Any Throwable is caught, so a null resolve result or a failing clear leaves this branch
      // with no effect.
      try {
        Uri uri = Uri.parse("http://www.browser.example");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        ResolveInfo info = context.getPackageManager()
            .resolveActivity(intent, 0);
        // Preferences are cleared only when ActivityBrowser is the resolved handler, so another
        // app's default stays as it is.
        if (info.activityInfo.name.equals("com.uc.browser.ActivityBrowser")) {
          context.getPackageManager()
              .clearPackagePreferredActivities(info.activityInfo.packageName);
        }
      } catch (Throwable ignored) {
      }
    } else if (message.what == MessageIds.CHOOSE_DEFAULT_BROWSER) {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      Uri uri = Uri.parse("http://www.browser.example");
      intent.setData(uri);
      // If no activity handles the intent, startActivity throws ActivityNotFoundException before
      // the toast is shown.
      context.startActivity(intent);
      Toast.makeText(context, StringResources.getInstance()
          .getString(187), Toast.LENGTH_LONG)
          .show();
    } else if (message.what == MessageIds.PROMPT_DEFAULT_BROWSER && shouldPromptDefaultBrowser()) {
      request = new PopupRequest();
      request.durationSeconds = 10;
      request.displayType = 1;
      request.info = new PopupInfo();
      request.info.title = StringResources.getInstance().
          getString(186);
      PopupItem plainItem = new PopupItem();
      plainItem.title = StringResources.getInstance().
          getString(15);
      PopupItem actionItem = new PopupItem();
      actionItem.title = StringResources.getInstance().
          getString(16);
      // Only this item is given a type; the other item keeps the type it was constructed with.
      actionItem.type = PopupActionIds.CONFIRM_ACTION;
      // Button order depends on the platform version.
      if (Build.VERSION.SDK_INT >= 14) {
        request.items.add(plainItem);
        request.items.add(actionItem);
      } else {
        request.items.add(actionItem);
        request.items.add(plainItem);
      }

      dispatcher = handler;
      // The popup is posted first and then its bottom offset, which is the control bar height in
      // pixels boxed as an Integer.
      MessageDispatcher.postNow(MessageIds.SHOW_POPUP, 0, 0, request);
      dispatcher = handler;
      MessageDispatcher
          .postWithObj(MessageIds.SET_POPUP_BOTTOM_OFFSET, 0, 0, Integer.valueOf(StringResources
              .getInstance()
              .getDimensionPixelSize(
                  R.dimen.controlbar_height)));
    }

  }

  /**
   * True only at a login count of exactly 10; for example, 9 or 11 gives false even when no
   * default is set.
   */
  public static boolean shouldPromptDefaultBrowser() {
    boolean result =
        SettingsManager.getSettings().getLoginCount() == 10 &&
        !isDefaultBrowserSet();
    return result;
  }

  /**
   * A null resolve result, or any other activity class name, gives false.
   */
  public static boolean isDefaultBrowserSet() {
    Uri uri = Uri.parse("http://www.browser.example");
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
    return info != null && "com.uc.browser.ActivityBrowser".equals(info.activityInfo.name);
  }
}
