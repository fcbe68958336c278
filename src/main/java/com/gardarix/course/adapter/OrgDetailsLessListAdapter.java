/*
 * Lists an organization's lessons. Each row shows a logo loaded over the network, a title, two
 * category labels, an area text, an applicant count and a remaining-time display. Rows are
 * recycled through a ViewHolder stored as the row's tag. Picasso loads the logo from
 * AppConstant.BASE_URL with the bean's logo path appended. The remaining-time text is passed on to
 * TextViewUtils.setRestTime with the bean's btime.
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
import com.gardarix.course.bean.OrgDetailsBean;
import com.gardarix.course.util.TextViewUtils;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrgDetailsLessListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<OrgDetailsBean.DetailsLessonBean> mList;

    public OrgDetailsLessListAdapter(Context context, List<OrgDetailsBean.DetailsLessonBean> mList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // The list may be null, and then there are no rows.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and all seven view lookups happen only for new rows. Recycled rows reuse the
        // tagged holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_org_details_less_list, null);
            viewHolder.imageViewCourseIcon = (ImageView) convertView.findViewById(R.id.item_org_details_less_list_icon);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.item_org_details_less_list_title);
            viewHolder.textViewPersonApplyNum = (TextView) convertView.findViewById(R.id.item_org_details_less_list_title_person_num);
            viewHolder.textViewArea = (TextView) convertView.findViewById(R.id.item_org_details_less_list_area_org);
            viewHolder.textViewRest = (TextView) convertView.findViewById(R.id.item_course_details_less_list_rest);
            viewHolder.textViewCategoryOne = (TextView) convertView.findViewById(R.id.item_org_details_less_list_category_btn_one);
            viewHolder.textViewCategoryTwo = (TextView) convertView.findViewById(R.id.item_org_details_less_list_category_btn_two);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrgDetailsBean.DetailsLessonBean resultBean = mList.get(position);

        // FIT_XY stretches the loaded image to fill the view both ways, ignoring its aspect ratio.
        viewHolder.imageViewCourseIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The URL is plain concatenation, e.g. logo "img/a.png" becomes BASE_URL + "img/a.png", so
        // the separator between the two must already be in one of them. Calling into() on a
        // recycled ImageView makes Picasso drop that view's earlier request, so an old logo does
        // not land in a reused row.
        Picasso.with(context).load(AppConstant.BASE_URL + resultBean.logo).into(viewHolder.imageViewCourseIcon);
        viewHolder.textViewTitle.setText(resultBean.title);

        // cname and grade fill the two category labels.
        viewHolder.textViewCategoryOne.setText(resultBean.cname);
        viewHolder.textViewCategoryTwo.setText(resultBean.grade);

        viewHolder.textViewArea.setText(resultBean.instsort);

        // The applicant count is placed between a fixed prefix and suffix.
        viewHolder.textViewPersonApplyNum.setText("已报" + resultBean.people + "人");
        // Turning btime into the text of textViewRest is left to TextViewUtils, which also gets
        // the context.
        TextViewUtils.setRestTime(context, resultBean.btime, viewHolder.textViewRest);
        return convertView;
    }

    /**
     * The row's seven views are cached so a rebind makes no lookups.
     */
    private class ViewHolder {
        ImageView imageViewCourseIcon;
        TextView textViewTitle;
        TextView textViewPersonApplyNum;
        TextView textViewArea;
        TextView textViewRest;
        TextView textViewCategoryOne;
        TextView textViewCategoryTwo;

    }
}
