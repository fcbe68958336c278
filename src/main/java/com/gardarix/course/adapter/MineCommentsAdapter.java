/*
 * Fills a list view with the user's comments, taken from a list of comment beans that the caller
 * passes in and the adapter keeps by reference. Each row shows the comment content, a date and a
 * title. getView inflates item_mine_comments only when no recycled row is given, and stores the
 * looked-up child views in a ViewHolder set as the row's tag, so a reused row is only given new
 * text. remove edits that same list and then asks the list view to redraw.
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
import com.gardarix.course.bean.MineCommentsBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class MineCommentsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MineCommentsBean.ResultBean> mList;
    private Context context;

    public MineCommentsAdapter(Context context, List<MineCommentsBean.ResultBean> mList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    /**
     * Items after the removed one move up by one index. position must be in 0..size-1 or
     * List.remove throws IndexOutOfBoundsException.
     */
    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change after remove.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A row is inflated and its views are looked up only when the list view has no recycled
        // row to hand back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mine_comments, null);
            viewHolder.textViewContent = (TextView) convertView.findViewById(R.id.mine_comments_content);
            viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.mine_comments_time);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.mine_comments_title);
            viewHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.mine_comments_icon);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // The date step below multiplies seconds by 1000L to get milliseconds, e.g. 86400 becomes
        // 86,400,000. It is then formatted in the device's default time zone.
        MineCommentsBean.ResultBean resultBean = mList.get(position);
        viewHolder.textViewContent.setText(resultBean.content);
        // btime is in seconds.
        viewHolder.textViewTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(resultBean.btime * 1000L));
        viewHolder.textViewTitle.setText(resultBean.intertitle);

        return convertView;
    }

    /**
     * Caches the row's child views so a rebind skips findViewById.
     */
    private class ViewHolder {
        TextView textViewContent;
        ImageView imageViewIcon;
        TextView textViewTime;
        TextView textViewTitle;
    }
}
