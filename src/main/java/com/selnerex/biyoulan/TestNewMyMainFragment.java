/*
 * Builds a home screen fragment: a banner slideshow from a fixed image list, a two-page swipeable
 * grid menu synced with two radio buttons, a horizontal class list, and two top bars that swap as
 * the scroll view passes the banner height. onCreateView runs initView, then addListener, then
 * homeDataInterface, so views exist before listeners and the token request use them. addListener
 * calls initAnimation before installing the scroll listener, because that listener starts and
 * cancels mSet. The home data reply comes back through backSuccessHttp, and pop drives a repeating
 * ticker message from a Timer thread through a Handler.
 */
package com.selnerex.biyoulan;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.adapter.HomeClassAdapter;
import com.selnerex.biyoulan.adapter.HomeMenuGridViewAdapter;
import com.selnerex.biyoulan.base.BaseFragment;
import com.selnerex.biyoulan.bean.HomeBean;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.http.ParserUtil;
import com.selnerex.biyoulan.login.LoginActivity;
import com.selnerex.biyoulan.myview.MyHomeViewPagerAdapter;
import com.selnerex.biyoulan.myview.MyMianSlideShowView;
import com.selnerex.biyoulan.myview.RoundImageView;
import com.selnerex.biyoulan.myview.TipTextView;
import com.selnerex.biyoulan.myview.VerticalScrollView;
import com.selnerex.biyoulan.myview.WrapContentHeightViewPager;
import com.selnerex.biyoulan.personalcenter.buycar.BuyCarActivity;
import com.selnerex.biyoulan.utils.LogUtil;
import com.selnerex.biyoulan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class TestNewMyMainFragment extends BaseFragment implements View.OnClickListener {

	private GridView gridView1, gridView2;
	private RadioButton rb1, rb2;
	private WrapContentHeightViewPager viewPager;
	private RoundImageView riv_head,riv_headtwo;
	private RelativeLayout layout_shopcar;
	private TextView tv_search;
	private MyMianSlideShowView lbs_llunbo; // 自定义轮播控件
	private UserInfo info;
	/**
	 * Filled by BannerDate before being passed to the slideshow; each entry is a map with a single
	 * key.
	 */
	private ArrayList<HashMap<String, Object>> imageUrls;
	private ImageView iv_menu_bg;
	private View view;
	private LinearLayout mTopOne,mTopTwo;
	private RelativeLayout mRlHeaderTwo,mRlSearchTwo,mRlBuyTwo;
	private VerticalScrollView vsc_home;

	Animation scaleAnimation;

	RecyclerView rv_class;
	HomeClassAdapter homeClassAdapter;
	private Animator oneSet;
	private Animator twoSet;
	private Animator threeSet;
	private AnimatorSet mSet;
	/**
	 * True while the scroll view is at or above the banner, so the next move past it starts mSet
	 * once; it turns false right after starting.
	 */
	private boolean animatorOver;
    /**
     * Index into getToastList for the next ticker message; the timer task advances it and wraps it
     * back to 0 at the list size.
     */
    private int i_name=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_newmymaintest, container, false);
		initView(view);
		addListener();
		homeDataInterface();
		return view;
	}

	private void initView(View view) {
		// UserInfo is read first because the avatar calls below and the later token request depend
		// on it.
		info = UserInfo.instance(getActivity());
		vsc_home= (VerticalScrollView) view.findViewById(R.id.vsc_home);
		mTopOne=(LinearLayout)view.findViewById(R.id.ll_top_one);
		mTopTwo=(LinearLayout)view.findViewById(R.id.ll_top_two);
		mRlHeaderTwo=(RelativeLayout)view.findViewById(R.id.rlHeaderTwo);
		mRlSearchTwo=(RelativeLayout)view.findViewById(R.id.rlSearchTwo);
		mRlBuyTwo=(RelativeLayout)view.findViewById(R.id.rlBuyTwo);
		riv_head = (RoundImageView) view.findViewById(R.id.riv_head);
		riv_headtwo = (RoundImageView) view.findViewById(R.id.riv_headtwo);
		layout_shopcar = (RelativeLayout) view.findViewById(R.id.layout_shopcar);
		tv_search = (TextView) view.findViewById(R.id.tv_search);
		EaseUserUtils.setAvatar(getActivity(), riv_head, info.getHeadportraits());
		EaseUserUtils.setAvatar(getActivity(), riv_headtwo, info.getHeadportraits());
		lbs_llunbo = (MyMianSlideShowView) view.findViewById(R.id.lbs_alert_lunbo);
		imageUrls = new ArrayList<HashMap<String, Object>>();
		// BannerDate must fill imageUrls before setUrlData hands the list to the slideshow.
		BannerDate();
		lbs_llunbo.setUrlData(imageUrls);
		viewPager = (WrapContentHeightViewPager) view.findViewById(R.id.index_home_viewpager);
		rb1 = (RadioButton) view.findViewById(R.id.index_home_rb1);
		rb2 = (RadioButton) view.findViewById(R.id.index_home_rb2);
		iv_menu_bg = (ImageView) view.findViewById(R.id.iv_menu_bg);
		// Needs viewPager, rb1 and rb2 found above, since it sets the pager adapter and checks
		// rb1.
		initViewPager();
		rv_class = (RecyclerView) view.findViewById(R.id.rv_class);
		List<String> classList = new ArrayList<String>();
		classList.add("1");
		classList.add("2");
		classList.add("3");
		classList.add("4");
		homeClassAdapter = new HomeClassAdapter(getActivity(), classList);
		LinearLayoutManager layoutManager =new LinearLayoutManager(getActivity());
		// Horizontal orientation makes the four placeholder class entries scroll sideways.
		layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		rv_class.setLayoutManager(layoutManager);
		rv_class.setAdapter(homeClassAdapter);
		tv_pop_text= (TextView) view.findViewById(R.id.tv_pop_text);
		layout_pop= (TipTextView) view.findViewById(R.id.toast_layout_root);

	}

	private TimerTask task;
	private Timer timer;

	private TextView tv_pop_text;
	TipTextView layout_pop;

	public void pop(){
	// The Handler is bound to the thread that calls pop, so handleMessage updates views there
	// while the TimerTask below runs on the Timer's own thread.
	final Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 102:
					Random rand = new Random();
					// nextInt(30) gives 0 to 29 and the increment makes it 1 to 30, so a draw of 0
					// is shown as 1 second ago.
					int time = rand.nextInt(30);

					time++;
					String text = getToastList().get(i_name)+"招募了一个督导。让我们走在创业路上。"+time+"秒前。";
					tv_pop_text.setText(text);
					layout_pop.setVisibility(View.VISIBLE);
					layout_pop.showTips();

					break;
			}
		}
	};
		// Each run posts message 102 and then advances i_name; with twenty entries, index 19 rolls
		// back to 0.
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 102;
				handler.sendMessage(message);
				i_name++;
				if (i_name==getToastList().size()){
					i_name=0;
				}
			}
		};

		timer = new Timer();
		// The first run fires after 3000 ms; the period is drawn once, so every later run uses the
		// same interval, for example a draw of 4 repeats every 5000 ms.
		Random rand = new Random();
		// the period must be positive, so it is 1 to 10 seconds
		timer.schedule(task, 3000,(rand.nextInt(10)+1)*1000);

	}

	/**
	 * Builds a new list of twenty display strings on every call, so each lookup from the timer
	 * task or handler allocates it again.
	 */
	private List<String> getToastList(){
		List<String> list=new ArrayList<String>();
		list.add("张三");
		list.add("李四");
		list.add("王二");
		list.add("赵六");
		list.add("阮小二");
		list.add("孙一鸣");
		list.add("钱晓东");
		list.add("郑浩然");
		list.add("河源");
		list.add("冯志远");
		list.add("吴天成");
		list.add("蒋明杰");
		list.add("刘蛋蛋");
		list.add("沈立新");
		list.add("水杯");
		list.add("纸抽");
		list.add("鼠标");
		list.add("桌子");
		list.add("陈sir");
		list.add("手机");

		return list;
	}
	private void addListener() {
		iv_menu_bg.setOnClickListener(this);
		riv_head.setOnClickListener(this);
		riv_headtwo.setOnClickListener(this);
		layout_shopcar.setOnClickListener(this);
		mRlBuyTwo.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		mRlSearchTwo.setOnClickListener(this);
		initAnimation();
		// Compares the previous scroll offset with the banner height read on each event; with a
		// 400 px banner, oldy 401 shows the second bar and 400 keeps the first.
		vsc_home.setScrollViewListener(new VerticalScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(VerticalScrollView scrollView, int x, int y, int oldx, int oldy) {
				int bannerHeight=lbs_llunbo.getHeight();

				if (oldy  > bannerHeight) {  //当滑动到指定位置隐藏其他布局
					mTopTwo.setVisibility(View.VISIBLE);
					mTopOne.setVisibility(View.GONE);
					// The flag keeps repeated scroll events past the banner from restarting the
					// set; scrolling back cancels it and re-arms the flag.
					if (animatorOver) {
						mSet.start();
						animatorOver = false;
					}
					mTopOne.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));

				} else {
					mTopOne.setVisibility(View.VISIBLE);
					mTopTwo.setVisibility(View.GONE);
					mSet.cancel();
					animatorOver = true;
					mTopOne.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
				}
			}
		});

	}
	/**
	 * Loads three animators, targets them at the buy, search and header parts of the second top
	 * bar, and staggers their starts at 0, 50 and 100 ms inside one set played together.
	 */
	private void initAnimation() {
		oneSet = AnimatorInflater.loadAnimator(getActivity(), R.animator.obja_main_buy_one);
		twoSet = AnimatorInflater.loadAnimator(getActivity(), R.animator.obja_main_buy_two);
		threeSet = AnimatorInflater.loadAnimator(getActivity(), R.animator.obja_main_buy_three);

		oneSet.setTarget(mRlBuyTwo);
		twoSet.setTarget(mRlSearchTwo);
		threeSet.setTarget(mRlHeaderTwo);

		twoSet.setStartDelay(50);
		threeSet.setStartDelay(100);

		mSet = new AnimatorSet();
		mSet.playTogether(oneSet, twoSet, threeSet);
		animatorOver = true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.riv_head:			//头像
			case R.id.riv_headtwo:
				// Casts the host activity, so this branch requires the fragment to sit inside
				// MainActivity to open its drawer.
				MainActivity mainActivity= (MainActivity) getActivity();
				mainActivity.dlOpen();
				break;

		case R.id.rlBuyTwo:
		case R.id.layout_shopcar:
			// Both cart views lead to the cart when the user is logged in and to the login screen
			// otherwise.
			if (info.isLogin()) {
				openActivity(BuyCarActivity.class);
			} else {
				openActivity(LoginActivity.class);
			}
			break;
			case R.id.iv_menu_bg:
				ToastUtils.makeShortText(getActivity(), "我是图片");
				break;
		// The registered search views reach this branch and do nothing.
		default:
			break;
		}

	}
	/**
	 * Adds four single-entry maps under the same key edition_img1, in the order the slideshow
	 * receives them.
	 */
	private void BannerDate() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("edition_img1", "http://192.168.1.181//data//upload//goods//ydition//566a5105dc298.jpg");
		imageUrls.add(map);

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("edition_img1", "http://192.168.1.181//data//upload//goods//ydition//5662980e25046.jpg");
		imageUrls.add(map1);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("edition_img1", "http://192.168.1.181//data//upload//goods//ydition//56f8e3829a6da.jpg");
		imageUrls.add(map2);

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("edition_img1", "http://img3.imgtn.bdimg.com/it/u=242550874,2414713385&fm=21&gp=0.jpg");
		imageUrls.add(map3);

	}
	/**
	 * TODO <编辑分页和9宫格>
	 */
	private void initGridView() {
		gridView1 = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.index_home_gridview, null);
		// Both grids inflate the same layout; the second adapter argument, 0 or 1, is the only
		// difference between them.
		gridView1.setAdapter(new HomeMenuGridViewAdapter(getActivity(), 0));
		gridView2 = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.index_home_gridview, null);
		gridView2.setAdapter(new HomeMenuGridViewAdapter(getActivity(), 1));
	}

	/**
	 * TODO <滑动切换9宫格>
	 */
	private void initViewPager() {
		initGridView();
		List<View> list = new ArrayList<View>();
		list.add(gridView1);
		list.add(gridView2);
		viewPager.setAdapter(new MyHomeViewPagerAdapter(list));
		rb1.setChecked(true);
		// Positions 0 and 1 check rb1 or rb2 to match the two grid pages; rb1 is checked
		// beforehand because page 0 shows first.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					rb1.setChecked(true);
				} else if (position == 1) {
					rb2.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}
	/**
	 * 请求首页数据
	 */
	private void homeDataInterface() {
		// Shows a wait dialog before the asynchronous POST, whose only parameter is the user's
		// token.
		showWaitDialog();
		String url = "https://api.example/index.php?g=api2&m=index&a=index";
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", info.getToken());
		LogUtil.i("token--->", info.getToken());
		// The reply arrives in backSuccessHttp tagged HttpStaticApi.HTTP_HOME_GETDATA, so both codes must stay equal.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, getActivity(), url, map, this, HttpStaticApi.HTTP_HOME_GETDATA);
	}

	private HomeBean.DataBean dataBean;
	private HomeBean homeBean;
	private String is_seller;

	@Override
	public void backSuccessHttp(String results, int code) {
		switch (code) {
		case HttpStaticApi.HTTP_HOME_GETDATA:
					// Status "0" leaves the screen unchanged; any other status string is itself
					// shown in a toast, and a JSON parse failure is only printed.
					try {
						Bundle bundle = ParserUtil.parserStateMessage(results);
						String status = bundle.getString("status");
						if ("0".equals(status)) {

						} else {
							ToastUtils.makeShortText(getActivity(), bundle.getString("status"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

		default:
			break;
		}
		// The superclass callback runs after the switch for every code, including codes this
		// fragment does not handle.
		super.backSuccessHttp(results, code);
	}

}
