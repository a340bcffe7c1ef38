/*
 * A list screen built in code, with no layout inflated. Its ListView is backed by MyCollectAdapter
 * over a new, empty list of string maps that this fragment keeps no reference to.
 */
package com.selnerex.biyoulan.personalcenter.collection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnerex.biyoulan.adapter.MyCollectAdapter;
import com.selnerex.biyoulan.base.BaseFragment;

import java.util.ArrayList;
import java.util.Map;

/** 我的收藏: the rows of MyCollectAdapter. */
public class MyCollectionFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView lv = new ListView(getActivity());
		lv.setAdapter(new MyCollectAdapter(getActivity(), new ArrayList<Map<String, String>>()));
		return lv;
	}
}
