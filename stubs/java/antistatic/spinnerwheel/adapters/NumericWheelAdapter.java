/*
 * Stand-in for the outside package antistatic.spinnerwheel (wheel picker), written from the app's
 * calls. Items are the whole numbers from min to max (none when min > max), as text in the given
 * format ("%02d") or plain.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;

import java.util.Locale;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(Locale.US, format, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		return Math.max(0, maxValue - minValue + 1);
	}
}
