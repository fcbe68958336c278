/*
 * Lists official messages from a list of message beans that the caller passes in and the adapter
 * shares by reference. Each row shows content, a date taken from mtime and a title. Rows are
 * recycled: item_official_message is inflated only when convertView is null, and its views are
 * cached in a ViewHolder tag. remove deletes from the shared list and then notifies the list view,
 * so the row disappears on the next layout.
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
import com.gardarix.course.bean.MineOfficialMessageBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class OfficialMessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MineOfficialMessageBean.ResultBean> mList;
    private Context context;

    public OfficialMessageAdapter(Context context, List<MineOfficialMessageBean.ResultBean> mList) {
        inflater = LayoutInflater.from(context);
        this.mList = mList;
        this.context = context;
    }

    /**
     * Removal changes the caller's list as well. position must be a valid index or List.remove
     * throws.
     */
    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay tied to a message after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The holder is made and tagged only for a new row. Reused rows read it back with getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_official_message, null);
            viewHolder.textViewContent = (TextView) convertView.findViewById(R.id.official_message_content);
            viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.official_message_time);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.official_message_title);
            viewHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.official_message_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MineOfficialMessageBean.ResultBean resultBean = mList.get(position);
        viewHolder.textViewContent.setText(resultBean.content);
        // mtime is in seconds and is scaled by 1000L to milliseconds, e.g. 3600 becomes 3,600,000.
        // Only the date part is shown, in the device time zone.
        viewHolder.textViewTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(resultBean.mtime * 1000L));
        viewHolder.textViewTitle.setText(resultBean.title);


        return convertView;
    }

    /**
     * imageViewIcon is looked up with the other views when a row is first created.
     */
    private class ViewHolder {
        TextView textViewContent;
        ImageView imageViewIcon;
        TextView textViewTime;
        TextView textViewTitle;
    }
}
