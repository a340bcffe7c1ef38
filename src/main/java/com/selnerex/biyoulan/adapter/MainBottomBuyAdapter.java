/*
 * Builds a RecyclerView list in which every row is one content module, filled at bind time by
 * inflating child views into the row's LinearLayout. The module name picks the layout. "newest"
 * shows one section of today's goods, taken from a separate list given to the constructor.
 * "zhuanti" shows one block per find entry, each with its own horizontal list of goods. Any other
 * name shows titled sections of goods whose rows alternate between two layouts. Clicks go to two
 * callbacks, both carrying the module's index in the content list so a handler can locate the
 * tapped data.
 */
package com.selnerex.biyoulan.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.help.BuyCarItemClicker;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.bean.MainBuyBean;
import com.selnerex.biyoulan.myview.CustomListView;
import com.selnerex.biyoulan.utils.DpPxUtils;

import java.util.List;

/**
 * 首页下面的adapter
 */

public class MainBottomBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MainBuyBean.DataBean.ContentBean> mLists;
    /**
     * Goods for the "newest" module; that branch reads them from here, not from the content entry
     * itself.
     */
    private List<MainBuyBean.DataBean.ContentBean.TodayDataBean> todayDataList;
    /**
     * Receives the tapped view, a child index and the module index.
     */
    private ItemClicker mItemClicker;
    /**
     * Receives an outer index, an inner index and the module index.
     */
    private BuyCarItemClicker mThreeClick;

    public MainBottomBuyAdapter(Context ctx, List<MainBuyBean.DataBean.ContentBean> beanList,
                                List<MainBuyBean.DataBean.ContentBean.TodayDataBean> tList, ItemClicker itemClicker, BuyCarItemClicker threeClick) {
        context = ctx;
        mLists = beanList;
        mItemClicker = itemClicker;
        mThreeClick = threeClick;
        todayDataList = tList;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same parent layout and holder; all differences between modules are
        // built in onBindViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.main_buy_parent, parent, false);
        return new TypeParentViewHolder(view);
    }

    class TypeParentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mParent;

        public TypeParentViewHolder(View itemView) {
            super(itemView);
            mParent = (LinearLayout) itemView.findViewById(R.id.llParent);
        }
    }

    class TypeParentTwoViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mParentRv;
        private CustomListView mclv;

        public TypeParentTwoViewHolder(View itemView) {
            super(itemView);
            mParentRv = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            mclv = (CustomListView) itemView.findViewById(R.id.clv);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The module index is the holder's layout position minus two, so layout position 2 reads
        // mLists.get(0); it is final so the click listeners created below can capture it.
        final int realLayoutPosition = holder.getLayoutPosition() - 2;

        // Each branch empties mParent before inflating new children, because a recycled holder
        // still carries the views of the module it last showed; without that, old and new content
        // would stack up in the same row.
        if (holder instanceof TypeParentViewHolder) {
            String moduleName = mLists.get(realLayoutPosition).getModule_name();
            // equals is called on the module name, so a content entry with a null module name
            // throws NullPointerException here.
            if (moduleName.equals("newest")) {
                //今日上新
                ((TypeParentViewHolder) holder).mParent.removeAllViews();
                LinearLayout view = (LinearLayout)
                        LayoutInflater.from(context).inflate(R.layout.item_bottom_main_buy_one, null);
                // Views inflated with a null parent lose the layout params of their XML root, so
                // each addView call supplies explicit LayoutParams; this section gets 10f top and
                // bottom margins converted through dip2px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = DpPxUtils.dip2px(context, 10f);
                params.bottomMargin = DpPxUtils.dip2px(context, 10f);

                TextView mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
                TextView mTvRefresh = (TextView) view.findViewById(R.id.tvRefresh);
                LinearLayout mLLAdd = (LinearLayout) view.findViewById(R.id.llAdd);

                mTvTitle.setText("今日上新");
                // Only this module shows the refresh text; the generic branch hides it in the same
                // layout.
                mTvRefresh.setVisibility(View.VISIBLE);

                mLLAdd.removeAllViews();
                // One row per today item; an empty list leaves the section with only its title.
                for (int i = 0; i < todayDataList.size(); i++) {
                    // i keeps changing across passes, so a final copy is taken for the anonymous
                    // listener to capture.
                    final int index = i;
                    LinearLayout viewContent = (LinearLayout)
                            LayoutInflater.from(context).inflate(R.layout.var_add_today, null);
                    LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsContent.leftMargin = DpPxUtils.dip2px(context, 10f);
                    paramsContent.rightMargin = DpPxUtils.dip2px(context, 10f);
                    // The last row gets a 20f bottom margin instead of 10f; three items give 10,
                    // 10 and 20 before conversion.
                    if (i == todayDataList.size() - 1) {
                        paramsContent.bottomMargin = DpPxUtils.dip2px(context, 20f);
                    } else {
                        paramsContent.bottomMargin = DpPxUtils.dip2px(context, 10f);
                    }

                    ImageView image = (ImageView) viewContent.findViewById(R.id.ivToday);
                    TextView name = (TextView) viewContent.findViewById(R.id.tvName);
                    TextView salePrice = (TextView) viewContent.findViewById(R.id.tvSalePrice);
                    TextView formerPrice = (TextView) viewContent.findViewById(R.id.tvFormerPrice);

                    EaseUserUtils.setPicBackgroud(context, image,todayDataList.get(i).getImg_url());
                    name.setText(todayDataList.get(i).getGoods_name());
                    // Both prices are formatted through string resources that take the value as an
                    // argument.
                    salePrice.setText(context.getResources().getString(R.string.good_sale_price, todayDataList.get(i).getPromo_price()));
                    formerPrice.setText(context.getResources().getString(R.string.goods_price, todayDataList.get(i).getPrice()));

                    mLLAdd.addView(viewContent, paramsContent);

                    viewContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the tapped view, the today item's index and the module
                            // index.
                            mItemClicker.myViewPosition(v, index, realLayoutPosition);
                        }
                    });
                }

                ((TypeParentViewHolder) holder).mParent.addView(view, params);

            } else if (moduleName.equals("zhuanti")) {
                //专题
                ((TypeParentViewHolder) holder).mParent.removeAllViews();
                // Each find entry becomes its own block added straight to mParent, unlike
                // "newest", which wraps all its rows in one section view.
                final List<MainBuyBean.DataBean.ContentBean.FindDataBean> findDataList = mLists.get(realLayoutPosition).getFind_data();
                for (int i = 0; i < findDataList.size(); i++) {
                    final int index = i;
                    LinearLayout view = (LinearLayout)
                            LayoutInflater.from(context).inflate(R.layout.item_bottom_main_buy_two, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The first block gets a 5f top margin and every block except the last gets a
                    // 10f bottom margin; a single block therefore gets only the top margin.
                    if (i == 0) {
                        params.topMargin = DpPxUtils.dip2px(context, 5f);
                    }
                    if (i != findDataList.size() - 1) {
                        params.bottomMargin = DpPxUtils.dip2px(context, 10f);
                    }

                    TextView tvFind = (TextView) view.findViewById(R.id.tvFind);
                    TextView tvFindDetail = (TextView) view.findViewById(R.id.tvFindDetail);
                    RelativeLayout rlFind = (RelativeLayout) view.findViewById(R.id.rlFind);
                    ImageView mIv = (ImageView) view.findViewById(R.id.ivFind);
                    RecyclerView mSecond = (RecyclerView) view.findViewById(R.id.second);

                    tvFind.setText(findDataList.get(i).getName());
                    EaseUserUtils.setPicBackgroud(context, mIv,findDataList.get(i).getImg());

                    List<MainBuyBean.DataBean.ContentBean.FindDataBean.SubjectDataBean> subjectDataBeen;
                    subjectDataBeen = findDataList.get(i).getSubject_data();

                    // Each bind creates a new horizontal adapter for every block, built over that
                    // block's subject data.
                    FindGoodAdapter findGoodAdapter = new FindGoodAdapter(context, subjectDataBeen);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    mSecond.setLayoutManager(layoutManager);
                    mSecond.setAdapter(findGoodAdapter);

                    findGoodAdapter.setOnItemClickListener(new FindGoodAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // position is the index inside the block's subject data; index is the
                            // block index.
                            mThreeClick.myViewPosition(index, position, realLayoutPosition);
                        }
                    });

                    // Tapping the block header reports the view, block index and module index to
                    // mItemClicker, while tapping a good inside the block goes to mThreeClick.
                    rlFind.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemClicker.myViewPosition(v, index, realLayoutPosition);
                        }
                    });

                    ((TypeParentViewHolder) holder).mParent.addView(view, params);
                }
            } else {
                ((TypeParentViewHolder) holder).mParent.removeAllViews();

                // One titled section per model entry, each with a 10f top margin, filled with that
                // entry's classify goods.
                final List<MainBuyBean.DataBean.ContentBean.ModelDataBean> modelDataList = mLists.get(realLayoutPosition).getModel_data();
                for (int i = 0; i < modelDataList.size(); i++) {
                    final int index = i;
                    LinearLayout viewContent = (LinearLayout)
                            LayoutInflater.from(context).inflate(R.layout.item_bottom_main_buy_one, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = DpPxUtils.dip2px(context, 10f);

                    TextView mTvTitle = (TextView) viewContent.findViewById(R.id.tvTitle);
                    TextView mTvRefresh = (TextView) viewContent.findViewById(R.id.tvRefresh);
                    LinearLayout mLLAdd = (LinearLayout) viewContent.findViewById(R.id.llAdd);

                    mTvTitle.setText(modelDataList.get(i).getName());
                    // Refresh is hidden here; only the "newest" section shows it.
                    mTvRefresh.setVisibility(View.GONE);

                    mLLAdd.removeAllViews();

                    for (int j = 0; j < modelDataList.get(i).getClassify_data().size(); j++) {
                        final int innerPosition = j;
                        LinearLayout mLL;
                        final MainBuyBean.DataBean.ContentBean.ModelDataBean.ClassifyDataBean bean
                                = modelDataList.get(i).getClassify_data().get(j);

                        // Even j uses var_add_common_one and odd j uses var_add_common_two, so
                        // goods 0, 1 and 2 get layouts one, two and one; each row is fixed at 140f
                        // high.
                        if (j % 2 == 0) {
                            mLL = (LinearLayout)
                                    LayoutInflater.from(context).inflate(R.layout.var_add_common_one, null);
                        } else {
                            mLL = (LinearLayout)
                                    LayoutInflater.from(context).inflate(R.layout.var_add_common_two, null);
                        }
                        LinearLayout.LayoutParams paramsType = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        paramsType.height = DpPxUtils.dip2px(context, 140f);

                        ImageView image = (ImageView) mLL.findViewById(R.id.ivCommonOne);
                        TextView name = (TextView) mLL.findViewById(R.id.tvGoodName);
                        TextView salePrice = (TextView) mLL.findViewById(R.id.tvGoodPrice);
                        TextView effect = (TextView) mLL.findViewById(R.id.tvGoodEffect);

                        EaseUserUtils.setPicBackgroud(context, image,bean.getEdition_img());
                        name.setText(bean.getG_name());
                        // The shown price is the member retail value formatted through the
                        // goods_price resource.
                        salePrice.setText(context.getResources().getString(R.string.goods_price, bean.getMember_retail()));

                        // An empty efficacy shows 无 instead; a null efficacy throws
                        // NullPointerException at equals.
                        if (bean.getEfficacy().equals("")) {
                            effect.setText("无");
                        } else {
                            effect.setText(bean.getEfficacy());
                        }

                        mLLAdd.addView(mLL, paramsType);

                        mLL.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports the section index, the good's index within it and the
                                // module index; the second good of the first section in module 0
                                // gives (0, 1, 0).
                                mThreeClick.myViewPosition(index, innerPosition, realLayoutPosition);
                            }
                        });
                    }

                    ((TypeParentViewHolder) holder).mParent.addView(viewContent, params);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per content module.
        return mLists.size();
    }
}
