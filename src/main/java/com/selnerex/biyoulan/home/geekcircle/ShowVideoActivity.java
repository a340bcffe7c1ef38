/*
 * Builds a VideoView as the whole content, adds playback controls, and starts streaming the
 * remotepath extra at once; without that extra the view stays empty.
 */
package com.selnerex.biyoulan.home.geekcircle;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selnerex.biyoulan.base.BaseActivity;

/** Plays the video of a geek post, the `remotepath` extra. */
public class ShowVideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		String path = getIntent().getStringExtra("remotepath");
		if (path != null) {
			videoView.setVideoURI(Uri.parse(path));
			videoView.start();
		}
	}
}
