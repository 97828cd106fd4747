/*
 * Placeholder and host for one embedded plugin, driven by an int state: 0 needs download, 1
 * downloading, 2 download failed, 3 plugin running, 4 a downloading layout wired to a confirm
 * dialog. Progress arrives through onProgress, which posts ProgressUpdateTask to move between the
 * first three layouts. onPluginReady builds a PluginBridge, replays queued commands and posts
 * ShowLayoutTask, which swaps in the plugin's own view. Commands go through postCommand, so they
 * run on the handler's thread in posting order, and night-mode changes rebuild the current layout
 * or, once running, are forwarded as a command.
 */
package com.uc.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.uc.browser.hi.R;

import java.lang.reflect.Method;
import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.CustomDialog2;
import unnamed.StringResources;

public class PluginView
  implements PluginListener, BrowserView2
{
  String pluginId;
  Vector pluginArgs;
  Vector pluginFlags;
  Context context;
  /**
   * Root container; each state change removes its children and inflates a new layout into it.
   */
  PluginLayout layout;
  int state;
  private Handler handler;
  boolean nightMode;
  Context dialogContext;
  Drawable background;
  /**
   * Commands posted before the bridge exists, held as three parallel vectors; null when nothing is
   * queued.
   */
  Vector pendingKeys;
  Vector pendingValues;
  Vector pendingExtras;
  /**
   * Null until onPluginReady; while it is null, PluginCommandTask queues commands instead of
   * dispatching them.
   */
  PluginBridge bridge;

  /**
   * paramContext1 inflates layouts; paramContext2, when not null, hosts dialogs.
   */
  public PluginView(String paramString, Vector paramVector1, Vector paramVector2, Context paramContext1, Handler paramHandler, Context paramContext2)
  {
    this.state = 0;
    this.nightMode = false;
    this.dialogContext = null;
    this.background = null;
    this.pendingKeys = null;
    this.pendingValues = null;
    this.pendingExtras = null;
    this.bridge = null;
    StringResources.getInstance().addListener(this);
    this.handler = paramHandler;
    this.pluginId = paramString;
    this.pluginArgs = paramVector1;
    this.pluginFlags = paramVector2;
    this.context = paramContext1;
    this.dialogContext = paramContext2;
    this.layout = new PluginLayout(this.context);
    // Takes the registry's current night-mode flag before the first layout is inflated.
    this.nightMode = PluginRegistry.registerPlugin(this);
    showNeedDownloadView();
  }

  /**
   * Rebuilds the layout for the current state with the current nightMode. In state 3 the plugin
   * owns the view, so only a NIGHTMODE command is sent.
   */
  private void refreshLayout3()
  {
    this.layout.setBackgroundDrawable(this.background);
    switch (this.state){
    case 0:
      showNeedDownloadView();
      break;
    case 1:
      showDownloadingView();
      break;
    case 2:
      showDownloadFailedView();
      break;
    case 3:
      postCommand("NIGHTMODE", Boolean.valueOf(this.nightMode));
      break;
    case 4:
      // Rebuilds the downloading layout, but wires its button to ConfirmDownloadListener rather
      // than RetryClickListener.
      this.state = 4;
      this.layout.removeAllViews();
      this.layout.setBackgroundDrawable(this.background);
      PluginLayout localObject1 = this.layout;
      localObject1.inflate(this.context, !this.nightMode ? R.layout.plugin_downloading_day : R.layout.plugin_downloading_night, this.layout);
      TextView localTextView1 = (TextView)this.layout.findViewById(R.id.plugin_tv);
      localTextView1.setText(StringResources.getInstance().getString(364));
      Button localButton1 = (Button)this.layout.findViewById(R.id.plugin_btn);
      localButton1.setText(StringResources.getInstance().getString(361));
      localButton1.setOnClickListener(new ConfirmDownloadListener(this));
      break;
    default:
      break;
    }
  }

  private void showNeedDownloadView()
  {
    // Each show method sets state first, then clears the container and inflates the day or night
    // variant.
    this.state = 0;
    this.layout.removeAllViews();
    this.layout.setBackgroundDrawable(this.background);
    PluginLayout.inflate(this.context, !this.nightMode ? R.layout.plugin_needdownload_day : R.layout.plugin_needdownload_night, this.layout);
    ((TextView)this.layout.findViewById(R.id.plugin_tv)).setText(StringResources.getInstance().getString(365));
    Button startButton = (Button)this.layout.findViewById(R.id.plugin_btn);
    startButton.setText(StringResources.getInstance().getString(360));
    startButton.setOnClickListener(new StartDownloadListener(this));
  }

  final void showDownloadFailedView()
  {
    this.state = 2;
    this.layout.removeAllViews();
    this.layout.setBackgroundDrawable(this.background);
    PluginLayout.inflate(this.context, !this.nightMode ? R.layout.plugin_downloadfail_day : R.layout.plugin_downloadfail_night, this.layout);
    ((TextView)this.layout.findViewById(R.id.plugin_tv)).setText(StringResources.getInstance().getString(363));
    Button retryButton = (Button)this.layout.findViewById(R.id.plugin_btn);
    retryButton.setText(StringResources.getInstance().getString(366));
    // Retry uses the same StartDownloadListener as the initial download button.
    retryButton.setOnClickListener(new StartDownloadListener(this));
  }

  final void showDownloadingView()
  {
    this.state = 1;
    this.layout.removeAllViews();
    this.layout.setBackgroundDrawable(this.background);
    PluginLayout.inflate(this.context, !this.nightMode ? R.layout.plugin_downloading_day : R.layout.plugin_downloading_night, this.layout);
    ((TextView)this.layout.findViewById(R.id.plugin_tv)).setText(StringResources.getInstance().getString(364));
    Button actionButton = (Button)this.layout.findViewById(R.id.plugin_btn);
    actionButton.setText(StringResources.getInstance().getString(361));
    // While downloading, the button opens the update dialog through FlashPluginManager.
    actionButton.setOnClickListener(new RetryClickListener(this));
  }

  /**
   * Non-cancelable dialog. The negative button records a flash event and detaches the given view's
   * click listener; the positive button gets a CancelDownloadListener.
   */
  final void showCancelDialog(View paramView)
  {
    CustomDialog2 localObject;
    if (this.dialogContext == null)
      localObject = new CustomDialog2(this.context);
    else
      localObject = new CustomDialog2(this.dialogContext);
    localObject.setTitle(StringResources.getInstance().getString(367));
    localObject.setCancelable(false);
    localObject.setMessage(StringResources.getInstance().getString(362));
    localObject.setNegativeButton(523, new FlashDismissListener().bindView(paramView));
    localObject.setPositiveButton(361, new CancelDownloadListener());
    localObject.show();
  }

  @Override
  public final void onPluginReady(Class paramClass, Method paramMethod1, Method paramMethod2, Method paramMethod3)
  {
    this.bridge = new PluginBridge(this, paramClass, paramMethod1, paramMethod2, paramMethod3);
    // Replays queued commands in the order they were posted, then nulls the queues so later
    // commands dispatch directly.
    if ((this.pendingKeys != null) && (this.pendingValues != null) && (this.pendingExtras != null))
    {
      int i = this.pendingKeys.size();
      for (int j = 0; j < i; j++)
      {
        String str = (String)this.pendingKeys.get(j);
        Object localObject1 = this.pendingValues.get(j);
        Object localObject2 = this.pendingExtras.get(j);
        this.bridge.dispatch(str, localObject1, localObject2);
      }
      this.pendingKeys.clear();
      this.pendingValues.clear();
      this.pendingExtras.clear();
      this.pendingKeys = null;
      this.pendingValues = null;
      this.pendingExtras = null;
    }
    // The layout swap is posted, so it runs on the handler's thread after the replay above has
    // finished.
    ShowLayoutTask localShowLayoutTask = new ShowLayoutTask(this);
    this.handler.post(localShowLayoutTask);
  }

  public final PluginLayout getLayout()
  {
    return this.layout;
  }

  public final String getPluginId()
  {
    return this.pluginId;
  }

  public final void enableNightMode()
  {
    this.nightMode = true;
    refreshLayout3();
  }

  public final void disableNightMode()
  {
    this.nightMode = false;
    refreshLayout3();
  }

  public final void postCommand(String paramString, Object paramObject)
  {
    PluginCommandTask localPluginCommandTask = new PluginCommandTask(this);
    localPluginCommandTask.command = paramString;
    localPluginCommandTask.argument = paramObject;
    // Going through the handler keeps commands in posting order with the other UI work posted
    // there.
    this.handler.post(localPluginCommandTask);
  }

  @Override
  public final void onStop2()
  {
    // The new background takes effect on the next layout rebuild, since every view switch sets it
    // on the container.
    Drawable backgroundDrawable = StringResources.getInstance().getDrawable(10237);
    this.background = backgroundDrawable;
  }

  @Override
  public final void onProgress(int paramInt)
  {
    // Posted so the layout change happens on the handler's thread.
    ProgressUpdateTask localProgressUpdateTask = new ProgressUpdateTask(this);
    localProgressUpdateTask.progress = paramInt;
    this.handler.post(localProgressUpdateTask);
  }
}
