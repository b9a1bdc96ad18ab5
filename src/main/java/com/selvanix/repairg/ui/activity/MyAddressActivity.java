/*
 * Lists the user's saved addresses and, depending on the "addressType" extra, either opens a
 * tapped address for editing or returns it to the caller. initData reads that extra into type and
 * calls loadData, which fetches the addresses through Api into addressInfoList, the list the
 * ListView adapter was given. The list reloads when AddAddressActivity returns RESULT_OK for
 * request 101, and also when the string "editSuccess" arrives on the default EventBus. The
 * activity registers with the bus in initView and unregisters in onDestroy.
 */
package com.selvanix.repairg.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.adapter.MyAddressAdapter;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.ui.model.AddressInfo;
import com.selvanix.repairg.utils.ToastUtil;
import com.selvanix.repairg.utils.net.Api;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAddressActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_return;
    private ListView recyclerView;
    private MyAddressAdapter mAdapter;
    private List<AddressInfo> addressInfoList;
    private TextView tv_addaddress;
    /**
     * Holds the "addressType" extra. Null or empty means edit mode, where a tap opens
     * AddAddressActivity; any other text means picker mode, where a tap returns the address.
     */
    private String type;

    @Override
    public void init() {
        App.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_address);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        recyclerView = (ListView) findViewById(R.id.recycler_view);
        tv_addaddress = (TextView) findViewById(R.id.tv_addaddress);
        tv_title.setText("我的地址");
        initListView();
        // Paired with unregister in onDestroy; getEvent receives events only while the activity is
        // registered.
        EventBus.getDefault().register(this);
    }

    private void initListView() {
        addressInfoList = new ArrayList<>();
        mAdapter = new MyAddressAdapter(this, addressInfoList);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes addressInfoList, the list handed to the adapter, so
                // the two must stay in step.
                AddressInfo addressInfo = addressInfoList.get(position);
                Intent intent = new Intent();
                // Putting AddressInfo into an Intent extra compiles only because the class is
                // Serializable or Parcelable.
                intent.putExtra("addressInfo",addressInfo);
                if (TextUtils.isEmpty(type)) {
                    intent.putExtra("type", "edit");
                    intent.setClass(MyAddressActivity.this, AddAddressActivity.class);
                    startActivity(intent);
                } else {
                    // Picker mode: sends the chosen address back to the caller with RESULT_OK and
                    // closes this screen.
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        recyclerView.setAdapter(mAdapter);

    }

    private void loadData() {
        Api.getUserAddress(new ApiCallBack<List<AddressInfo>>() {
            @Override
            public void success(List<AddressInfo> result) {
                // A null result does nothing. An empty list shows a toast and keeps any earlier
                // items. A non-empty list replaces the contents and notifies the adapter.
                if (null != result) {
                    if (result.size() != 0) {
                        addressInfoList.clear();
                        addressInfoList.addAll(result);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast("暂无地址");
                    }
                }
            }

            @Override
            public void failed(String reason) {
                ToastUtil.showToast(reason);
            }
        });
    }

    @Override
    public void initListener() {
        iv_return.setOnClickListener(this);
        tv_addaddress.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // type is read here, before any tap can happen, because the item click listener branches
        // on it.
        type = getIntent().getStringExtra("addressType");
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v == iv_return) {
            finish();
        }
        if (v == tv_addaddress) {
            Intent intent = new Intent();
            intent.setClass(this, AddAddressActivity.class);
            // onActivityResult matches request code 101 to reload the list after a new address is
            // saved.
            startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads the list; a cancelled return leaves it as it is.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 101:
                    loadData();
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Every String posted to the default bus reaches this method,
     * but only "editSuccess" triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(String event) {
        if ("editSuccess".equals(event)) {
            loadData();
        }
    }
}
