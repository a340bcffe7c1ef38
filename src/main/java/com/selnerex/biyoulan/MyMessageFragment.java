/*
 * Fragment version of the messages hub, hosted by MainActivity, with the same five rows and
 * chat-row unread badge. onCreateView inflates the layout, initView binds the views, and
 * addListener makes the fragment the click handler, so onClick dispatches by view id. The badge
 * refreshes both on resume and when the fragment is shown again through onHiddenChanged, and the
 * shared hidden field lets onResume skip the work while the fragment is hidden. Click handlers use
 * the static MainActivity.instance, while refresh casts getActivity() to MainActivity, so the host
 * must be that activity.
 */
package com.selnerex.biyoulan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnerex.biyoulan.base.BaseFragment;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.chat.ChatActivity;
import com.selnerex.biyoulan.chat.ConversationListActivity;
import com.selnerex.biyoulan.chat.CustomerActivity;
import com.selnerex.biyoulan.login.LoginActivity;

/**
 * 
 * 功能描述:我的消息界面;
 */
public class MyMessageFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Set in initView, so it points at the fragment whose view was created most recently.
	 */
	public static MyMessageFragment instance;

	private UserInfo info;
	
	//页面控件
	private RelativeLayout layout_mychat;
	private RelativeLayout layout_help;
	private RelativeLayout layout_system;
	private RelativeLayout layout_order;
	private RelativeLayout layout_customer;
	
	//未读消息
	private TextView tv_mychat_unread_msg_number;//我的聊天未读消息
	/**
	 * Public so outside code can set the system and order badges; this fragment never writes to
	 * them after binding.
	 */
	public TextView tv_system_unread_msg_number;//系统消息未读消息
	public TextView tv_order_unread_msg_number;//订单消息未读消息

	protected boolean isConflict;
	private String help_url;
	
	/**
	 * Updated by onHiddenChanged and read by onResume, so a hidden fragment skips the fetch when
	 * its activity resumes.
	 */
	protected boolean hidden;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mymessage, container, false);
		initView(view);
		addListener();
		return view;
	}
	
	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 已保存的状态中带有isConflict标记时不再重复调用
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		instance = this;
		// Uses getActivity() as the context, so this needs an attached fragment; that holds inside
		// onCreateView.
		info = UserInfo.instance(getActivity());
		
		layout_mychat = (RelativeLayout) view.findViewById(R.id.layout_mychat);
		layout_help = (RelativeLayout) view.findViewById(R.id.layout_help);
		layout_system = (RelativeLayout) view.findViewById(R.id.layout_system);
		layout_order = (RelativeLayout) view.findViewById(R.id.layout_order);
		layout_customer = (RelativeLayout) view.findViewById(R.id.layout_customer);
		
		tv_mychat_unread_msg_number = (TextView) view.findViewById(R.id.tv_mychat_unread_msg_number);
		tv_system_unread_msg_number = (TextView) view.findViewById(R.id.tv_system_unread_msg_number);
		tv_order_unread_msg_number = (TextView) view.findViewById(R.id.tv_order_unread_msg_number);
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
			// Non-logged-in users are sent to the login screen instead of the customer-service
			// chat.
			if(info.isLogin()){
				// The extras give ChatActivity the fixed target id, nickname, avatar key and
				// chatType 1.
				intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("userId", "kefu");
				intent.putExtra("toNickName", "星云客服");
				intent.putExtra("toHeadImageUrl", "kefutouxiang");
				intent.putExtra("chatType", 1);
				startActivity(intent);
			}else{
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_mychat:			//我的聊天
			intent = new Intent(getActivity(),ConversationListActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_help:				//帮助及意见反馈
			intent = new Intent(getActivity(),CustomerActivity.class);
			help_url = MainActivity.instance.help_url;
			intent.putExtra("url", help_url);
			startActivity(intent);
			break;
		case R.id.layout_system:			//系统消息
			// The message-list fetch is triggered before navigation. Both message rows open one
			// activity, and the "type" extra tells it which kind to show: "2" for system, "1" for
			// order.
			MainActivity.instance.getMessageListInterface();
			intent = new Intent(getActivity(),com.selnerex.biyoulan.personalcenter.MyMessageActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.layout_order:				//订单消息
			MainActivity.instance.getMessageListInterface();
			intent = new Intent(getActivity(),com.selnerex.biyoulan.personalcenter.MyMessageActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	//未读消息更新
	public void refresh() {
		// The cast throws ClassCastException if the fragment sits in any activity other than
		// MainActivity.
		int count = ((MainActivity)getActivity()).getUnreadMsgCountTotal();
		if (count > 0) {
			tv_mychat_unread_msg_number.setVisibility(View.VISIBLE);
			// Counts of 99 or more display as "99+"; for example, 42 shows "42" and 150 shows
			// "99+".
			if(count>=99){
				tv_mychat_unread_msg_number.setText("99+");
			}else{
				tv_mychat_unread_msg_number.setText(""+count);
			}
		} else {
			// INVISIBLE rather than GONE, so the badge keeps its layout space when there are no
			// unread messages.
			tv_mychat_unread_msg_number.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Stored before the check so onResume sees the same visibility state.
		this.hidden = hidden;
		// Runs only when the fragment becomes visible and the user is logged in; hiding it does no
		// work.
		if (!hidden && !isConflict && info.isLogin()) {
			MainActivity.instance.getMessageListInterface();
			refresh();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (!hidden && info.isLogin()) {
			MainActivity.instance.getMessageListInterface();
			refresh();
		}
	}
}
