/*
 * Feeds a ListView with comment rows built from a list of InterCommentsInfoBean.ResultBean
 * entries. getView inflates item_posts_comment only when the ListView has no recycled row to pass
 * in, caches its child views in a ViewHolder stored as the view's tag, and on every call rebinds
 * the avatar, text, date and praise icon for the requested position. Avatars load through Picasso
 * from AppConstant.BASE_URL plus the entry's uimg and are cropped by CircleTransform. Taps on the
 * praise icon go to the OnPraiseClickListener given to the constructor, together with the row's
 * current praise state and position.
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
import com.gardarix.course.bean.InterCommentsInfoBean;
import com.gardarix.course.inter.OnPraiseClickListener;
import com.gardarix.course.util.CircleTransform;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PostsDetailsCommentAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * The caller's list itself is kept, not a copy, and getView reads it on each call, so edits to
	 * it show once the adapter is told its data changed.
	 */
	private List<InterCommentsInfoBean.ResultBean> mList;
	private Context context;
	//点赞点击事件
	private OnPraiseClickListener listener;
	
	public PostsDetailsCommentAdapter(Context context, List<InterCommentsInfoBean.ResultBean> mList,OnPraiseClickListener listener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mList = mList;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		// A null list yields an empty ListView rather than an exception.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The id is just the position: row 3 reports id 3.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// views are looked up once; recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_posts_comment, null);
			viewHolder.imageViewUserIcon = (ImageView) convertView.findViewById(R.id.posts_user_icon);
			viewHolder.textViewContent = (TextView) convertView.findViewById(R.id.posts_user_comment_content);
			viewHolder.textViewNickName = (TextView) convertView.findViewById(R.id.posts_user_comment_nick_name);
			viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.posts_comment_time);
			viewHolder.imageViewPraise = (ImageView) convertView.findViewById(R.id.posts_comment_praise);
			
			convertView.setTag(viewHolder);
			
		}else{
			
			viewHolder = (ViewHolder) convertView.getTag();
			
		}
		
		
		final InterCommentsInfoBean.ResultBean data = mList.get(position);
		
		if(StringUtil.isEmpty(data.uimg)){
			// A recycled row drops the previous commenter's avatar and any load still pending for it.
			Picasso.with(context).cancelRequest(viewHolder.imageViewUserIcon);
			viewHolder.imageViewUserIcon.setImageResource(R.drawable.rub_course_default_user_icon);
		}else{
			Picasso.with(context)
					.load(AppConstant.BASE_URL + data.uimg)
					.placeholder(R.drawable.rub_course_default_user_icon)
					.transform(new CircleTransform())
					.into(viewHolder.imageViewUserIcon);
		}
		
		viewHolder.textViewContent.setText(data.content);
		viewHolder.textViewNickName.setText(data.username);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// created is treated as seconds; multiplying by 1000L widens to long before the product,
		// so a value such as 2,000,000,000 becomes 2,000,000,000,000 ms instead of overflowing
		// int.
		viewHolder.textViewTime.setText(sdf.format(new Date(data.created * 1000L)));
		
		// Both branches set the icon so that a recycled row never keeps the previous comment's
		// state: 0 gives the grey icon, any other value the lit one.
		if(data.iszan == 0){
			viewHolder.imageViewPraise.setImageResource(R.drawable.rub_course_priase_grey);
		}else{
			viewHolder.imageViewPraise.setImageResource(R.drawable.rub_course_priase_light);
		}
		
		// A new listener is attached on every bind so that the captured data and position belong
		// to the comment shown now, not to the one the recycled view displayed before.
		viewHolder.imageViewPraise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					//iszan为1表示已经给该评论点赞了，为0表示还没有点赞
					listener.onPraiseClick(v, data.iszan == 1, position);
				}
			}
		});
		
		
		return convertView;
	}

	
	/**
	 * Holds the row's child views, created once per inflated row and kept as its tag so
	 * findViewById is not repeated on each bind.
	 */
	private class ViewHolder {
		ImageView imageViewUserIcon;
		TextView textViewContent;
		TextView textViewNickName;
		TextView textViewTime;
		ImageView imageViewPraise;
	}
}
