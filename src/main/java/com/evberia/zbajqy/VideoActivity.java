/*
 * Plays, in landscape, a video streamed from the server's upload folder, named by the "filename"
 * extra. onCreate builds the URI and wires up the MediaController and listeners, and onStart sets
 * the URI and starts playback. onPause and onResume keep the position in mPositionWhenPaused, so a
 * paused video continues where it stopped. Reaching the end of the video finishes the activity.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evberia.utils.util.HttpUtil;

public class VideoActivity extends Activity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {

	public static final String TAG = "VideoPlayer";

	/**
	 * Playback position in milliseconds saved by onPause; -1 means there is nothing to restore.
	 */
	private int mPositionWhenPaused = -1;

	private MediaController mMediaController;
	private Uri mUri;
	private VideoView mVideoView;
	private ProgressDialog progressDialog;
	private Bundle bl = null;
	private String filename = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		Intent intent = getIntent();
		bl = intent.getExtras();
		filename = bl.getString("filename");

		mVideoView = (VideoView) findViewById(R.id.videoview);
		System.out.println("==============filePath===" + HttpUtil.SERVER_ADDRESS
				+ "/upload/img/" + filename);
		// Example: filename "a.mp4" gives SERVER_ADDRESS + "/upload/img/a.mp4". The name is
		// appended as is.
		mUri = Uri.parse(HttpUtil.SERVER_ADDRESS + "/upload/img/" + filename);

		// 与VideoView建立MediaController媒体控制关系
		mMediaController = new MediaController(this);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false leaves the error unhandled here, so VideoView applies its own error
		// handling.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public void onStart() {
		// 设置播放地址
		mVideoView.setVideoURI(mUri);
		// 开始播放
		mVideoView.start();
		super.onStart();
	}
	public void progressDialogClose() {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	@Override
	public void onPause() {
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		// stopPlayback releases the player, which is why onResume has to set the URI again before
		// seeking.
		mVideoView.stopPlayback();
		Log.d(TAG, "OnStop: mPositionWhenPaused = " + mPositionWhenPaused);
		Log.d(TAG, "OnStop: getDuration  = " + mVideoView.getDuration());
		super.onPause();

	}

	@Override
	public void onResume() {
		// On first launch the value is still -1, so only the playback started by onStart runs.
		// After a pause, the stream is reloaded, moved to the saved position and restarted, and
		// the marker is reset.
		if (mPositionWhenPaused >= 0) {
			mVideoView.setVideoURI(mUri);
			mVideoView.seekTo(mPositionWhenPaused);
			mVideoView.start();
			mPositionWhenPaused = -1;
		}
		super.onResume();
	}
}
