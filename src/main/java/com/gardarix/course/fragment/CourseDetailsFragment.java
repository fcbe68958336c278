/*
 * Shows the course details screen: it sets the title to "音乐课程" and fills a ListView from a
 * CourseDetailsAdapter built with only the host activity, with no request or data passed in.
 */
package com.gardarix.course.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gardarix.course.R;
import com.gardarix.course.adapter.CourseDetailsAdapter;
import com.gardarix.course.base.IFragment;

/**
 * @description 这是课程详情Fragment
 */
public class CourseDetailsFragment extends IFragment{

    private View view;
    private ListView listView;
    private CourseDetailsAdapter courseDetailsAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course_details,null);
        setTitleBarTile(view,"音乐课程");
        initView();
        return view;
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.course_details_list_view);
        // The adapter gets only the activity as its Context; no list data is handed to it from
        // here.
        courseDetailsAdapter = new CourseDetailsAdapter(getActivity());
        listView.setAdapter(courseDetailsAdapter);
    }
}
