/*
 * Shows the signed-in user's profile and lets them change the avatar, gender and nickname, or log
 * out. The profile comes from App's local cache, or from the server when nothing is cached, and
 * the fetched copy is cached. Each edit first updates its view, then postData reads the shown
 * nickname and gender and maps them to server values. postData uploads the cropped image if there
 * is one, then calls setAccountProfile. When the server accepts, setAccountProfile patches the
 * cached profile.
 */
package com.selvanix.repairg.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.you.basetool.OSS.UploadImageUtil;
import com.fz.you.basetool.OSS.listener.UploadListener;
import com.fz.you.basetool.utils.glide.GlideUtil;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.ui.model.UserInfo;
import com.selvanix.repairg.ui.widget.RoundImageView;
import com.selvanix.repairg.utils.FileUtil;
import com.selvanix.repairg.utils.ToastUtil;
import com.selvanix.repairg.utils.net.Api;

import java.io.File;
import java.util.List;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_selectimage;
    private TextView tv_title;
    private RoundImageView image_head;
    private ImageView iv_return;
    private RelativeLayout rl_selectgender;
    private RelativeLayout rl_selectnickname;
    private TextView tv_nickname;
    private TextView tv_gender;
    private Button bt_loginout;
    /**
     * Set after a crop and never cleared, so every later save in this activity uploads this file
     * again before saving.
     */
    private File imagePath;
    /**
     * Starts as an empty object so setAccountProfile still has a profile to patch when no cached
     * copy exists.
     */
    private UserInfo userInfo = new UserInfo();
    private static final String TAG = SettingsActivity.class
            .getSimpleName();

    @Override
    public void init() {
        App.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_user_center);
        rl_selectimage = (RelativeLayout) findViewById(R.id.rl_selectimage);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        image_head = (RoundImageView) findViewById(R.id.image_head);
        rl_selectgender = (RelativeLayout) findViewById(R.id.rl_selectgender);
        rl_selectnickname = (RelativeLayout) findViewById(R.id.rl_selectnickname);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        bt_loginout = (Button) findViewById(R.id.bt_loginout);
        tv_title.setText("个人信息");
    }

    @Override
    public void initListener() {
        rl_selectimage.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        rl_selectnickname.setOnClickListener(this);
        rl_selectgender.setOnClickListener(this);
        bt_loginout.setOnClickListener(this);

    }

    @Override
    public void initData() {

        getUserInfo();

    }

    /**
     * The cached profile wins; the server is asked only when the cache is empty.
     */
    private void getUserInfo() {
        if (App.getInstance().getLocalUserInfo() != null) {
            userInfo = App.getInstance().getLocalUserInfo();
            setViewData();
        } else {
            getServerUserInfo();
        }
    }

    private void getServerUserInfo() {
        Api.getAccountProfile(new ApiCallBack<UserInfo>() {
            @Override
            public void success(UserInfo o) {
                // A null result leaves the views empty and the cache unchanged.
                if (o != null) {
                    userInfo = o;
                    App.getInstance().setLocalUserInfo(o);
                    setViewData();
                }
            }

            @Override
            public void failed(String reason) {
                // On failure the fields stay blank, and postData then sends the placeholders for
                // nickname and gender.
                Log.i("userInfo", reason);
                ToastUtil.showToast(reason);

            }
        });


    }

    /**
     * Gender "1" shows as 男 and any other value as 女.
     */
    private void setViewData() {
        tv_nickname.setText(userInfo.getAnonymity());
        tv_gender.setText(userInfo.getGender().equals("1") ? "男" : "女");
        if (!TextUtils.isEmpty(userInfo.getPortrait())) {
            // The portrait value is a key that is appended to a fixed base URL; with no portrait
            // the default head image stays.
            GlideUtil.loadHead(this, "http://oss.example/avatars/" + userInfo.getPortrait(), image_head);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == iv_return) {
            finish();
        }
        if (view == rl_selectimage) {
            AndroidImagePicker.getInstance().pickAndCrop(UserCenterActivity.this, true, 60, new AndroidImagePicker.OnImageCropCompleteListener() {
                @Override
                public void onImageCropComplete(Bitmap bmp, float ratio) {
                    // Saves the crop to a file first, because postData uploads from imagePath, not
                    // from the bitmap.
                    imagePath = FileUtil.saveBitmapFile(bmp);
                    image_head.setImageBitmap(bmp);
                    postData();
                    Log.i("imagePath", imagePath.toString());

                }
            });
        }
        if (view == rl_selectgender) {
            final String[] temp = {"男", "女"};
            // Preselects index 0 (男) when the stored gender is "1", else index 1.
            int checkedItem = "1".equals(userInfo.getGender()) ? 0 : 1;
            new AlertDialog.Builder(this).setTitle("选择性别").setSingleChoiceItems(temp, checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the shown text changes here; postData maps it back to a code, so 男
                    // becomes "1" and 女 becomes "2".
                    switch (which) {
                        case 0:
                            tv_gender.setText(temp[0]);
                            break;
                        case 1:
                            tv_gender.setText(temp[1]);
                            break;
                    }
                    postData();
                    dialog.dismiss();
                }
            }).show();
        }
        if (view == rl_selectnickname) {
            final EditText et_name = new EditText(this);
            et_name.setMaxLines(1);
            et_name.setText(tv_nickname.getText().toString());
            new AlertDialog.Builder(this).setTitle("设置昵称").setView(et_name).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An empty name is shown as empty, but postData sends "未设置" in its place.
                    tv_nickname.setText(et_name.getText().toString().trim());
                    postData();
                    dialog.dismiss();

                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            }).show();


        }
        if (view == bt_loginout) {
            new AlertDialog.Builder(this).setTitle("确定退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The local model is cleared before the login screen opens, so the next user
                    // cannot see this profile.
                    App.getInstance().clearLocalModel();
                    App.getInstance().exit();
                    Intent intent = new Intent();
                    intent.setClass(UserCenterActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();

                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            }).show();
        }
    }

    /**
     * Builds the request from the views, not from userInfo, so the view text is the source of
     * truth at the moment of each save.
     */
    private void postData() {
        String name = tv_nickname.getText().toString().trim();
        String gender = tv_gender.getText().toString().trim();
        final String finalName = TextUtils.isEmpty(name) ? "未设置" : name;
        // Example: an empty gender view gives "0", "男" gives "1", and "女" or any other text gives
        // "2".
        final String finalGender = TextUtils.isEmpty(gender) ? "0" : (gender.equals("男") ? "1" : "2");
        String image = null;
        if (imagePath != null) {
            image = imagePath.toString();
        }
        final String finalImage = image;
        // With no picked image an empty portrait is sent, and the cached portrait is then left
        // alone.
        if (TextUtils.isEmpty(image)) {
            setAccountProfile(finalName, finalGender, "", finalName, finalGender);
        } else {
            new UploadImageUtil(this).upload(finalImage, new UploadListener() {
                @Override
                public void onProgress(int percent) {
                }

                @Override
                public void onComplete(String url) {
                    // The uploaded file's returned url becomes the new portrait value sent to the
                    // server.
                    setAccountProfile(finalName, finalGender, url, finalName, finalGender);

                }

                @Override
                public void onComplete(List<String> urls) {

                }

                @Override
                public void onError(String error) {
                    // If the upload fails, nothing is saved, not even the nickname or gender; the
                    // views show the changes while the cache keeps the old values.
                    ToastUtil.showToast(error);
                }
            });
        }

    }

    /**
     * The first three values go to the server; the last two are written into the cached profile,
     * and every caller passes the same name and gender for both.
     */
    private void setAccountProfile(final String finalName, final String finalGender, final String finalImage, final String finalName1, final String finalGender1) {
        Api.setAccountProfile(finalName, finalGender, finalImage, new ApiCallBack<Boolean>() {
            @Override
            public void success(Boolean o) {
                ToastUtil.showToast("设置成功");
                // With nothing cached (the profile fetch failed) the screen's own profile is kept.
                if (App.getInstance().getLocalUserInfo() != null) {
                    userInfo = App.getInstance().getLocalUserInfo();
                }
                // The cache gets the same mapped values that were sent, for example gender "1" and
                // not "男".
                userInfo.setAnonymity(finalName1);
                userInfo.setGender(finalGender1);
                // An empty portrait means no new image, so the existing one is kept.
                if (!TextUtils.isEmpty(finalImage)) {
                    userInfo.setPortrait(finalImage);
                }
                App.getInstance().setLocalUserInfo(userInfo);

            }

            @Override
            public void failed(String reason) {
            // On failure the views keep the edited values, while userInfo and the cache keep the
            // old ones.
            ToastUtil.showToast(reason);

            }
        });

    }
}
