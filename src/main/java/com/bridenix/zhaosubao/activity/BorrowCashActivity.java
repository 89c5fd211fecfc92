/*
 * Borrowing records screen: it shows a long toast on opening, offers a back button that closes the
 * activity, and reports page start and end to the statistics service in onResume and onPause.
 */
package com.bridenix.zhaosubao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;

/**
 * 借款记录
 */
public class BorrowCashActivity extends BaseActivity {

	private Button mBackBtn;

	/**
	 * One shared listener dispatches by view id. Only the back button is registered, and any other
	 * id falls through with no action.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_back_borrow_cash_btn:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.borrow_cash_layout);
		Toast.makeText(this, "一大波现金正在准备中·····多多交易，按时回款，额度到手，钱袋不愁！",
				Toast.LENGTH_LONG).show();
		mBackBtn = (Button) findViewById(R.id.id_back_borrow_cash_btn);
		mBackBtn.setOnClickListener(clickListener);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "借款记录");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "借款记录");
	}

}
