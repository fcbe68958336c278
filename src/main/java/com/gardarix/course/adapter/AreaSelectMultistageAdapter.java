/*
 * Reuses the parent's row layout and single-choice highlight for a list of area beans. It passes
 * null as the parent's array and supplies the count, items and titles from its own list, which the
 * parent's getView reaches through getTitle.
 */
package com.gardarix.course.adapter;

import android.content.Context;

import com.gardarix.course.bean.GetAreaIdInfoBean;

import java.util.List;

/**
 * 多级地区选择中的一级列表（省/市/区，单选）。列表按引用保存，调用方就地刷新数据。
 */
public class AreaSelectMultistageAdapter extends AreaSelectAdapter {
    /**
     * Hides the parent's array field of the same name.
     */
    private List<GetAreaIdInfoBean.ContentBean> mList;

    public AreaSelectMultistageAdapter(Context context, List<GetAreaIdInfoBean.ContentBean> mList) {
        super(context, null);
        this.mList = mList;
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
    protected String getTitle(int position) {
        return mList.get(position).title;
    }
}
