// Stand-in for the gghl wheel-picker library: supplies the item views of a wheel.
package com.gghl.view.wheelcity.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
