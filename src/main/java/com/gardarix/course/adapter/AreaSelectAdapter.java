/*
 * Shows a single-choice list of names and highlights the chosen row. setItemSelectChange stores
 * the selected index, and getView compares it with each row's position. A match gets the enter
 * text colour and a visible right-hand icon; any other row gets the plain colour and a hidden
 * icon. Subclasses change where the data comes from by overriding getCount, getItem and getTitle,
 * and keep this row layout and selection styling.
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
 * 首页省份选择列表（单选）；年级和多级地区列表沿用它的行与选中样式
 */
public class AreaSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] mList;
    /**
     * Used only to read colour resources while styling rows.
     */
    private Context context;
    /**
     * 选中行的下标，-1 表示没有选中
     */
    private int position = -1;

    public AreaSelectAdapter(Context context, String[] mList) {
        inflater = LayoutInflater.from(context);
        this.mList = mList;
        this.context = context;
    }

    /**
     * Only stores the index; the caller calls notifyDataSetChanged to redraw.
     */
    public void setItemSelectChange(int position) {
        this.position = position;
    }

    @Override
    public int getCount() {
        // A null array, which the multistage subclass passes, gives zero rows.
        return mList == null ? 0 : mList.length;
    }

    @Override
    public Object getItem(int position) {
        return mList[position];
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
            convertView = inflater.inflate(R.layout.item_all_category_drawer_layout_child, null);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.all_category_drawer_name);
            viewHolder.imageViewRightIcon = (ImageView) convertView.findViewById(R.id.all_category_drawer_img);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // The stored selection is compared with this row's position; with -1 no row matches, so
        // every row is drawn unselected.
        if (this.position == position) {
            viewHolder.textViewName.setTextColor(context.getResources().getColor(R.color.colorEnterTextColor));
            viewHolder.imageViewRightIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textViewName.setTextColor(context.getResources().getColor(R.color.color051B28));
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            viewHolder.imageViewRightIcon.setVisibility(View.INVISIBLE);
        }
        viewHolder.textViewName.setText(getTitle(position));

        return convertView;
    }

    /**
     * Hook for subclasses: the base class returns the array entry, and the multistage subclass
     * returns a bean's title.
     */
    protected String getTitle(int position) {
        return mList[position];
    }

    private class ViewHolder {
        TextView textViewName;
        ImageView imageViewRightIcon;
    }
}
