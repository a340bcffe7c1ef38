/*
 * Collects a coupon amount, a total and start and expiry dates. One date picker serves both date
 * fields: a click on tv_start or tv_out records which field is being edited in btn_id before
 * showing the dialog. onDateSet then stores the picked milliseconds in startMill or outMill and
 * writes the yyyy-MM-dd text into the matching field. tv_sure checks that both dates are set and
 * that expiry is later than start, showing a toast and stopping at the first check that fails.
 */
package com.selnerex.biyoulan.geek.coupons;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 创建优惠券
 */
public class CreateCouponsActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {

	private EditText et_money;
	private EditText et_total;
	private TextView tv_set;
	private TextView tv_start;
	private TextView tv_out;
	private TextView tv_sure;
	/**
	 * Built once in initView and reused for both date fields; this activity receives its picks as
	 * the callback.
	 */
	TimePickerDialog mDialogYearMonthDay;
	/**
	 * Formats in the device's default time zone, so the shown day follows the local calendar.
	 */
	SimpleDateFormat year_month_day_sf = new SimpleDateFormat("yyyy-MM-dd");
	//记录当前按钮id
	private int btn_id;
	/**
	 * Both are 0 until a date is picked; the check in onClick runs only after both text fields are
	 * non-empty, and only onDateSet fills them, so both are set by then.
	 */
	private long startMill, outMill;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createcoupons);
		initView();
		addListner();
	}

	private void addListner() {
		tv_set.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		tv_out.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
	}

	private void initView() {
		et_money = (EditText) findViewById(R.id.et_money);
		et_total = (EditText) findViewById(R.id.et_total);
		tv_set = (TextView) findViewById(R.id.tv_set);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_out = (TextView) findViewById(R.id.tv_out);
		tv_sure = (TextView) findViewById(R.id.tv_sure);

		mDialogYearMonthDay = new TimePickerDialog.Builder()
				.setType(Type.YEAR_MONTH_DAY)
				.setCancelStringId("取消")
				.setSureStringId("确定")
				.setTitleStringId("")
				.setYearText("年")
				.setMonthText("月")
				.setDayText("日")
				.setCallBack(this)
				.setThemeColor(getResources().getColor(R.color.red_6c6d))
				.setWheelItemTextSize(14)
				.build();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_start:
				// Must be set before show, because onDateSet reads it later to decide which field
				// receives the date.
				btn_id = 0;
				mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
				break;
			case R.id.tv_out:
				btn_id = 1;
				mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
				break;
			case R.id.tv_sure:
				String startTime = tv_start.getText().toString().trim();
				String outTime = tv_out.getText().toString().trim();
				if (TextUtils.isEmpty(startTime)) {
					ToastUtils.makeShortText(this, "请选择生效时间");
					break;
				}
				if (TextUtils.isEmpty(outTime)) {
					ToastUtils.makeShortText(this, "请选择过期时间");
					break;
				}
				// Compares raw milliseconds, not the day text, and rejects equal values: start
				// 1000 and expiry 1000 fails, while expiry 2000 passes.
				if (startMill >= outMill) {
					ToastUtils.makeShortText(this, "过期时间必须大于生效时间");
					break;
				}

				break;
		}

	}

	@Override
	public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
		String text = getDateToString(millseconds);
		//判断哪个按钮
		if (btn_id == 0) {
			// The picked time is kept in milliseconds for the comparison in onClick, and the field
			// shows only its formatted day.
			startMill = millseconds;
			tv_start.setText(text);

		} else if (btn_id == 1) {
			outMill = millseconds;
			tv_out.setText(text);
		}
	}

	public String getDateToString(long time) {
		// Turns epoch milliseconds into a yyyy-MM-dd string with the shared formatter.
		return year_month_day_sf.format(new Date(time));
	}
}
