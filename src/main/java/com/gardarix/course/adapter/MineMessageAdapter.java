/*
 * Supplies a fixed three-row message menu whose titles are read from string resources once, in the
 * constructor. Each getView call inflates a new item_mine_message row and sets its title from the
 * array by position.
 */
package com.gardarix.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarix.course.R;

public class MineMessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private String arrStr[];

    public MineMessageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // The order of this array sets the row order, so position 0 shows the first string here.
        // getCount returns this array's length, 3.
        arrStr = new String[]{getResText(context, R.string.activity_mine_message_comment),
                getResText(context, R.string.activity_mine_message_posts_coll),
                getResText(context, R.string.activity_mine_message_official_info)};
    }

    private String getResText(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    @Override
    public int getCount() {
        return arrStr.length;
    }

    @Override
    public Object getItem(int position) {
        return arrStr[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new row. convertView is not reused, and the holder lasts only for
        // this call.
        ViewHolder viewHolder = new ViewHolder();

        View view = inflater.inflate(R.layout.item_mine_message, null);
        viewHolder.textViewTitle = (TextView) view.findViewById(R.id.mine_message_title);
        // position indexes straight into arrStr, so it must be 0..2.
        viewHolder.textViewTitle.setText(arrStr[position]);
        return view;
    }

    private class ViewHolder {
        TextView textViewTitle; //不同类型消息标题
    }
}
