/*
 * A SimpleAdapter with its own row binding that also lets an ImageView take a Bitmap value, so
 * rows can hold decoded icons. getView gives rows carrying an "isLoading" key the loading layout;
 * other rows get the item layout, and each from key is bound to the view with the matching to id
 * by type: Checkable takes a Boolean, TextView takes text, ImageView takes a resource id, a Bitmap
 * or a string. A ViewBinder set on the adapter gets the first chance at each view, and views of
 * any other kind throw IllegalStateException.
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

public class ListingAdapter extends SimpleAdapter {

    int layoutResId;
    /**
     * The caller's list itself is kept, so rows changed in it later show up on the next getView.
     */
    List data;
    String[] from;
    int[] to;
    Context context;
    /**
     * Set in getView just before createItemView uses it.
     */
    LayoutInflater inflater;

    public ListingAdapter(Context context, List data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.layoutResId = resource;
        this.data = data;
        this.from = from;
        this.to = to;
        this.context = context;
    }

    private View createItemView(int position, View convertView, ViewGroup parent, int layout) {
        View v;
        // convertView is not reused; each item row is inflated anew.
        v = inflater.inflate(layout, parent, false);
        bindItemView(position, v);
        return v;
    }

    private void bindItemView(int position, View view) {
        // A null row map leaves the freshly inflated view unbound.
        final Map dataSet = (Map) data.get(position);
        if (dataSet == null) {
            return;
        }

        final ViewBinder binder = super.getViewBinder();
        final int N = to.length;

        for (int i=0; i<N; i++) {
            final View v = view.findViewById(to[i]);
            if (v != null) {
                final Object data = dataSet.get(from[i]);
                String text;
                // A missing value is bound as empty text.
                if (data == null) {
                    text = "";
                } else {
                    text = data.toString();
                }
                if (text == null) {
                    text = "";
                }

                boolean bound = false;
                if (binder != null) {
                    bound = binder.setViewValue(v, data, text);
                }

                if (!bound) {
                    // Tested before TextView because a CheckBox is both Checkable and a TextView;
                    // a non-Boolean value falls back to text.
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
                        // An Integer is taken as a drawable resource id and a Bitmap, such as a
                        // row's decoded "icon", is set directly; anything else goes through
                        // SimpleAdapter's string form.
                        if (data instanceof Integer) {
                            setViewImage((ImageView) v, (Integer) data);
                        } else if (data instanceof Bitmap) {
                            setItemImage((ImageView) v, (Bitmap) data);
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

    private void setItemImage(ImageView v, Bitmap value) {
        v.setImageBitmap(value);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any non-null "isLoading" value marks a placeholder row that shows the loading layout.
        if (((Map) data.get(position)).get("isLoading") != null) {
            View v;
            v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, parent, false);
            return v;
        } else {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return createItemView(position, convertView, parent, layoutResId);
        }
    }
}
