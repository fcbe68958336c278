/*
 * Lists top posts by title only: one inflated row per bean, with the title view cached in each
 * row's ViewHolder. The list is held by reference, so the caller can fill or clear its contents
 * and then notify the adapter to redraw.
 */
package com.gardarix.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarix.course.R;
import com.gardarix.course.bean.ArticleEntryTopBean;

import java.util.List;

/**
 * 帖子列表头部的置顶帖子。列表可能为 null（没有置顶帖子时），此时不显示行。
 */
public class PostsListsTopAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<ArticleEntryTopBean.TopBean> mList;

    /**
     * The context is used only to get the inflater and is not kept.
     */
    public PostsListsTopAdapter(Context context, List<ArticleEntryTopBean.TopBean> mList) {
        this.inflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_posts_top, null);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.posts_top_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The bean is read on every bind, so a recycled row always shows the title for its current
        // position.
        viewHolder.textViewTitle.setText(mList.get(position).title);
        return convertView;
    }

    private class ViewHolder {
        TextView textViewTitle;
    }
}
