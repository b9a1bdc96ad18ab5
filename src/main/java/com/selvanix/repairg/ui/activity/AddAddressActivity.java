/*
 * Lets the user enter a contact phone, a picked street address and a house number, then creates a
 * new saved address or edits an existing one through Api. initData sets the mode: a non-empty
 * "type" extra switches to editing and preloads the form from the passed AddressInfo. district,
 * street and location are shared state. They are filled either from that AddressInfo or from the
 * SelectAddressActivity result, and postData reads them when OK is pressed. The phone can also be
 * filled from a contact chosen in the system picker once READ_CONTACTS is granted.
 */
package com.selvanix.repairg.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.ui.model.AddressInfo;
import com.selvanix.repairg.utils.ToastUtil;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.Location;

import org.greenrobot.eventbus.EventBus;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for SelectAddressActivity. It lets onActivityResult tell this result apart from
     * the contact picker, which uses code 0.
     */
    private final int startChooseAddress=101;
    private TextView tv_title;
    private ImageView iv_return;
    private RelativeLayout rl_address;
    private EditText et_phone;
    private TextView et_address;
    private EditText et_doornum;
    private Button bt_ok;
    private ImageView iv_contact;
    /**
     * Null or empty means add mode. Any non-empty value means edit mode, which also needs an
     * "addressInfo" extra, because bindViewData and postData dereference it.
     */
    private String type;
    private AddressInfo addressInfo;
    private String district;
    private String street;
    private Location location;
    /**
     * Request code checked in onRequestPermissionsResult to resume opening the contact picker.
     */
    private static final int REQUEST_CONTACTS_PERMISSIONS = 1;
    @Override
    public void init() {
        App.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_add_address);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (TextView) findViewById(R.id.et_address);
        et_doornum = (EditText) findViewById(R.id.et_doornum);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        iv_contact = (ImageView) findViewById(R.id.iv_contact);

        tv_title.setText("增加地址");
    }

    @Override
    public void initListener() {
        iv_return.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        iv_contact.setOnClickListener(this);

    }

    @Override
    public void initData() {
        super.initData();
        type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type)){
            tv_title.setText("修改地址");
            addressInfo = (AddressInfo) getIntent().getSerializableExtra("addressInfo");
            bindViewData(addressInfo);

        }
    }

    /**
     * Copies the saved address into the form and into the shared fields. Pressing OK without
     * picking a new address therefore resends the same area, street and location.
     */
    private void bindViewData(AddressInfo addressInfo) {
        et_phone.setText(addressInfo.getMobileNumber());
        et_address.setText(addressInfo.getAddress().getStreet());
        et_doornum.setText(addressInfo.getAddress().getHouseNumber());
        district = addressInfo.getAddress().getArea();
        street = addressInfo.getAddress().getStreet();
        location = addressInfo.getLocation();
    }

    @Override
    public void onClick(View v) {
        if (v == iv_return) {
            finish();
        }
        if (v == rl_address) {
            Intent intent = new Intent();
            intent.setClass(this, SelectAddressActivity.class);
            startActivityForResult(intent, startChooseAddress);
        }
        if (v == iv_contact){
            requestContactPermissions();
        }

        // The checks run in the order phone, address, house number, and only the first empty one
        // is reported. The address check reads the displayed street text, but postData sends the
        // stored district and street.
        if (v == bt_ok) {
            String phone = et_phone.getText().toString().trim();
            String address = et_address.getText().toString().trim();
            String doornum = et_doornum.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast("请输入手机号");
            } else if (TextUtils.isEmpty(address)) {
                ToastUtil.showToast("地址不能为空");
            } else if (TextUtils.isEmpty(doornum)) {
                ToastUtil.showToast("请填写门牌号");
            } else {
                postData(phone,doornum);
            }

        }
    }

    private void obtionContacts() {
        Intent it=new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
        // Request code 0 routes the chosen contact back to case 0 of onActivityResult.
        startActivityForResult(it,0);
    }

    /**
     * 请求联系人权限
     */
    public void requestContactPermissions() {
        int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        // When the permission is missing, the picker is not opened here. It opens later from
        // onRequestPermissionsResult if the user grants it.
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSIONS);
            return;
        } else {
            obtionContacts();
        }

    }

    private void postData(String phone, String doornum) {
        AddressInfo.Address address = new AddressInfo.Address();
        address.setArea(district);
        address.setStreet(street);
        address.setHouseNumber(doornum);
        // Uses the same type test as initData. Adding returns RESULT_OK to the caller. Editing
        // instead posts the string "editSuccess" on the default EventBus and sets no result.
        if (TextUtils.isEmpty(type)){
            Api.addAddress(address, location, phone, new ApiCallBack<String>() {
                @Override
                public void success(String result) {
                    ToastUtil.showToast("添加成功");
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void failed(String reason) {
                    ToastUtil.showToast(reason);
                }
            });
        }else{
            Api.editAddress(addressInfo.getId(),address, location, phone, new ApiCallBack<String>() {
                @Override
                public void success(String result) {
                    ToastUtil.showToast("编辑成功");
                    EventBus.getDefault().post("editSuccess");
                    finish();
                }

                @Override
                public void failed(String reason) {
                    ToastUtil.showToast(reason);
                }
            });
        }


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CONTACTS_PERMISSIONS) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast("成功获取权限");
                obtionContacts();

            } else {
                ToastUtil.showToast("您拒绝了维修帮获取您的联系人权限");
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results from either picker are skipped, so data is read only when the result
        // is RESULT_OK.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case 0: {
                    ContentResolver contentResolver = getContentResolver();
                    // The picker returns a contact URI. Only the first row's _ID is taken from it
                    // and then used to look up phone numbers.
                    Uri contactData = data.getData();
                    @SuppressWarnings("deprecation")
                    Cursor cursor = contentResolver.query(contactData, null, null, null, null);
                    String contactId = null;
                    Log.i("是否成功", cursor.moveToFirst() + "");
                    if (cursor.moveToFirst()) {
                        // If the cursor has no rows, contactId stays null and the selection below
                        // becomes "contact_id = null", which matches no phone rows.
                        contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    }
                    Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                    // Each number of the contact overwrites the field, so when a contact has
                    // several numbers the last row returned wins.
                    while (phone.moveToNext()) {
                        String usernumber = phone.getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        et_phone.setText(usernumber);
                    }
                    phone.close();
                    cursor.close();
                    break;
                }
                case startChooseAddress:
                    // The address screen returns the area under "address" and the street under
                    // "street". Only the street is shown, but both are kept for postData.
                    district = data.getStringExtra("address");
                    street = data.getStringExtra("street");
                    location = (Location) data.getSerializableExtra("location");
                    et_address.setText(street);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
