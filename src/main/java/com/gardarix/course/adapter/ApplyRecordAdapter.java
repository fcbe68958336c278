/*
 * Binds apply-record rows: each row loads the course logo with Picasso, fills in the title,
 * content and address, and formats the course start, course end and apply time from second
 * timestamps into minute-level dates. New rows look up their child views once and keep them in a
 * ViewHolder stored as the row's tag, and recycled rows read them back from it. Two things decide
 * whether the evaluate entry and the status label show: whether a listener was set through
 * setOnEvaluateClickListener, and the row's status. The listener field is read each time a row is
 * bound and again when the entry is tapped.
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
import com.gardarix.course.bean.ApplyRecordBean;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 申请记录列表（全部 / 预约中 / 受理成功 三个 Tab 共用）。列表按引用保存。
 */
public class ApplyRecordAdapter extends BaseAdapter {

    /**
     * 点击“评价”时回调，id 为该行课程的 lid
     */
    public interface onEvaluateClickListener {
        /**
         * Receives the tapped view and the row's lid, not the row position.
         */
        void onEvaluateClick(View view, int id);
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null, and getCount then reports no rows; getItem and getView are only reached with a
     * non-null list.
     */
    private List<ApplyRecordBean.ResultBean> mList;
    /**
     * When this is null, no row shows the evaluate entry or the status label.
     */
    private onEvaluateClickListener evaluateClickListener;

    public ApplyRecordAdapter(Context context, List<ApplyRecordBean.ResultBean> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mList = list;
    }

    public void setOnEvaluateClickListener(onEvaluateClickListener listener) {
        this.evaluateClickListener = listener;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so position must lie between 0 and getCount()-1.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list rather than
        // its record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and searched for its child views; a recycled row already
        // carries them in its tag, which saves repeated findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_apply_record, null);
            viewHolder.imageViewLogo = (ImageView) convertView.findViewById(R.id.apply_record_logo);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.apply_record_title);
            viewHolder.textViewContent = (TextView) convertView.findViewById(R.id.apply_record_content);
            viewHolder.textViewAddr = (TextView) convertView.findViewById(R.id.apply_record_addr);
            viewHolder.textViewCourseTime = (TextView) convertView.findViewById(R.id.apply_record_course_time);
            viewHolder.textViewApplyTime = (TextView) convertView.findViewById(R.id.apply_record_apply_time);
            viewHolder.textViewEvaluate = (TextView) convertView.findViewById(R.id.apply_record_evaluate);
            viewHolder.textViewStatus = (TextView) convertView.findViewById(R.id.apply_record_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ApplyRecordBean.ResultBean resultBean = mList.get(position);

        // The logo field is a path relative to AppConstant.BASE_URL, and the placeholder shows
        // until the image arrives.
        Picasso.with(context).load(AppConstant.BASE_URL + resultBean.logo).placeholder(R.drawable.course_entry_icon).into(viewHolder.imageViewLogo);
        viewHolder.textViewTitle.setText(resultBean.title);
        viewHolder.textViewContent.setText(resultBean.content);
        viewHolder.textViewAddr.setText(resultBean.addr);
        // 时间字段是秒级时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Multiplying by 1000L turns seconds into the milliseconds that format() expects and makes
        // the product a long, so large values do not overflow an int; for example btime 1500000000
        // becomes 1500000000000 ms. The two formatted times fill the placeholders of the
        // course-time string.
        viewHolder.textViewCourseTime.setText(context.getString(R.string.adapter_apply_record_course_time,
                sdf.format(resultBean.btime * 1000L), sdf.format(resultBean.etime * 1000L)));
        viewHolder.textViewApplyTime.setText(context.getString(R.string.adapter_apply_record_apply_time,
                sdf.format(resultBean.atime * 1000L)));

        // status 为 2 表示已评价（全部 Tab 也把每行置为 2）。只有设置了评价监听的 Tab（受理成功）才显示评价入口
        if (evaluateClickListener != null && resultBean.status != 2) {
            viewHolder.textViewEvaluate.setVisibility(View.VISIBLE);
            viewHolder.textViewStatus.setVisibility(View.GONE);
        } else {
            // Reached when the status is 2 or no listener is set. The status label shows only if a
            // listener exists, so in a tab without one a row shows neither view.
            viewHolder.textViewEvaluate.setVisibility(View.GONE);
            viewHolder.textViewStatus.setVisibility(evaluateClickListener != null ? View.VISIBLE : View.GONE);
        }
        // A new click listener is set on every bind so that a recycled row reports the lid of its
        // current item, not the item it showed before. The null check covers taps in tabs where no
        // listener was set.
        viewHolder.textViewEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (evaluateClickListener != null) {
                    evaluateClickListener.onEvaluateClick(v, resultBean.lid);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds one row's child views and is stored as that row's tag.
     */
    private class ViewHolder {
        ImageView imageViewLogo;
        TextView textViewTitle;
        TextView textViewContent;
        TextView textViewAddr;
        TextView textViewCourseTime;
        TextView textViewApplyTime;
        TextView textViewEvaluate;
        TextView textViewStatus;
    }
}
