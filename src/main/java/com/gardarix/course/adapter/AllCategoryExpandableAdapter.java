/*
 * Feeds a two-level ExpandableListView of course categories from one CategoryLessonInfoBean and
 * handles child taps itself. Group rows show each category title. Child rows show each subcategory
 * title, and the child chosen through setItemSelectChange is drawn in the highlight color with its
 * right icon shown. List positions double as ids.
 */
package com.gardarix.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarix.course.R;
import com.gardarix.course.bean.CategoryLessonInfoBean;
import com.gardarix.course.inter.OnExpandableListViewItemClickListener;

/**
 * 全部分类抽屉：组是一级分类（bean.result），子项是各组的二级分类（lesson_group），
 * 顺序与 bean 相同，点击子项时由本 Adapter 回调 listener.onItemClick(group, child)。
 */
public class AllCategoryExpandableAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * 分类数据，App.courseCategory 尚未加载时为 null（显示 0 组）
     */
    private CategoryLessonInfoBean bean;
    /**
     * May be null, in which case child taps are ignored.
     */
    private OnExpandableListViewItemClickListener listener;
    /**
     * 选中的子项，-1 表示没有选中
     */
    private int selectedGroup = -1;
    /**
     * Compared together with selectedGroup; both must match for a child to be drawn as selected,
     * so the pair (-1, -1) highlights nothing.
     */
    private int selectedChild = -1;

    public AllCategoryExpandableAdapter(Context context, CategoryLessonInfoBean bean, OnExpandableListViewItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.bean = bean;
        this.listener = listener;
    }

    /**
     * Only stores the selection; the caller calls notifyDataSetChanged to redraw.
     */
    public void setItemSelectChange(int groupPosition, int childPosition) {
        selectedGroup = groupPosition;
        selectedChild = childPosition;
    }

    @Override
    public int getGroupCount() {
        // Both the bean and its result list are checked, and either one being null yields 0
        // groups.
        return bean == null || bean.result == null ? 0 : bean.result.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null lesson_group gives 0 children, so that group expands to nothing.
        CategoryLessonInfoBean.ResultBean resultBean = bean.result.get(groupPosition);
        return resultBean.lesson_group == null ? 0 : resultBean.lesson_group.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return bean.result.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return bean.result.get(groupPosition).lesson_group.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and change when the data changes; hasStableIds reports false to
        // match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // A new row is inflated, and its holder stored in the tag, only when no recycled view is
        // given.
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            // With a null parent, the layout's root layout parameters are not applied.
            convertView = inflater.inflate(R.layout.item_all_category_expandable_group, null);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.all_category_expandable_group_title);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (GroupViewHolder) convertView.getTag();

        viewHolder.textViewTitle.setText(bean.result.get(groupPosition).title);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_all_category_drawer_layout_child, null);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.all_category_drawer_name);
            viewHolder.imageViewRightIcon = (ImageView) convertView.findViewById(R.id.all_category_drawer_img);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ChildViewHolder) convertView.getTag();

        // Every bound row sets both the text color and the icon visibility, so a recycled row
        // never keeps the previous row's highlight.
        if (groupPosition == selectedGroup && childPosition == selectedChild) {
            viewHolder.textViewName.setTextColor(context.getResources().getColor(R.color.colorEnterTextColor));
            viewHolder.imageViewRightIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textViewName.setTextColor(context.getResources().getColor(R.color.color051B28));
            // INVISIBLE rather than GONE keeps the icon's space, so the text width does not shift
            // when the selection moves.
            viewHolder.imageViewRightIcon.setVisibility(View.INVISIBLE);
        }
        viewHolder.textViewName.setText(bean.result.get(groupPosition).lesson_group.get(childPosition).title);
        // 没有人给 ExpandableListView 设置 OnChildClickListener，点击由这里回调；每次绑定都重设，复用的行不会带着旧位置
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the positions this row was last bound with; for example, group 1, child
                // 3 calls onItemClick(1, 3).
                if (listener != null) {
                    listener.onItemClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets children be selectable in the list; the tap itself reaches the owner
        // through the row's own click listener.
        return true;
    }

    private class GroupViewHolder {
        TextView textViewTitle;
    }

    private class ChildViewHolder {
        TextView textViewName;
        ImageView imageViewRightIcon;
    }
}
