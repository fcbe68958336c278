/*
 * Shows a list where each row is one organization category: a title, a "more" link and a nested
 * grid of that category's organizations. getView binds the ResultBean at a position and gives the
 * row's grid a new CategoryOrgGridAdapter over that bean's inst list. The grid adapter inflates
 * each cell and loads its logo through Picasso with a RoundTransform. Tapping a grid cell opens
 * OrgDetailsActivity with the organization id as the "orgid" extra, and tapping "more" opens
 * OrgEntryActivity with the category id as "orgcategoryid". The nested grid adapter inflates its
 * cells with the outer adapter's inflater.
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
import com.gardarix.course.activity.OrgDetailsActivity;
import com.gardarix.course.activity.OrgEntryActivity;
import com.gardarix.course.bean.CategoryOrgInfoBean;
import com.gardarix.course.log.Logg;
import com.gardarix.course.util.RoundTransform;
import com.gardarix.course.view.MyCustomGridview;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 注释： 分类机构的Adapter
 */
public class CategoryOrgAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is kept by reference as passed in. A null list gives a count of zero, but getItem
     * and getView index it directly.
     */
    private List<CategoryOrgInfoBean.ResultBean> mList;

    public CategoryOrgAdapter(Context context, List<CategoryOrgInfoBean.ResultBean> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The holder is stored in the row's tag, so a recycled row skips the findViewById
            // lookups. With a null parent, the inflater does not apply the root's layout params
            // from a parent.
            convertView = inflater.inflate(R.layout.item_category_org, null);
            viewHolder.textViewCategoryTitle = (TextView) convertView.findViewById(R.id.org_category_title);
            viewHolder.textViewMore = (TextView) convertView.findViewById(R.id.org_category_next);
            viewHolder.myCustomGridview = (MyCustomGridview) convertView.findViewById(R.id.category_list_grid_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The bean is final so the two listeners below can capture it. Every bind replaces both
        // listeners, so on a recycled row a click acts on the bean bound last.
        final CategoryOrgInfoBean.ResultBean resultBean = mList.get(position);

        viewHolder.textViewCategoryTitle.setText(resultBean.title);
        // A fresh grid adapter is built on each bind, recycled rows included, so the grid always
        // shows this row's inst list.
        final CategoryOrgGridAdapter orgGridAdapter = new CategoryOrgGridAdapter(context, resultBean.inst);
        viewHolder.myCustomGridview.setAdapter(orgGridAdapter);
        viewHolder.myCustomGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(context, OrgDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The grid position i indexes resultBean.inst in the same order
                // CategoryOrgGridAdapter displays it. Appending "" turns the id into a string.
                bundle.putString("orgid", resultBean.inst.get(i).id + "");
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });

        viewHolder.textViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转机构列表，传入机构分类id

                Intent intent = new Intent(context, OrgEntryActivity.class);
                Bundle bundle = new Bundle();
                // The category id goes out as a string, built the same way as "orgid", and is also
                // written to the log under the "HW" tag.
                bundle.putString("orgcategoryid", resultBean.id + "");
                Logg.e("HW", "org id = " + resultBean.id);
                intent.putExtras(bundle);
                context.startActivity(intent);


            }
        });

        return convertView;
    }


    private class ViewHolder {
        TextView textViewCategoryTitle;
        TextView textViewMore;
        MyCustomGridview myCustomGridview;
    }

    /**
     * Grid adapter for one category's organizations. It reads from the inst list it is given and
     * uses the outer adapter's inflater.
     */
    private class CategoryOrgGridAdapter extends BaseAdapter {
        private Context context;
        private List<CategoryOrgInfoBean.InstBean> instBeans;

        public CategoryOrgGridAdapter(Context context, List<CategoryOrgInfoBean.InstBean> instBeans) {
            this.context = context;
            this.instBeans = instBeans;
        }

        @Override
        public int getCount() {
            return instBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return instBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new cell and ignores the recycled view, so nothing from an
            // earlier cell carries over. Passing the parent with attachToRoot false keeps the
            // cell's layout params.
            view = inflater.inflate(R.layout.item_category_org_grid, viewGroup, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.course_category_image_grid);
            TextView textViewTitle = (TextView) view.findViewById(R.id.org_category_little_title);

            // A null entry keeps its slot in the grid. Its image and title are hidden with
            // INVISIBLE rather than GONE, so neighbouring cells do not shift.
            if (instBeans.get(i) != null) {
                textViewTitle.setText(instBeans.get(i).title);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The logo URL is BASE_URL followed by biglogo. The placeholder shows until the
                // image loads, and the image is then passed through RoundTransform.
                Picasso.with(context).load(AppConstant.BASE_URL + instBeans.get(i).biglogo).placeholder(R.drawable.org_category_def_icon).transform(new RoundTransform()).into(imageView);
            } else {
                imageView.setVisibility(View.INVISIBLE);
                textViewTitle.setVisibility(View.INVISIBLE);
            }


            return view;
        }
    }
}
