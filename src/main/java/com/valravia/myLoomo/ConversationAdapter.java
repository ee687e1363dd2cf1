/*
 * Adapts the list of per-conversation maps to rows, keeping SimpleAdapter's binding rules but also
 * accepting Bitmap values for ImageViews, which is how decoded sender icons reach the list.
 * getView fetches a LayoutInflater, getItemView inflates or reuses a row, and bindView copies each
 * key in fromKeys into the view whose id sits at the same index in toViewIds. The adapter keeps
 * the list it was given, so changes the fragment makes to that list show after
 * notifyDataSetChanged.
 */
package com.valravia.myLoomo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ConversationAdapter extends SimpleAdapter {

	/*
		Member Variables
	 */

	int layoutResource;
	LayoutInflater inflater;
	Context context;

	List items;
	String[] fromKeys;
	int[] toViewIds;

	/*
		Constructor
	 */

	@SuppressWarnings("unchecked")
	public ConversationAdapter(Context context, List items, int resource, String[] from, int[] to) {

		super(context, items, resource, from, to);

		//Set member variables
		this.layoutResource = resource;
		this.items = items;
		this.fromKeys = from;
		this.toViewIds = to;
		this.context = context;
	}

	/*
		View Inflator
	 */

	private View getItemView(int position, View convertView, ViewGroup parent, int resource) {
		View v;
		// Inflate only when there is no recycled row; a reused row is fully rebound below,
		// overwriting every mapped child.
		if (convertView == null) {
			v = inflater.inflate(resource, parent, false);
		} else {
			v = convertView;
		}

		bindView(position, v);

		return v;
	}

	//Use view binder to bind data to view

	private void bindView(int position, View view) {
		// A null map returns early, leaving a reused row with the previous item's values.
		final Map dataSet = (Map) items.get(position);
		if (dataSet == null) {
			return;
		}

		// A ViewBinder set through setViewBinder gets the first chance at each view; if it returns
		// true the default handling below is skipped.
		final SimpleAdapter.ViewBinder binder = super.getViewBinder();
		final int count = toViewIds.length;

		// fromKeys and toViewIds are paired by index, so fromKeys must be at least as long as
		// toViewIds.
		for (int i = 0; i < count; i++) {
			final View v = view.findViewById(toViewIds[i]);
			if (v != null) {
				final Object data = dataSet.get(fromKeys[i]);
				String text = data == null ? "" : data.toString();
				if (text == null) {
					text = "";
				}

				boolean bound = false;
				if (binder != null) {
					bound = binder.setViewValue(v, data, text);

				}
				if (!bound) {
					// Checkable is tested before TextView because a CheckBox is both; a Boolean
					// sets the check state and any other value falls back to text.
					if (v instanceof Checkable) {
						if (data instanceof Boolean) {
							((Checkable) v).setChecked((Boolean) data);
						} else if (v instanceof TextView) {
							setViewText((TextView) v, text);

						} else {
							throw new IllegalStateException(v.getClass().getName() +
									" should be bound to a Boolean, not a " +
									(data == null ? "<unknown type>" : data.getClass()));

						}
					} else if (v instanceof TextView) {
						setViewText((TextView) v, text);

					} else if (v instanceof ImageView) {
						// An Integer is treated as a drawable resource id, a Bitmap is set
						// directly, and any other value goes to setViewImage as a string, with
						// null becoming an empty string.
						if (data instanceof Integer) {
							setViewImage((ImageView) v, (Integer) data);

						} else if (data instanceof Bitmap) {
							setViewBitmap((ImageView) v, (Bitmap) data);
						} else {
							setViewImage((ImageView) v, text);

						}
					} else {
						throw new IllegalStateException(v.getClass().getName() + " is not a " +
								" view that can be bounds by this SimpleAdapter");

					}
				}
			}
		}
	}

	/*
		Method to set view bitmap
	 */

	private void setViewBitmap(ImageView v, Bitmap bitmap) {
		v.setImageBitmap(bitmap);
	}

	/*
		Get View
	 */

	public View getView(int position, View convertView, ViewGroup parent) {

		//Inflate view
		inflater = (LayoutInflater) context.getSystemService(Context.
				LAYOUT_INFLATER_SERVICE);

		// The inflater fetched just above must be set before getItemView inflates its first row;
		// every row uses the layout passed to the constructor.
		return getItemView(position, convertView, parent, layoutResource);
	}
}
