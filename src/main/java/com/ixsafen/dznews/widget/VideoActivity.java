/*
 * Plays the video at the URI passed in the launching intent's "uri" extra, in landscape, through a
 * VideoView with a custom control bar. The controls stay disabled until onPrepared reads the
 * duration. onPrepared then sizes the seek bar, starts playback and schedules a timer task every
 * second. That task posts a message, and the main-thread handler copies the current position into
 * the seek bar; onProgressChanged turns the position into the mm:ss label. One onClick dispatches
 * every button by view id. Tapping the video box slides the controller layout, and onAnimationEnd
 * flips the direction flag for the next tap.
 */
package com.ixsafen.dznews.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.Timer;
import java.util.TimerTask;

public class VideoActivity
        extends Activity
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        Animator.AnimatorListener {


    /**
     * mHeight and mWidth hold the VideoView size captured in onPrepared, so the scale toggle can
     * restore it; the pixel fields hold the display size read in onCreate and serve as the
     * enlarged size.
     */
    private int mHeight, mWidth, mwidthPixels, mheightPixels;
    private VideoView mVideoView;
    private TextView mTotalTime, mCurTime;
    private ImageView mBackBtn, mForwardBtn, mPauseBtn, mPlayImg, mScaleBtn;
    private ViewGroup mControllerLayout;
    private SeekBar mSeekBar;
    /**
     * Duration in milliseconds from onPrepared, used as the seek bar maximum and the forward-seek
     * upper bound; it stays zero until preparation finishes.
     */
    private int mVideoDuration;
    private ProgressBar mProgressBar;
    private ViewGroup mVideoBox;

    /**
     * This is a final int with a constant initializer, so it can serve as the case label in the
     * handler's switch.
     */
    private final int mProgressMessage = 1000;
    /**
     * True makes the next video-box tap slide the controller down by its own height, false slides
     * it up; it is flipped only when an animation ends.
     */
    private boolean isEndPlayVideo = true;
    //设定快进倒退视频时间单位：
    private int mStepVideo = 20 * 1000;//20秒
    /**
     * Set while a slide runs, so taps during the 200 ms animation are ignored instead of stacking
     * a second animation.
     */
    private boolean isControllerAnimating = false;
    private Timer mTimer = new Timer();
    /**
     * A TimerTask can be scheduled only once, so onPrepared cancels this instance and schedules a
     * fresh one.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // This runs on the Timer's background thread, so it only posts a message and leaves
            // every view update to the handler.
            mHandler.sendEmptyMessage(mProgressMessage);
        }
    };
    private boolean isVideoScale = false;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String videoUrl = intent.getStringExtra("uri");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设为横屏
        setContentView(ResourcesUtils.getLayoutId(VideoActivity.this, "video"));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mheightPixels = metrics.heightPixels;
        mwidthPixels = metrics.widthPixels;
        mVideoBox = (ViewGroup) findViewById(ResourcesUtils.getViewId(this, "videoBox"));
        mVideoView = (VideoView) findViewById(ResourcesUtils.getViewId(this, "videoView"));
        mBackBtn = (ImageView) findViewById(ResourcesUtils.getViewId(this, "videoBackBtn"));
        mForwardBtn = (ImageView) findViewById(ResourcesUtils.getViewId(this, "videoForwardBtn"));
        mPauseBtn = (ImageView) findViewById(ResourcesUtils.getViewId(this, "videoPauseBtn"));
        mProgressBar = (ProgressBar) findViewById(ResourcesUtils.getViewId(this, "loadingPb"));
        mSeekBar = (SeekBar) findViewById(ResourcesUtils.getViewId(this, "videoSeekBar"));
        mControllerLayout = (ViewGroup) findViewById(ResourcesUtils.getViewId(this, "videoControllerLayout"));
        mTotalTime = (TextView) findViewById(ResourcesUtils.getViewId(this, "videoTotalTime"));
        mCurTime = (TextView) findViewById(ResourcesUtils.getViewId(this, "videoCurTime"));
        mPlayImg = (ImageView) findViewById(ResourcesUtils.getViewId(this, "videoPlayImg"));
        mScaleBtn = (ImageView) findViewById(ResourcesUtils.getViewId(this, "videoScaleBtn"));

        mVideoBox.setOnClickListener(this);
        mPauseBtn.setOnClickListener(this);
        mForwardBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mSeekBar.setOnClickListener(this);
        mScaleBtn.setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(this);
        // Seeking and toggling before preparation would act on a player with no duration, so these
        // controls are enabled only in onPrepared.
        mPauseBtn.setEnabled(false);
        mForwardBtn.setEnabled(false);
        mBackBtn.setEnabled(false);
        mSeekBar.setEnabled(false);
        mScaleBtn.setEnabled(false);

        mPlayImg.setOnClickListener(this);
        //隐藏播放按钮
        mPlayImg.setVisibility(View.INVISIBLE);

        mVideoView.setOnPreparedListener(this);
        //监听播放是否完成
        mVideoView.setOnCompletionListener(this);
        //监听是否出错
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnClickListener(this);


        // Preparation is asynchronous; the listeners are registered above so onPrepared,
        // onCompletion and onError are in place before it can finish.
        mVideoView.setVideoURI(Uri.parse(videoUrl));

        // The handler is created on the main thread in onCreate, so handleMessage can touch views.
        // It must exist before onPrepared schedules the task that sends to it.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case mProgressMessage:
                        // Progress is copied only while playing, so a paused player or a thumb
                        // being dragged is not overwritten each second.
                        if (mVideoView.isPlaying()) {
                            mSeekBar.setProgress(mVideoView.getCurrentPosition());
                        }
                        break;

                    default:
                        break;
                }
            }

        };
    }

    /**
     * Splits milliseconds into whole minutes and leftover seconds, truncating the remainder. For
     * example, 125000 ms gives 125 s, then minute 2 and second 5, shown as "02:05". Minutes are
     * not wrapped at 60, so 3725000 ms gives 62 and 5.
     */
    private int[] onCalcTime(int time) {
        int[] minuteAndSecond = new int[2];
        int seconds = time / 1000;
        int minute = seconds / 60;
        minuteAndSecond[0] = minute;
        minuteAndSecond[1] = seconds % 60;
        return minuteAndSecond;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        //播放完成时，回到开头
        mVideoView.seekTo(0);
        mSeekBar.setProgress(0);
        // Completion rewinds to 0 and shows the play icon and the large play image, so either
        // control restarts from the beginning.
        mPauseBtn.setImageResource(ResourcesUtils.getDrawableId(VideoActivity.this, "icon_video_play"));
        mPlayImg.setVisibility(View.VISIBLE);
        mp.pause();
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        // Returning false reports the error as unhandled, which makes MediaPlayer go on to call
        // the completion listener, so the player rewinds and shows the play image.
        return false;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        //总时长
        mVideoDuration = mVideoView.getDuration();
        int[] minuteAndSecond = onCalcTime(mVideoDuration);
        mTotalTime.setText(String.format("%02d:%02d", minuteAndSecond[0], minuteAndSecond[1]));
        mSeekBar.setMax(mVideoDuration);
        mProgressBar.setVisibility(View.GONE);
        mPauseBtn.setEnabled(true);
        mForwardBtn.setEnabled(true);
        mBackBtn.setEnabled(true);
        mSeekBar.setEnabled(true);
        mScaleBtn.setEnabled(true);
        mPauseBtn.setImageResource(ResourcesUtils.getDrawableId(VideoActivity.this, "icon_video_pause"));
        mp.start();
        // Captured after preparation as the normal size that the scale toggle restores.
        mHeight = mVideoView.getHeight();
        mWidth = mVideoView.getWidth();
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(mProgressMessage);
                    }
                };
            }
        }
        // Zero delay and a 1000 ms period give an immediate first update, then one per second
        // until onDestroy cancels the timer.
        mTimer.schedule(mTimerTask, 0, 1000);

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        isControllerAnimating = false;
        // Flipping here rather than at the tap means the direction changes only after a slide has
        // finished.
        isEndPlayVideo = !isEndPlayVideo;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtils.getViewId(VideoActivity.this, "videoScaleBtn")) {
            // The cast requires the VideoView's parent to be a FrameLayout; the gravity set below
            // comes from these FrameLayout params.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            // Toggles between the size captured in onPrepared, centred, and the full display size
            // anchored top-left.
            if (isVideoScale) {
                params.height = mHeight;
                params.width = mWidth;
                params.gravity = Gravity.CENTER;
                isVideoScale = false;

            } else {
                isVideoScale = true;
                //以屏幕宽高模拟视频全屏播放
                params.width = mwidthPixels;
                //适应屏幕高度
                params.height = mheightPixels;

                params.gravity = Gravity.LEFT | Gravity.TOP;
            }

            mVideoView.setLayoutParams(params);

        } else if (v.getId() == ResourcesUtils.getViewId(VideoActivity.this, "videoPlayImg")) {
            mVideoView.start();
            mPlayImg.setVisibility(View.INVISIBLE);
            mPauseBtn.setImageResource(ResourcesUtils.getDrawableId(VideoActivity.this, "icon_video_pause"));

        } else if (v.getId() == ResourcesUtils.getViewId(VideoActivity.this, "videoPauseBtn")) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mPauseBtn.setImageResource(ResourcesUtils.getDrawableId(VideoActivity.this, "icon_video_play"));
                // Pausing with the button hides the large play image instead of showing it, unlike
                // completion.
                mPlayImg.setVisibility(View.GONE);
            } else {
                mVideoView.start();
                mPauseBtn.setImageResource(ResourcesUtils.getDrawableId(VideoActivity.this, "icon_video_pause"));
                mPlayImg.setVisibility(View.INVISIBLE);
            }


        } else if (v.getId() == ResourcesUtils.getViewId(VideoActivity.this, "videoBackBtn")) {
            //快退
            int aim = mVideoView.getCurrentPosition() - mStepVideo;
            // Clamps at the start: at 12000 ms, 12000 - 20000 = -8000 becomes 0.
            aim = (aim < 0) ? 0 : aim;
            mVideoView.seekTo(aim);

        } else if (v.getId() == ResourcesUtils.getViewId(VideoActivity.this, "videoForwardBtn")) {
            int aim = mVideoView.getCurrentPosition() + mStepVideo;
            // Clamps at the end: with a 60000 ms duration at 50000 ms, 70000 becomes 60000.
            aim = (aim > mVideoDuration) ? mVideoDuration : aim;
            mVideoView.seekTo(aim);

        } else if (v.getId() == ResourcesUtils.getViewId(VideoActivity.this, "videoBox")) {
            float nowY = mControllerLayout.getY();
            // A tap while the controller is animating falls through both branches and does
            // nothing.
            if (!isControllerAnimating && isEndPlayVideo) {
                isControllerAnimating = true;
                ObjectAnimator oaShow = ObjectAnimator.ofFloat(mControllerLayout, "y", nowY, nowY + mControllerLayout.getHeight());
                oaShow.setDuration(200);
                oaShow.start();
                // Registering this activity lets onAnimationEnd clear the animating flag and flip
                // the direction.
                oaShow.addListener(this);


            } else if (!isControllerAnimating) {
                isControllerAnimating = true;
                ObjectAnimator oaHide = ObjectAnimator.ofFloat(mControllerLayout, "y", nowY, nowY - mControllerLayout.getHeight());
                oaHide.setDuration(200);
                oaHide.start();
                oaHide.addListener(this);
            }

        }

    }


    //seekBar处理进度效果
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This fires for timer updates and for user drags alike, so the label follows the thumb
        // while dragging.
        int[] minuteAndSecond = onCalcTime(progress);
        mCurTime.setText(String.format("%02d:%02d", minuteAndSecond[0], minuteAndSecond[1]));
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing while dragging also stops the handler's updates, because it copies the position
        // only while the video is playing.
        mVideoView.pause();
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the released thumb position and always resumes playback, even if the video was
        // paused before the drag.
        mVideoView.seekTo(mSeekBar.getProgress());
        mVideoView.start();
        mPlayImg.setVisibility(View.INVISIBLE);
        mPauseBtn.setImageResource(ResourcesUtils.getDrawableId(VideoActivity.this, "icon_video_pause"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further progress messages once the activity is gone.
        mTimer.cancel();
        mVideoView.stopPlayback();
    }

}
