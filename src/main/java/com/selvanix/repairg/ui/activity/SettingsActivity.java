/*
 * Settings screen that shows the cache size and app version and offers rows to clear the cache,
 * start UpdateService, open AboutUsActivity and log out. The cache label is read from PhoneUtil in
 * initData and read again after each clear. The clear row decides whether to act from the label
 * text alone. Log out asks for confirmation, clears the app's local model, calls App.exit and
 * opens LoginActivity.
 */
package com.selvanix.repairg.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.you.basetool.utils.ManagerUtil;
import com.fz.you.basetool.utils.PhoneUtil;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.service.UpdateService;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.utils.ToastUtil;

/**
 * 设置界面 
 */
public class SettingsActivity extends BaseActivity implements
		View.OnClickListener{
	private static final String TAG = SettingsActivity.class.getSimpleName();
	private RelativeLayout rl_clearcatch;// 清空缓存
	private TextView tv_title;// 标题
	private ImageView iv_return;// 返回
	private RelativeLayout rl_versionname;// 版本名称
	private RelativeLayout rl_aboutus;// 关于我们
	private TextView tv_catch;// 缓存值
	private TextView tv_version;//版本值
	private Button bt_loginout;// 退出登录
	/**
	 * Kept so the dialog's anonymous listener can build the LoginActivity intent; inside that
	 * listener `this` is the listener, not the activity.
	 */
	private Context context;//上下文

	@Override
	public void init() {
		App.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_setting);
		rl_clearcatch = (RelativeLayout) findViewById(R.id.rl_clearcatch);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		rl_versionname = (RelativeLayout) findViewById(R.id.rl_versionname);
		rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
		tv_catch = (TextView) findViewById(R.id.tv_catch);
		tv_version = (TextView) findViewById(R.id.tv_version);
		bt_loginout = ManagerUtil.findViewById(Button.class, this,
				R.id.bt_loginout);
		context = this;

		tv_title.setText("设置");
	}

	@Override
	public void initListener() {
		rl_clearcatch.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		rl_versionname.setOnClickListener(this);
		rl_aboutus.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		bt_loginout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		getCacheSize();
		setVersion();
	}

	/**
	 * 显示版本值
	 */
	private void setVersion() {
		String version = PhoneUtil.getVersionName(this);
		tv_version.setText(version);
	}

	/**
	 * 获取缓存值
	 */
	private void getCacheSize() {
		// If reading the size throws, the exception is printed and tv_catch keeps its previous
		// text.
		try {
			String size = com.selvanix.repairg.utils.PhoneUtil
					.getTotalCacheSize(this);
			tv_catch.setText(size);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == iv_return) {
			finish();
		}
		if (v == rl_clearcatch) {
			// Only the exact label "0K" counts as empty; any other text, including a label left
			// unchanged after a failed read, starts a clear.
			if (tv_catch.getText().toString().equals("0K")) {
				ToastUtil.showToast("无需清理");
			} else {
				com.selvanix.repairg.utils.PhoneUtil.clearAllCache(this);
				// Reads the size again so the label shows the value after clearing.
				getCacheSize();
				ToastUtil.showToast("清理成功");
			}
		}
		if (v == rl_versionname) {
			Intent intent = new Intent(this, UpdateService.class);
			startService(intent);
		}
		if (v == rl_aboutus) {
			Intent intent = new Intent();
			// AboutUsActivity receives the "webType" extra set to the page title.
			intent.putExtra("webType", "关于我们");
			intent.setClass(this, AboutUsActivity.class);
			startActivity(intent);
		}
		
		// Compared by view id rather than by reference, unlike the branches above.
		if(v.getId()==bt_loginout.getId()){
			new AlertDialog.Builder(this)
			.setTitle("确定退出吗？")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// The local model is cleared before App.exit, and LoginActivity is
							// then started before this screen finishes.
							App.getInstance().clearLocalModel();
							App.getInstance().exit();
							Intent intent= new Intent();
							intent.setClass(context, LoginActivity.class);
							startActivity(intent);
							finish();
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							// Cancel only closes the dialog and leaves the login state unchanged.
							dialog.dismiss();
						}
					}).show();	
		}
	}
}
