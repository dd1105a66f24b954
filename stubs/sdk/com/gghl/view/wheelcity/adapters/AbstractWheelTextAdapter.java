// Stand-in for the gghl wheel-picker library: adapter whose items show a text (in a TextView or an inflated layout).
package com.gghl.view.wheelcity.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    private final int itemResourceId;
    private int itemTextResourceId;
    private int textSize = 24;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            view = itemResourceId != 0
                    ? LayoutInflater.from(context).inflate(itemResourceId, parent, false)
                    : new TextView(context);
        }
        TextView text = itemTextResourceId != 0 ? (TextView) view.findViewById(itemTextResourceId)
                : (view instanceof TextView ? (TextView) view : null);
        if (text != null) {
            text.setText(getItemText(index));
            // Only the text size is set here, whereas the library's adapter also sets the text
            // view's color, centering, single line and typeface.
            if (itemResourceId == 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }
        return view;
    }
}
