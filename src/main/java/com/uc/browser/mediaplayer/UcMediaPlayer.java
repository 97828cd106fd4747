/*
 * Builds a video view from a SurfaceView, a top bar (title, screen mode, quit, volume), a centered
 * loading view and a bottom bar (play button, progress bar, times), and drives an Android
 * MediaPlayer on it. Playback follows the surface: surfaceCreated prepares a new player,
 * onPrepared seeks to any saved start position and starts playing along with the handler's loops,
 * and surfaceDestroyed releases the player. The listeners and PlayerHandler read and write its
 * package-private fields and call back into its methods. Play and pause take effect 200 ms later
 * through handler messages 3 and 4. The controls hide themselves 5 seconds after being shown or
 * after the last touch ends.
 */
package com.uc.browser.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uc.browser.hi.R;

public class UcMediaPlayer extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Assigned only at the end of the constructor, so nothing earlier in the constructor may post
     * messages to it.
     */
    Handler handler;
    /**
     * Set by a user pause on the play button and cleared by play and onPrepared. When set,
     * surfaceCreated only shows the controls.
     */
    boolean wasPaused;
    private SurfaceView surfaceView;
    private FrameLayout videoContainer;
    /**
     * Tracked only by toggleMute. Volume changed by keys or the seek bar leaves it unchanged.
     */
    private Boolean muted = false;
    /**
     * Stream volume captured at mute time. A value of 0 makes unmute fall back to half the
     * maximum.
     */
    private int savedVolume;
    MediaPlayer mediaPlayer;
    /**
     * true lays the surface out at display size and false at the video's own size. Toggled by the
     * screen mode button.
     */
    boolean fillScreen = true;
    /**
     * Intended playback state, set before the delayed start or pause message runs. PlayerHandler
     * reads an unchanged position while this is true as a stall.
     */
    boolean isPlaying;
    /**
     * Decided in onPrepared. It gates user seeks and whether the saved start position is applied.
     */
    boolean canSeek;
    /**
     * True from onPrepared until surfaceDestroyed. While it is false, the play button prepares a
     * new player instead of starting one.
     */
    boolean isPrepared;
    private LinearLayout bottomControls;
    private ImageButton playButton;
    private Context appContext;
    private LinearLayout topControls;
    private TextView titleView;
    private ImageButton screenModeButton;
    private ImageButton quitButton;
    private ImageButton volumeButton;
    private SeekBar volumeSeekBar;
    private View loadingView;
    private Resources resources;
    /**
     * Milliseconds as reported by the MediaPlayer. duration is also the progress bar maximum, so
     * progress values are positions.
     */
    int duration;
    int currentPosition;
    SeekBar progressSeekBar;
    TextView currentTimeView;
    TextView totalTimeView;
    /**
     * Video size from the player, 0 until known. Used for the video-sized layout and to decide
     * whether the screen mode button shows.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Millisecond position to seek to once prepared. It is copied from mediaInfo by pause and
     * setStartPosition.
     */
    private int startPosition;
    /**
     * Display size, read at construction and again on every configuration change.
     */
    private int screenHeight;
    private int screenWidth;
    MediaPlayerHost controller;
    /**
     * Holds title, URL, type and saved position. PlayerHandler writes the position every 500 ms,
     * and pause and setStartPosition read it back.
     */
    VideoItem mediaInfo;

    AudioManager audioManager;//声音控件

    /**
     * The context must be an Activity because readScreenSize casts it. mediaInfo must be non-null
     * because its title is read while building the views.
     */
    public UcMediaPlayer(Context context, MediaPlayerHost controller1, VideoItem mediaInfo1) {
        super(context);
        this.wasPaused = false;
        this.isPlaying = false;
        this.canSeek = false;
        this.isPrepared = false;
        this.mediaInfo = null;
        this.appContext = null;
        appContext = context;
        readScreenSize();
        this.controller = controller1;
        this.mediaInfo = mediaInfo1;
        this.resources = context.getResources();
        Context viewContext = getContext();
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // 初始化声音控件
        audioManager = (AudioManager) viewContext
                .getSystemService(Context.AUDIO_SERVICE);
        // The maximum music volume becomes the volume bar's maximum, so bar progress maps one to
        // one onto stream volume steps.
        int maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        //SurfaceView实例化
        this.surfaceView = new SurfaceView(viewContext);
        videoContainer = new FrameLayout(viewContext);
        LayoutParams layoutParams0 = new LayoutParams(-1, -1, Gravity.CENTER);
        videoContainer.setLayoutParams(layoutParams0);
        videoContainer.addView(surfaceView);


        //顶部topControls
        this.topControls = new LinearLayout(viewContext);
        // 48 is Gravity.TOP, which pins the top bar to the top edge at a fixed height.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                -1,
                resources
                        .getDimensionPixelSize(R.dimen.video_player_top_control_height),
                48);
        this.topControls.setLayoutParams(layoutParams1);
        // 调整其在屏幕内部的位置
        int tempPadding = resources
                .getDimensionPixelSize(R.dimen.video_player_padding_top);
        this.topControls.setPadding(tempPadding, tempPadding, tempPadding, 0);
        this.topControls.setOrientation(LinearLayout.VERTICAL);
        this.topControls
                .setBackgroundResource(R.drawable.video_player_gradient_top);

        //控制栏-文字
        FrameLayout titleRow = new FrameLayout(viewContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        titleRow.setLayoutParams(layoutParams);

        //文字标题
        this.titleView = new TextView(viewContext);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setText(mediaInfo.getTitle());
        titleView.setTextColor(resources
                .getColor(R.color.video_player_media_name));
        titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LayoutParams titleParams = new LayoutParams(
                resources
                        .getDimensionPixelSize(R.dimen.video_player_media_name_width),
                LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        titleView.setLayoutParams(titleParams);
        //全屏按钮
        this.screenModeButton = new ImageButton(viewContext);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        screenModeButton.setLayoutParams(layoutParams2);
        // 8 is GONE. updateScreenButton reveals the button once the video size is known and
        // smaller than the screen.
        screenModeButton.setVisibility(8);
        //退出按钮
        this.quitButton = new ImageButton(viewContext);
        LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.LEFT);
        this.quitButton.setLayoutParams(layoutParams3);

        //控制栏-声音
        LinearLayout volumeRow = new LinearLayout(viewContext);
        LayoutParams volumeRowParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        volumeRow.setLayoutParams(volumeRowParams);
        volumeRow.setGravity(Gravity.CENTER);

        //声音按钮（声音\静音\静音图标，右移边距）
        volumeButton = new ImageButton(viewContext);
        LinearLayout.LayoutParams volumeParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        volumeParams.leftMargin = resources
                .getDimensionPixelSize(R.dimen.video_player_play_margin_right);
        volumeButton.setLayoutParams(volumeParams);

        //声音进度条
        volumeSeekBar = (SeekBar) LayoutInflater.from(getContext()).inflate(
                R.layout.video_player_seekbar, volumeRow, false);
        LinearLayout.LayoutParams volumeSeekBarLayoutParams = new LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.video_player_seekbar_voice_width),
                LayoutParams.WRAP_CONTENT);
        volumeSeekBarLayoutParams.setMargins(
                resources.getDimensionPixelSize(R.dimen.video_player_play_time_text_margin),
                0, 0, 0);
        volumeSeekBar.setLayoutParams(volumeSeekBarLayoutParams);

        //设置拖动条的最大值
        volumeSeekBar.setMax(maxVolume);
        //设置volumeSeekBar的当前值
        int currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setProgress(currentVolume);

        //缓冲等待界面
        this.loadingView = LayoutInflater.from(getContext()).inflate(R.layout.html5_video_loading_progress, null);
        int loadingSize = resources.getDimensionPixelSize(R.dimen.video_player_loadview_size);
        LayoutParams loadView_lp = new LayoutParams(loadingSize, loadingSize, Gravity.CENTER);
        loadingView.setLayoutParams(loadView_lp);

        //底部控制执行LinearLayout
        this.bottomControls = new LinearLayout(viewContext);
        this.bottomControls.setOrientation(LinearLayout.HORIZONTAL);
        // 80 is Gravity.BOTTOM. The bottom bar is as high as its seek bar and time row.
        FrameLayout.LayoutParams layoutParams8 = new FrameLayout.LayoutParams(
                -1,
                LayoutParams.WRAP_CONTENT,
                80);
        this.bottomControls.setLayoutParams(layoutParams8);
        // 16 is Gravity.CENTER_VERTICAL, which lines the play button up with the progress column.
        this.bottomControls.setGravity(16);
        int bottomPaddingBottom = resources
                .getDimensionPixelSize(R.dimen.video_player_seekbar_voice_padding_top);
        int bottomPaddingSide = resources
                .getDimensionPixelSize(R.dimen.video_player_seekbar_bottom_padding_left_right);
        this.bottomControls.setPadding(bottomPaddingSide, 0, bottomPaddingSide, bottomPaddingBottom);
        this.bottomControls
                .setBackgroundResource(R.drawable.video_player_gradient_bottom);

        this.playButton = new ImageButton(viewContext);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(
                -2, -2);
        // 17 is Gravity.CENTER.
        layoutParams7.gravity = 17;
        layoutParams7.rightMargin = resources
                .getDimensionPixelSize(R.dimen.video_player_play_margin_right);
        this.playButton.setLayoutParams(layoutParams7);

        LinearLayout linearLayout = new LinearLayout(viewContext);
        // Weight 1 lets the progress column take all the width left after the play button.
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(
                -2, -2, 1.0F);
        layoutParams6.topMargin = resources
                .getDimensionPixelSize(R.dimen.video_player_progress_top_part_margin_top);
        linearLayout.setLayoutParams(layoutParams6);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        this.progressSeekBar = ((SeekBar) LayoutInflater.from(getContext())
                .inflate(R.layout.video_player_seekbar, linearLayout, false));
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(
                -1, -2);
        layoutParams5.topMargin = resources
                .getDimensionPixelSize(R.dimen.video_player_progress_top_part_margin_top);
        this.progressSeekBar.setLayoutParams(layoutParams5);

        RelativeLayout relativeLayout = new RelativeLayout(viewContext);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        this.currentTimeView = new TextView(viewContext);
        this.currentTimeView.setLayoutParams(new RelativeLayout.LayoutParams(
                -2, -2));
        // Placeholder until ProgressSeekBarListener writes formatted positions here.
        this.currentTimeView.setText("00:00:00");
        this.totalTimeView = new TextView(viewContext);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
                -2, -2);
        layoutParams4.setMargins(
                resources.getDimensionPixelSize(R.dimen.video_player_play_time_text_margin),
                0, 0, 0);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.totalTimeView.setLayoutParams(layoutParams4);
        this.totalTimeView.setText("00:00:00");
        // Superseded by the pixel-unit setTextSize call further down in the constructor.
        this.totalTimeView.setTextSize(resources.getDimension(R.dimen.video_player_play_time_text_size));

        //加入标题栏
        titleRow.addView(this.titleView);
        titleRow.addView(this.screenModeButton);
        titleRow.addView(this.quitButton);

        //加入控制栏-声音
        volumeRow.addView(this.volumeButton);
        volumeRow.addView(this.volumeSeekBar);

        //顶部控制栏加入命名
        this.topControls.addView(titleRow);
        this.topControls.addView(volumeRow);
        //加入时间
        relativeLayout.addView(this.currentTimeView);
        relativeLayout.addView(this.totalTimeView);
        //播放进度条与时间条
        linearLayout.addView(this.progressSeekBar);
        linearLayout.addView(relativeLayout);
        //底部播放条
        this.bottomControls.addView(this.playButton);
        this.bottomControls.addView(linearLayout);
        //设置为不可见
        this.topControls.setVisibility(GONE);
        this.bottomControls.setVisibility(GONE);
        //加入总控件
        addView(this.videoContainer);
        addView(this.topControls);
        addView(this.loadingView);
        addView(this.bottomControls);

        //刷新音量显示
        refreshVolume();
        //退出按钮
        this.quitButton.setBackgroundDrawable(this.resources
                .getDrawable(R.drawable.video_player_quit));
        //控制栏的文字颜色
        currentTimeView.setTextColor(resources.getColor(R.color.text_inverse1));
        totalTimeView.setTextColor(resources.getColor(R.color.text_inverse1));
        //上方标题颜色
        titleView.setTextColor(resources.getColor(R.color.video_player_title));
        //控制栏的文字大小
        currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.video_player_play_time_text_size));
        totalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.video_player_play_time_text_size));
        //上方文字大小
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.video_player_media_name_text_size));

        //SurfaceView三板斧
        this.surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Keeps the screen on while this surface is shown. The callback below ties player creation
        // and release to the surface's lifecycle.
        this.surfaceView.getHolder().setKeepScreenOn(true);
        this.surfaceView.getHolder().addCallback(this);
        //全屏按钮事件
        screenModeButton.setOnClickListener(new ScreenModeClickListener(this));
        //退出按钮事件
        quitButton.setOnClickListener(new QuitClickListener(this));
        //播放暂停事件
        playButton.setOnClickListener(new PlayPauseClickListener(this));
        //上下控制栏隐藏与显示
        videoContainer.setOnClickListener(new ControlsToggleClickListener(this));
        // Taps on the video toggle the controls. The bars get empty listeners so taps on them are
        // consumed by the bars.
        bottomControls.setOnClickListener(new TopBarClickListener());
        topControls.setOnClickListener(new TopBarClickListener());
        //监听progressSeekBar事件
        progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
        //声音按钮事件
        volumeButton.setOnClickListener(new MediaPlayerClickListener(this));
        //监听声音进度条
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
        //显示buffering进度条
        showLoading();
        //初始化为全屏尺寸
        setScreenSizeLayout();
        //播放按钮
        setPlayButtonState(2);
        //创建Handler
        this.handler = new PlayerHandler(this);
    }//end UcMediaPlayer


    /**
     * Applies the layout that matches fullScreen and sends a stat. onConfigurationChanged also
     * calls it in landscape with the saved fillScreen.
     */
    final void applyScreenSize(boolean fullScreen) {
        if (fullScreen) {
            setScreenSizeLayout();
        } else {
            setVideoSizeLayout();
        }
        controller.sendStat("v11");
    }

    /**
     * Converts milliseconds to HH:MM:SS, dropping fractions of a second. For example, 3723500 ms
     * becomes 3723 s, then 1 h, 2 min and 3 s, giving 01:02:03. Hours do not wrap. A duration of
     * -1 prints as 00:00:00 because integer division truncates toward zero.
     */
    static String formatTime(int time) {
        time /= 1000;
        int i = time % 60;
        int j = time / 60 % 60;
        time /= 3600;
        return String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(time), Integer.valueOf(j), Integer.valueOf(i)});
    }


    /**
     * State 1 sets the play drawable, used after a pause. State 2 sets the pause drawable, used
     * while playing or loading. Any other value leaves the button unchanged.
     */
    final void setPlayButtonState(int state) {
        switch (state) {
            case 1:
                playButton
                        .setBackgroundDrawable(resources
                                .getDrawable(R.drawable.video_player_play_small));
                break;
            case 2:
                playButton.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.video_player_pause_small));
                break;
            default:
                break;
        }
    }


    /**
     * Levels 1, 2 and 3 choose the large, small and mute drawables, as picked by refreshVolume.
     * Other values change nothing.
     */
    private void setVolumeIcon(int level) {
        switch (level) {
            case 1:
                volumeButton
                        .setBackgroundDrawable(resources
                                .getDrawable(R.drawable.video_player_volume_large));
                break;
            case 2:
                volumeButton
                        .setBackgroundDrawable(resources
                                .getDrawable(R.drawable.video_player_volume_samll));
                break;
            case 3:
                volumeButton
                        .setBackgroundDrawable(resources
                                .getDrawable(R.drawable.video_player_volume_mute));
                break;
            default:
                break;
        }
    }


    /**
     * Casts the constructor's context to Activity, so any other kind of context throws
     * ClassCastException here.
     */
    private void readScreenSize() {
        Display display = ((Activity) appContext).getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }


    /**
     * Centers the surface at the video's pixel size. It does nothing until onPrepared or
     * onVideoSizeChanged has stored a positive size. The button then shows the full-screen icon,
     * offering the other mode.
     */
    private void setVideoSizeLayout() {
        int i = videoWidth;
        if ((i <= 0) || (videoHeight <= 0)) {
            return;
        }
        LayoutParams layoutParams = new LayoutParams(videoWidth, videoHeight, Gravity.CENTER);
        this.surfaceView.setLayoutParams(layoutParams);
        screenModeButton.setBackgroundDrawable(resources.getDrawable(R.drawable.video_player_screen_full));
    }


    /**
     * Shows the screen mode button only if the video is smaller than the screen in both
     * dimensions, for example 640×360 on 1280×720. Otherwise the button stays GONE. Each reveal
     * sends a stat, and this runs on every prepare and size change.
     */
    private void updateScreenButton() {
        if (videoWidth < screenWidth && videoHeight < screenHeight) {
            screenModeButton.setVisibility(0);
            controller.sendStat("v10");
        } else {
            screenModeButton.setVisibility(8);
        }
    }


    /**
     * Stretches the surface to the display size from readScreenSize without keeping the video's
     * aspect ratio.
     */
    private void setScreenSizeLayout() {
        LayoutParams layoutParams = new LayoutParams(screenWidth, screenHeight, Gravity.CENTER);
        surfaceView.setLayoutParams(layoutParams);
        screenModeButton.setBackgroundDrawable(resources.getDrawable(R.drawable.video_player_screen_normal));
    }


    /**
     * Syncs the volume bar with the music stream (3 is STREAM_MUSIC) and picks the icon. Half the
     * maximum or more is large, 0 is mute, and anything between is small. For example, a maximum
     * of 15 gives a half of 7, so 7 to 15 is large and 1 to 6 is small.
     */
    final void refreshVolume() {
        this.volumeSeekBar.setProgress(this.audioManager.getStreamVolume(3));

        if (this.audioManager.getStreamVolume(3) >= this.audioManager.getStreamMaxVolume(3) / 2) {//大
            setVolumeIcon(1);
        } else if (this.audioManager.getStreamVolume(3) == 0) {//静音
            setVolumeIcon(3);
        } else {//小音量
            setVolumeIcon(2);
        }

    }


    final void showLoading() {
        loadingView.setVisibility(0);
    }


    final void hideLoading() {
        loadingView.setVisibility(8);
    }


    /**
     * Reads only the bottom bar. showControls and hideControls change both bars together, so it
     * stands for both.
     */
    final boolean isControlsVisible() {
        if ((bottomControls.getVisibility() == 0) && (bottomControls.getVisibility() == 0)) {
            return true;
        }
        return false;
    }


    final void hideControls() {
        if (isControlsVisible()) {
            if (this.topControls.getVisibility() != 8) {
                this.topControls.setVisibility(8);
            }
            if (this.bottomControls.getVisibility() != 8) {
                this.bottomControls.setVisibility(8);
            }
            // Dropping the pending auto-hide stops a leftover message 5 from cutting short
            // controls that are shown again later.
            cancelHideControls();
        }
    }


    /**
     * Restarts the 5-second countdown, removing any earlier message 5 first so only the latest
     * touch counts. It does nothing while the controls are hidden.
     */
    private void scheduleHideControls() {
        if (isControlsVisible()) {
            cancelHideControls();
            this.handler.sendEmptyMessageDelayed(5, 5000L);
        }
    }


    private void cancelHideControls() {
        this.handler.removeMessages(5);
    }


    /**
     * Releases any earlier player, then creates a new MediaPlayer wired to this view's callbacks
     * and prepares it asynchronously; onPrepared continues from there. Without a URL the player is
     * created but never prepared. A failing setDataSource is routed into onError and then
     * onCompletion instead of throwing.
     */
    final void preparePlayer() {
        releasePlayer();
        controller.handleAction(14);

        this.mediaPlayer = new MediaPlayer();
        //设定监听器
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        this.mediaPlayer.setOnErrorListener(this);

        if ((this.mediaInfo != null) && (this.mediaInfo.getUrl() != null)) {
            // The player is reset and then set to STREAM_MUSIC (3), the same stream the volume
            // controls adjust.
            this.mediaPlayer.reset();
            //设定音频流类型
            this.mediaPlayer.setAudioStreamType(3);

            //设定地址
            try {
                this.mediaPlayer.setDataSource(this.mediaInfo.getUrl());
            } catch (Exception e) {
                onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                onCompletion(this.mediaPlayer);
                return;
            }

            this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
            this.mediaPlayer.prepareAsync();
        }
    }


    /**
     * Ignored until onPrepared sets isPrepared. It is reached directly from onPrepared and through
     * message 3 posted by play.
     */
    final void startPlayer() {
        if ((this.mediaPlayer != null) && (this.isPrepared)) {
            hideLoading();
            this.mediaPlayer.start();
        }
    }


    /**
     * The flags and icon change immediately so the UI and the handler see the playing state. The
     * MediaPlayer itself starts 200 ms later through message 3.
     */
    public final void play() {
        this.isPlaying = true;
        this.wasPaused = false;
        setPlayButtonState(2);
        this.handler.sendEmptyMessageDelayed(3, 200L);
    }


    /**
     * Acts only while playing. The MediaPlayer pauses 200 ms later through message 4.
     */
    public final void pause() {
        if (this.isPlaying) {
            this.isPlaying = false;
            // The saved position, refreshed every 500 ms by PlayerHandler, becomes startPosition,
            // so a later prepare seeks back to about this point.
            startPosition = mediaInfo.getPosition();
            setPlayButtonState(1);
            hideLoading();
            this.handler.sendEmptyMessageDelayed(4, 200L);
        }
    }


    /**
     * Loads the saved start position and shows loading. play runs only if a player exists;
     * otherwise the next onPrepared applies startPosition.
     */
    public final void resume() {
        setStartPosition();
        showLoading();
        if (this.mediaPlayer != null) {
            play();
        }
    }


    /**
     * Steps the music stream from the bar's progress, which refreshVolume keeps equal to the
     * stream volume. Flag 4 is FLAG_PLAY_SOUND.
     */
    public final void volumeUp() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (volumeSeekBar.getProgress() + 1), 4);
        refreshVolume();
    }


    /**
     * A touch down stops the auto-hide and lifting the finger restarts it, so the controls stay up
     * while the user touches or drags.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelHideControls();
                break;
            case MotionEvent.ACTION_UP:
                scheduleHideControls();
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    public final void volumeDown() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (volumeSeekBar.getProgress() - 1), 4);
        refreshVolume();
    }


    /**
     * Unmuting restores the volume saved at mute time, or half the maximum if that was 0; for
     * example, a maximum of 15 gives 7.
     */
    public final void toggleMute() {
        if (this.muted) {
            if (savedVolume == 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2), 4);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 4);
            }
            muted = false;
        } else {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 4);
            muted = true;
        }
        refreshVolume();
    }


    public final VideoItem getMediaInfo() {
        return mediaInfo;
    }


    /**
     * Shows both bars and starts the 5-second auto-hide. Calling it while they are already visible
     * does not restart the countdown.
     */
    public final void showControls() {
        if (!isControlsVisible()) {
            if (this.topControls.getVisibility() != 0) {
                this.topControls.setVisibility(0);
            }
            if (this.bottomControls.getVisibility() != 0) {
                this.bottomControls.setVisibility(0);
            }
            scheduleHideControls();
        }
    }


    public final void hideSurface() {
        surfaceView.setVisibility(8);
    }


    /**
     * Detaches callbacks and stops the progress loop before releasing, so no pending message 2
     * reaches a released player. mediaInfo must be non-null. isPrepared is left for the caller to
     * clear.
     */
    public final void releasePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setOnBufferingUpdateListener(null);
            this.mediaPlayer.setOnPreparedListener(null);
            this.mediaPlayer.setOnCompletionListener(null);
            this.handler.removeMessages(2);
            // Message 1 is removed here only for m3u8 items. Otherwise PlayerHandler drops it once
            // mediaPlayer is null.
            if (this.mediaInfo.isM3u8()) {
                this.handler.removeMessages(1);
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }


    public final String getUrl() {
        return mediaInfo.getUrl();
    }


    /**
     * Sends the same two host actions, in the same order, as the activity's exitPlayer.
     */
    public final void exit() {
        controller.handleAction(15);
        controller.handleAction(11);
    }


    /**
     * Maps the buffered percentage onto the duration-based bar scale; for example, 40% of 200000
     * ms gives a secondary progress of 80000.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        int i = (int) (percent * (duration / 100.0F));
        progressSeekBar.setSecondaryProgress(i);
    }


    /**
     * Also called directly after failures in preparePlayer and surfaceCreated, with whatever
     * mediaPlayer holds at that moment, possibly null.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        hideLoading();
        controller.handleAction(3);
    }


    /**
     * Re-reads the display size. 1 is ORIENTATION_PORTRAIT, which forces the video-sized layout;
     * other orientations reapply the mode in fillScreen.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        readScreenSize();
        if (newConfig.orientation == 1) {
            setVideoSizeLayout();
        } else {
            applyScreenSize(fillScreen);
        }
    }


    /**
     * Returning false makes the MediaPlayer follow up with onCompletion, which hides loading and
     * notifies the host.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        //播放异常
        new StringBuilder().append(what).append(" = ").append(extra);
        controller.sendStat("v28");
        return false;
    }


    /**
     * Stores the video size, marks the player prepared and playing, seeks to the saved position
     * when allowed, and starts playback. It then reads the duration and starts the handler loops.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();

        // A zero dimension, as with audio-only media, leaves the holder's size as it was.
        if ((videoWidth != 0) && (videoHeight != 0)) {
            surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
        }

        new StringBuilder("onPrepared called Video Width=>").append(videoWidth).append(" Height=>").append(videoHeight);

        this.isPrepared = true;
        this.isPlaying = true;
        this.wasPaused = false;
        // 类型3在Android 4.1/4.2上不允许seek
        this.canSeek = ((mediaInfo.getType() != 3) || ((!Build.VERSION.RELEASE.startsWith("4.2")) && (!Build.VERSION.RELEASE.startsWith("4.1"))));
        // Without seeking, playback starts from the beginning instead of the saved position.
        if (!this.canSeek) {
            this.startPosition = 0;
        }
        if (this.startPosition > 0) {
            player.seekTo(this.startPosition);
        }
        // Starts before the duration is read. startPlayer also hides the loading view.
        startPlayer();
        this.duration = player.getDuration();
        this.progressSeekBar.setMax(this.duration);
        this.totalTimeView.setText(formatTime(this.duration));
        // Starts the 500 ms progress loop. The one-second duration loop runs only for m3u8 items
        // and for type 3 items.
        this.handler.sendEmptyMessageDelayed(2, 500L);
        if (!this.mediaInfo.isM3u8()) {
            if (this.mediaInfo.getType() == 3) {
                this.handler.sendEmptyMessageDelayed(1, 1000L);
            }
        } else {
            this.handler.sendEmptyMessageDelayed(1, 1000L);
        }
        setPlayButtonState(2);
        updateScreenButton();
    }

    /**
     * Reads the size back from the player rather than from the arguments, resizes the holder and
     * rechecks the screen mode button. The surface layout itself is not recomputed here.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();
        if ((videoWidth != 0) && (videoHeight != 0)) {
            surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
        }
        updateScreenButton();
    }

    /**
     * Copies the saved position to startPosition for the next onPrepared. A positive position also
     * sends host action 4 first.
     */
    public void setStartPosition() {
        if (mediaInfo.getPosition() > 0) {
            controller.handleAction(4);
        }
        startPosition = mediaInfo.getPosition();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * After a user pause, only the controls come back and the player stays released until play is
     * tapped. Any exception from preparing is reported as a player error here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (wasPaused) {
                showControls();
            } else {
                showLoading();
                preparePlayer();
            }
        } catch (Exception e) {
            onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            onCompletion(this.mediaPlayer);
        }
    }

    /**
     * Releases the player and clears isPrepared, so the next play tap or surfaceCreated needs a
     * fresh prepare. wasPaused is kept and decides which of the two prepares.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releasePlayer();
        this.isPrepared = false;
        hideControls();
    }
}
