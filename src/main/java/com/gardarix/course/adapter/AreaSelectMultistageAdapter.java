package com.gardarix.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarix.course.R;
import com.gardarix.course.bean.GetAreaIdInfoBean;

import java.util.List;

/**
 * 多级地区选择中的一级列表（省/市/区，单选）。列表按引用保存，调用方就地刷新数据。
 */
public class AreaSelectMultistageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<GetAreaIdInfoBean.ContentBean> mList;
    private Context context;
    /**
     * 选中行的下标，-1 表示没有选中
     */
    private int position = -1;

    public AreaSelectMultistageAdapter(Context context, List<GetAreaIdInfoBean.ContentBean> mList) {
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_all_category_drawer_layout_child, null);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.all_category_drawer_name);
            viewHolder.imageViewRightIcon = (ImageView) convertView.findViewById(R.id.all_category_drawer_img);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        if (this.position == position) {
            viewHolder.textViewName.setTextColor(context.getResources().getColor(R.color.colorEnterTextColor));
            viewHolder.imageViewRightIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textViewName.setTextColor(context.getResources().getColor(R.color.color051B28));
            viewHolder.imageViewRightIcon.setVisibility(View.INVISIBLE);
        }
        viewHolder.textViewName.setText(mList.get(position).title);

        return convertView;
    }

    private class ViewHolder {
        TextView textViewName;
        ImageView imageViewRightIcon;
    }
}
