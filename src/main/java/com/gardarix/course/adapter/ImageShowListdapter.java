/*
 * Shows one image per row for a list of relative paths. The constructor copies the non-empty paths
 * from the given array into the adapter's own list, so later changes to that array do not reach
 * the adapter. Each row is the inflated image layout, and Picasso loads BASE_URL plus the path
 * into it behind a placeholder.
 */
package com.gardarix.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardarix.course.R;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情的图片列表，每个相对路径显示一张图
 */
public class ImageShowListdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> mList = new ArrayList<>();

    /**
     * @param paths 图片相对路径；空串（例如 "".split(",") 得到的）不显示
     */
    public ImageShowListdapter(Context context, String[] paths) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Null and empty entries are dropped; with {"a.jpg", ""} the list holds one path and
        // getCount returns 1.
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                mList.add(path);
            }
        }
    }

    @Override
    public int getCount() {
        return mList.size();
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
        ImageView imageView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_show, null);
        }
        // The image view is looked up on every call, for new and recycled rows alike, because no
        // holder is cached in the tag.
        imageView = (ImageView) convertView.findViewById(R.id.image_show_img);
        Picasso.with(context).load(AppConstant.BASE_URL + mList.get(position)).placeholder(R.drawable.home_page_course_def_icon).into(imageView);
        return convertView;
    }
}
