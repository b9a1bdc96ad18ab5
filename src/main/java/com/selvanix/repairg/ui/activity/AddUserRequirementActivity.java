/*
 * Collects a repair request and hands it to CallWorkerActivity as an Order. The request holds a
 * repair item chosen from tags, a planned time, a description, picked local images, and an address
 * with phone taken from MyAddressActivity. The repair item list and the location arrive in the
 * launching intent. The tag layout shows the items, and onItemSelect stores the chosen item's id.
 * Picked images are kept in itemList and shared with ShowMoreImageAdaper through setImages. On
 * submit, checkData copies the view texts into fields and validates them, and only after that is
 * the Order built.
 */
package com.selvanix.repairg.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fz.you.basetool.OSS.UploadImageUtil;
import com.fz.you.basetool.OSS.listener.UploadListener;
import com.fz.you.basetool.utils.ManagerUtil;
import com.fz.you.basetool.wheelview.TimeView;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.impl.OnTagClickListener;
import com.selvanix.repairg.impl.OnTagSelectListener;
import com.selvanix.repairg.ui.adapter.ShowMoreImageAdaper;
import com.selvanix.repairg.ui.adapter.TagAdapter;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.ui.model.AddressInfo;
import com.selvanix.repairg.ui.widget.FlowTagLayout;
import com.selvanix.repairg.ui.widget.MyScrollview;
import com.selvanix.repairg.utils.FullyLinearLayoutManager;
import com.selvanix.repairg.utils.ToastUtil;
import com.selvanix.repairg.utils.net.model.Location;
import com.selvanix.repairg.utils.net.model.Order;
import com.selvanix.repairg.utils.net.model.RepairItem;

import java.util.ArrayList;
import java.util.List;

public class AddUserRequirementActivity extends BaseActivity implements View.OnClickListener, ShowMoreImageAdaper.OnRecyclerViewItemClickListener, OnTagClickListener, OnTagSelectListener {
    private static final String TAG = BaseActivity.class.getSimpleName();

    private TextView tv_title;
    /**
     * Request code for MyAddressActivity. The AddressInfo it returns is read in onActivityResult.
     */
    private static final int RESULT_CODE_SELETCTADDRESS = 1006;

    private ImageView iv_return;
    private FlowTagLayout flowtaglayout;
    private TagAdapter<String> mAdapter;
    /**
     * Replaced in getIntentData by the list from the intent, before onlyAddAll hands it to the tag
     * adapter. The same list later maps a selected tag index to its id.
     */
    private List<RepairItem> repairItem = new ArrayList<>();
    /**
     * The adapter and the check in onItemClick both read this limit.
     */
    private int maxImgCount = 9;               //允许选择图片最大数
    /**
     * Filled by checkData from tv_phone and sent as the order contact.
     */
    private String usernumber = null;

    /**
     * The position value onItemClick treats as the add-image cell. Any other position does
     * nothing.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    /**
     * Request code, result code and extra key that onActivityResult checks for a returned image
     * list.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int RESULT_CODE_BACK = 1005;
    private List<ImageItem> itemList;
    private RecyclerView recyclerView;
    private ShowMoreImageAdaper moreImageAdaper;
    private FullyLinearLayoutManager mLayoutManager;
    private TextView tv_time;
    private String time;
    private Button bt_submit;
    private EditText et_content;
    private String detailContent;
    private RelativeLayout rl_address;
    private Location location;
    /**
     * Set only by onItemSelect. checkData refuses to submit while it is empty, so a tag must be
     * chosen first.
     */
    private String repairItemId;
    private String userName;
    /**
     * Filled by checkData from tv_address, which holds area, street and house number joined
     * together.
     */
    private String repairAddress;
    private MyScrollview scroll_view;
    private TextView tv_address;
    private TextView tv_phone;
    private TextView tv_addressnone;
    private LinearLayout ll_realaddress;

    @Override
    public void init() {
        App.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_add_user_requirement);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        flowtaglayout = (FlowTagLayout) findViewById(R.id.flowtaglayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_time = (TextView) findViewById(R.id.tv_time);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        et_content = (EditText) findViewById(R.id.et_content);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        scroll_view = ManagerUtil.findViewById(MyScrollview.class, this, R.id.scroll_view);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_addressnone = (TextView) findViewById(R.id.tv_addressnone);
        ll_realaddress = (LinearLayout) findViewById(R.id.ll_realaddress);

        tv_title.setText("维修需求");
    }

    @Override
    public void initListener() {
        iv_return.setOnClickListener(this);
        flowtaglayout.setOnTagClickListener(this);
        flowtaglayout.setOnTagSelectListener(this);
        tv_time.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        rl_address.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // initGridView has to come first so that itemList and the image adapter exist.
        // getIntentData has to precede onlyAddAll so that the tags come from the intent's list.
        initGridView();
        getIntentData();
        flowtaglayout.setTagCheckedMode(1);
        mAdapter = new TagAdapter<>(this);
        flowtaglayout.setAdapter(mAdapter);
        mAdapter.onlyAddAll(repairItem);
        // Scrolls back to the top after the tags and image grid have been laid out.
        scroll_view.smoothScrollTo(0,0);

    }

    private void getIntentData() {
        repairItem = (List<RepairItem>) getIntent().getSerializableExtra("repairItem");
        location = (Location) getIntent().getSerializableExtra("location");
    }

    /**
     * 初始化图片列表
     */
    private void initGridView() {
        itemList = new ArrayList<>();
        moreImageAdaper = new ShowMoreImageAdaper(this, itemList, maxImgCount);
        moreImageAdaper.setOnItemClickListener(this);
        mLayoutManager = new FullyLinearLayoutManager(this, 3/*列数*/);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(moreImageAdaper);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_return) {
            finish();
        }
        if (v == tv_time) {
            TimeView timeView = new TimeView(this);
            timeView.initStart();
            // The chosen time is stored in both the view and the field. checkData later re-reads
            // time from tv_time, so the view text is what gets submitted.
            timeView.setGetTimeListener(new TimeView.GetTimeListener() {
                @Override
                public void getTime(String result, boolean ta) {
                    tv_time.setText(result);
                    time = result;
                }
            });
            timeView.show();
        }
        if (v == bt_submit) {

            if (checkData()) {
                Order order = new Order();
                order.setAddress(repairAddress);
                order.setContact(usernumber);
                order.setDescription(detailContent);
                order.setLocation(location);
                order.setPlanTime(time);
                // Only the local paths of the picked images are sent, in the same order as
                // itemList.
                List<String> pics = new ArrayList<>();
                for (int i = 0; i < itemList.size(); i++) {
                    pics.add(itemList.get(i).path);
                }
                order.setPictures(pics);
                order.setRepairItemId(repairItemId);

                Intent intent = new Intent();
                intent.setClass(this, CallWorkerActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("order", order);
                startActivity(intent);

            }
        }
        if (v == rl_address) {
            Intent intent = new Intent();
            intent.setClass(this, MyAddressActivity.class);
            // The address screen is expected to return an AddressInfo under the "addressInfo"
            // extra, handled by the RESULT_CODE_SELETCTADDRESS branch below.
            intent.putExtra("addressType", "clickReturn");
            startActivityForResult(intent, RESULT_CODE_SELETCTADDRESS);
        }
    }


    private void testUploadImage() {
        Log.e(TAG, "testUploadImage: " + System.currentTimeMillis());
        new UploadImageUtil(this).upload(getImages(itemList), new UploadListener() {
            @Override
            public void onComplete(String message) {
                Log.e(TAG, "testUploadImage: " + System.currentTimeMillis());
                ToastUtil.showToast(message);
            }

            @Override
            public void onComplete(List<String> message) {
                Log.e(TAG, "testUploadImage: " + System.currentTimeMillis());
                ToastUtil.showToast(message.toString());
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(String reason) {
                ToastUtil.showToast(reason.toString());
            }
        });
    }

    /**
     * Maps each picked image to its path and keeps the order. An empty list gives an empty result.
     */
    private List<String> getImages(List<ImageItem> itemList) {
        List<String> result = new ArrayList<>();
        for (ImageItem i : itemList) {
            result.add(i.path);
        }
        return result;
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                // The count is compared only before the picker opens. Items it returns are
                // appended without a further cap. For example, with 8 images already chosen the
                // picker still opens.
                if (itemList.size() < maxImgCount) {
                    AndroidImagePicker.getInstance().pickMulti(this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                        @Override
                        public void onImagePickComplete(List<ImageItem> items) {
                            // A null or empty pick leaves itemList and the adapter unchanged.
                            if (items != null && items.size() > 0) {
                                Log.i(TAG, "=====选择了：" + items.get(0).path);
                                for (int i = 0; i < itemList.size(); i++) {
                                    for (int j = 0; j < items.size(); j++) {
                                        if (itemList.get(i).path.equals(items.get(j).path)) {
                                            items.remove(items.get(j));
                                        }
                                    }
                                }
                                itemList.addAll(items);
                                // Passes the same itemList instance back to the adapter so the
                                // grid redraws with the new images.
                                moreImageAdaper.setImages(itemList);
                            }
                        }
                    });
                } else {
                    ToastUtil.showToast("您最多选择9张图片");
                }
                break;
            default:

                break;
        }
    }

    /**
     * Reading the views into fields is a side effect, and the Order is built from these copies.
     * Description and time may be empty. Address and phone are both filled only from the address
     * result, so both cases point the user back to rl_address with a shake.
     */
    private boolean checkData() {
        boolean result = false;
        usernumber = tv_phone.getText().toString().trim();
        detailContent = et_content.getText().toString().trim();
        time = tv_time.getText().toString();
        repairAddress = tv_address.getText().toString();
        if (TextUtils.isEmpty(repairAddress)) {
            ToastUtil.showToast("请选择地址");
            YoYo.with(Techniques.Shake).playOn(rl_address);
        } else if (TextUtils.isEmpty(usernumber)) {
            ToastUtil.showToast("请选择地址");
            YoYo.with(Techniques.Shake).playOn(rl_address);
        } else if (TextUtils.isEmpty(repairItemId)) {
            ToastUtil.showToast("请选择物品");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onItemClick(FlowTagLayout parent, View view, int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (resultCode == RESULT_CODE_BACK) {
                if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(EXTRA_IMAGE_ITEMS);
                    if (images != null) {
                        itemList.clear();
                        itemList.addAll(images);
                        moreImageAdaper.setImages(itemList);
                    }
                }
            }
            // An address result hides the placeholder text and fills the phone and address views,
            // which checkData reads back on submit.
            if (requestCode == RESULT_CODE_SELETCTADDRESS) {
                if (data != null) {
                    AddressInfo info= (AddressInfo) data.getSerializableExtra("addressInfo");
                    tv_addressnone.setVisibility(View.GONE);
                    tv_phone.setText(info.getMobileNumber());
                    // The three parts are joined with no separators. For example, area "A", street
                    // "B" and house number "3" show as "AB3".
                    tv_address.setText(info.getAddress().getArea()+info.getAddress().getStreet()+info.getAddress().getHouseNumber());


                }
            }
        }
    }

    @Override
    public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
        // Only the first selected index is used. An empty or null selection keeps the previously
        // chosen id.
        if (selectedList != null && selectedList.size() != 0) {
            int postion = selectedList.get(0);
            // The index refers to repairItem in the same order it was passed to onlyAddAll.
            repairItemId = repairItem.get(postion).getId();
        }
    }

    @Override
    protected void onDestroy() {
        // AndroidImagePicker is reached through a shared getInstance(), so its onDestroy is called
        // here before the activity itself is destroyed.
        AndroidImagePicker.getInstance().onDestroy();
        super.onDestroy();
    }
}
