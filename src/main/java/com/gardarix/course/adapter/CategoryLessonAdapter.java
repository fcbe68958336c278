/*
 * Lists first-level categories. Each row shows a title and, beneath it, its second-level
 * categories split into LessonGridView rows of at most three. Every bind clears the row's
 * container and rebuilds the grids from the current item. Each grid gets a click listener that
 * maps the tapped child back to its lesson bean and starts CourseEntryActivity, passing the
 * category ids and name in a Bundle. The list is held by reference and may be null.
 */
package com.gardarix.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarix.course.R;
import com.gardarix.course.activity.CourseEntryActivity;
import com.gardarix.course.bean.CategoryLessonInfoBean;
import com.gardarix.course.view.LessonGridView;

import java.util.List;

/**
 * 注释：分类课程的Adapter。每行是一个一级分类标题，下面用 LessonGridView 每行三个显示它的二级分类，
 * 点击二级分类进入该分类的课程列表。
 */
public class CategoryLessonAdapter extends BaseAdapter {

    /**
     * LessonGridView 每行最多显示的分类数
     */
    private static final int ITEMS_PER_GRID = 3;

    private Context context;
    private LayoutInflater inflater;
    private List<CategoryLessonInfoBean.ResultBean> mList;

    public CategoryLessonAdapter(Context context, List<CategoryLessonInfoBean.ResultBean> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_category_lesson, null);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.category_lesson_title);
            viewHolder.linearLayoutGrid = (LinearLayout) convertView.findViewById(R.id.category_lesson_grid_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CategoryLessonInfoBean.ResultBean resultBean = mList.get(position);
        viewHolder.textViewTitle.setText(resultBean.title);

        // LessonGridView 只会追加子 View，所以每次绑定都清空容器重新生成，复用的行不会残留别的分类
        viewHolder.linearLayoutGrid.removeAllViews();
        // A null lesson_group counts as empty, so the row shows only its title.
        int count = resultBean.lesson_group == null ? 0 : resultBean.lesson_group.size();
        // Splits the second-level list into chunks; with 7 items the loop runs for start 0, 3 and
        // 6, giving grids of 3, 3 and 1 titles.
        for (int start = 0; start < count; start += ITEMS_PER_GRID) {
            // Math.min trims the last chunk; for start 6 of 7 items, end is 7.
            int end = Math.min(start + ITEMS_PER_GRID, count);
            String[] titles = new String[end - start];
            for (int i = start; i < end; i++) {
                titles[i - start] = resultBean.lesson_group.get(i).title;
            }
            final LessonGridView lessonGridView = new LessonGridView(context);
            lessonGridView.setInfoList(titles);
            // The chunk start is copied into a final local so the anonymous listener can capture
            // it, because the loop variable keeps changing.
            final int offset = start;
            lessonGridView.setOnCategoryLessClickListener(new LessonGridView.OnCategoryLessClickListener() {
                @Override
                public void onCategoryClick(View v, String text) {
                    // 子 View 按 setInfoList 的顺序添加，下标即该行内的位置（同名分类也不会混淆）
                    CategoryLessonInfoBean.LessonBean lessonBean = resultBean.lesson_group.get(offset + lessonGridView.indexOfChild(v));
                    // 跳转课程列表，传入一级分类id、分类名称和二级分类id（与 CourseEntryActivity 读取的 key 一致）
                    Intent intent = new Intent(context, CourseEntryActivity.class);
                    Bundle bundle = new Bundle();
                    // Each value is concatenated with an empty string so it is put into the Bundle
                    // as a String.
                    bundle.putString("coursecategoryid", "" + resultBean.id);
                    bundle.putString("categoryname", "" + lessonBean.title);
                    bundle.putString("coursecategorylittleid", "" + lessonBean.id);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            // Each grid spans the container's width and takes only the height it needs.
            viewHolder.linearLayoutGrid.addView(lessonGridView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView textViewTitle;
        LinearLayout linearLayoutGrid;
    }
}
