package com.selnerex.biyoulan;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnerex.biyoulan.myview.refresh.CommonRecyclerView;
import com.selnerex.biyoulan.myview.tagflowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainBuySearchActivityTest {

    private MainBuySearchActivity activity;
    private EditText field;

    @Before
    public void setUp() {
        Backend.start();
        activity = Robolectric.buildActivity(MainBuySearchActivity.class).setup().get();
        field = (EditText) activity.findViewById(R.id.etSearch);
    }

    private void search(String words) {
        field.setText(words);
        activity.findViewById(R.id.tvSearch).performClick();
    }

    @Test
    public void theFourKindsSetHintAndInputTypeAndClearEmptiesTheField() {
        assertEquals(InputType.TYPE_CLASS_PHONE, field.getInputType());
        int[] kinds = {R.id.tvName, R.id.tvWeChat, R.id.tvShop, R.id.tvPhone};
        String[] hints = {"搜索代理姓名", "搜索代理微信号", "搜索代理店铺", "搜索代理手机号"};
        for (int i = 0; i < kinds.length; i++) {
            activity.findViewById(kinds[i]).performClick();
            assertEquals(hints[i], field.getHint().toString());
            assertEquals(i < 3 ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_PHONE, field.getInputType());
            for (int k : kinds) {
                assertEquals(k == kinds[i], activity.findViewById(k).isSelected());
            }
        }
        field.setText("微商");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivDelete).getVisibility());
        activity.findViewById(R.id.ivDelete).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivDelete).getVisibility());
    }

    @Test
    public void hotTagsToastWhenTappedAndAnEmptySearchIsRefused() {
        shadowOf(Looper.getMainLooper()).idle();
        TagFlowLayout tags = (TagFlowLayout) activity.findViewById(R.id.hotSearch);
        assertEquals(7, tags.getChildCount());
        tags.getChildAt(3).performClick();
        assertEquals("王者荣耀", ShadowToast.getTextOfLatestToast());
        search("   ");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // nothing sent, no wait dialog
    }

    @Test
    public void searchListsTheLessonsWhoseTitleHoldsTheWordsOrSaysNoneFound() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.common_recyclerView);
        RecyclerView.Adapter<?> results = ((CommonRecyclerView) list).getIAdapter();
        search("微商");
        Backend.await(() -> results.getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        TextView first = (TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_lesson_title);
        assertEquals("微商入门第一课", first.getText().toString());
        search("直播");
        Backend.await(() -> activity.getString(R.string.search_no_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, results.getItemCount());
    }

    @Test
    public void theChosenKindIsWhatIsSearched() {
        RecyclerView.Adapter<?> results = ((CommonRecyclerView) activity.findViewById(R.id.common_recyclerView)).getIAdapter();
        search("王老师"); // 手机号: no lesson's title holds the name
        Backend.await(() -> activity.getString(R.string.search_no_data).equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.tvName).performClick();
        search("王老师");
        Backend.await(() -> results.getItemCount() == 1);
    }
}
