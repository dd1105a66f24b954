// Stand-in for the gghl wheel-picker library: date picker over the year/month/day wheels of a layout.
package com.gghl.view.wheelview;

import android.view.View;

import com.gghl.view.wheelcity.OnWheelChangedListener;
import com.gghl.view.wheelcity.adapters.ArrayWheelAdapter;

import java.util.Calendar;

public class WheelMain {

    private static int START_YEAR = 1950, END_YEAR = 2050;

    private final View view;
    private WheelView wvYear, wvMonth, wvDay;
    public int screenheight;

    public WheelMain(View view) {
        this.view = view;
    }

    public static void setEND_YEAR(int endYear) {
        END_YEAR = endYear;
    }

    /** month is 0-based, as from Calendar. */
    public void initDateTimePicker(int year, int month, int day) {
        wvYear = find("year");
        wvMonth = find("month");
        wvDay = find("day");

        wvYear.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), range(START_YEAR, END_YEAR)));
        wvYear.setCurrentItem(year - START_YEAR);
        wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), range(1, 12)));
        wvMonth.setCurrentItem(month);
        fillDays();
        wvDay.setCurrentItem(day - 1);

        OnWheelChangedListener refillDays = new OnWheelChangedListener() {
            @Override
            public void onChanged(com.gghl.view.wheelcity.WheelView wheel, int oldValue, int newValue) {
                int current = wvDay.getCurrentItem();
                int days = fillDays();
                wvDay.setCurrentItem(Math.min(current, days - 1));
            }
        };
        wvYear.addChangingListener(refillDays);
        wvMonth.addChangingListener(refillDays);
    }

    /** The picked date as "year-month-day" (month 1-based, no padding). */
    public String getTime() {
        return (wvYear.getCurrentItem() + START_YEAR) + "-" + (wvMonth.getCurrentItem() + 1) + "-"
                + (wvDay.getCurrentItem() + 1);
    }

    private int fillDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        wvDay.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), range(1, days)));
        return days;
    }

    private WheelView find(String idName) {
        int id = view.getResources().getIdentifier(idName, "id", view.getContext().getPackageName());
        return (WheelView) view.findViewById(id);
    }

    private static String[] range(int from, int to) {
        String[] values = new String[Math.max(0, to - from + 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(from + i);
        }
        return values;
    }
}
