/*
 * Shows a fixed set of share targets from two parallel static arrays, one of string resource ids
 * and one of drawable ids, so a row's name and icon are the entries at the same index. The row
 * count comes from the names array alone, so both arrays must keep the same length and order.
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

/**
 * 分享面板的五个平台。顺序必须与 share(int) 一致：0 微信好友，1 QQ，2 新浪微博，3 微信朋友圈，4 QQ空间。
 */
public class ShareAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Entry i must match ICONS[i]; adding a target means adding to both arrays at the same index.
     */
    private static final int[] NAMES = {R.string.adapter_share_wechat, R.string.adapter_share_qq,
            R.string.adapter_share_weibo, R.string.adapter_share_moments, R.string.adapter_share_qzone};
    private static final int[] ICONS = {R.drawable.adapter_share_wechat, R.drawable.adapter_share_qq,
            R.drawable.adapter_share_weibo, R.drawable.adapter_share_moments, R.drawable.adapter_share_qzone};

    public ShareAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed string resource id, not the text, so a caller that wants the label
        // must resolve it.
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        // The id equals the index into both arrays.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_share, null);
            viewHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.share_item_icon);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.share_item_name);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.imageViewIcon.setImageResource(ICONS[position]);
        // setText with an int treats the value as a string resource id and loads that text.
        viewHolder.textViewName.setText(NAMES[position]);
        return convertView;
    }

    private class ViewHolder {
        ImageView imageViewIcon;
        TextView textViewName;
    }
}
