/*
 * Shows a seller's shop dashboard: a header with shop name, balance, order count and avatar, plus
 * a nine-cell grid of shortcuts that open other screens. On each onResume, for logged-in users
 * whose type is not "1", it posts the user token to the jikedian endpoint under request code
 * 10004. backSuccessHttp parses the reply into _ShopUpdate, fills the header, and caches flags
 * such as agent, jikequan and custom, and the brand/rank ids, in fields that the click listeners
 * and the grid adapter read later. After a successful parse, the avatar URL is downloaded on a
 * worker thread and passed through the Handler to the main thread, which blurs it into the header
 * background. Click handlers act on whatever the last successful response stored; before one
 * arrives the string flags are null, so the agent-gated shortcuts show nothing and open nothing.
 */
package com.selnerex.biyoulan.geek;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseFragment;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._ShopUpdate;
import com.selnerex.biyoulan.geek.coupons.CreateCouponsActivity;
import com.selnerex.biyoulan.geek.coupons.FirstsetActivity;
import com.selnerex.biyoulan.geek.decoration.DecorationActivity;
import com.selnerex.biyoulan.geek.seller.OrderActivity;
import com.selnerex.biyoulan.geek.team.NewTeamListActivity;
import com.selnerex.biyoulan.home.geekcircle.MyPublishGeekCircleActivity;
import com.selnerex.biyoulan.home.geekcircle.MyThumbListActivity;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.ParserUtil;
import com.selnerex.biyoulan.myview.MyGridView;
import com.selnerex.biyoulan.myview.RoundImageView;
import com.selnerex.biyoulan.myzxing.CaptureActivity;
import com.selnerex.biyoulan.utils.BrulBitmapUtils;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.selnerex.biyoulan.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Relies on inherited members (ctx, showWaitDialog and the backSuccessHttp/backFailureHttp
 * callbacks) that AnsynHttpRequest reports results to, so the shop request and its reply meet in
 * this class.
 */
public class MyGeekFragment extends BaseFragment {

    private TextView tv_shopname;
    private MyGridView gridView;
    private ImageView tv_preview;
    private ImageView iv_youhui, tv_shopsetting;
    private LinearLayout ll_wallet, ll_order;
    private TextView tv_remainingsum, tv_allorder;
    private UserInfo info;
    private _ShopUpdate shopUpdate;
    private RoundImageView iv_pic;
    /**
     * All of these stay null until the first successful 10004 response; every check against them
     * uses "x".equals(field), so a null value falls through to the default branch instead of
     * throwing.
     */
    private String agent, custom, customurl, statistics, statisticsurl, imgurl, is_shopName, sel_id, jikequan, is_normal;
    private LinearLayout bg, tv_ad;
    /**
     * "00" is the value these ids hold when the response supplied none for that slot; onResume
     * resets all four to it before each refresh.
     */
    private String bra_id1 = "00";
    private String bra_id2 = "00";
    private String rank_id1 = "00";
    private String rank_id2 = "00";
    private int index = 0;
    private _ShopUpdate.Data data2;
    private String help_url;
    private LinearLayout ll_saoma;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        info = UserInfo.instance(getActivity());
        View view = inflater.inflate(R.layout.fragment_sellcenter, container, false);
        initView(view);
        return view;
    }


    @Override
    public void onResume() {
        // The reset keeps ids from an earlier response from surviving a later one with fewer
        // brands: after a reply with two brands and then one with a single brand, bra_id2 and
        // rank_id2 return to "00" instead of keeping the old second brand.
        bra_id1 = "00";
        bra_id2 = "00";
        rank_id1 = "00";
        rank_id2 = "00";
        info = UserInfo.instance(getActivity());
        Log.e("type", info.type);
        // Users of type "1" never trigger the request, so for them the header stays empty and
        // agent stays null.
        if (info.isLogin() && (!info.type.equals("1"))) {
            geekShopInterface();
        }
        super.onResume();
    }

    private void initView(View view) {
        info = UserInfo.instance(getActivity());
        Log.e("uid", info.uid);
        tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
        gridView = (MyGridView) view.findViewById(R.id.gridview);
        tv_preview = (ImageView) view.findViewById(R.id.tv_preview);
        iv_youhui = (ImageView) view.findViewById(R.id.iv_youhui);
        tv_shopsetting = (ImageView) view.findViewById(R.id.tv_shopsetting);
        ll_wallet = (LinearLayout) view.findViewById(R.id.ll_wallet);
        ll_order = (LinearLayout) view.findViewById(R.id.ll_order);
        tv_remainingsum = (TextView) view.findViewById(R.id.tv_remainingsum);
        tv_allorder = (TextView) view.findViewById(R.id.tv_allorder);
        iv_pic = (RoundImageView) view.findViewById(R.id.iv_pic);
        bg = (LinearLayout) view.findViewById(R.id.bg);
        tv_ad = (LinearLayout) view.findViewById(R.id.tv_ad);
        ll_saoma = (LinearLayout) view.findViewById(R.id.ll_saoma);

        // The adapter is attached before any response, so its first draw uses the default icons;
        // backSuccessHttp calls notifyDataSetChanged once the flags are known.
        myadapter = new Myadapter();
        gridView.setAdapter(myadapter);
        tv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, BrandShowActivity.class);
                // The refresh reports back later through backSuccessHttp, so the sel_id put into
                // the intent is the one stored by the last completed response.
                geekShopInterface();
                intent.putExtra("sel_id", sel_id);
                startActivity(intent);

            }
        });
        tv_shopsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ctx, ShopSettingActivity.class));
            }
        });
        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ctx, ShopWalletActivity.class));
            }
        });
        ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, OrderActivity.class);
                // agent "0" means no brand and "1" means under review, each shown as a toast; only
                // "2" opens the orders screen, and any other value, including null, does nothing.
                if ("0".equals(agent)) {
                    ToastUtils.makeShortText(getActivity(), "您还未代理品牌");
                } else if ("1".equals(agent)) {
                    ToastUtils.makeShortText(getActivity(), "您的代理品牌还在审核中");
                } else if ("2".equals(agent)) {
                    startActivity(intent);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions follow the order of Myadapter's names array, for example position 3 is
                // the team cell and position 7 the welfare cell, so reordering either array
                // requires changing this switch too.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(ctx, OrderActivity.class);
                        intent.putExtra("page", 0);
                        if ("0".equals(agent)) {
                            ToastUtils.makeShortText(getActivity(), "您还未代理品牌");
                        } else if ("1".equals(agent)) {
                            ToastUtils.makeShortText(getActivity(), "您的代理品牌还在审核中");
                        } else if ("2".equals(agent)) {
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        startActivity(new Intent(ctx, BrandDistributionActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(ctx, GoodsManagerSellerActivity.class));
                        break;
                    case 3:
                        // "无品牌" is the value backSuccessHttp stores in bra_id1 when agent_info is
                        // empty.
                        if (bra_id1 == "无品牌") {
                            ToastUtils.makeShortText(getActivity(), "您还未代理品牌");
                            return;
                        }
                        Intent mintent = new Intent(ctx, NewTeamListActivity.class);
                        mintent.putExtra("bra_id1", bra_id1);
                        mintent.putExtra("bra_id2", bra_id2);
                        mintent.putExtra("rank_id1", rank_id1);
                        mintent.putExtra("rank_id2", rank_id2);
                        Log.e("bra_id1", bra_id1);
                        Log.e("bra_id2", bra_id2);
                        // The four ids are written to the private "geek" preferences with commit,
                        // which writes synchronously, so they are on disk before the team screen
                        // starts; they are also passed as extras.
                        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("geek", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("bra_id1", bra_id1);
                        editor.putString("bra_id2", bra_id2);
                        editor.putString("rank_id1", rank_id1);
                        editor.putString("rank_id2", rank_id2);
                        editor.commit();
                        info = UserInfo.instance(getActivity());
                        // The agent value checked below is the one already stored by the last
                        // completed response, not the result of this request.
                        geekShopInterface();
                        if ("0".equals(agent)) {
                            ToastUtils.makeShortText(getActivity(), "您还未代理品牌");
                        } else if ("1".equals(agent)) {
                            ToastUtils.makeShortText(getActivity(), "您的代理品牌还在审核中");
                        } else if ("2".equals(agent)) {
                            startActivity(mintent);
                        }
                        break;
                    case 4:
                        startActivity(new Intent(ctx, DecorationActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(ctx, AuthoRizeActivity.class));
                        break;
                    case 6://极客圈
                        // jikequan "2" opens the user's own published posts; any other value,
                        // including null, opens the thumbs list.
                        if ("2".equals(jikequan)) {
                            startActivity(new Intent(ctx, MyPublishGeekCircleActivity.class));
                        } else {
                            startActivity(new Intent(ctx, MyThumbListActivity.class));
                        }
                        break;
                    case 7:
                        // Like the team cell, this cell refreshes shop data and then gates on the
                        // agent value already stored.
                        info = UserInfo.instance(getActivity());
                        geekShopInterface();

                        if ("0".equals(agent)) {
                            ToastUtils.makeShortText(getActivity(), "您还未代理品牌");

                        } else if ("1".equals(agent)) {
                            ToastUtils.makeShortText(getActivity(), "您的代理品牌还在审核中");

                        } else if ("2".equals(agent)) {
                            startActivity(new Intent(ctx, XianLifeActivity.class));

                        }

                        break;
                    case 8:
                        startActivity(new Intent(ctx, DataStatisticsActivity.class));
                        break;
                }
            }
        });
        tv_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // help_url is null until a response arrives, so an early tap passes a null "url"
                // extra.
                startActivity(new Intent(getActivity(), ActivityGoToHanshu.class)
                        .putExtra("url", help_url));
            }
        });
        ll_saoma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ctx, CaptureActivity.class));
            }
        });
        iv_youhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // is_shopName "2" leads to the first-time setup screen; any other value opens
                // coupon creation directly.
                if ("2".equals(is_shopName)) {

                    startActivity(new Intent(ctx, FirstsetActivity.class));
                } else {
                    startActivity(new Intent(ctx, CreateCouponsActivity.class));
                }
            }
        });


    }

    /**
     * Fetches the shop summary for the current token; the reply comes back to backSuccessHttp with
     * request code 10004, which is the only code that method handles.
     */
    private void geekShopInterface() {
        info = UserInfo.instance(getActivity());
        String url = "https://api.example/index.php?g=api2&m=seller&a=jikedian";
        showWaitDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", info.getToken());
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, getActivity(), url, map, this, 10004);

    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);

        switch (method) {
            case 10004:
                Log.e("店铺信息", data);
                try {
                    // The body runs only while the fragment is still attached and the status field
                    // is "0"; any other status leaves the views and cached fields unchanged, and a
                    // JSONException from parsing is only printed.
                    if (isAdded() && ParserUtil.parserStateMessage(data).getString("status").equals("0")) {
                        shopUpdate = GsonUtil.json2Bean(data, _ShopUpdate.class);
                        tv_shopname.setText(shopUpdate.data.sel_shopname);
                        tv_remainingsum.setText(shopUpdate.data.money);
                        tv_allorder.setText(shopUpdate.data.order_num);
                        agent = shopUpdate.data.agent;
                        custom = shopUpdate.data.custom;
                        customurl = shopUpdate.data.custom_url;
                        statistics = shopUpdate.data.statistics;
                        statisticsurl = shopUpdate.data.statistics_url;
                        imgurl = shopUpdate.data.portrait;
                        sel_id = shopUpdate.data.sel_id;
                        jikequan = shopUpdate.data.jikequan;
                        help_url = shopUpdate.data.help_url;
                        Glide.with(ctx).load(imgurl).into(iv_pic);
                        // Only lists of zero, one or two entries are handled; a longer list
                        // matches no branch, and the ids keep the values they had before, normally
                        // "00" after the onResume reset.
                        if (shopUpdate.data.agent_info.size() == 0) {
                            bra_id1 = "无品牌";
                        } else if (shopUpdate.data.agent_info.size() == 1) {
                            bra_id1 = shopUpdate.data.agent_info.get(0).bra_id;
                            rank_id1 = shopUpdate.data.agent_info.get(0).rank_id;
                        } else if (shopUpdate.data.agent_info.size() == 2) {
                            bra_id1 = shopUpdate.data.agent_info.get(0).bra_id;
                            rank_id1 = shopUpdate.data.agent_info.get(0).rank_id;
                            bra_id2 = shopUpdate.data.agent_info.get(1).bra_id;
                            rank_id2 = shopUpdate.data.agent_info.get(1).rank_id;

                        }
                        // No branch hides these views, so once a response with is_normal "1" shows
                        // them they stay visible for the life of this view.
                        if ("1".equals(shopUpdate.data.is_normal)) {
                            ll_saoma.setVisibility(View.VISIBLE);
                            iv_youhui.setVisibility(View.VISIBLE);
                        }
                        is_shopName = shopUpdate.data.is_shopName;
                        // sel_id is copied into the shared UserInfo and then persisted by save, so
                        // other screens reading UserInfo see the current shop id.
                        info.setSel_id(sel_id);

                        UserInfo.save(getActivity());    //保存到本地
                        Log.e("agent", agent);
                        // Redraws the grid so getView picks up the new custom, statistics and
                        // jikequan flags.
                        myadapter.notifyDataSetChanged();
                        // Starts the avatar download only after a successful parse, so imgurl here
                        // is the freshly stored portrait URL.
                        blurNetImage(imgurl);

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
        }
    }

    /**
     * Written by the download thread and read by the Handler on the main thread; each download
     * overwrites it, and the Handler uses whatever value it holds when it processes the message.
     */
    private Bitmap blurImage;
    /**
     * A Handler built with no Looper argument is bound to the Looper of the thread that constructs
     * the fragment, which is where handleMessage runs and touches bg.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The isAdded check keeps getActivity and getResources from being used after
                    // the fragment has detached while the download was running; a null bitmap from
                    // a failed download is skipped.
                    if (blurImage != null && isAdded()) {
                        // Blurs with radius 25 and installs the result as the header background.
                        Bitmap blurred = BrulBitmapUtils.blurBitmap(getActivity(), blurImage, 25);
                        bg.setBackground(new BitmapDrawable(getResources(), blurred));
                    }
                    break;
            }
        }
    };

    //在子线程下载头像，再通知handler模糊后设为背景
    private void blurNetImage(final String imgurl) {
        // Each call starts a new thread; an IOException sends no message, so the background simply
        // stays as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    blurImage = getBitmap(imgurl);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 功能：将网络url指向的图片转换成bitmap位图对象
     *
     * @param path：图片的网络地址
     * @return Bitmap.该图片的位图
     * @throws IOException
     */
    public static Bitmap getBitmap(String path) throws IOException {
        Bitmap bitmap = null;
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        }
        conn.disconnect();
        return bitmap;
    }

    @Override
    public void backFailureHttp(String data, int method) {
        super.backFailureHttp(data, method);
    }

    /**
     * Supplies the nine grid cells; getCount comes from imageId, so imageId and names must stay
     * the same length and in the order the click switch expects.
     */
    private class Myadapter extends BaseAdapter {
        int[] imageId = {R.drawable.geek1, R.drawable.geek2, R.drawable.geek3, R.drawable.geek4, R.drawable.geek8, R.drawable.geek6, R.drawable.geek7, R.drawable.geek5, R.drawable.geek9,};
        String[] names = {"订单", "品牌", "货架", "团队", "店铺装饰", "授权", "极客圈", "福利社", "统计"};

        @Override
        public int getCount() {
            return imageId.length;
        }

        @Override
        public Object getItem(int i) {
            // Items carry no data object or id; the item click listener works only from the
            // position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = View.inflate(getActivity(). getApplicationContext(), R.layout.gridview_item_sellcenter, null);
            ImageView iv_itemhome_imageview = (ImageView) itemView.findViewById(R.id.itemImage);
            TextView tv_itemhome_name = (TextView) itemView.findViewById(R.id.itemText);
            iv_itemhome_imageview.setImageResource(imageId[i]);
            // When custom is "2", the welfare cell at position 7 takes the geek8 icon instead of
            // its default geek5.
            if ("2".equals(custom) && i == 7) {
                iv_itemhome_imageview.setImageResource(R.drawable.geek8);
            }
            if ("2".equals(statistics) && i == 8) {
                iv_itemhome_imageview.setImageResource(R.drawable.geek9);
            }
            if ("2".equals(jikequan) && i == 6) {
                iv_itemhome_imageview.setImageResource(R.drawable.geek7);
            }
            tv_itemhome_name.setText(names[i]);
            return itemView;
        }

    }

    private Myadapter myadapter;
}
