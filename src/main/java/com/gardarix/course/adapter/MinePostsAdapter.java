/*
 * Shows the user's posts from a list of post beans that the caller owns. Each row shows a title, a
 * full timestamp, a count from zan and a count from people. getView inflates item_mine_posts only
 * when no recycled row is given. It keeps the looked-up text views in a ViewHolder stored as the
 * row's tag, so reused rows only get new text.
 */
package com.gardarix.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarix.course.R;
import com.gardarix.course.bean.MinePostsEntryBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class MinePostsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MinePostsEntryBean.ResultBean> mList;
    private Context context;

    public MinePostsAdapter(Context context, List<MinePostsEntryBean.ResultBean> mList) {
        inflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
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
        ViewHolder viewHolder = null;

        // The list view passes null when it has no row to recycle. Only then is a layout inflated
        // and its views looked up.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mine_posts, null);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.mine_posts_title);
            viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.mine_posts_time);
            viewHolder.textViewAssit = (TextView) convertView.findViewById(R.id.mine_posts_zan);
            viewHolder.textViewCommentNum = (TextView) convertView.findViewById(R.id.mine_posts_comment);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // Every field is rebound on each call, so nothing from the item a recycled row showed
        // before stays visible.
        MinePostsEntryBean.ResultBean resultBean = mList.get(position);
        viewHolder.textViewTitle.setText(resultBean.title);
        // btime is taken as seconds and multiplied by 1000L, e.g. 1500000000 becomes
        // 1,500,000,000,000 ms. The result is printed with seconds, in the device time zone.
        viewHolder.textViewTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(resultBean.btime * 1000L));
        // Concatenating with "" turns the number into text, so setText gets a CharSequence and not
        // a resource id.
        viewHolder.textViewAssit.setText(resultBean.zan + "");
        viewHolder.textViewCommentNum.setText(resultBean.people + "");

        return convertView;
    }

    private class ViewHolder {
        TextView textViewTitle;
        TextView textViewTime;
        TextView textViewAssit;
        TextView textViewCommentNum;
    }
}
