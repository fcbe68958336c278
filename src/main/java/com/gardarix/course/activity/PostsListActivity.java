/*
 * Shows one group's posts: a pinned list in a header row and a paged list of ordinary posts below
 * it, both loaded at creation from the group id and name passed in. Paging is driven by
 * onLoadMore, which raises indexPage before each fetch; the fetch lowers it again on failure.
 * Results are added to mList, which the adapter, the bottom click handler and the comment-count
 * listener all share. When the compose screen, opened with REQUEST_CODE_FOR_POST_MSG, returns
 * RESULT_OK, one record is fetched and put at the top. An UpdateComments listener keeps comment
 * counts in mList current and is removed in onDestroy.
 */
package com.gardarix.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.adapter.PostsListsAdapter;
import com.gardarix.course.adapter.PostsListsTopAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.ArticleEntryBottomBean;
import com.gardarix.course.bean.ArticleEntryTopBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.inter.OnUpdateCommentsListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.observer.UpdateComments;
import com.gardarix.course.view.MyCustomListview;
import com.gardarix.course.view.PullToRefreshSwipeMenuListView;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PostsListActivity extends IActivity {
	private MyCustomListview listViewTop; // 顶部组件
	private PullToRefreshSwipeMenuListView listViewPostsList;
	private ImageView imageViewBuildPost; // 发帖

	private static final String TAG = "PostsListActivity";
	private static final String GET_TOP_ARTICLES_URL = AppConstant.BASE_URL + "/api/intertop";
	private static final String GET_BOTTOM_ARTICLES_URL = AppConstant.BASE_URL + "/api/inter";

	private PostsListsAdapter postsListsAdapter;
	private PostsListsTopAdapter postsListsTopAdapter;
	/**
	 * Last parsed top response; the top click handler reads ids from it and does nothing while it
	 * is null.
	 */
	private ArticleEntryTopBean articleEntryTopBean;
	/**
	 * Overwritten by every bottom fetch, including the single-record refresh. The bottom click
	 * handler only checks that it is non-null and reads ids from mList.
	 */
	private ArticleEntryBottomBean articleEntryBottomBean;
	private ImageView imageViewLogo;
	private String groupId; // 从主页带过来的类别
	private String groupName;

	private View headerView;

	/**
	 * Request code for the compose screen, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_FOR_POST_MSG = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_message_list);
		getGroupType();
		initView();
        // post请求
		getTopArticles();
		// The top request and the first bottom page are sent together. Each shows the progress
		// dialog and dismisses it in its own callback.
		getBottomArticles(true);
	}

	/**
	 * 获取所属群组类型
	 */
	private void getGroupType() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				groupId = bundle.getString("groupid");
				groupName = bundle.getString("groupname");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {

		setTitleBarBackClickListener().setOnClickListener(clickListener);
		// The header holding the pinned list and the group logo is inflated without a parent, so
		// it can be added to the paged list as a header row.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.activity_post_message_list_header, null);
		listViewTop = (MyCustomListview) headerView.findViewById(R.id.post_message_top);

		/*
			设置评论更新监听器
		 */
		UpdateComments.getIns().setOnUpdateListener(new OnUpdateCommentsListener() {
			@Override
			public void onUpdateComment(int commentNum, int articleId) {
				// Sets the count on every entry whose string id matches; for example, articleId 42
				// matches id "42". The adapter is refreshed even when nothing matched.
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).id.equals("" + articleId)) {
						mList.get(i).people = commentNum;
					}
				}
				postsListsAdapter.notifyDataSetChanged();
			}
		});
		listViewTop.setOnItemClickListener(topItemClickListener);

		listViewPostsList = (PullToRefreshSwipeMenuListView) findViewById(R.id.post_message_list);
		listViewPostsList.addHeaderView(headerView);
		listViewPostsList.setHeaderBg();
		// Pull-to-refresh is off and load-more is on; the footer stays hidden until a page returns
		// at least one post.
		listViewPostsList.setIsNotFooterReady(false);
		listViewPostsList.setPullRefreshEnable(false);
		listViewPostsList.setPullLoadEnable(true);
		listViewPostsList.setOnItemClickListener(bottomItemClickListener);
		listViewPostsList.setFooterViewHide();
		listViewPostsList
				.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
					@Override
					public void onRefresh() {

					}

					// Each load-more raises indexPage before requesting, so after the first page
					// the next call asks for pn=2.
					@Override
					public void onLoadMore() {
						// 加载下一页底部帖子
						indexPage++;
						getBottomArticles(false);
					}
				});
		// The adapter is given mList itself, so the fetch callbacks change the list and call
		// notifyDataSetChanged instead of setting a new adapter.
		postsListsAdapter = new PostsListsAdapter(this, mList);
		listViewPostsList.setAdapter(postsListsAdapter);

		imageViewBuildPost = (ImageView) findViewById(R.id.post_msg_build);
		imageViewLogo = (ImageView) headerView.findViewById(R.id.article_logo);
		imageViewBuildPost.setOnClickListener(clickListener);
		// groupName from the intent becomes the title; it is null when the extra is missing.
		setTitleBarTile(groupName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful post triggers a refresh, and it loads a single record rather than
		// reloading every page.
		if (requestCode == REQUEST_CODE_FOR_POST_MSG && resultCode == RESULT_OK) {
			getNewOneBottomArticles(true); // 获取刚刚发送的消息
		}
	}

	private AdapterView.OnItemClickListener topItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (articleEntryTopBean != null) { // 处理上面listView的点击事件
				Bundle bundle = new Bundle();
				// Positions map straight onto result.top, the same list given to the top adapter.
				bundle.putString("articleid",
						articleEntryTopBean.result.top.get(position).id);
				goToPage(PostsListActivity.this, PostsDetailsActivity.class,
						bundle);
			}
		}
	};

	private AdapterView.OnItemClickListener bottomItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (articleEntryBottomBean != null) {
				Bundle bundle = new Bundle();
				// The list's positions include rows placed before the posts, so 2 is subtracted:
				// tapping position 2 opens mList.get(0).
				bundle.putString("articleid", mList.get(position -2).id);
				goToPage(PostsListActivity.this, PostsDetailsActivity.class,
						bundle);
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.post_msg_build: // 点击进入下一个活动发帖
				Intent intent = new Intent(PostsListActivity.this,
						PostMsgActivity.class);
				Bundle bundle = new Bundle();
				// Passes the group id on so the new post goes to this group; the compose screen
				// returns RESULT_OK on success.
				bundle.putString("groupid", groupId);

				Logg.e(TAG, "groupid ====" + groupId);

				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE_FOR_POST_MSG);
				break;

			case R.id.main_custom_title_back:
				finish();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 获取顶部帖子
	 */
	private void getTopArticles() {
		showProgressDialog();
		MHttpClient client = new MHttpClient();
		RequestParams params = new RequestParams();
		params.put("aid", "" + App.getAID());
		params.put("id", groupId);
		// On status 1 the pinned posts fill the header list, and the group image, whose path is
		// relative to BASE_URL, is loaded into the logo with a default placeholder.
		client.postOnExecutor(GET_TOP_ARTICLES_URL, params,
				new OnPostResponseListener() {

					@Override
					public void onPostResponse(String response) {
						dismissProgressDialog();
						if (!response.equals("Error")) {
							Logg.e(TAG, "result = " + response);
							Gson gson = new Gson();
							articleEntryTopBean = gson.fromJson(response,
									ArticleEntryTopBean.class);

							Logg.e(TAG, "articleEntryTopBean = "
									+ articleEntryTopBean);

							if (articleEntryTopBean.status == 1) {
								// 设置适配器
								postsListsTopAdapter = new PostsListsTopAdapter(
										PostsListActivity.this,
										articleEntryTopBean.result.top);
								listViewTop.setAdapter(postsListsTopAdapter);
								Picasso.with(PostsListActivity.this)
										.load(AppConstant.BASE_URL
												+ articleEntryTopBean.result.img)
										.placeholder(R.drawable.group_big_def_icon)
										.into(imageViewLogo);
							} else {
								showToast(articleEntryTopBean.message);
							}
						} else {
							showNetErrorToast();
						}
					}
				});
	}

	/**
	 * 1-based number of the last bottom page requested.
	 */
	private int indexPage = 1;
	/**
	 * Grows page by page; the single-record refresh inserts at index 0.
	 */
	private List<ArticleEntryBottomBean.ResultBottomBean> mList = new ArrayList<ArticleEntryBottomBean.ResultBottomBean>();

	private void getBottomArticles(boolean isShowProgressDialog) {
		if (isShowProgressDialog) {
			showProgressDialog();
		}
		MHttpClient client = new MHttpClient();
		RequestParams params = new RequestParams();
		params.put("aid", "" + App.getAID());
		params.put("id", "" + groupId);
		params.put("pn", "" + indexPage);
		// pc is the page size: with 5 per page, page 3 covers the 11th to 15th post.
		params.put("pc", "5"); // 默认5条记录
		client.postOnExecutor(GET_BOTTOM_ARTICLES_URL, params,
				new OnPostResponseListener() {

					@Override
					public void onPostResponse(String response) {
						dismissProgressDialog();
						// Ends the load-more indicator on every outcome, including errors.
						listViewPostsList.stopLoadMore();
						if (!response.equals("Error")) {
							Logg.e(TAG, "result = " + response);
							Gson gson = new Gson();
							articleEntryBottomBean = gson.fromJson(response,
									ArticleEntryBottomBean.class);

							Logg.e(TAG, "articleEntryTopBean = "
									+ articleEntryTopBean);

							// A non-1 status or a network error undoes the increment from
							// onLoadMore, so the next load-more asks for the same page again. An
							// empty page with status 1 leaves indexPage advanced.
							if (articleEntryBottomBean.status == 1) {
								mList.addAll(articleEntryBottomBean.result);
								// The footer appears once any post has been loaded.
								if (mList.size() > 0) {
									listViewPostsList.showFooterView();
								}
								postsListsAdapter.notifyDataSetChanged();
							} else {
								indexPage--;
							}
						} else {
							indexPage--;
							showNetErrorToast();
						}
					}
				});
	}

	/**
	 * 刷新获取最新一条信息
	 */
	private void getNewOneBottomArticles(boolean isShowProgressDialog) {
		if (isShowProgressDialog) {
			showProgressDialog();
		}
		MHttpClient client = new MHttpClient();
		RequestParams params = new RequestParams();
		params.put("aid", "" + App.getAID());
		params.put("id", "" + groupId);
		// Asks for one record from page 1 and inserts it ahead of the loaded posts; indexPage is
		// left unchanged.
		params.put("pn", "1");
		params.put("pc", "1"); // 只取最新1条记录
		client.postOnExecutor(GET_BOTTOM_ARTICLES_URL, params,
				new OnPostResponseListener() {

					@Override
					public void onPostResponse(String response) {
						dismissProgressDialog();
						if (!response.equals("Error")) {
							Logg.e(TAG, "result = " + response);
							Gson gson = new Gson();
							articleEntryBottomBean = gson.fromJson(response,
									ArticleEntryBottomBean.class);

							Logg.e(TAG, "articleEntryTopBean = "
									+ articleEntryTopBean);

							if (articleEntryBottomBean.status == 1) {
								mList.addAll(0, articleEntryBottomBean.result);
								postsListsAdapter.notifyDataSetChanged();
							}
						} else {
							showNetErrorToast();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener so UpdateComments no longer calls back into this closed screen or
		// its mList.
		UpdateComments.getIns().setOnUpdateListener(null);
	}
}
