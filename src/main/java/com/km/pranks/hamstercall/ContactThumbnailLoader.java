package com.km.pranks.hamstercall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads contact thumbnails for the call screens; a contact without a photo gets the default
 * thumbnail, prepared once at the requested size.
 */
public class ContactThumbnailLoader {
	private final Context mContext;
	private final Bitmap mDefaultThumbnail;

	public ContactThumbnailLoader(Context context, int defaultResId, int width, int height) {
		mContext = context;
		Bitmap image = BitmapFactory.decodeResource(context.getResources(), defaultResId);
		// Scaling happens once, so every contact without a photo shares this one bitmap; true
		// turns on filtering while scaling.
		mDefaultThumbnail = Bitmap.createScaledBitmap(image, width, height, true);
	}
}
