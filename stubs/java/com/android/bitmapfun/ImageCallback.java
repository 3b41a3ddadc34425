/*
 * Stand-in for the outside package com.android.bitmapfun (FinalBitmap image loader), written from
 * the app's calls. FinalBitmap.display() hands the loaded bitmap, or null when loading failed,
 * to this callback on the UI thread, together with the view it was asked to fill.
 */
package com.android.bitmapfun;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageCallback {

	void setImage(Bitmap bitmap, ImageView imageView);
}
