/*
 * Shows the user's pushed messages of one type in a pull-to-refresh list, fetches them page by
 * page from the server, and deletes one message or all of them. Each request sends the stored
 * token through AnsynHttpRequest. Its reply comes back to backSuccessHttp, keyed by a request
 * code, which updates messageList (the list the adapter also holds) and switches between the empty
 * text and the clear button. pageIndex and isRefresh together decide whether a list reply replaces
 * the rows or is appended to them. Row taps arrive through myViewPosition, either to confirm a
 * delete or to open a link whose Base64 JSON query picks the screen to start.
 */
package com.selnerex.biyoulan.personalcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnerex.biyoulan.NewMainActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.MyMessageAdapter;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;
import com.selnerex.biyoulan.home.huodong.ActivityIntroduced;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.http.ParserUtil;
import com.selnerex.biyoulan.utils.LogUtil;
import com.selnerex.biyoulan.utils.PullToRefreshViewUtils;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity implements
	PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener,ItemClicker {
	/**
	 * Sent as the page parameter; reset to 1 on pull-down and incremented on pull-up, so after the
	 * first load a pull-up requests page 2.
	 */
	private int pageIndex = 1;// 页码
	/**
	 * True when the next list reply should replace messageList, false when the reply should be
	 * appended to it.
	 */
	private boolean isRefresh = true;
	private UserInfo info;
	private PullToRefreshListView plv;
	/**
	 * Same list instance handed to MyMessageAdapter in initView; it is cleared and refilled in
	 * place, never replaced by a new list.
	 */
	private ArrayList<HashMap<String, Object>> messageList;
	private MyMessageAdapter adapter;
	private ImageView iv_back;
	private TextView tv_clear;

	private TextView tv_nolist;
	/**
	 * Message category from the launching Intent's type extra, sent with both the list request and
	 * the clear-all request.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		initView();
		setListener();
	}

	@Override
	protected void onResume() {
		// Every resume, including the first after onCreate, starts a replacing load of page 1.
		onPullDownToRefresh(plv);
		super.onResume();
	}

	/**
	 * 我的消息接口
	 *
	 */
	private void myMessageListInterface() {
		showWaitDialog();
		String url = "https://api.example/index.php?g=api2&m=pushnews&a=get_list";
		Map<String, String> map = new HashMap<String, String>();
		// info is only set in initView, so none of the three request methods may run before it.
		map.put("token", info.getToken());

		map.put("type", type);
		map.put("page", pageIndex+"");
		// The reply arrives later in backSuccessHttp under HTTP_MYMESSGE_GETLIST, where
		// messageList is updated.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map,this,
				HttpStaticApi.HTTP_MYMESSGE_GETLIST);
	}
	/**
	 *  	删除某一条消息
	 *
	 */
	private void deleteOneInterface(String pn_id) {
		showWaitDialog();
		String url = "https://api.example/index.php?g=api2&m=pushnews&a=del";
		Map<String, String> map = new HashMap<String, String>();
		// pn_id comes from the tapped row's map in myViewPosition.
		map.put("pn_id", pn_id);
		map.put("token", info.getToken());
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map,this,
				HttpStaticApi.HTTP_MYMESSGE_DELETEONE);
	}
	/**
	 *删除所有的消息
	 *
	 */
	private void deleteAllInterface() {
		showWaitDialog();
		String url = "https://api.example/index.php?g=api2&m=pushnews&a=del_all";
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", info.getToken());
		// Sends the same type as the listing request.
		map.put("type", type);//type
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map,this,
				HttpStaticApi.HTTP_MYMESSGE_DELETEALL);
	}

	@Override
	public void backSuccessHttp(String result, int code) {
		super.backSuccessHttp(result, code);
		// Any reply ends the pull-to-refresh animation first, whichever request it answers.
		if (plv.isRefreshing()) {
			plv.onRefreshComplete();
		}
		switch (code) {
			case HttpStaticApi.HTTP_MYMESSGE_GETLIST://我的消息
				LogUtil.e("我的消息", result);
				try {
					Bundle bd = ParserUtil.parserMyMessageGetList(result);
					String status = bd.getString("status");
					String msg = bd.getString("msg");
					// Status "0" means success; any other status shows the server's msg as a toast
					// and leaves the list as it was.
					if (status.equals("0")) {
						ArrayList<HashMap<String, Object>> list = (ArrayList) bd
								.getSerializable("data");
						// Page 1 drops the old rows, while later pages are appended, so a page of
						// 10 rows loaded after a first page of 10 leaves 20.
						if (isRefresh) {
							messageList.clear();
						}
						messageList.addAll(list);
						// An empty result shows tv_nolist and hides the clear button; any rows
						// reverse both.
						if(messageList.size()<=0){
							tv_nolist.setVisibility(View.VISIBLE);
							tv_clear.setVisibility(View.GONE);
						}else{
							tv_nolist.setVisibility(View.GONE);
							tv_clear.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged(messageList);
					} else {
						ToastUtils.makeShortText(this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case HttpStaticApi.HTTP_MYMESSGE_DELETEONE://删除某一条
				try {
					Bundle  bd=ParserUtil.parserStateMessage(result);
					String status = bd.getString("status");
					String msg = bd.getString("msg");
					if (status.equals("0")) {
						// After a single delete the list is emptied and reloaded from page 1
						// through onPullDownToRefresh, so rows from later pages are gone until
						// they are paged in again.
						if (messageList.size()>=0) {
							messageList.clear();
							adapter.notifyDataSetChanged(messageList);
							onPullDownToRefresh(plv);
						}
					} else {
						ToastUtils.makeShortText(this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case HttpStaticApi.HTTP_MYMESSGE_DELETEALL://删除全部
				try {
					Bundle  bd=ParserUtil.parserStateMessage(result);
					String status = bd.getString("status");
					String msg = bd.getString("msg");
					if (status.equals("0")) {
						// After clearing all, the list is emptied and requested again with the
						// current pageIndex and isRefresh, which are not reset here.
						if (messageList.size()>=0) {
							messageList.clear();
							adapter.notifyDataSetChanged(messageList);
							myMessageListInterface();
						}
					} else {
						ToastUtils.makeShortText(this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
		}
	}

	private void initView() {
		info = UserInfo.instance(this);
		// type is null if the Intent has no such extra, and it goes into the request maps as is.
		type=getIntent().getStringExtra("type");
		tv_nolist = (TextView) findViewById(R.id.tv_nolist);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_clear= (TextView) findViewById(R.id.tv_clear);
		iv_back.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
		messageList = new ArrayList<HashMap<String, Object>>();
		plv = (PullToRefreshListView) findViewById(R.id.plv);
		// The activity is passed as the ItemClicker, so row taps come back to myViewPosition.
		adapter=new MyMessageAdapter(this,messageList,this);
		plv.setAdapter(adapter);

	}

	private void setListener(){
		PullToRefreshViewUtils.setText(plv, this, 0);
		plv.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh=true;
		pageIndex=1;
		myMessageListInterface();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = false;
		pageIndex++;
		myMessageListInterface();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			// When the screen was opened with a jpush extra equal to "jpush", leaving also starts
			// NewMainActivity after back().
			String fromJpush=getIntent().getStringExtra("jpush");
			if ("jpush".equals(fromJpush)) {
				startActivity(new Intent(MyMessageActivity.this,
						NewMainActivity.class));
			}
			break;
		case R.id.tv_clear:
			// The confirming label is on the negative button and the cancel label on the positive
			// one, so deleteAllInterface runs only from the confirming button.
			new AlertDialog.Builder(this)
					.setTitle("确定清空消息吗？")
					.setMessage(null)
					.setPositiveButton("取消", null)
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									deleteAllInterface();
								}
							}).show();
			break;
		}

	}

	@Override
	public void myClick(View view, int param) {

	}

	@Override
	public void myViewPosition(final int position, int method) {
		// method picks the row action: 0 asks before deleting the row, 1 opens its url, and other
		// values do nothing.
		switch (method) {
		case 0:
			new AlertDialog.Builder(this)
					.setTitle("确定删除消息吗？")
					.setMessage(null)
					.setPositiveButton("取消", null)
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									// The map value is joined with an empty string, so a missing
									// pn_id is sent as the text null.
									String pn_id= messageList.get(position).get("pn_id")+"";
									deleteOneInterface(pn_id);
								}
							}).show();
			break;

			case 1:
				String url= messageList.get(position).get("url")+"";
				System.out.println("mymessage+url==="+url);
				// The part before the first question mark decides the handling: a url of
				// a/jixiang.php?QQ gives a/jixiang.php here and QQ as the encoded part; urls
				// without jixiang.php do nothing.
				String formerStr = url.split("\\?")[0];
				if (formerStr.contains("jixiang.php")) {
					// 问号后面是Base64编码的json
					String substr = url.split("\\?")[1];
					byte[] result = Base64.decode(substr, Base64.DEFAULT);
					String json = new String(result);
					Log.e("首页得到的json", json);

					try {
						JSONObject jsonObject = new JSONObject(json);
						// action picks the target: headLine opens ActivityGoToHanshu with the JSON
						// url, activeGoodsIndex opens ActivityIntroduced, and goodsDetail or any
						// other action starts nothing; a missing action throws JSONException,
						// which is caught below.
						String action=jsonObject.getString("action");
						if (action.equals("headLine")) {//头条的新闻
							startActivity(new Intent(this, ActivityGoToHanshu.class).
									putExtra("url", jsonObject.getString("url")));
						}else if(!action.equals("goodsDetail")) {
							if (action.equals("activeGoodsIndex")) {
								Intent intent = new Intent(this,
										ActivityIntroduced.class);
								// Each extra is copied only if its key is present; when both url
								// and indexurl exist, indexurl is written last and its value wins
								// for the indexurl extra.
								if (jsonObject.has("url")) {
									intent.putExtra("indexurl", jsonObject.getString("url"));
								}
								if (jsonObject.has("title")) {
									intent.putExtra("title", jsonObject.getString("title"));
								}
								if (jsonObject.has("info")) {
									intent.putExtra("info", jsonObject.getString("info"));
								}
								if (jsonObject.has("shareurl")) {
									intent.putExtra("shareurl", jsonObject.getString("shareurl"));
								}
								if (jsonObject.has("indexurl")) {
									intent.putExtra("indexurl", jsonObject.getString("indexurl"));
								}
								if (jsonObject.has("includeShare")) {
									intent.putExtra("includeShare", jsonObject.getString("includeShare"));
								}
								startActivity(intent);
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				break;
		}

	}

	@Override
	public void myViewPosition(View v, int param, int method) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// The Back key runs the same exit as the back arrow, then still passes the event on to the
		// superclass.
		back();
		String fromJpush=getIntent().getStringExtra("jpush");
		if ("jpush".equals(fromJpush)) {
			startActivity(new Intent(MyMessageActivity.this,
					NewMainActivity.class));
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Reports the pause to the Umeng analytics agent after the base pause.
		MobclickAgent.onPause(this);
	}
}
