/*
 * Builds a fixed four-row personal menu in which each row pairs a title with a left icon. The
 * constructor reads the titles from resources into arrContent. arrIcons holds drawable ids in the
 * same order, so the two arrays are matched by index. Each getView call inflates a new
 * item_mine_personage row and fills the title and icon for that position.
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

public class MinePersonageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Size 4 has to match both arrIcons and the four assignments in the constructor. getCount uses
     * this length, so a longer array would index past the end of arrIcons in getView.
     */
    private String[] arrContent = new String[4];
    private int[] arrIcons = new int[]{R.drawable.rub_course_mine_apply_record_icon, R.drawable.rub_course_mine_posts
            , R.drawable.rub_course_mine_collect_lesson, R.drawable.rub_course_mine_settings_icon};

    public MinePersonageAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        // Indices 0-3 here line up with arrIcons, e.g. index 3 pairs the settings string with the
        // settings icon.
        arrContent[0] = getResText(context, R.string.activity_mine_personage_apply_record);
        arrContent[1] = getResText(context, R.string.activity_mine_personage_mine_posts);
        arrContent[2] = getResText(context, R.string.activity_mine_personage_mine_collection);
        arrContent[3] = getResText(context, R.string.activity_mine_personage_settings);

    }

    private String getResText(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    @Override
    public int getCount() {
        return arrContent.length;
    }

    @Override
    public Object getItem(int position) {
        // Every row returns null here, so click handling has to work from the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View view = inflater.inflate(R.layout.item_mine_personage, null);
        viewHolder.imageViewIcon = (ImageView) view.findViewById(R.id.mine_personage_icon);
        viewHolder.textViewTitle = (TextView) view.findViewById(R.id.mine_personage_content);
        viewHolder.imageViewNext = (ImageView) view.findViewById(R.id.mine_personage_next);

        // Both lookups use the same position, which keeps each title with its matching icon.
        viewHolder.textViewTitle.setText(arrContent[position]);
        viewHolder.imageViewIcon.setImageResource(arrIcons[position]);

        return view;
    }

    private class ViewHolder {
        ImageView imageViewIcon;    //条目左边图标
        TextView textViewTitle;     //标题
        ImageView imageViewNext;    //条目右边icon
    }
}
