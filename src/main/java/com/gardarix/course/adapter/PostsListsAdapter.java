/*
 * Feeds a ListView with post summary rows from a list of ArticleEntryBottomBean.ResultBottomBean.
 * Each newly inflated item_posts_bottom row caches its five TextViews in a ViewHolder tag. Every
 * getView call then writes the title, stitle, people count, formatted btime date and username for
 * that position.
 */
package com.gardarix.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarix.course.R;
import com.gardarix.course.bean.ArticleEntryBottomBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class PostsListsAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<ArticleEntryBottomBean.ResultBottomBean> mList;

	public PostsListsAdapter(Context context, List<ArticleEntryBottomBean.ResultBottomBean> mList) {
		this.inflater = LayoutInflater.from(context);
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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

		ViewHolder viewHolder;

		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_posts_bottom, null);
			viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.posts_title);
			viewHolder.textViewContent = (TextView) convertView.findViewById(R.id.posts_content);
			viewHolder.textViewCommentsNum = (TextView) convertView.findViewById(R.id.posts_comment);
			viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.posts_time);
			viewHolder.textViewAuthor = (TextView) convertView.findViewById(R.id.posts_person);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ArticleEntryBottomBean.ResultBottomBean resultBottomBean = mList.get(position);
		viewHolder.textViewTitle.setText(resultBottomBean.title);
		viewHolder.textViewContent.setText(resultBottomBean.stitle);
		// Appending "" turns the int into text; passing the bare int to setText would make
		// TextView look it up as a string resource id.
		viewHolder.textViewCommentsNum.setText(resultBottomBean.people + "");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// btime is a long, so btime * 1000 stays in long arithmetic, and DateFormat.format takes
		// the resulting Number as milliseconds: 86,400 seconds becomes 86,400,000 ms.
		viewHolder.textViewTime.setText(sdf.format(resultBottomBean.btime * 1000));

		viewHolder.textViewAuthor.setText(resultBottomBean.username + "");

		return convertView;
	}

	/**
	 * Holds the row's text views, which are found once per inflated row.
	 */
	private class ViewHolder {

		TextView textViewTitle;
		TextView textViewContent;
		TextView textViewCommentsNum;
		TextView textViewTime;
		TextView textViewAuthor;
	}
}
