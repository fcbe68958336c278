/*
 * Binds collected-post rows from a list of beans owned by the caller. Each bind takes the bean at
 * the row's position and writes its title, content, date and two counts into the views cached in
 * the row's ViewHolder. The counts go through string resources with placeholders, so the text
 * around each number comes from resources rather than from code.
 */
package com.gardarix.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarix.course.R;
import com.gardarix.course.bean.MinePostsCollectionsBean;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我的--帖子收藏：标题、内容、最后回复时间、赞数、评论数。列表按引用保存。
 */
public class PostsCollectionsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MinePostsCollectionsBean.ResultBean> mList;

    public PostsCollectionsAdapter(Context context, List<MinePostsCollectionsBean.ResultBean> mList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getItem and getView are not reached.
        return mList == null ? 0 : mList.size();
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
        // Only a new row is inflated and has its views cached; a recycled row carries its
        // ViewHolder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_posts_collections, null);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.posts_collections_title);
            viewHolder.textViewContent = (TextView) convertView.findViewById(R.id.posts_collections_content);
            viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.posts_collections_time);
            viewHolder.textViewZan = (TextView) convertView.findViewById(R.id.posts_collections_zan);
            viewHolder.textViewComment = (TextView) convertView.findViewById(R.id.posts_collections_comment);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        MinePostsCollectionsBean.ResultBean resultBean = mList.get(position);
        viewHolder.textViewTitle.setText(resultBean.intertitle);
        viewHolder.textViewContent.setText(resultBean.intercontent);
        // btime 是秒级时间戳
        viewHolder.textViewTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(resultBean.btime * 1000L));
        // zan and people fill the placeholders of their format strings. The date above is
        // formatted in the device's default time zone, so the same timestamp can show a different
        // day in a different zone.
        viewHolder.textViewZan.setText(context.getString(R.string.adapter_posts_zan, resultBean.zan));
        viewHolder.textViewComment.setText(context.getString(R.string.adapter_posts_comment, resultBean.people));

        return convertView;
    }

    /**
     * Holds one row's five text views and is stored as that row's tag.
     */
    private class ViewHolder {
        TextView textViewTitle;
        TextView textViewContent;
        TextView textViewTime;
        TextView textViewZan;
        TextView textViewComment;
    }
}
