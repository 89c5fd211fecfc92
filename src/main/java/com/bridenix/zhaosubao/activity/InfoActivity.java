/*
 * Shows the logged-in member's profile fetched from the server and lets the user pick one of three
 * built-in avatar images. initData builds the avatar picker dialog and starts the profile request.
 * initEvent then wires the avatar row to that dialog, so initData has to run first. The chosen
 * image name is kept in shared preferences under "username_image", the same key
 * GestureLockActivity reads, and onStart turns the stored name back into a drawable.
 */
package com.bridenix.zhaosubao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.InfoObject;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.support.ResourceUtil;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;

public class InfoActivity extends BaseActivity {

	private ImageView avatar;

	private TextView name, username, company, mainproducts, companyaddr,
			companytype;

	private String url = "https://app.example//admin/member/management/my_profile";

	private AlertDialog diyDialog;

	private LinearLayout avatar_area;

	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		avatar_area = (LinearLayout) findViewById(R.id.avatar_area);
		avatar = (ImageView) findViewById(R.id.avatar);
		username = (TextView) findViewById(R.id.username);
		company = (TextView) findViewById(R.id.company);
		name = (TextView) findViewById(R.id.name);
		mainproducts = (TextView) findViewById(R.id.mainproducts);
		companyaddr = (TextView) findViewById(R.id.companyaddr);
		companytype = (TextView) findViewById(R.id.companytype);
	}

	@SuppressLint("InflateParams")
	private void initData() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 获取LayoutInflater对象
		LayoutInflater inflater = LayoutInflater.from(this);

		// Inflated with no parent because it becomes the dialog's content through setView.
		View customFrame = inflater.inflate(
				R.layout.activity_avatar_selector, null);
		ImageView mine_one = (ImageView) customFrame
				.findViewById(R.id.mine_one);
		ImageView mine_two = (ImageView) customFrame
				.findViewById(R.id.mine_two);
		ImageView mine_three = (ImageView) customFrame
				.findViewById(R.id.mine_three);
		mine_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each choice stores the drawable's name, not its id, so onStart and other screens
				// can resolve it by name; the image is also set right away and the dialog closed.
				SharePreferenceUtil.setValue(InfoActivity.this,
						"username_image", "mine_one");
				avatar.setImageResource(R.drawable.mine_one);
				diyDialog.dismiss();
			}
		});
		mine_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharePreferenceUtil.setValue(InfoActivity.this,
						"username_image", "mine_two");
				avatar.setImageResource(R.drawable.mine_two);
				diyDialog.dismiss();
			}
		});
		mine_three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharePreferenceUtil.setValue(InfoActivity.this,
						"username_image", "mine_three");
				avatar.setImageResource(R.drawable.mine_three);
				diyDialog.dismiss();
			}
		});

		builder.setTitle("头像选择");
		// A null listener on the negative button leaves the dialog's default behaviour, so the
		// button just dismisses it.
		builder.setNegativeButton("取消", null);
		builder.setView(customFrame);
		diyDialog = builder.create();
		
		getData();
	}

	private void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		avatar_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				diyDialog.show();
			}
		});
	}

	private void getData() {
		// Posts no parameters, only the user's token. A status above 0 fills the six text fields
		// from the data, any other status shows the server message, and a failed request shows a
		// network toast.
		OkHttpClientManager.postAsyn(url, null,
				new OkHttpClientManager.ResultCallback<InfoObject>() {

					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(InfoActivity.this, "获取数据失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(InfoObject response) {
						if (response.getStatus() > 0) {
							username.setText(response.getData().getMobile());
							company.setText(response.getData().getCompanyName());
							name.setText(response.getData().getLinkman());
							mainproducts.setText(response.getData()
									.getMainProducts());
							companyaddr.setText(response.getData()
									.getAddress());
							companytype.setText(response.getData().getType());
						} else {
							Toast.makeText(InfoActivity.this,
									response.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, InfoActivity.this,mapp.getLoginer().getToken());
	}

	@Override
	public void onStart() {
		super.onStart();

		// Read on every start and defaulting to mine_one, so the avatar matches the stored choice
		// whenever the screen becomes visible.
		String image_name = SharePreferenceUtil.getString(this,
				"username_image", "mine_one");
		avatar.setImageResource(ResourceUtil.getResourceId(this, image_name,
				"drawable"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both stats calls read the mobile number from the logged-in user, so a loginer must be
		// set while this screen is shown.
		StatService.onPageStart(this, mapp.getLoginer().getMobile() + "-我的资料");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, mapp.getLoginer().getMobile() + "-我的资料");
	}
}
