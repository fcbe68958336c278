/*
 * Home page list in which each row is a course category with a title, a "next" link and a nested
 * grid of its lessons. getView binds a ResultBean per position, attaches a new
 * CourseGistGridAdapter over that bean's lesson list, and sets the listeners. The link opens
 * CourseEntryActivity with the category id under CATEGORY_ID and the title under "categoryname". A
 * grid tap opens CourseDetailsActivity with that lesson's id as "courseid". CourseGistGridAdapter
 * recycles its cells through ViewHolderGrid and inflates them with the outer adapter's inflater.
 */
package com.gardarix.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarix.course.R;
import com.gardarix.course.activity.CourseDetailsActivity;
import com.gardarix.course.activity.CourseEntryActivity;
import com.gardarix.course.bean.GetHomePageBean;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.util.TextViewUtils;
import com.gardarix.course.view.MyCustomGridview;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 注释： 主页面主要用于展示数据的适配器
 */
public class HomePageCourseGistAdapter extends BaseAdapter {

    /**
     * Public key for the category id extra passed to CourseEntryActivity.
     */
    public static final String CATEGORY_ID = "coursecategoryid";


    private Context context;
    private LayoutInflater inflater;
    private List<GetHomePageBean.ResultBean> mList;

    public HomePageCourseGistAdapter(Context context, List<GetHomePageBean.ResultBean> result) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // When result is null, mList stays null and getCount reports zero, so getView is never
        // asked for a row.
        if (result != null) {
            mList = result;
        }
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
            // holder is kept in the tag for reuse.
            convertView = inflater.inflate(R.layout.item_home_page_gist, null);

            viewHolder.textViewHomePageTitle = (TextView) convertView.findViewById(R.id.course_home_page_title);
            viewHolder.textViewHomePageNext = (TextView) convertView.findViewById(R.id.course_home_page_next);
            viewHolder.myCustomGridview = (MyCustomGridview) convertView.findViewById(R.id.home_page_list_grid_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The bean is final so both listeners can capture it. Each bind replaces the listeners, so
        // a recycled row always acts on the category bound last.
        final GetHomePageBean.ResultBean resultBean = mList.get(position);

        viewHolder.textViewHomePageTitle.setText(resultBean.title);
        viewHolder.textViewHomePageNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseEntryActivity.class);
                // Both values are turned into strings by appending "". A null title therefore
                // arrives as the text "null".
                intent.putExtra(CATEGORY_ID, resultBean.id + "");
                intent.putExtra("categoryname", resultBean.title + "");
                context.startActivity(intent);
            }
        });
        // A new grid adapter is created on every bind, so a recycled row's grid shows only this
        // category's lessons.
        CourseGistGridAdapter courseGistAdapter = new CourseGistGridAdapter(context, resultBean.lesson);
        viewHolder.myCustomGridview.setAdapter(courseGistAdapter);

        viewHolder.myCustomGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, CourseDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Position i indexes resultBean.lesson in the same order CourseGistGridAdapter
                // shows it. The id is sent as a string in a Bundle.
                bundle.putString("courseid", resultBean.lesson.get(i).id + "");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        MyCustomGridview myCustomGridview;
        TextView textViewHomePageNext;
        TextView textViewHomePageTitle;
    }

    /**
     * Adapter for one category's lesson grid. It is public but depends on the outer instance's
     * inflater.
     */
    public class CourseGistGridAdapter extends BaseAdapter {
        private Context context;
        private List<GetHomePageBean.LessonBean> lesson;

        public CourseGistGridAdapter(Context context, List<GetHomePageBean.LessonBean> lesson) {
            this.context = context;
            this.lesson = lesson;

        }

        @Override
        public int getCount() {
            // A null lesson list gives an empty grid. getItem and getView index the list directly.
            return lesson != null ? lesson.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return lesson.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolderGrid viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolderGrid();
                // Cells are recycled the same way as the outer rows, with the ViewHolderGrid
                // stored in the tag.
                convertView = inflater.inflate(R.layout.item_course_gist, null);

                viewHolder.imageViewCourseIcon = (ImageView) convertView.findViewById(R.id.course_icon);
                viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.course_title);
                viewHolder.textViewPersonApplyNum = (TextView) convertView.findViewById(R.id.course_person_num);
                viewHolder.textViewArea = (TextView) convertView.findViewById(R.id.course_area_org);
                viewHolder.textViewRest = (TextView) convertView.findViewById(R.id.course_rest);
                viewHolder.textViewCategoryOne = (TextView) convertView.findViewById(R.id.course_category_btn_one);
                viewHolder.textViewCategoryTwo = (TextView) convertView.findViewById(R.id.course_category_btn_two);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderGrid) convertView.getTag();
            }

            final GetHomePageBean.LessonBean lessonBean = lesson.get(position);
            viewHolder.imageViewCourseIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image URL is BASE_URL followed by biglogo, with a placeholder until it loads.
            // FIT_XY stretches the image to the view's bounds.
            Picasso.with(context).load(AppConstant.BASE_URL + lessonBean.biglogo).placeholder(R.drawable.home_page_course_def_icon).into(viewHolder.imageViewCourseIcon);
            viewHolder.textViewTitle.setText(lessonBean.title);
            // Plain text with no spaces: 8 people gives "已报8人".
            viewHolder.textViewPersonApplyNum.setText("已报" + lessonBean.people + "人");
            viewHolder.textViewArea.setText(lessonBean.instsort);
            // The remaining-time text is produced from btime by TextViewUtils.setRestTime.
            TextViewUtils.setRestTime(context, lessonBean.btime, viewHolder.textViewRest);

            // An empty pname or grade hides that tag with GONE, so the other tag moves into the
            // freed space; a present one shows it again on a recycled cell.
            if (StringUtil.isEmpty(lessonBean.pname)) {

                viewHolder.textViewCategoryOne.setVisibility(View.GONE);
            } else {
                viewHolder.textViewCategoryOne.setVisibility(View.VISIBLE);
                viewHolder.textViewCategoryOne.setText(lessonBean.pname);
            }

            if (StringUtil.isEmpty(lessonBean.grade)) {
                viewHolder.textViewCategoryTwo.setVisibility(View.GONE);
            } else {
                viewHolder.textViewCategoryTwo.setVisibility(View.VISIBLE);
                viewHolder.textViewCategoryTwo.setText(lessonBean.grade);
            }

            return convertView;
        }
    }

    /**
     * Holder for a grid cell. It is declared on the outer class, so every grid's adapter shares
     * this type.
     */
    private class ViewHolderGrid {

        ImageView imageViewCourseIcon;
        TextView textViewTitle;
        TextView textViewPersonApplyNum;
        TextView textViewRest;
        TextView textViewArea;
        TextView textViewCategoryOne;
        TextView textViewCategoryTwo;
    }
}
