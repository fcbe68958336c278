/*
 * Lists group categories, each row showing an icon, a title, a subtitle and an order count from a
 * GroupTypeGistBean.ResultBean. The first nine positions take their icon from the local imageId
 * table by index. Later positions load the bean's logo from the server, or fall back to a default
 * drawable when logo is empty. Rows are recycled through a ViewHolder kept in the view tag.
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
import com.gardarix.course.bean.GroupTypeGistBean;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GroupCategoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Icons are matched by list position, not by category id, so which icon a category gets
     * depends on the order the list arrives in. Index 0 shows the first drawable and index 8 the
     * last.
     */
    private int[] imageId = new int[]{
            R.drawable.rub_course_group_category_early,
            R.drawable.rub_course_group_category_music,
            R.drawable.rub_course_group_category_lang,
            R.drawable.rub_course_group_category_sports,
            R.drawable.rub_course_group_category_sync,
            R.drawable.rub_course_group_category_art,
            R.drawable.rub_course_group_category_family,
            R.drawable.rub_course_group_category_for_reference,
            R.drawable.rub_course_group_category_skill

    };
    private List<GroupTypeGistBean.ResultBean> list;
    private Context context;

    public GroupCategoryAdapter(Context context, List<GroupTypeGistBean.ResultBean> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The holder is stored in the tag, so recycled rows skip the lookups. With a null
            // parent, the root does not get layout params from a parent.
            convertView = inflater.inflate(R.layout.item_group_type, null);
            viewHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.group_type_icon);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.group_type_title);
            viewHolder.textViewContent = (TextView) convertView.findViewById(R.id.group_type_content);
            viewHolder.textViewPersonNum = (TextView) convertView.findViewById(R.id.group_type_person_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Indexes the list directly. getCount reports zero for a null list, so getView is not
        // reached with one.
        GroupTypeGistBean.ResultBean bean = list.get(i);

        // A recycled row may still be loading another category's server icon.
        Picasso.with(context).cancelRequest(viewHolder.imageViewIcon);
        // 超出本地图标数量时加载网络图标
        if (i >= imageId.length) {
            // No request is made when logo is empty, and the default icon shows. Otherwise the
            // placeholder shows while the server icon loads.
            if (!StringUtil.isEmpty(bean.logo)) {
                Picasso.with(context).load(AppConstant.BASE_URL + bean.logo).placeholder(R.drawable.rub_course_default_icon).into(viewHolder.imageViewIcon);
            } else {
                viewHolder.imageViewIcon.setImageResource(R.drawable.rub_course_default_icon);
            }
        } else {
            // For i below 9, such as i 2, the icon is imageId[2]. Setting a resource also replaces
            // any image left from the row's earlier use.
            viewHolder.imageViewIcon.setImageResource(imageId[i]);
        }

        viewHolder.textViewTitle.setText(bean.title);
        viewHolder.textViewContent.setText(bean.stitle);
        // The "" prefix makes orders a string, so setText shows it as text. A bare int would be
        // read as a string resource id.
        viewHolder.textViewPersonNum.setText("" + bean.orders);
        return convertView;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        ImageView imageViewIcon;
        TextView textViewTitle;
        TextView textViewContent;
        TextView textViewPersonNum;
    }
}
