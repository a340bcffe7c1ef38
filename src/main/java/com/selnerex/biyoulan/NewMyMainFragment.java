/*
 * Fragment that builds a ListView with an image slideshow header and a fixed set of typed rows.
 * initView loads the user info, inflates the banner header, fills the slideshow from a hard-coded
 * list of image addresses, then fills allList with six row descriptors and hands them to
 * NewMyMainAdapter together with this fragment as the ItemClicker callback. Row types are plain
 * strings "0" to "5", which the adapter uses to choose each row's layout.
 */
package com.selnerex.biyoulan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnerex.biyoulan.adapter.NewMyMainAdapter;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.base.BaseFragment;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.myview.MyMianSlideShowView;
import com.selnerex.biyoulan.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 功能描述: 新版我的界面
 */
public class NewMyMainFragment extends BaseFragment implements ItemClicker, View.OnClickListener{

	private UserInfo info;
	private View view;
	
	private MyMianSlideShowView lbs_llunbo;

	private ListView lv_newmymain;
	private NewMyMainAdapter adapter;
	/**
	 * Each map holds one row's "view_type". allData clears the list before filling it, so repeated
	 * calls do not duplicate rows.
	 */
	private List<Map<String, Object>> allList = new ArrayList<Map<String, Object>>();

	/**
	 * One map per slide, each keyed "edition_img1"; a fresh list is created every time the view is
	 * built.
	 */
	private ArrayList<HashMap<String, Object>> imageUrls;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_newmymain, container, false);
		initView(view);
		addListener();
		return view;
	}
	
	private void initView(View view) {
		info = UserInfo.instance(getActivity());
		// Logs the stored avatar value for debugging.
		LogUtil.i("head-->", info.getHeadportraits());

		lv_newmymain = (ListView) view.findViewById(R.id.lv_newmymain);
		// Inflated with a null parent because addHeaderView attaches it to the list.
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_newmain_banner, null);
		
		//轮播图
		lbs_llunbo = (MyMianSlideShowView) headView.findViewById(R.id.lbs_alert_lunbo);
		imageUrls = new ArrayList<HashMap<String, Object>>();
		BannerDate();
		
		allData();
		LogUtil.i("allList-->", allList+"");
		adapter = new NewMyMainAdapter(allList,getActivity(),this);
		// The header is added before setAdapter, which older ListView versions require.
		lv_newmymain.addHeaderView(headView);
		lv_newmymain.setAdapter(adapter);
	}
	
	private void addListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**************************  轮播图数据 ***************************************/
	private void BannerDate() {
		//图片地址
		HashMap<String, Object> map= null;
		map = new HashMap<String, Object>();
		map.put("edition_img1", "http://img15.3lian.com/2015/a1/16/d/206.jpg");
		imageUrls.add(map);
		
		map = new HashMap<String, Object>();
		map.put("edition_img1", "http://attach.bbs.miui.com/forum/201203/20/170226n5qcwdpusnjdsswy.jpg");
		imageUrls.add(map);
		
		map = new HashMap<String, Object>();
		map.put("edition_img1", "http://img15.3lian.com/2015/a1/16/d/206.jpg");
		imageUrls.add(map);
		
		map = new HashMap<String, Object>();
		map.put("edition_img1", "http://img15.3lian.com/2015/a1/16/d/203.jpg");
		imageUrls.add(map);
		
		// The slideshow receives the list only after all four entries are added.
		lbs_llunbo.setUrlData(imageUrls);
	}

	@Override
	public void myViewPosition(int position, int type) {
		
	}

	@Override
	public void myViewPosition(View view, int position, int type) {
		
	}

	@Override
	public void myClick(View view, int type) {
		
	}
	
	private void allData() {
		allList.clear();
		// The inclusive bound makes six rows, with view_type values "0" through "5".
		for (int i = 0; i <= 5; i++) {
			Map<String, Object> allMap = new HashMap<String, Object>();
			allMap.put("view_type", ""+i);
			
			allList.add(allMap);
			
		}
	}

}
