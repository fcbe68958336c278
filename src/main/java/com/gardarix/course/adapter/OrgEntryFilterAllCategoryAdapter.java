/*
 * Shows the category titles from CategoryOrgInfoBean.result and highlights at most one row, the
 * one whose index equals the stored position. A caller chooses that row with setItemSelectChange.
 * The setter only stores the index, so the caller must call notifyDataSetChanged for the highlight
 * to move. Rows are recycled through a ViewHolderChild tag.
 */
package com.gardarix.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarix.course.R;
import com.gardarix.course.bean.CategoryOrgInfoBean;

/**
 * 课程分类选择
 */
public class OrgEntryFilterAllCategoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private CategoryOrgInfoBean lessonInfoBean;
    private Context context;
    /**
     * -1 means no row is highlighted, since no row index is negative.
     */
    private int position = -1;

    public OrgEntryFilterAllCategoryAdapter(Context context, CategoryOrgInfoBean lessonInfoBean) {
        inflater = LayoutInflater.from(context);
        this.lessonInfoBean = lessonInfoBean;
        this.context = context;
    }

    /**
     * Only stores the index. Rows already on screen keep their old look until the adapter is
     * notified or the rows are rebound.
     */
    public void setItemSelectChange(int position) {
        this.position = position;
    }

    @Override
    public int getCount() {
        // Only result is checked for null. lessonInfoBean itself has to be non-null or this
        // throws.
        return lessonInfoBean.result == null ? 0 : lessonInfoBean.result.size();
    }

    @Override
    public Object getItem(int position) {
        return lessonInfoBean.result.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderChild viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.item_all_category_drawer_layout_child, null);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.all_category_drawer_name);
            viewHolder.imageViewRightIcon = (ImageView) convertView.findViewById(R.id.all_category_drawer_img);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolderChild) convertView.getTag();

        // Both branches set the colour and the icon visibility. A recycled row may have been the
        // highlighted one, so both must be reset on every bind.
        if (this.position == position) {
            viewHolder.textViewName.setTextColor(context.getResources().getColor(R.color.colorEnterTextColor));
            viewHolder.imageViewRightIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textViewName.setTextColor(context.getResources().getColor(R.color.color051B28));
            viewHolder.imageViewRightIcon.setVisibility(View.INVISIBLE);
        }
        // The title is read straight from result by position.
        viewHolder.textViewName.setText(lessonInfoBean.result.get(position).title);

        return convertView;
    }

    private class ViewHolderChild {
        TextView textViewName;
        ImageView imageViewRightIcon;
    }
}
