/*
 * Stand-in for the outside package antistatic.spinnerwheel (wheel picker), written from the app's
 * calls. A wheel adapter whose items show a text: either a TextView built in code, or a layout
 * resource with the id of its TextView. The text comes from getItemText, drawn in the text colour
 * and typeface set on the adapter.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** No resource: the item is a TextView built in code. */
	public static final int NO_RESOURCE = 0;

	protected Context context;
	private int itemResource;
	private int itemTextResource;
	private int textColor = 0xFF333333;
	private Typeface textTypeface;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, NO_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextTypeface(Typeface textTypeface) {
		this.textTypeface = textTypeface;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			if (itemResource == NO_RESOURCE) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setLines(1);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
				tv.setPadding(0, pad, 0, pad);
				view = tv;
			} else {
				view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			}
		}
		TextView textView = null;
		if (itemTextResource != NO_RESOURCE) {
			textView = (TextView) view.findViewById(itemTextResource);
		} else if (view instanceof TextView) {
			textView = (TextView) view;
		}
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			textView.setTextColor(textColor);
			if (textTypeface != null) {
				textView.setTypeface(textTypeface);
			}
		}
		return view;
	}
}
