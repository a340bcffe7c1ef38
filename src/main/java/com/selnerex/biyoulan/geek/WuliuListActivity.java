/*
 * Loads a list of logistics companies from the server and hands the one the user taps back to the
 * calling screen. onCreate binds the ListView and posts a request with no parameters, tagged
 * 10004. BaseActivity delivers the reply to backSuccessHttp, which parses it into bean and only
 * then attaches a new MyAdapter. The adapter reads bean on every call. Tapping a row puts that
 * company's name and id into an Intent, sets it as the result and finishes.
 */
package com.selnerex.biyoulan.geek;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean._WuliuBean;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 物流公司列表
 */
public class WuliuListActivity extends BaseActivity {

	 private ListView list_wuliu;

	/**
	 * Parsed response, null until the 10004 reply arrives; MyAdapter reads it directly, so the
	 * adapter must not be attached before this is assigned.
	 */
	private _WuliuBean bean;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wuliu_list);
		 list_wuliu = (ListView) findViewById(R.id.list_wuliu);
		 logisticsCompanyListInterface();
	 }
	private void logisticsCompanyListInterface() {
		String url="https://api.example/index.php?g=api&m=order&a=logistics_company";
		Map<String,String> map=new HashMap<String, String>();
		// The activity serves as both the context and the callback target; 10004 is the tag that
		// backSuccessHttp switches on to route this reply.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				url
				, map, this, 10004);
	}

	@Override
	public void backSuccessHttp(String result, int method) {
		super.backSuccessHttp(result, method);
		switch (method) {
			case 10004:
				Log.e("物流公司",result);
				bean = GsonUtil.json2Bean(result, _WuliuBean.class);
				// Set only after bean is assigned, because getCount dereferences bean as soon as
				// the list asks for rows.
				list_wuliu.setAdapter(new MyAdapter());
				break;
		}
	}

	@Override
	public void backFailureHttp(String result, int method) {
		super.backFailureHttp(result, method);
	}
	public class MyAdapter extends BaseAdapter{
		 @Override
		 public int getCount() {
			 return bean.getData().size();
		 }
		 @Override
		 public Object getItem(int position) {
			 return position;
		 }
		 @Override
		 public long getItemId(int position) {
			 return 0;
		 }
		 @Override
		 public View getView(final int position, View convertView, ViewGroup parent) {
			 ViewHolder holder;
			 if (convertView==null){
				 holder=new ViewHolder();
				 // A row is inflated only when no recycled view is offered; the holder kept in the
				 // tag saves the findViewById lookup on reuse.
				 convertView= View.inflate(ctx, R.layout.item_list_wuliu,null);
				 holder.tv_content= (TextView) convertView.findViewById(R.id.tv_content);
				 convertView.setTag(holder);
			 }else{
				 holder=(ViewHolder) convertView.getTag();
			 }
			 // Text is set on every bind, because a recycled row may still show another company's
			 // name.
			 holder.tv_content.setText(bean.getData().get(position).getName());
			 // The listener is replaced on each bind so that the captured position matches the row
			 // now shown.
			 holder.tv_content.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 Intent mIntent = new Intent();
					 mIntent.putExtra("name", bean.getData().get(position).getName());
					 mIntent.putExtra("id", bean.getData().get(position).getId());
					 // Result code 0 equals RESULT_CANCELED, so a caller has to read the "name"
					 // and "id" extras rather than test for RESULT_OK.
					 setResult(0, mIntent);
					 finish();
				 }
			 });
			 return convertView;
		 }
		 class ViewHolder{
			 TextView tv_content;
		 }
	 }
 }
