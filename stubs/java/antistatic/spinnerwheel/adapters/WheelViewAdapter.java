/*
 * Stand-in for the outside package antistatic.spinnerwheel (wheel picker), written from the app's
 * calls. What a wheel asks of its adapter: how many items there are and the view for one item.
 */
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
