/*
 * Collects company details (licence number, legal representative, registered capital, founding
 * year and month) and posts them with the user's token. The post click runs validate, which copies
 * the fields into member strings, then postData, which builds the parameter map from those
 * strings. A flag blocks repeated taps until the request answers. On success the loginer is marked
 * as having company info, and the user moves to gesture-password setup or to the main screen. Back
 * goes to the home screen instead of leaving the form.
 */
package com.bridenix.zhaosubao.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.BaseObject;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.support.StringUtil;
import com.bridenix.zhaosubao.view.CustomerDatePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CompleteCompanyInfoActivity extends BaseActivity {
	private EditText company_code;
	private EditText company_corporation;
	private EditText registered_capital;
	private TextView establish_date;
	private Button post;
	private String businessLicences;
	private String corporate;
	private String registerCapital;
	private String registerTime;
	private String url = "https://zsb.example//admin/member/management/apply_enterprise_info";
	private ProgressDialog pd;
	private Map<String, String> param;
	private CustomerDatePickerDialog dpd;
	private int year;
	private int month;
	private int day;
	/**
	 * Set while a submission is in flight so further taps on post are ignored. Both request
	 * callbacks clear it.
	 */
	private boolean isClick = false;
	Intent go;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_company_info);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		company_code = (EditText) findViewById(R.id.company_code);
		company_corporation = (EditText) findViewById(R.id.company_corporation);
		registered_capital = (EditText) findViewById(R.id.registered_capital);
		establish_date = (TextView) findViewById(R.id.establish_date);
		post = (Button) findViewById(R.id.post);
	}

	private void initData() {
		pd = new ProgressDialog(this);
		pd.setMessage("正在提交...");
		pd.setCanceledOnTouchOutside(false);
		initDatePickerDialog();
	}

	private void initEvent() {
		establish_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reopens the dialog at the last picked year, month and day. These start at the
				// current date, set in initDatePickerDialog.
				dpd.updateDate(year, month, day);
				dpd.show();
				/** 去掉日，只选择年月 **/
				DatePicker dp = findDatePicker((ViewGroup) dpd.getWindow()
						.getDecorView());
				// Reaches into the picker's internal view tree by fixed child indices and hides
				// the third child of the first inner group.
				if (dp != null) {
					((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
							.getChildAt(2).setVisibility(View.GONE);
				}
			}
		});
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isClick) {
					if (validate()) {
						isClick = true;
						postData();
					}
				}
			}
		});
	}

	/**
	 * Reads the fields in order and stops at the first empty one with a toast.
	 * StringUtil.isNotNull decides what counts as empty. The values read are kept in fields, and
	 * initParam sends them.
	 */
	private boolean validate() {
		businessLicences = company_code.getText().toString();
		if (!StringUtil.isNotNull(businessLicences)) {
			Toast.makeText(this, "请填写营业执照注册号或者社会信用代码", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		corporate = company_corporation.getText().toString();
		if (!StringUtil.isNotNull(corporate)) {
			Toast.makeText(this, "请填写法人代表名称", Toast.LENGTH_SHORT).show();
			return false;
		}
		registerCapital = registered_capital.getText().toString();
		if (!StringUtil.isNotNull(registerCapital)) {
			Toast.makeText(this, "请填写注册资本", Toast.LENGTH_SHORT).show();
			return false;
		}
		registerTime = establish_date.getText().toString();
		if (!StringUtil.isNotNull(registerTime)) {
			Toast.makeText(this, "请选择成立日期", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void initParam() {
		param = new HashMap<String, String>();
		param.put("businessLicences", businessLicences);
		param.put("corporate", corporate);
		param.put("registerCapital", registerCapital);
		param.put("registerTime", registerTime);
	}

	/**
	 * The progress dialog opens before the request, and both callbacks dismiss it.
	 */
	private void postData() {
		pd.show();
		initParam();
		OkHttpClientManager.postAsyn(url, param,
				new OkHttpClientManager.ResultCallback<BaseObject>() {
					@Override
					public void onError(Request request, Exception e) {
						isClick = false;
						pd.dismiss();
						Toast.makeText(CompleteCompanyInfoActivity.this,
								"提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(BaseObject baseObject) {
						isClick = false;
						pd.dismiss();
						if (baseObject.getStatus() > 0) {
							StatService
									.onEvent(CompleteCompanyInfoActivity.this,
											"UserDidCompleteFinanceInfo",
											"用户完善完金融信息");
							// Sets the company licence flag to 1 on the shared loginer and passes
							// it back through setLoginer before navigating.
							mapp.getLoginer().setIsCompanyLicence(1);
							mapp.setLoginer(mapp.getLoginer());
							goActivity();
						} else
							Toast.makeText(CompleteCompanyInfoActivity.this,
									baseObject.getMsg(), Toast.LENGTH_SHORT)
									.show();
					}
				}, this, mapp.getLoginer().getToken());
	}

	/**
	 * Depth-first search of the view tree. It returns the first DatePicker found, or null when
	 * group is null or holds none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;

				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}

			}
		}
		return null;
	}

	private void initDatePickerDialog() {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		Date myDate = new Date();
		calendar.setTime(myDate);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		dpd = new CustomerDatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int iyear,
							int imonthOfYear, int idayOfMonth) {
						year = iyear;
						month = imonthOfYear;
						day = idayOfMonth;
						// Calendar months are zero-based, so one is added and padded to two
						// digits: month 2 gives "03" and month 10 gives "11". The day is stored
						// but not shown.
						establish_date.setText(year
								+ "-"
								+ ((month + 1 < 10) ? ("0" + (month + 1))
										: (month + 1)));
					}
				}, year, month, day);
		dpd.setTitle("请选择日期");
	}

	/**
	 * When the gesture flag is 0 and no gesture password is stored, the user goes to set one up
	 * with an empty "pwd" extra; otherwise the user goes to the main screen. Either way this
	 * activity finishes, so back cannot return to the form.
	 */
	private void goActivity() {
		if (mapp.getLoginer().getIsHandPassword() == 0
				&& !StringUtil.isNotNull(mapp.getLoginer().getHandPassword())) {
			go = new Intent(CompleteCompanyInfoActivity.this,
					GestureLockActivity.class);
			go.putExtra("pwd", "");
			startActivity(go);
			finish();
		} else {
			go = new Intent(CompleteCompanyInfoActivity.this,
					MainActivity.class);
			startActivity(go);
			finish();
		}
	}

	/**
	 * Back starts the home screen, and super is not called, so this activity is not finished by
	 * the back key.
	 */
	@Override
	public void onBackPressed() {
		Intent in = new Intent();
		in.setAction(Intent.ACTION_MAIN);
		in.addCategory(Intent.CATEGORY_HOME);
		startActivity(in);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, mapp.getLoginer().getMobile() + "-申请金融服务");

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, mapp.getLoginer().getMobile() + "-申请金融服务");
	}

}
