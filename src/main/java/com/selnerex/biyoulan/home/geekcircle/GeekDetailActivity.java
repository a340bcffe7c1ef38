/*
 * Shows one post passed in by the launching screen: its author, expandable text, either a
 * nine-image grid or a video thumbnail, and a row of the names of users who liked it. The "more"
 * button opens a popup with like/unlike and share. A like or unlike request is posted to the
 * server. On status 0, backSuccessHttp flips mIs_zambia, updates the popup, and sends a message to
 * mHandler, which edits mZambia and rebuilds the likers row through setThumbData. Those responses
 * use popupWindow, mCollection, mIvCollection and mTvThumbCancel, which showPopWindow(View)
 * assigns, so the popup must be opened before a like request is sent. Share results reach this
 * activity as listener callbacks and are turned into toasts by handleMessage.
 */
package com.selnerex.biyoulan.home.geekcircle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.NineGridAdapter;
import com.selnerex.biyoulan.adapter.NineImageAdapter;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.GeekCircleListBean;
import com.selnerex.biyoulan.bean.Img;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean.Video;
import com.selnerex.biyoulan.bean.Zambia;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.myview.ExpandableTextView;
import com.selnerex.biyoulan.myview.RoundImageView;
import com.selnerex.biyoulan.myview.photoview.ViewPagerImageActivity;
import com.selnerex.biyoulan.utils.DpPxUtils;
import com.selnerex.biyoulan.utils.ShareUtil;
import com.selnerex.biyoulan.utils.StringUtil;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click handler for its header views and as the sharing listener; the request helper
 * is given this activity, so HTTP results arrive in backSuccessHttp and backFailureHttp.
 */
@SuppressLint("HandlerLeak")
public class GeekDetailActivity extends BaseActivity
		implements OnClickListener, PlatformActionListener {
	/**
	 * Read from the "geekdetail" intent extra; setData copies most of the fields below from it.
	 */
	private GeekCircleListBean.Data.Listinfo mGeekDetailData;
	private String mName;
	private String mContent;
	private String mPortrait;
	/**
	 * "1" means an image post; setData treats any other value as video, while toShare only shares
	 * for "1" or "2".
	 */
	private String mRes_type;
	private List<Img> mImg;
	private List<Video> mVideo;
	private LinearLayout mLlLayoutThumb;
	private String mTid;
	/**
	 * "1" means the current user has liked the post and "0" means they have not; any other value
	 * leaves the popup label unset and makes its like button do nothing.
	 */
	private String mIs_zambia;
	/**
	 * The likers list taken from the post; mHandler adds and removes entries in it, and
	 * setThumbData renders it.
	 */
	private List<Zambia> mZambia;
	private String mShare_url;

	/** 文本控件 */
	private ExpandableTextView expandableTextView;
	/**
	 * Collapse state for the single expandable text, keyed by position 0.
	 */
	private SparseBooleanArray mCollapsedStatus;

	private TextView mTvContent;
	private RoundImageView mGeekHead;
	private TextView mGeekName;
	private NineGridImageLayout mNineImage;
	private ImageView mIvVideo;
	private ImageView mIvMore;
	/**
	 * These popup views and popupWindow are assigned each time showPopWindow(View) runs, so later
	 * responses update the most recently opened popup.
	 */
	private ImageView mIvCollection;
	private TextView mTvThumbName;
	private TextView mTvThumbCancel;
	private LinearLayout mCollection;
	private RelativeLayout mRlVideo;

	private UserInfo mUserInfo;
	/**
	 * Image URLs in mImg order, so a grid position is also an index into this list.
	 */
	private ArrayList<String> nineImgLists;
	private List<Img> imgLists;
	/**
	 * The "SharePlatform" preferences; countShareInterface reads its "type" key.
	 */
	private SharedPreferences mSpSharePlat;
	/**
	 * Set to an empty string when no user is logged in, so requests send an empty value instead of
	 * null.
	 */
	private String token; // 用户信息

	/** 弹出对象 */
	private PopupWindow popupWindow;

	/**
	 * 接口数据回来的消息,程序执行使用
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 取消点赞
			case 0:
				// Removes entries whose nickname equals the current user's nickname.
				for (int i = 0; i < mZambia.size(); i++) {
					if (mZambia.get(i).getNickrname()
							.equals(mUserInfo.getNickrname())) {
						mZambia.remove(i);
					}
				}
				setThumbData(mZambia);
				break;

			// 点赞
			case 1:
				// Only uid and nickname are set, which is enough because setThumbData reads only
				// the nickname.
				Zambia zambia = new Zambia();
				zambia.setUid(mUserInfo.getUid());
				zambia.setNickrname(mUserInfo.getNickrname());
				mZambia.add(zambia);
				setThumbData(mZambia);

				break;
			}
		}
	};

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geekdetail);
		// The sharing library is initialized before the views that can start a share are set up.
		ShareSDK.initSDK(this);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mSpSharePlat = getSharedPreferences("SharePlatform", MODE_PRIVATE);

		mGeekDetailData = (GeekCircleListBean.Data.Listinfo) getIntent()
				.getSerializableExtra("geekdetail");

		// The header share button is shown only for "1"; any other value hides it.
		String isShare = getIntent().getStringExtra("isshare");

		mCollapsedStatus = new SparseBooleanArray();
		ImageView ibBack = (ImageView) findViewById(R.id.ib_pergood_back);
		ImageView ivShare = (ImageView) findViewById(R.id.iv_pergoodweb_share);
		expandableTextView = (ExpandableTextView) findViewById(R.id.expand_text_view);
		mTvContent = (TextView) findViewById(R.id.expandable_text);
		mGeekHead = (RoundImageView) findViewById(R.id.iv_geekhead);
		mGeekName = (TextView) findViewById(R.id.tv_geek_name);
		mNineImage = (NineGridImageLayout) findViewById(R.id.iv_ngrid_layout);
		mRlVideo = (RelativeLayout) findViewById(R.id.rl_show_video);
		mIvVideo = (ImageView) findViewById(R.id.iv_oneiamge);
		mIvMore = (ImageView) findViewById(R.id.tv_clicktoshowmore);
		mLlLayoutThumb = (LinearLayout) findViewById(R.id.ll_layout_thumb);
		mTvThumbName = (TextView) findViewById(R.id.tv_detail_thumbname);
		if (isShare.equals("1")) {
			ivShare.setVisibility(View.VISIBLE);
		} else {
			ivShare.setVisibility(View.GONE);
		}
		// 设置数据
		setData();

		ibBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		mIvMore.setOnClickListener(this);
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// 获取用户信息
		mUserInfo = UserInfo.instance(GeekDetailActivity.this);
		token = mUserInfo.getToken();
		// Without a token, the "more" button is hidden, so logged-out users cannot reach the like
		// and share popup.
		if (StringUtil.isEmpty(token)) {
			token = "";
			mIvMore.setVisibility(View.INVISIBLE);
		} else {
			mIvMore.setVisibility(View.VISIBLE);
		}

		mName = mGeekDetailData.getName();
		mContent = mGeekDetailData.getContent();
		mPortrait = mGeekDetailData.getPortrait();
		mRes_type = mGeekDetailData.getRes_type();
		mTid = mGeekDetailData.getT_id();
		mIs_zambia = mGeekDetailData.getIs_zambia();
		mZambia = mGeekDetailData.getZambia();
		mShare_url = mGeekDetailData.getShare_url();

		// 设置头像、昵称、内容...
		EaseUserUtils.setAvatar(this, mGeekHead, mPortrait);
		mGeekName.setText(mName);
		expandableTextView.setText(mContent, mCollapsedStatus, 0);
		mTvContent.setBackgroundResource(R.drawable.selector_tvcontent);
		// Returning false leaves the long press unconsumed after the copy dialog opens.
		mTvContent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showPopWindow(mContent);
				return false;
			}
		});
		// Only "1" takes the image branch; every other value goes to the video branch, which
		// expects at least one Video entry.
		if ("1".equals(mRes_type)) {
			// 如果是图片
			mNineImage.setVisibility(View.VISIBLE);
			mRlVideo.setVisibility(View.GONE);
			mImg = mGeekDetailData.getImg();
			nineImgLists = new ArrayList<String>();
			for (int i = 0; i < mImg.size(); i++) {
				nineImgLists.add(mImg.get(i).getUrl());
			}
			// Hides the grid when the post has no images.
			if (nineImgLists != null && nineImgLists.size() > 0) {
				// The adapter receives the Img objects, while clicks use the parallel URL list for
				// the viewer.
				NineGridAdapter adapter = new NineImageAdapter(this, mImg);
				mNineImage.setAdapter(adapter);
				mNineImage
						.setOnItemClickListener(new NineGridImageLayout.OnItemClickListener() {
							/**
							 * 图片点击
							 */
							@Override
							public void onItemClick(View view, int position) {
								imageBrowser(position, nineImgLists);
							}
						});
			} else {
				mNineImage.setVisibility(View.GONE);
			}
		} else {
			// 如果是视频
			mNineImage.setVisibility(View.GONE);
			mRlVideo.setVisibility(View.VISIBLE);
			mVideo = mGeekDetailData.getVideo();
			// The first video's capture image is used as its thumbnail.
			EaseUserUtils.setPicBackgroud(this, mIvVideo, mVideo.get(0)
					.getCapture_url());
			mIvVideo.setOnClickListener(this);
		}
		// 设置是否点赞
		setThumbData(mZambia);
	}

	/**
	 * Posts the token and post id; the response is only logged in backSuccessHttp.
	 */
	private void requestNet(String tid) {
		String url = "https://api.service.example/index.php?g=api2&m=geeks&a=detail";
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", mUserInfo.getToken());
		map.put("t_id", tid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, GeekDetailActivity.this, url, map,
				this, HttpStaticApi.HTTP_GEEKCOLLECTIONDETAIL);
	}

	/**
	 * 设置点赞名字
	 */
	private void setThumbData(List<Zambia> zambia) {
		// Cleared first so an empty list leaves no stale names. For likers "A" and "B" the text
		// becomes: the icon, a space, red "A", gray "，", red "B".
		mTvThumbName.setText("");
		if (zambia != null && zambia.size() != 0) {
			mLlLayoutThumb.setVisibility(View.VISIBLE);
			SpannableStringBuilder str = new SpannableStringBuilder();
			str.append(""); // 正常文字
			str.append(setImageSpan());
			str.append(" ");
			for (int i = 0; i < zambia.size(); i++) {
				str.append(setThumbNameSpan(zambia.get(i).getNickrname()));
				if (i != zambia.size() - 1) {
					str.append(setDotSpan("，"));
				}
			}
			mTvThumbName.setText(str);
		} else {
			mLlLayoutThumb.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置缩略图
	 */
	private SpannableString setImageSpan() {
		// Two spaces: the image replaces the first character and the second stays as a gap before
		// the names.
		String strImgTag = "  ";
		SpannableString spanString = new SpannableString(strImgTag);
		ImageSpan span = new ImageSpan(this, R.drawable.geek_thumbs, ImageSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * 设置 文字配色
	 */
	private SpannableString setDotSpan(String dot) {
		SpannableString spannableString = new SpannableString(dot);
		// The color spans the whole separator string.
		spannableString.setSpan(new ForegroundColorSpan(getResources()
				.getColor(R.color.gray_b7)), 0, dot.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 设置 文字配色
	 */
	private SpannableString setThumbNameSpan(String name) {
		SpannableString spannableString = new SpannableString(name);
		spannableString.setSpan(new ForegroundColorSpan(getResources()
				.getColor(R.color.light_red)), 0, name.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	@Override
	public void backSuccessHttp(String result, int flag) {
		super.backSuccessHttp(result, flag);
		// Dispatches on the flag that the sending method passed with its request.
		switch (flag) {
		// 点赞
		case HttpStaticApi.HTTP_GEEKTOCOLLECTION:
			try {
				JSONObject collectionResult = new JSONObject(result);
				int status = collectionResult.getInt("status");
				String msgText = collectionResult.getString("msg");
				// Status 0 is success. The icon and label change at once, and one second later the
				// popup is dismissed and the like button, disabled when the request was sent,
				// becomes clickable again.
				if (status == 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							popupWindow.dismiss();
							mCollection.setClickable(true);
						}
					}, 1000);
					mIs_zambia = "1";
					mIvCollection.setImageResource(R.drawable.geek_pop_thumb);
					mTvThumbCancel.setText("取消赞");
					// The likers list is updated through mHandler rather than edited here.
					Message message = Message.obtain();
					message.what = 1;
					mHandler.sendMessage(message);
				} else {
					ToastUtils.makeShortText(this, msgText);
				}
			} catch (JSONException e) {
				// A malformed response is only printed, so the like state and the UI stay as they
				// were.
				e.printStackTrace();
			}
			break;

		// 对应点开极客圈详情接口
		case HttpStaticApi.HTTP_GEEKCOLLECTIONDETAIL:
			Log.e("极客圈详情", result);

			break;
		case HttpStaticApi.HTTP_SHARECOUNT:
			Log.i("极客圈分享统计", result);

			break;

		// 取消点赞
		case HttpStaticApi.HTTP_CANCELGEEKTHUMB:
			try {
				JSONObject collectionResult = new JSONObject(result);
				int status = collectionResult.getInt("status");
				String msgText = collectionResult.getString("msg");
				// The mirror of the like case: state becomes "0" and message 0 removes the current
				// user from the likers.
				if (status == 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							popupWindow.dismiss();
							mCollection.setClickable(true);
						}
					}, 1000);
					mIs_zambia = "0";
					mIvCollection
							.setImageResource(R.drawable.geek_pop_cancelthumb);
					mTvThumbCancel.setText("点赞");
					Message msg = Message.obtain();
					msg.what = 0;
					mHandler.sendMessage(msg);
				} else {
					ToastUtils.makeShortText(this, msgText);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void backFailureHttp(String result, int flag) {
		super.backFailureHttp(result, flag);
	}

	/**
	 * 长按弹出
	 * 
	 * @param content
	 */
	protected void showPopWindow(final String content) {
		// Opens a dialog whose only action copies the post text.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.popupwindow_copytext, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				GeekDetailActivity.this, R.style.Dialog);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		// The content is set on the window after show(), because AlertDialog installs its own
		// layout when first shown and would otherwise replace this one.
		dialog.getWindow().setContentView(layout);
		TextView tv_copytext = (TextView) layout
				.findViewById(R.id.tv_copytext);
		tv_copytext.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the full post text as plain text with the label "code", then closes the
				// dialog.
				ClipData cd = new ClipData(ClipData.newPlainText("code", content));
				cm.setPrimaryClip(cd);
				ToastUtils.makeShortText(GeekDetailActivity.this, "文字复制成功");
				dialog.dismiss();
			}
		});
	}

	/**
	 * 图片浏览
	 */
	protected void imageBrowser(int position, ArrayList<String> urls) {
		Intent intent = new Intent(this, ViewPagerImageActivity.class);
		// The viewer receives every URL plus the tapped index, so it can page through all the
		// images starting at the tapped one.
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * 分享，视频，返回
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_pergood_back:
			back();
			break;

		case R.id.iv_pergoodweb_share:
			// Shares the first image as the preview: one image passes 3 as the last argument, two
			// or more pass 2, and none shows an error toast.
			imgLists = mGeekDetailData.getImg();
			if (imgLists.size() == 1) {
				ShareUtil.geekShare(GeekDetailActivity.this,
						GeekDetailActivity.this, mContent, imgLists.get(0)
								.getUrl(), mShare_url, R.id.ll_geekdetail, 3);
			} else if (imgLists.size() >= 2) {
				ShareUtil.geekShare(GeekDetailActivity.this,
						GeekDetailActivity.this, mContent, imgLists.get(0)
								.getUrl(), mShare_url, R.id.ll_geekdetail, 2);
			} else if (imgLists.size() == 0) {
				ToastUtils.makeShortText(GeekDetailActivity.this, "分享错误");
			}
			break;

		case R.id.iv_oneiamge:
			Intent intent = new Intent(GeekDetailActivity.this,
					ShowVideoActivity.class);
			// Plays the first video entry's URL.
			intent.putExtra("remotepath", mVideo.get(0).getUrl());
			startActivity(intent);
			break;

		case R.id.tv_clicktoshowmore:
			// Calls the View overload, which opens the like and share popup anchored to the
			// button.
			showPopWindow(v);
			break;

		default:
			break;
		}
	}

	/**
	 * 分享回调
	 * 
	 * @param msg
	 * @return
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Handles messages built by onCancel (0), onComplete (1) and onError (2). For errors, the
		// thrown object's simple class name picks the message, so a missing client app gets its
		// own toast.
		int what = msg.what;
		switch (what) {
		case 0:
			Toast.makeText(GeekDetailActivity.this, "取消分享", Toast.LENGTH_SHORT)
					.show();
			break;
		case 1:
			Toast.makeText(GeekDetailActivity.this, "分享成功",
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			String except = msg.obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(except)) {
				ToastUtils.makeShortText(GeekDetailActivity.this, "您还未安装微信");
			} else if ("QQClientNotExistException".equals(except)) {
				ToastUtils.makeShortText(GeekDetailActivity.this, "您还未安装QQ");
			} else {
				ToastUtils.makeShortText(GeekDetailActivity.this, "分享错误");
			}
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Sharing callbacks are not handled directly; they are wrapped in messages and passed
		// through UIHandler to handleMessage.
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = 1;
		// The action goes in arg2 here and in arg1 in onCancel; handleMessage reads neither.
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * 分享成功统计
	 */
	protected void countShareInterface(String t_id) {
		String shareCountUrl = "https://api.service.example/index.php?g=api2&m=geeks&a=share";
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("t_id", t_id);
		// Falls back to "1" when no platform type has been stored.
		map.put("type", mSpSharePlat.getString("type", "1"));

		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, GeekDetailActivity.this,
				shareCountUrl, map, this, HttpStaticApi.HTTP_SHARECOUNT);
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// These analytics calls are paired with the one in onPause to track time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 弹窗
	 * 
	 * @param v
	 */
	private void showPopWindow(View v) {
		int[] mScreenLocation = new int[2];
		v.getLocationOnScreen(mScreenLocation);
		// 设置整个view
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_geek_showmore, null);
		mCollection = (LinearLayout) layout
				.findViewById(R.id.geekpop_collection);
		mTvThumbCancel = (TextView) layout.findViewById(R.id.pop_collection);
		LinearLayout tvShare = (LinearLayout) layout
				.findViewById(R.id.geekpop_share);
		mIvCollection = (ImageView) layout.findViewById(R.id.iv_collection);

		// 设置pop
		popupWindow = new PopupWindow();

		// layout添加动画!!
		layout.startAnimation(getShowAnimation());

		// 设置pop内容
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		popupWindow.setContentView(layout);

		// The content is measured before showing so its size is known for the offsets below.
		layout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches outside the popup dismiss it; returning false lets normal handling
				// continue.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}
		});

		int mShowMorePopupWindowWidth = layout.getMeasuredWidth();
		int mShowMorePopupWindowHeight = layout.getMeasuredHeight();
		// showAsDropDown places the popup below the anchor. The x offset moves the popup fully to
		// the anchor's left with a 10dp gap, and the y offset centers it vertically on the anchor.
		// Example: anchor 40px tall and popup 60px gives a y offset of -50, so the popup spans
		// from 10px above the anchor's top to 50px below it, and both centers fall 20px below the
		// anchor's top.
		popupWindow.showAsDropDown(v, -mShowMorePopupWindowWidth
				- DpPxUtils.dip2px(this, 10),
				-(v.getHeight() + mShowMorePopupWindowHeight)
						/ 2);

		// The icon and label start from the current like state.
		if (mIs_zambia.equals("1")) {
			mIvCollection.setImageResource(R.drawable.geek_pop_thumb);
			mTvThumbCancel.setText("取消赞");
		} else if (mIs_zambia.equals("0")) {
			mIvCollection.setImageResource(R.drawable.geek_pop_cancelthumb);
			mTvThumbCancel.setText("点赞");
		}
		mCollection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is chosen by the current state; the state only flips when the server
				// reports success.
				if (mIs_zambia.equals("1")) {
					// 如果是 1 自己已经赞过了，现在变成了取消赞
					cancelThumb(mTid);
				} else if (mIs_zambia.equals("0")) {
					// 如果是 0 没赞过，点赞请求并改变状态变为取消点赞
					collectionGeekCircle(mTid);
				}

			}
		});

		tvShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed before the share UI appears.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				toShare();
			}

		});
	}

	protected Animation getShowAnimation() {
		// Scales only horizontally from 0 to full width, pivoting on the right edge, so the popup
		// grows leftward from the side next to the button.
		return getScaleAnimation(0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
	}

	protected Animation getScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue,
			int pivotYType, float pivotYValue) {
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		scaleAnimation.setDuration(200);
		scaleAnimation.setFillEnabled(true);
		// The finished scale is kept after the 200ms animation ends.
		scaleAnimation.setFillAfter(true);
		return scaleAnimation;
	}

	/**
	 * 取消点赞
	 * 
	 * @param t_id
	 */
	protected void cancelThumb(String t_id) {
		// Disabled so repeated taps cannot send duplicate requests; the success handler re-enables
		// it after its one-second delay.
		mCollection.setClickable(false);
		String collectionUrl = "https://api.service.example/index.php?g=api2&m=geeks&a=collect_off";
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("t_id", t_id);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, GeekDetailActivity.this,
				collectionUrl, map, this, HttpStaticApi.HTTP_CANCELGEEKTHUMB);
	}

	/**
	 * 点赞请求
	 * 
	 * @param t_id
	 */
	protected void collectionGeekCircle(String t_id) {
		mCollection.setClickable(false);
		String collectionUrl = "https://api.service.example/index.php?g=api2&m=geeks&a=collect";
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("t_id", t_id);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, GeekDetailActivity.this,
				collectionUrl, map, this, HttpStaticApi.HTTP_GEEKTOCOLLECTION);
	}

	private void toShare() {
		// mImg is assigned only in setData's image branch, which this branch matches. One image
		// passes 3 and several pass 2, as in the header share; an image post with no images shares
		// nothing.
		if (mRes_type.equals("1")) {
			// 如果是图片
			if (mImg.size() == 1) {
				ShareUtil.geekShare(GeekDetailActivity.this,
						GeekDetailActivity.this, mContent, mImg.get(0).getUrl(),
						mShare_url, R.id.ll_geekdetail, 3);
			} else if (mImg.size() >= 2) {
				ShareUtil.geekShare(GeekDetailActivity.this,
						GeekDetailActivity.this, mContent, mImg.get(0).getUrl(),
						mShare_url, R.id.ll_geekdetail, 2);
			}
		} else if (mRes_type.equals("2")) {
			// 如果是视频
			String url = mGeekDetailData.getVideo().get(0).getCapture_url();
			ShareUtil.geekShare(GeekDetailActivity.this,
					GeekDetailActivity.this, mContent, url, mShare_url,
					R.id.ll_geekdetail, 1);
		}
	}

}
