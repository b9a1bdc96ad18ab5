/*
 * Lists the city names from the cities string array and returns the tapped one to the caller under
 * "address". The adapter and the click handler share the same array, so a row's position indexes
 * its name directly. Pressing return finishes without setting a result.
 */
package com.selvanix.repairg.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.base.BaseActivity;

/**
 * 城市列表：点中的城市以 "address" 返回给 MainActivity（结果码 CHANGECITYRESULT_CODE）
 */
public class CityListActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_return;
    private ListView lv_city;
    /**
     * Filled in initData; the item listener is attached earlier but reads this array only on a
     * tap, after the list has been filled.
     */
    private String[] cities;

    @Override
    public void init() {
        App.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_city_list);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        lv_city = (ListView) findViewById(R.id.lv_city);
        tv_title.setText("选择城市");
    }

    @Override
    public void initListener() {
        iv_return.setOnClickListener(this);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("address", cities[position]);
                // Uses MainActivity's own result code rather than RESULT_OK, so the caller has to
                // check for that code.
                setResult(MainActivity.CHANGECITYRESULT_CODE, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        cities = getResources().getStringArray(R.array.cities);
        lv_city.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
    }

    @Override
    public void onClick(View v) {
        if (v == iv_return) {
            finish();
        }
    }
}
