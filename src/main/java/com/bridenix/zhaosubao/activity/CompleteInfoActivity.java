/*
 * Collects the last registration details (contact name, company, main product, region) and submits
 * them together with the mobile, code and password carried in from the previous step. The region
 * comes back from CityActivity through onActivityResult, and the product comes from a list dialog.
 * Both land in fields that validate and initParam read later. isClick and the progress dialog stay
 * set from a valid tap until the request's callback runs, which blocks a second submission.
 */
package com.bridenix.zhaosubao.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cndemoz.avalidations.EditTextValidator;
import com.cndemoz.avalidations.ValidationModel;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.domain.RegionDomain;
import com.bridenix.zhaosubao.model.LoginObject;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.support.StringUtil;
import com.bridenix.zhaosubao.validator.CompanyValidation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完善基本信息
 */
public class CompleteInfoActivity extends BaseActivity {
	
	private EditText name,company;
	private TextView companyaddr,mainproducts,username,companytype;
	private Button post;
	private String url = "https://api.example//user/register3";
	
	private String mobile;
	private String verifycode;
	private String password;
	private String companyText;
	private String linkman;
	private String mainProducts;
	private String type;
	
	private Map<String, String> param;
	/**
	 * 提交进度条
	 */
	private ProgressDialog pd;
	
	Intent go;
	
	private EditTextValidator companyValidator;
	
	/**
	 * True while a registration request is in flight; both callbacks of postData reset it so the
	 * user can try again.
	 */
	private boolean isClick = false;
	
	private Intent data;
	
	private RegionDomain provinceDomain,cityDomain;
	/**
	 * -1 means no region has been picked yet; onActivityResult overwrites all three ids, and
	 * otherwise initParam sends each as the string "-1".
	 */
	private Integer areaId = -1;
	private Integer provinceId = -1;
	private Integer cityId = -1;
	private String province = "";
	private String city = "";
	
	//主营产品类型
    private List<String> lmainproductsTypes;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_info);
		
		// initView must run first, because initData reads companytype and builds the validator
		// from the bound company EditText.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		username = (TextView) findViewById(R.id.username);
		company = (EditText) findViewById(R.id.company);
		name = (EditText) findViewById(R.id.name);
		mainproducts = (TextView) findViewById(R.id.mainproducts);
		companyaddr = (TextView) findViewById(R.id.companyaddr);
		companytype = (TextView) findViewById(R.id.companytype);
		post = (Button) findViewById(R.id.post);
	}

	private void initData() {
		data = getIntent();
		mobile = data.getStringExtra("mobile");
		verifycode = data.getStringExtra("verifycode");
		password = data.getStringExtra("password");			
		// Read once from the layout's text; nothing in this class changes it afterwards, so this
		// is the type value that gets posted.
		type = companytype.getText().toString();
		username.setText(mobile);
		companyValidator = new EditTextValidator(this)
				.add(new ValidationModel(company, new CompanyValidation()))
				.execute();
		pd = new ProgressDialog(this);
		pd.setMessage("正在提交...");
		// Touching outside will not close the dialog, so it stays up until one of the callbacks in
		// postData dismisses it.
		pd.setCanceledOnTouchOutside(false);
		initMainproductsTypes();
	}
	
	private void initEvent() {
		mainproducts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lmainproductsTypes != null) {
					CharSequence[] items = lmainproductsTypes.toArray(new String[] {});
					createItemsDialog(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the tapped row's index in the same list; for example,
							// tapping the third row gives which = 2 and selects "PVC".
							mainProducts = lmainproductsTypes.get(which);
							mainproducts.setText(mainProducts);
						}
					});
				}
			}
		});
		companyaddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent t = new Intent(CompleteInfoActivity.this,CityActivity.class);  
                // The current ids go along to CityActivity; both are -1 before any region has been
                // chosen.
                t.putExtra("provinceId", provinceId);
                t.putExtra("cityId", cityId);
                startActivityForResult(t, 4);
			}
		});
		post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is checked before validate, so repeated taps during a request neither
				// post again nor show toasts.
				if (!isClick && validate()) {
					isClick = true;
					postData();
				}
			}
		});
	}
	
	/**
	 * 主营产品种类
	 */
	private void initMainproductsTypes() {
		lmainproductsTypes = new ArrayList<String>();
		lmainproductsTypes.add("PE");
		lmainproductsTypes.add("PP");
		lmainproductsTypes.add("PVC");
		lmainproductsTypes.add("ABS");
		lmainproductsTypes.add("PS");
		lmainproductsTypes.add("其它");
	}
    /**
     * 显示列表选择对话框
     */
    private void createItemsDialog(CharSequence[] items, DialogInterface.OnClickListener listener) {   
		AlertDialog.Builder builder = new AlertDialog.Builder(this);   
        builder.setItems(items, listener);   
        builder.show();   
    }
	
	/**
	 * Checks in order company, contact name, main product and address, stopping at the first
	 * failure with a toast and false; companyText and linkman are captured here for initParam.
	 */
	private boolean validate() {
		companyText = company.getText().toString();
		if (companyValidator.validate()) {
			linkman = name.getText().toString();
			if (!StringUtil.isNotNull(linkman)) {
				Toast.makeText(CompleteInfoActivity.this, "请填写您的名字", Toast.LENGTH_SHORT).show();
				return false;
			}else if(!StringUtil.isNotNull(mainProducts)){
				Toast.makeText(CompleteInfoActivity.this, "请选择公司主营", Toast.LENGTH_SHORT).show();
				return false;
			}else if(!StringUtil.isNotNull(companyaddr.getText().toString())){
				Toast.makeText(CompleteInfoActivity.this, "请选择公司所在地", Toast.LENGTH_SHORT).show();
				return false;
			}else{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds a fresh map on each submission from fields set by initData, validate and
	 * onActivityResult, so validate must run before it.
	 */
	private void initParam(){
		param = new HashMap<String, String>();
		param.put("mobile", mobile);
		param.put("verifycode", verifycode);
		param.put("password", password);
		param.put("linkman", linkman);
		param.put("company", companyText);
		param.put("main_products", mainProducts);
		param.put("type", type);
		param.put("city_id", cityId.toString());
		param.put("city", city);
		param.put("province_id", provinceId.toString());
		param.put("province", province);
		param.put("area_id", areaId.toString());
	}
	
	private void postData() {
		pd.show();
		initParam();
		// The last argument is an empty string here, whereas the password screens pass the
		// logged-in user's token.
		OkHttpClientManager.postAsyn(url, param, new OkHttpClientManager.ResultCallback<LoginObject>() {

			@Override
			public void onError(Request request, Exception e) {
				isClick = false;
				pd.dismiss();
				Toast.makeText(CompleteInfoActivity.this, "提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(LoginObject response) {
				isClick = false;
				pd.dismiss();
				// A status above 0 means success: the returned user becomes the app's loginer
				// before goActivity reads it; otherwise the server's message is shown.
				if (response.getStatus() > 0) {
					StatService.onEvent(CompleteInfoActivity.this, "UserRegisterSuccess", "用户注册成功");
					mapp.setLoginer(response.getData());
					goActivity();
				} else {
					Toast.makeText(CompleteInfoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		},this,"");
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Runs only when CityActivity returns result code 4 with "area" and "city" RegionDomain
        // extras; the area id is taken from the province entry.
        if (resultCode == 4)  
        {  
            provinceDomain = (RegionDomain) data.getSerializableExtra("area");
            cityDomain = (RegionDomain) data.getSerializableExtra("city");
            province = provinceDomain.getName();
            provinceId = Integer.valueOf(provinceDomain.getId());
            city = cityDomain.getName();
            cityId = Integer.valueOf(cityDomain.getId());
            areaId = Integer.valueOf(provinceDomain.getArea_id());
            // For province "A" and city "B" the address view shows "A B", which validate then sees
            // as non-empty.
            companyaddr.setText(province+" "+city);
        }  
    }
	/**
	 * Leaves this screen only when the new user's company-licence flag is 0, opening
	 * CompleteCompanyInfoActivity and finishing this one; otherwise the screen stays open.
	 */
	private void goActivity() {
		//公司信息
		if(mapp.getLoginer().getIsCompanyLicence() == 0){
			go = new Intent(this, CompleteCompanyInfoActivity.class);
			startActivity(go);
			finish();
		}
	}
	
	/**
	 * Sends the user to the home screen instead of finishing, so this step stays on the back stack
	 * and cannot be backed out of.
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
		// Uses the same label as onPause, built from the intent's mobile, so the start and end
		// events name one page.
		StatService.onPageStart(CompleteInfoActivity.this, mobile+"-完善信息");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(CompleteInfoActivity.this, mobile+"-完善信息");
	}
}
