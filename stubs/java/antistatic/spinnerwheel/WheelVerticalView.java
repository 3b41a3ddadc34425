/*
 * Stand-in for the outside package antistatic.spinnerwheel (wheel picker), written from the app's
 * calls. The concrete vertical wheel for layouts (tag antistatic.spinnerwheel.WheelVerticalView);
 * all of its work is in AbstractWheel.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
