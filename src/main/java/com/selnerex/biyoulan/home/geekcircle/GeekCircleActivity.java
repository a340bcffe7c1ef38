/*
 * Shows geek posts in a pull-to-refresh list, page by page, and opens GeekDetailActivity with the
 * tapped post. loadPage records the requested page and posts it with the token. backSuccessHttp
 * replaces the shared posts list for page 1 or appends for later pages, and PostAdapter draws from
 * that list. Pulling down or a new intent carrying loginRefresh reloads page 1; pulling up asks
 * for the next page.
 */
package com.selnerex.biyoulan.home.geekcircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.GeekCircleListBean;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.selnerex.biyoulan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 极客圈: the geek posts page by page; a tap opens the post. */
public class GeekCircleActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView plv;
	private TextView tvNolist;
	private final List<GeekCircleListBean.Data.Listinfo> posts = new ArrayList<GeekCircleListBean.Data.Listinfo>();
	private PostAdapter adapter;
	/**
	 * The page last requested, not the last loaded: loadPage sets it before the answer, and
	 * backSuccessHttp uses it to choose between clearing and appending.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geekcircle);
		((TextView) findViewById(R.id.tv_baseact_center)).setText("极客圈");
		findViewById(R.id.ib_baseact_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		tvNolist = (TextView) findViewById(R.id.tv_nolist);
		plv = (PullToRefreshListView) findViewById(R.id.plv_geekcircle);
		// BOTH enables pull-down and pull-up, which map to onPullDownToRefresh and
		// onPullUpToRefresh.
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		plv.setOnRefreshListener(this);
		adapter = new PostAdapter();
		plv.setAdapter(adapter);
		plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition is read instead of posts.get(position) and type-checked, so a
				// tap on a row that isn't a post does nothing.
				Object post = parent.getItemAtPosition(position);
				if (post instanceof GeekCircleListBean.Data.Listinfo) {
					startActivity(new Intent(GeekCircleActivity.this, GeekDetailActivity.class)
							.putExtra("geekdetail", (GeekCircleListBean.Data.Listinfo) post).putExtra("isshare", "1"));
				}
			}
		});
		loadPage(1);
	}

	/** Started again after a login (extra loginRefresh): the list is read again with the new token. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() current for later reads.
		setIntent(intent);
		if (intent.hasExtra("loginRefresh")) {
			loadPage(1);
		}
	}

	private void loadPage(int page) {
		// Recorded before the request, e.g. a pull-up from page 2 sets 3, and backSuccessHttp then
		// appends instead of clearing.
		this.page = page;
		showWaitDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UserInfo.instance(this).getToken());
		map.put("page", String.valueOf(page));
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, "https://api.service.example/index.php?g=api2&m=geeks&a=index",
				map, this, HttpStaticApi.HTTP_GETGEEKLIST);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// Called before the code check so any answer ends the pull animation; backFailureHttp does
		// the same for failures.
		plv.onRefreshComplete();
		if (method != HttpStaticApi.HTTP_GETGEEKLIST) {
			return;
		}
		GeekCircleListBean bean = GsonUtil.json2Bean(data, GeekCircleListBean.class);
		// Status must be 0 and data present; otherwise the server's msg is shown, or 加载失败 when the
		// answer didn't parse, and the list is left as it was.
		if (bean == null || bean.getStatus() != 0 || bean.getData() == null) {
			ToastUtils.makeShortText(this, bean == null ? "加载失败" : bean.getMsg());
			return;
		}
		if (page == 1) {
			posts.clear();
		}
		// Later pages are appended, e.g. page 2 with 10 posts after 10 on page 1 gives 20; an
		// empty page adds nothing.
		posts.addAll(bean.getData().getListinfo());
		tvNolist.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
		plv.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadPage(page + 1);
	}

	private class PostAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return posts.size();
		}

		@Override
		public Object getItem(int position) {
			return posts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field and the picture's visibility are set again for each
			// position.
			if (convertView == null) {
				convertView = LayoutInflater.from(GeekCircleActivity.this).inflate(R.layout.item_geekcircle, parent, false);
			}
			GeekCircleListBean.Data.Listinfo post = posts.get(position);
			((TextView) convertView.findViewById(R.id.tv_geek_name)).setText(post.getName());
			((TextView) convertView.findViewById(R.id.tv_geek_content)).setText(post.getContent());
			((TextView) convertView.findViewById(R.id.tv_geek_thumbs)).setText("赞 " + post.getZambia().size());
			Glide.with(GeekCircleActivity.this).load(post.getPortrait()).placeholder(R.drawable.ic_launcher)
					.into((ImageView) convertView.findViewById(R.id.iv_geek_head));
			// res_type "1" takes the first image's url, any other value the first video's
			// capture_url; an empty list gives null and hides the picture.
			String pic = "1".equals(post.getRes_type())
					? (post.getImg().isEmpty() ? null : post.getImg().get(0).getUrl())
					: (post.getVideo().isEmpty() ? null : post.getVideo().get(0).getCapture_url());
			ImageView ivPic = (ImageView) convertView.findViewById(R.id.iv_geek_pic);
			ivPic.setVisibility(pic == null ? View.GONE : View.VISIBLE);
			if (pic != null) {
				Glide.with(GeekCircleActivity.this).load(pic).placeholder(R.drawable.request_default).into(ivPic);
			}
			return convertView;
		}
	}
}
