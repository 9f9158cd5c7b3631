// Stand-in for the maker's common library: a sound resource loaded into a MediaPlayer.
package com.km.common;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioClip {
	private final MediaPlayer mPlayer;

	public AudioClip(Context context, int resId) {
		mPlayer = MediaPlayer.create(context, resId);
	}
}
