/*
 * Hosts five order-status fragments in a ViewPager and keeps a RadioGroup of tabs in step with the
 * pager. initView builds the fragments in a fixed order (all, paying, waiting, running, finished)
 * and opens the page given by the "orderType" extra, which defaults to 0. A swipe calls
 * onPageSelected, which checks the matching radio button. Checking a button calls
 * onCheckedChanged, which moves the pager, so the page indices and radio IDs must stay in the same
 * order in both switches.
 */
package com.selvanix.repairg.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.adapter.FragmentAdapter;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.ui.fragment.AllOrderFragment;
import com.selvanix.repairg.ui.fragment.FinishedOrderFragment;
import com.selvanix.repairg.ui.fragment.PayingFragmnet;
import com.selvanix.repairg.ui.fragment.RunningOrderFragment;
import com.selvanix.repairg.ui.fragment.WaitingHandleOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderListMainActvity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_return;
    private RadioGroup radio_order;
    private ViewPager viewpager_order;
    /**
     * The order in which fragments are added here sets the page indices 0 to 4 that both listeners
     * rely on.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private AllOrderFragment allFragment;
    private PayingFragmnet payingFragment;
    private WaitingHandleOrderFragment handleFrament;
    private RunningOrderFragment runningFragment;
    private FinishedOrderFragment finishFragment;
    private FragmentAdapter mAdapter;

    @Override
    public void init() {
        App.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_order_list_main_actvity);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        viewpager_order = (ViewPager) findViewById(R.id.viewpager_order);
        radio_order = (RadioGroup) findViewById(R.id.radio_order);
        tv_title.setText("我的订单");
        // Set before the pager exists; its callbacks only touch viewpager_order, which is found
        // just above.
        radio_order.setOnCheckedChangeListener(new MyCheckedChangeListener());
        initViewPager();
    }

    private void initViewPager() {
        fragmentManager = getSupportFragmentManager();
        allFragment = new AllOrderFragment();
        payingFragment = new PayingFragmnet();
        handleFrament = new WaitingHandleOrderFragment();
        runningFragment = new RunningOrderFragment();
        finishFragment = new FinishedOrderFragment();
        fragmentList.add(allFragment);
        fragmentList.add(payingFragment);
        fragmentList.add(handleFrament);
        fragmentList.add(runningFragment);
        fragmentList.add(finishFragment);
        mAdapter = new FragmentAdapter(fragmentManager, fragmentList);
        viewpager_order.setAdapter(mAdapter);
         // The "orderType" extra picks the starting page; for example, 3 opens the running-orders
         // page, and a missing extra opens page 0.
         int currentPager = getIntent().getIntExtra("orderType",0);

        // The page listener is attached before setCurrentItem, so moving to the starting page can
        // also check its radio button.
        viewpager_order.setOnPageChangeListener(new MyOnPageChangeListener());
        viewpager_order.setCurrentItem(currentPager);

    }


    @Override
    public void initListener() {
        iv_return.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        if (v == iv_return) {
            finish();
        }
    }

    /**
     * Keeps the radio buttons in step with swipes; onPageSelected is its only callback with a
     * body.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            viewpager_order.setCurrentItem(position);
            // Maps a page index to its radio button. Checking a new button fires onCheckedChanged,
            // which moves the pager to the page it is already on, so the two listeners do not keep
            // triggering each other.
            switch (position) {
                case 0:
                    radio_order.check(R.id.rb_totalorder);
                    break;
                case 1:
                    radio_order.check(R.id.rb_paying_order);

                    break;
                case 2:
                    radio_order.check(R.id.rb_waiting_order);

                    break;
                case 3:
                    radio_order.check(R.id.rb_running_order);

                    break;
                case 4:
                    radio_order.check(R.id.rb_finished_order);

                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The reverse of the onPageSelected mapping: a radio ID gives a page index, so tapping
            // rb_running_order shows page 3, the RunningOrderFragment.
            switch (checkedId) {
                case R.id.rb_totalorder:
                    viewpager_order.setCurrentItem(0);
                    break;
                case R.id.rb_paying_order:
                    viewpager_order.setCurrentItem(1);

                    break;
                case R.id.rb_waiting_order:
                    viewpager_order.setCurrentItem(2);

                    break;
                case R.id.rb_running_order:
                    viewpager_order.setCurrentItem(3);

                    break;
                case R.id.rb_finished_order:
                    viewpager_order.setCurrentItem(4);

                    break;
            }
        }
    }
}
