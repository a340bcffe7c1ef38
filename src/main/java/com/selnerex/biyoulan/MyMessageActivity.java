/*
 * Activity for the messages hub screen. It offers five rows that open customer-service chat, the
 * conversation list, help, system messages or order messages, and shows an unread badge on the
 * chat row. onCreate inflates the layout, then initView binds the views and addListener makes this
 * class the click handler for every row, so onClick routes by view id. Several steps read the
 * static NewMainActivity.instance (help URL, message fetch, unread total), so that activity must
 * already exist when this screen is clicked or resumed.
 */
package com.selnerex.biyoulan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.chat.ChatActivity;
import com.selnerex.biyoulan.chat.ConversationListActivity;
import com.selnerex.biyoulan.chat.CustomerActivity;
import com.selnerex.biyoulan.login.LoginActivity;

/**
 * 
 * 功能描述:我的消息界面;
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Assigned in initView, so other classes can reach the most recently created screen, for
	 * example to call refresh.
	 */
	public static MyMessageActivity instance;

	private UserInfo info;
	private RelativeLayout layout_mychat;
	private RelativeLayout layout_help;
	private RelativeLayout layout_system;
	private RelativeLayout layout_order;
	private RelativeLayout layout_customer;
	//未读消息
	private TextView tv_mychat_unread_msg_number;//我的聊天未读消息
	/**
	 * Public so outside code can set the system and order badges; this class only binds them and
	 * never writes to them.
	 */
	public TextView tv_system_unread_msg_number;//系统消息未读消息
	public TextView tv_order_unread_msg_number;//订单消息未读消息
	protected boolean isConflict;
	private String help_url;

	protected boolean hidden;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mymessage);
		initView();
		addListener();
	}

	/**
	 * Must run after setContentView, because every findViewById here searches the inflated layout,
	 * and addListener relies on these fields being non-null.
	 */
	private void initView() {
		instance = this;
		info = UserInfo.instance(this);
		
		layout_mychat = (RelativeLayout) findViewById(R.id.layout_mychat);
		layout_help = (RelativeLayout) findViewById(R.id.layout_help);
		layout_system = (RelativeLayout) findViewById(R.id.layout_system);
		layout_order = (RelativeLayout) findViewById(R.id.layout_order);
		layout_customer = (RelativeLayout) findViewById(R.id.layout_customer);
		
		tv_mychat_unread_msg_number = (TextView) findViewById(R.id.tv_mychat_unread_msg_number);
		tv_system_unread_msg_number = (TextView) findViewById(R.id.tv_system_unread_msg_number);
		tv_order_unread_msg_number = (TextView) findViewById(R.id.tv_order_unread_msg_number);
	}

	private void addListener() {
		layout_mychat.setOnClickListener(this);
		layout_help.setOnClickListener(this);
		layout_system.setOnClickListener(this);
		layout_order.setOnClickListener(this);
		layout_customer.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_customer:			//客服
			// Customer-service chat opens only for a logged-in user; otherwise the login screen
			// opens instead.
			if(info.isLogin()){
				// The extras tell ChatActivity the fixed chat target: its id, display nickname,
				// avatar key and chatType 1.
				intent = new Intent(this, ChatActivity.class);
				intent.putExtra("userId", "kefu");
				intent.putExtra("toNickName", "星云客服");
				intent.putExtra("toHeadImageUrl", "kefutouxiang");
				intent.putExtra("chatType", 1);
				startActivity(intent);
			}else{
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_mychat:			//我的聊天
			intent = new Intent(this,ConversationListActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_help:				//帮助及意见反馈
			intent = new Intent(this,CustomerActivity.class);
			// The help URL is read from the main activity at click time rather than cached at
			// startup.
			help_url = NewMainActivity.instance.help_url;
			intent.putExtra("url", help_url);
			startActivity(intent);
			break;
		case R.id.layout_system:			//系统消息
			// Asks the main activity to fetch the message list before opening the list screen.
			// System and order rows open the same activity and differ only by the "type" extra:
			// "2" for system, "1" for order.
			NewMainActivity.instance.getMessageListInterface();
			intent = new Intent(this,com.selnerex.biyoulan.personalcenter.MyMessageActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.layout_order:				//订单消息
			NewMainActivity.instance.getMessageListInterface();
			intent = new Intent(this,com.selnerex.biyoulan.personalcenter.MyMessageActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the badge for a positive count and caps the text at "99+". For example, 5 shows "5"
	 * and 120 shows "99+". Zero or less hides the badge with INVISIBLE, so the row layout keeps
	 * its space.
	 */
	public void refresh() {
		int count = NewMainActivity.instance.getUnreadMsgCountTotal();
		if (count > 0) {
			tv_mychat_unread_msg_number.setVisibility(View.VISIBLE);
			if(count>=99){
				tv_mychat_unread_msg_number.setText("99+");
			}else{
				tv_mychat_unread_msg_number.setText(""+count);
			}
		} else {
			tv_mychat_unread_msg_number.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Refetches and redraws the badge on every resume, but only for a logged-in user while
		// hidden is false.
		if (!hidden && info.isLogin()) {
			NewMainActivity.instance.getMessageListInterface();
			refresh();
		}
	}
}
