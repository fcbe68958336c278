/*
 * Shows the user's collected courses, one row per MineCollectionCourseBean.ResultBean, with a
 * logo, title, enrollment count, organization sort text, two type tags and remaining time. getView
 * recycles rows through a ViewHolder kept in the view tag. Each field is set again on every call,
 * so a reused row shows only the current bean's data.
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
import com.gardarix.course.bean.MineCollectionCourseBean;
import com.gardarix.course.util.TextViewUtils;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 注释：我的--我的收藏
 */
public class MineCollectionsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference. A null list gives a count of zero, while getItem and getView index it
     * directly.
     */
    private List<MineCollectionCourseBean.ResultBean> mList;

    public MineCollectionsAdapter(Context context, List<MineCollectionCourseBean.ResultBean> list) {
        inflater = LayoutInflater.from(context);
        this.mList = list;
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the root layout params are not resolved against a parent. The
            // holder is stored in the tag so later binds skip the lookups.
            convertView = inflater.inflate(R.layout.item_mine_collections, null);
            viewHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.mine_collection_icon);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.mine_collection_title);
            viewHolder.textViewRest = (TextView) convertView.findViewById(R.id.mine_collection_rest);
            viewHolder.textViewPersonNum = (TextView) convertView.findViewById(R.id.mine_collection_person_num);
            viewHolder.textViewAreaOrg = (TextView) convertView.findViewById(R.id.mine_collection_area_org);
            viewHolder.textViewTypeOne = (TextView) convertView.findViewById(R.id.mine_collection_type_one);
            viewHolder.textViewTypeTwo = (TextView) convertView.findViewById(R.id.mine_collection_type_two);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MineCollectionCourseBean.ResultBean resultBean = mList.get(position);
        // The image URL is BASE_URL followed by logo. The user_icon drawable shows while the image
        // loads.
        Picasso.with(context).load(AppConstant.BASE_URL + resultBean.logo).placeholder(R.drawable.user_icon).into(viewHolder.imageViewIcon);
        viewHolder.textViewTitle.setText(resultBean.title);
        // Built without spaces: 15 people gives "已报15人".
        viewHolder.textViewPersonNum.setText("已报" + resultBean.people + "人");
        viewHolder.textViewAreaOrg.setText(resultBean.instsort);
        // The first tag shows cname and the second shows grade, as the bean provides them.
        viewHolder.textViewTypeOne.setText(resultBean.cname);
        viewHolder.textViewTypeTwo.setText(resultBean.grade);
        // The remaining-time text is derived from btime by TextViewUtils.setRestTime.
        TextViewUtils.setRestTime(context, resultBean.btime, viewHolder.textViewRest);

        return convertView;
    }

    private class ViewHolder {
        ImageView imageViewIcon;
        TextView textViewTitle;
        TextView textViewRest;
        TextView textViewPersonNum;
        TextView textViewAreaOrg;
        TextView textViewTypeOne;
        TextView textViewTypeTwo;
    }
}
