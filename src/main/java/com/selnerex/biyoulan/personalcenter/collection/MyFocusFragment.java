/*
 * Lists the goods the user follows and lets a row's button unfollow one. onCreateView builds the
 * adapter over the shared goods list and calls load, which posts the token with request code 2061.
 * Responses arrive in backSuccessHttp: a 2061 response replaces the list content, and a 2062
 * response means a delete finished, so the list is loaded again. myViewPosition with type 1 posts
 * the row's g_id with code 2062.
 */
package com.selnerex.biyoulan.personalcenter.collection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnerex.biyoulan.adapter.MyCollectionAdapter;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.base.BaseFragment;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._MyFocusBean;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 我的关注: the followed goods; each row's button unfollows. */
public class MyFocusFragment extends BaseFragment implements ItemClicker {
	private static final String URL = "https://shop.example/index.php?g=api&m=focus&a=";
	/**
	 * The adapter holds this same list instance, so it must be changed in place, never reassigned,
	 * or the adapter would keep showing the old one.
	 */
	private final List<_MyFocusBean.Data> goods = new ArrayList<_MyFocusBean.Data>();
	private MyCollectionAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView lv = new ListView(getActivity());
		adapter = new MyCollectionAdapter(getActivity(), goods, this);
		lv.setAdapter(adapter);
		load();
		return lv;
	}

	private void load() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UserInfo.instance(getActivity()).getToken());
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, getActivity(), URL + "list", map, this, 2061);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		if (method == 2062) {
			load();
		} else if (method == 2061 && adapter != null) {
			_MyFocusBean bean = GsonUtil.json2Bean(data, _MyFocusBean.class);
			// Cleared first so that rows the server no longer returns disappear. A null bean or
			// null data leaves the list empty.
			goods.clear();
			if (bean != null && bean.data != null) {
				goods.addAll(bean.data);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void myViewPosition(int position, int type) {
		// The bounds check ignores a position that a reload has already removed from the list.
		if (type == 1 && position < goods.size()) {
			showWaitDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", UserInfo.instance(getActivity()).getToken());
			map.put("g_id", goods.get(position).g_id);
			AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, getActivity(), URL + "del", map, this, 2062);
		}
	}

	@Override
	public void myViewPosition(View view, int position, int type) {
	}

	@Override
	public void myClick(View view, int state) {
	}
}
