/*
 * Shows a bottom dialog with five wheels (year, month, day, hour, minute) whose choices start at
 * the current moment, and reports the chosen time as a "yyyy-MM-dd HH:mm:00" string. onCreate
 * binds the views, then initData runs each init* method to fill a string list and each show*
 * method to attach that list to its wheel and read the first entry back into the matching current*
 * field. Each wheel's listeners then rebuild the wheels below it in the order month, day, hour,
 * minute, because every lower list depends on the current* values above it. initStart or limitTime
 * set the current* fields and the isother flag, which the init* methods read.
 */
package com.fz.you.basetool.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fz.you.basetool.R;
import com.fz.you.basetool.wheelview.adapters.AbstractWheelTextAdapter;
import com.fz.you.basetool.wheelview.views.OnWheelChangedListener;
import com.fz.you.basetool.wheelview.views.OnWheelScrollListener;
import com.fz.you.basetool.wheelview.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeView extends Dialog implements View.OnClickListener {

    /**
     * Full-screen container; tapping it dismisses the dialog (see initEvent).
     */
    LinearLayout containAlls;
    TextView oneNo;
    TextView oneYes;
    WheelView wvYear;
    WheelView wvMonth;
    WheelView wvDay;
    WheelView wvHour;
    WheelView wvMin;
    TextView yearTv;
    TextView mounthTv;
    TextView hourEdit;
    TextView hourTv;
    TextView minEdit;
    TextView minTv;
    private TextView yes;
    private TextView no;
    private CalendarTextAdapter yearAdapter;
    private CalendarTextAdapter mounthAdapter;
    private ArrayList<String> years = new ArrayList<>();
    private ArrayList<String> mounths = new ArrayList<>();
    private ArrayList<String> days = new ArrayList<>();
    private ArrayList<String> hours = new ArrayList<>();
    private ArrayList<String> mins = new ArrayList<>();
    private int currentYear;
    private int currentMounth;

    private int currentDay;
    private CalendarTextAdapter dayAdapter;
    /**
     * Length in days of the month last passed to calDays; initDay uses it as the upper bound of
     * the day list.
     */
    private int day;
    private CalendarTextAdapter hourAdapter;
    private CalendarTextAdapter minAdapter;
    private int currentHour;
    private int currentMin;
    private Context context;

    /**
     * Set only by limitTime; when isother is false it caps the day list for any month other than
     * the current one at 1..derta.
     */
    private int derta;

    private GetTimeListener listener;
    /**
     * True by default; limitTime sets it to false, which changes the day bound in initDay and the
     * minute rule in initMin.
     */
    private boolean isother;

    /**
     * Uses the bottom dialog style, and on API 19 and above makes the status and navigation bars
     * translucent so the content can extend behind them.
     */
    public TimeView(Context context) {
        super(context,R.style.MyDialogStyleBottom);
        this.context = context;
        isother = true;

        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }

    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.pop_time);

        // Views must be bound before initData, because the show* methods and initEvent dereference
        // the wheels.
        initView();

        initData();

    }

    private void initView() {
        oneNo = (TextView) findViewById(R.id.one_no);
        oneYes = (TextView) findViewById(R.id.one_yes);
        wvYear = (WheelView) findViewById(R.id.wv_year);
        wvMonth = (WheelView) findViewById(R.id.wv_month);
        wvDay = (WheelView) findViewById(R.id.wv_day);
        containAlls = (LinearLayout) findViewById(R.id.contain_alls);
        wvHour = (WheelView) findViewById(R.id.wv_hour);
        wvMin = (WheelView) findViewById(R.id.wv_min);
        yearTv = (TextView) findViewById(R.id.year_tv);
        mounthTv = (TextView) findViewById(R.id.mounth_tv);
        hourEdit = (TextView) findViewById(R.id.hour_edit);
        hourTv = (TextView) findViewById(R.id.hour_tv);
        minEdit = (TextView) findViewById(R.id.min_edit);
        minTv = (TextView) findViewById(R.id.min_tv);
        yes = (TextView) findViewById(R.id.one_yes);
        no = (TextView) findViewById(R.id.one_no);
    }

    /**
     * Both listeners on a wheel, the change listener and the scroll-finished one, run the same
     * cascade. Each reads the selected text into its current* field, then rebuilds every lower
     * wheel top-down, since each init* reads the fields set just before it.
     */
    private void initEvent() {
        no.setOnClickListener(this);
        yes.setOnClickListener(this);
        containAlls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        wvYear.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Order matters: currentYear decides the month list, and showMouth resets
                // currentMounth before initDay reads it.
                String current = getDone(yearAdapter, wvYear);
                currentYear = Integer.parseInt(current);
                initMonth();
                showMouth();

                initDay();
                showDay();
                initHour();
                showHour();
                initMin();
                showMin();


            }
        });
        wvYear.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String current = getDone(yearAdapter, wvYear);
                currentYear = Integer.parseInt(current);
                initMonth();
                showMouth();

                initDay();
                showDay();
                initHour();
                showHour();
                initMin();
                showMin();
            }
        });

        wvMonth.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String current = getDone(mounthAdapter, wvMonth);
                currentMounth = Integer.parseInt(current);
                initDay();
                showDay();

                initHour();
                showHour();
                initMin();
                showMin();
            }
        });
        wvMonth.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String current = getDone(mounthAdapter, wvMonth);
                currentMounth = Integer.parseInt(current);
                initDay();
                showDay();
                initHour();
                showHour();
                initMin();
                showMin();

            }
        });
        wvDay.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String current = getDone(dayAdapter, wvDay);
                currentDay = Integer.parseInt(current);
                // A day change keeps year and month and redoes only hour and minute; initHour must
                // precede initMin because initMin reads hours.get(0).
                initHour();
                showHour();
                initMin();
                showMin();
            }
        });
        wvDay.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String current = getDone(dayAdapter, wvDay);
                currentDay = Integer.parseInt(current);
                initHour();
                showHour();
                initMin();
                showMin();
            }
        });

        wvHour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String current = getDone(hourAdapter, wvHour);
                currentHour = Integer.parseInt(current);
                initMin();
                showMin();

            }
        });

        wvHour.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String current = getDone(hourAdapter, wvHour);
                currentHour = Integer.parseInt(current);
                initMin();
                showMin();
            }
        });

        wvMin.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Minute is the lowest wheel, so nothing depends on it; only the stored value
                // changes.
                String current = getDone(minAdapter, wvMin);
                currentMin = Integer.parseInt(current);

            }
        });
        wvMin.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String current = getDone(minAdapter, wvMin);
                currentMin = Integer.parseInt(current);
            }
        });
    }

    /**
     * Returns the label at the wheel's current index, for example "07"; Integer.parseInt turns it
     * into 7 for the current* fields.
     */
    private String getDone(CalendarTextAdapter adapter, WheelView wheelView) {
        return adapter.getItemText(wheelView.getCurrentItem()).toString();
    }

    /**
     * Every list is built before any wheel is shown, and listeners are attached last, so the
     * initial setCurrentItem calls in show* happen before any listener exists.
     */
    private void initData() {
        initYear();
        initMonth();
        initDay();
        initHour();
        initMin();
        showYear();
        showMouth();
        showDay();
        showHour();
        showMin();

        initEvent();


    }

    /**
     * Each show* method builds a fresh adapter over the shared list, always selects index 0, and
     * writes that label back into its current* field. As a result, choosing a higher wheel moves
     * every lower wheel to its earliest allowed value.
     */
    private void showYear() {
        yearAdapter = new CalendarTextAdapter(context, years, currentYear);
        wvYear.setVisibleItems(5);
        wvYear.setViewAdapter(yearAdapter);
        wvYear.setCurrentItem(0);
        String current = yearAdapter.getItemText(wvYear.getCurrentItem()).toString();
        currentYear = Integer.parseInt(current);
    }

    private void showMouth() {
        mounthAdapter = new CalendarTextAdapter(context, mounths, currentMounth);
        wvMonth.setVisibleItems(5);
        wvMonth.setViewAdapter(mounthAdapter);
        wvMonth.setCurrentItem(0);
        String current = mounthAdapter.getItemText(wvMonth.getCurrentItem()).toString();
        currentMounth = Integer.parseInt(current);
    }
    private void showDay() {
        dayAdapter = new CalendarTextAdapter(context, days, currentDay);
        wvDay.setVisibleItems(5);
        wvDay.setViewAdapter(dayAdapter);
        wvDay.setCurrentItem(0);
        String current = dayAdapter.getItemText(wvDay.getCurrentItem()).toString();
        currentDay = Integer.parseInt(current);
    }

    private void showHour() {
        hourAdapter = new CalendarTextAdapter(context, hours, currentHour);
        wvHour.setVisibleItems(5);
        wvHour.setViewAdapter(hourAdapter);
        wvHour.setCurrentItem(0);
        String current = hourAdapter.getItemText(wvHour.getCurrentItem()).toString();
        currentHour = Integer.parseInt(current);
    }

    private void showMin() {
        minAdapter = new CalendarTextAdapter(context, mins, currentMin);
        wvMin.setVisibleItems(5);
        wvMin.setViewAdapter(minAdapter);
        wvMin.setCurrentItem(0);
        String current = minAdapter.getItemText(wvMin.getCurrentItem()).toString();
        currentMin = Integer.parseInt(current);
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the dialog without calling the listener.
        if (v.getId() == R.id.one_no) {

            dismiss();
        }
        if (v.getId() == R.id.one_yes) {
            if (listener!=null){
                // Values below 10 are zero-padded through getReal. For example, month 3, day 9,
                // hour 8 and minute 5 give "<year>-03-09 08:05:00"; seconds are always "00" and
                // the second argument is always false.
                listener.getTime(currentYear+"-"+getReal(currentMounth)+"-"+getReal(currentDay)+" "+getReal(currentHour)+":"+getReal(currentMin)+":"+"00",false);
            }

            dismiss();
        }
    }

    /**
     * Adapts one of the dialog's string lists to a wheel, putting each entry's text into the
     * tempValue view of the item layout. The list is held by reference, so clearing and refilling
     * it through an init* method changes what getItemsCount and getItemText return.
     */
    private class CalendarTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem) {
            super(context, R.layout.item_birth_year, 0, currentItem, 18, 18);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index) + "";
        }
    }

    /**
     * The year list has two entries (this year and the next) only when the current month is 12;
     * otherwise it has just the current year.
     */
    private void initYear() {
        years.clear();

        if (getMonth() == 12) {
            years.add(getYear() + "");
            years.add((getYear() + 1) + "");
        } else {
            years.add(getYear() + "");
        }
    }

    private void initMonth() {
        mounths.clear();
        // With one year, the months run from the current month to 12; for example, current month
        // 10 gives "10", "11", "12".
        if (years.size() == 1) {  // 只有当前年份一个日期
            if(isother){
                for (int i = getMonth(); i <= 12; i++) {
                    mounths.add(getReal(i));
                }
            }else{
                for (int i = getMonth(); i <= 12; i++) {
                    mounths.add(getReal(i));
                }
            }

        } else {
            // With two years, which happens only in December, the current year gives "12" alone
            // and the next year gives just "01".
            if (currentYear == getYear()) {
                for (int i = getMonth(); i <= 12; i++) {
                    mounths.add(getReal(i));
                }
            } else {
                for (int i = 1; i <= 1; i++) {
                    mounths.add(getReal(i));
                }
            }
        }

    }

    /**
     * calDays must run first, because it sets day, the last valid day of
     * currentYear/currentMounth, which bounds both loops.
     */
    private void initDay() {
        days.clear();
        calDays(currentYear, currentMounth);
        // For the current year and month, days run from today to the end of the month; for
        // example, today 20 in a 31-day month gives "20".."31", 12 entries.
        if( currentYear == getYear()&&currentMounth==getMonth()){
            for (int i = getDay(); i <= day; i++) {
                days.add(getReal(i));
            }
        }else {
            // Other months start at day 1 and end at day when isother is true, or at derta after
            // limitTime.
            if(isother){
                for (int i = 1; i <= day; i++) {
                    days.add(getReal(i));
                }
            }else {
                for (int i = 1; i <= derta; i++) {
                    days.add(getReal(i));
                }
            }

        }

    }
    private void initHour(){
        hours.clear();

        // On today's date, hours start at the current hour (15 gives "15".."23"); on other dates
        // all 24 are offered. getHour never exceeds 23, so the list is never empty.
        if( currentYear == getYear()&&currentMounth==getMonth()&&currentDay==getDay()){
            for (int i = getHour(); i <24; i++) {
                hours.add(getReal(i));
            }
        }else{
            for (int i = 0; i <24; i++) {
                hours.add(getReal(i));
            }
        }
    }
    private void initMin(){
        mins.clear();
        // At the current hour of today, and only while isother is true, minutes start at the
        // current minute; for example, 42 gives "42".."59".
        if(currentYear == getYear()&&currentDay==getDay()&&currentHour==getHour()&&currentMounth==getMonth()&&isother){
            for (int i = getMin(); i <60; i++) {
                mins.add(getReal(i));
            }
        }else{
            // hours.get(0) is the earliest allowed hour, so initHour must have refilled hours
            // before this runs. When the selected hour is that earliest one, minutes start at the
            // stored currentMin.
            if ( currentHour==Integer.parseInt(hours.get(0)) ) {
                for (int i = currentMin; i < 60; i++) {
                    mins.add(getReal(i));
                }
            }else{
                for (int i = 0; i <60; i++) {
                    mins.add(getReal(i));
                }
            }
        }


    }

    /**
     * Each getter builds a new Calendar, so it returns the value at the moment of the call in the
     * default time zone.
     */
    public int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public int getMonth() {
        // Calendar.MONTH is zero-based, so 1 is added to give 1..12 and match the month labels.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return Calendar.getInstance().get(Calendar.DATE);
    }
    public int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
    public int getMin() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * Stores the result in the day field instead of returning it. Months 1, 3, 5, 7, 8, 10 and 12
     * give 31; 4, 6, 9 and 11 give 30; February gives 29 when year is divisible by 4 but not by
     * 100, otherwise 28. Any other month, such as 0, matches no case and leaves day unchanged.
     */
    public void calDays(int year, int month) {


        // For example, 1900 gives false through the "% 100 != 0" test, so February has 28 days.
        boolean leayyear = year % 4 == 0 && year % 100 != 0;

        for (int i = 1; i <= 12; i++) {
            switch (month) {

                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    day = 31;
                    break;
                case 2:
                    if (leayyear) {
                        day = 29;
                    } else {
                        day = 28;
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    day = 30;
                    break;

            }

        }
    }

    /**
     * Pads single digits to two characters: 7 gives "07" and 12 gives "12". These padded strings
     * are both the wheel labels and the pieces of the output string.
     */
    private String getReal(int num) {
        if (num < 10) {
            return "0" + num;
        } else {
            return "" + num;
        }
    }

    /**
     * Seeds the selection with the current moment. initDay reads currentYear and currentMounth, so
     * with both still 0, calDays would leave day at 0 and the day list would stay empty.
     */
    public void initStart(){

        currentYear = getYear();
        currentMounth = getMonth();
        currentDay = getDay();
        currentHour = getHour();
        currentMin = getMin();
    }
    /**
     * Binds to the current date and hides the hour and minute wheels with their labels. It
     * dereferences views that initView assigns, so it needs onCreate to have run first.
     */
    public void limitTime(long currentTime){
        currentYear = getYear();
        currentMounth = getMonth();
        currentDay = getDay();
        wvHour.setVisibility(View.GONE);
        wvMin.setVisibility(View.GONE);
        hourEdit.setVisibility(View.GONE);
        hourTv.setVisibility(View.GONE);
        minEdit.setVisibility(View.GONE);
        minTv.setVisibility(View.GONE);
        // Uses whatever day the previous calDays call left, since calDays for this month runs only
        // further down. For example, with day 31 and today the 20th, derta is 30 - 11 = 19.
        derta = 30-(day-currentDay);

        // In December it offers this year and the next, with month "12" only; otherwise it offers
        // this month and the next one when derta is not 0, or this month alone when it is 0.
        if (currentMounth == 12) {
            years.clear();
            years.add(currentYear+"");
            years.add((currentYear + 1)+"");
            mounths.clear();
            mounths.add(getReal(currentMounth));
        }else{
            if (derta != 0) {
                years.clear();
                years.add(currentYear+"");
                int m = currentMounth + 1;
                mounths.clear();
                mounths.add(getReal(currentMounth));
                mounths.add(getReal(m));
            } else if (derta == 0) {
                years.clear();
                years.add(currentYear+"");
                mounths.clear();
                mounths.add(getReal(currentMounth));
            }
        }
        // Refreshes day for the current month, and clearing isother makes later initDay calls cap
        // non-current months at derta.
        calDays(currentYear,currentMounth);
        isother = false;

    }
    public void setGetTimeListener(GetTimeListener listener){
        this.listener = listener;
    }

    /**
     * Receives the formatted time when the confirm button is pressed; the dialog always passes
     * false as type.
     */
    public interface GetTimeListener {
        public void getTime(String time,boolean type);
    }
}
