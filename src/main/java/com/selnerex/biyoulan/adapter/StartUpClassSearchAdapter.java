/*
 * Binds lesson search results into a RecyclerView that carries header rows: cover through
 * EaseUserUtils, with its placeholder for a missing URL, then title and teacher. A tap sends the
 * lesson's list index, always with code 0, to the ItemClicker passed in.
 */
package com.selnerex.biyoulan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.bean.StartUpClassSearchBean;
import com.selnerex.biyoulan.myview.refresh.CommonRecyclerView;

import java.util.List;

/** The lessons found by a search: cover, title and teacher; a tap reports (index, 0). */
public class StartUpClassSearchAdapter extends RecyclerView.Adapter<StartUpClassSearchAdapter.Holder> {

    private final Context context;
    private final List<StartUpClassSearchBean.DataBean.LessonListBean> lessons;
    private final ItemClicker itemClicker;

    public StartUpClassSearchAdapter(Context context, List<StartUpClassSearchBean.DataBean.LessonListBean> lessons,
                                     ItemClicker itemClicker) {
        this.context = context;
        this.lessons = lessons;
        this.itemClicker = itemClicker;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_startup_class_search, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        StartUpClassSearchBean.DataBean.LessonListBean lesson = lessons.get(position);
        // Uses the goods placeholder, not the avatar default.
        EaseUserUtils.setPicBackgroud(context, holder.image, lesson.getImg());
        holder.title.setText(lesson.getTitle());
        holder.teacher.setText(lesson.getTeacher());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, not at bind time: with two headers, the holder at layout
                // position 2 is reported as lesson 0, which matches lessons.get rather than the
                // adapter position.
                itemClicker.myViewPosition(holder.getLayoutPosition() - CommonRecyclerView.HEADER_COUNT, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, teacher;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_lesson);
            title = (TextView) itemView.findViewById(R.id.tv_lesson_title);
            teacher = (TextView) itemView.findViewById(R.id.tv_lesson_teacher);
        }
    }
}
