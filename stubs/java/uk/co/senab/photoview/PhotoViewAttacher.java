/*
 * Stand-in for the outside package uk.co.senab.photoview (PhotoView), written from the app's
 * calls. The app only uses this class as the holder of OnViewTapListener, which PhotoView calls
 * on a single tap.
 */
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

	public interface OnViewTapListener {

		void onViewTap(View view, float x, float y);
	}
}
