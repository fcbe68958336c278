/*
 * Fills a course list in which each row shows a lesson's logo, title, enrollment count, category
 * tags, address, remaining time and distance from the device. getView binds one LessonBean per
 * position into a ViewHolder kept in the row's tag. showDistance turns the lesson's coordinates,
 * together with App.longitude and App.latitude, into a short distance label. Colouring the count
 * and formatting the remaining time are left to TextViewUtils.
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
import com.gardarix.course.base.App;
import com.gardarix.course.bean.GetCourseEntryBean;
import com.gardarix.course.util.ComputeDistance;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.util.TextViewUtils;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 注释： 课程列表页用的适配器
 */
public class CourseEntryAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference. A null list gives a count of zero.
     */
    private List<GetCourseEntryBean.LessonBean> mList;

    public CourseEntryAdapter(Context context, List<GetCourseEntryBean.LessonBean> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mList = list;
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
            // holder goes into the tag so recycled rows reuse the lookups.
            convertView = inflater.inflate(R.layout.item_course_entry, null);

            viewHolder.imageViewCourseIcon = (ImageView) convertView.findViewById(R.id.item_course_entry_icon);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.item_course_entry_title);
            viewHolder.textViewPersonApplyNum = (TextView) convertView.findViewById(R.id.item_course_entry_title_person_num);
            viewHolder.textViewArea = (TextView) convertView.findViewById(R.id.item_course_entry_area_org);
            viewHolder.textViewRest = (TextView) convertView.findViewById(R.id.item_course_entry_rest);
            viewHolder.textViewCategoryOne = (TextView) convertView.findViewById(R.id.item_course_entry_category_btn_one);
            viewHolder.textViewCategoryTwo = (TextView) convertView.findViewById(R.id.item_course_entry_category_btn_two);
            viewHolder.textViewDistance = (TextView) convertView.findViewById(R.id.item_course_entry_dis);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GetCourseEntryBean.LessonBean lessonBean = mList.get(position);


        viewHolder.textViewTitle.setText(lessonBean.title);
        // 已报人数变色
        String applyNumStr = "已报 " + lessonBean.people + " 人";
        // The span from index 3 to length minus 2 covers just the number. For example, 12 people
        // gives "已报 12 人", length 7, so the span is 3 to 5, which is "12".
        TextViewUtils.setTextDifferentColor5AACEC(context, applyNumStr, 3, applyNumStr.length() - 2, viewHolder.textViewPersonApplyNum);
        viewHolder.textViewCategoryOne.setText(lessonBean.pname);

        // Visibility is set in both branches. An empty pname hides the first tag with GONE, and a
        // recycled row that was hidden before is made VISIBLE again when pname is present.
        if (StringUtil.isEmpty(lessonBean.pname)) {
            viewHolder.textViewCategoryOne.setVisibility(View.GONE);
        } else {
            viewHolder.textViewCategoryOne.setVisibility(View.VISIBLE);
        }
        viewHolder.textViewCategoryTwo.setText(lessonBean.grade);
        viewHolder.textViewArea.setText(lessonBean.addr);

        viewHolder.textViewDistance.setText(showDistance(lessonBean.lng, lessonBean.lat));
        // The remaining-time text is produced from btime by TextViewUtils.setRestTimeLimit.
        TextViewUtils.setRestTimeLimit(context, lessonBean.btime, viewHolder.textViewRest);
        viewHolder.imageViewCourseIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The logo URL is BASE_URL followed by logo. FIT_XY, set just above, stretches the image
        // to the view's bounds.
        Picasso.with(context).load(AppConstant.BASE_URL + lessonBean.logo).placeholder(R.drawable.course_entry_icon).into(viewHolder.imageViewCourseIcon);
        return convertView;
    }

    private class ViewHolder {

        ImageView imageViewCourseIcon;
        TextView textViewTitle;
        TextView textViewPersonApplyNum;
        TextView textViewRest;
        TextView textViewArea;
        TextView textViewCategoryOne;
        TextView textViewCategoryTwo;
        TextView textViewDistance;

    }

    /**
     * Measures the distance from the lesson's longitude and latitude to the location stored in
     * App. The mList check only guards that call. A result of 0 or less gives an empty label.
     */
    private String showDistance(double lng, double lat) {
        double distance = 0;
        if (mList != null) {
            distance = ComputeDistance.getDistance(lng, lat, App.longitude, App.latitude);
        }
        if (distance > 0) {

            // The value is treated as metres. Above 1000 it is truncated to whole kilometres, so
            // 2750 gives "2km". Between 500 and 1000 gives "<1000m", for example 800. Below 500
            // gives "<500m", for example 300.
            if (distance / 1000 > 1) {
                return ((int) (distance / 1000)) + "km";

            } else if (distance / 1000 < 1 && distance / 1000 > 0.5) {
                return "<1000m";
            } else if (distance / 1000 < 0.5) {
                return "<500m";
            }
        }


        return "";
    }
}
