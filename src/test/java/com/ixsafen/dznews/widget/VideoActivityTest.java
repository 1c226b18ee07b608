/*
 * Runs the video screen end to end. A click on a list row opens VideoActivity for that row's
 * stream. The test then hands the VideoView a prepared 90-second MediaPlayer and presses pause,
 * step and scale. It seeks through the SeekBar tracking callbacks and fires completion, checking
 * position, time labels, layout width and the play image along the way.
 */
package com.ixsafen.dznews.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.fragment.templete.ChannelTestBase;
import com.solrania.ShareSdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

public class VideoActivityTest extends ChannelTestBase {

	@Test
	public void videoPlaysPausesStepsSeeksScalesAndRewindsAtTheEnd() throws Exception {
		MainNewsActivity main = main();
		ListView list = ((PullToRefreshListView) content(main)).getRefreshableView();
		row(list, "民族文化展演精彩纷呈").findViewById(R.id.otherNewsLayout).performClick();
		VideoActivity video = follow(VideoActivity.class);
		VideoView view = (VideoView) video.findViewById(R.id.videoView);
		ShadowVideoView player = shadowOf(view);
		assertEquals("http://localhost:18080/video/n1004.mp4", player.getVideoURIString());

		// ShadowVideoView does not prepare media by itself. So the test sets the duration,
		// prepares a MediaPlayer carrying the same 90000 ms media info, and calls the view's
		// prepared listener by hand.
		player.setDuration(90000);
		MediaPlayer media = new MediaPlayer();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.getVideoURIString()), new ShadowMediaPlayer.MediaInfo(90000, 0));
		media.setDataSource(player.getVideoURIString());
		media.prepare();
		player.getOnPreparedListener().onPrepared(media);
		view.start(); // the prepared player is the view's own
		// 90000 ms is 1 minute 30 seconds, hence 01:30.
		assertEquals("01:30", ((TextView) video.findViewById(R.id.videoTotalTime)).getText().toString());
		View pause = video.findViewById(R.id.videoPauseBtn);
		pause.performClick();
		assertFalse(view.isPlaying());
		pause.performClick();
		assertTrue(view.isPlaying());

		// Two forward presses and one back press must leave the position at 20000 ms.
		video.findViewById(R.id.videoForwardBtn).performClick();
		video.findViewById(R.id.videoForwardBtn).performClick();
		video.findViewById(R.id.videoBackBtn).performClick();
		assertEquals(20000, view.getCurrentPosition());
		SeekBar seek = (SeekBar) video.findViewById(R.id.videoSeekBar);
		// The tracking callbacks are called directly around setProgress, as a drag would call
		// them. When tracking stops, the view must seek to the progress, 60000 ms, and the
		// current-time label must read 01:00.
		video.onStartTrackingTouch(seek);
		seek.setProgress(60000);
		video.onStopTrackingTouch(seek);
		assertEquals(60000, view.getCurrentPosition());
		assertEquals("01:00", ((TextView) video.findViewById(R.id.videoCurTime)).getText().toString());

		video.findViewById(R.id.videoScaleBtn).performClick();
		DisplayMetrics screen = new DisplayMetrics();
		video.getWindowManager().getDefaultDisplay().getMetrics(screen);
		// After the scale button, the view's layout width must equal the display width in pixels.
		assertEquals(screen.widthPixels, view.getLayoutParams().width);

		// Completion is reported with the test's own MediaPlayer. The activity must rewind to 0
		// and show the play image again.
		player.getOnCompletionListener().onCompletion(media);
		assertEquals(0, view.getCurrentPosition());
		assertEquals(View.VISIBLE, video.findViewById(R.id.videoPlayImg).getVisibility());
	}
}
