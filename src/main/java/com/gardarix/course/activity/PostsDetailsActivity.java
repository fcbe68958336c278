/*
 * Shows one forum post with its comments, and lets a signed-in user comment, like comments and
 * toggle a favourite. onCreate reads the post id and builds the views, placing the post body in a
 * non-selectable list header. It then starts two requests: one fills the header and favourite
 * state, the other loads the first page of comments. Every request starts from getCommonParams, so
 * the post id and session fields travel with each call. Each write action checks login first and
 * updates local state only when the server answers with status 1. Comment paging is driven by the
 * scroll listener through pageIndex, isLoading and isLastPage.
 */
package com.gardarix.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.adapter.PostsDetailsCommentAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.CommonInfoBean;
import com.gardarix.course.bean.InterCommentsInfoBean;
import com.gardarix.course.bean.PostCommentBean;
import com.gardarix.course.bean.PostsDetailsInfoBean;
import com.gardarix.course.constant.AppConstant;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.inter.OnPraiseClickListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.observer.UpdateComments;
import com.gardarix.course.observer.UpdateEntryAllTools;
import com.gardarix.course.util.CircleTransform;
import com.gardarix.course.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 帖子详情
 * 帖子内容、评论列表（评论点赞）、发表评论、收藏/取消收藏帖子
 */
public class PostsDetailsActivity extends IActivity {

    private static final String TAG = "PostsDetailsActivity";
    private static final String POST_INFO_URL = AppConstant.BASE_URL + "/api/interinfo";
    private static final String COMMENTS_URL = AppConstant.BASE_URL + "/api/intercomments";
    private static final String ADD_COMMENT_URL = AppConstant.BASE_URL + "/api/intercommentsadd";
    private static final String PRAISE_COMMENT_URL = AppConstant.BASE_URL + "/api/intercommentszan";
    private static final String ADD_FAVORITE_URL = AppConstant.BASE_URL + "/api/interfavoriteadd";
    private static final String DEL_FAVORITE_URL = AppConstant.BASE_URL + "/api/interfavoritedel";
    /**
     * Also used as the page-size test: a page shorter than this marks the last page.
     */
    private static final int PAGE_COUNT = 10;                                                      //每页评论条数

    /**
     * Read from the articleid extra. It is sent as the id parameter and parsed with
     * Integer.parseInt when observers are notified.
     */
    private String articleId;                                                                       //帖子id
    /**
     * Set from the server's isfavorite flag and flipped after each successful toggle. It also
     * decides which favourite URL the next toggle calls.
     */
    private boolean isFavourite;                                                                    //当前用户是否收藏了帖子
    /**
     * Stays 0 until the post details arrive, then goes up by one for each comment this screen
     * adds.
     */
    private int commentCount;                                                                       //评论数

    private TextView textViewTitle;
    private ImageView imageViewUserIcon;
    private TextView textViewUserName;
    private TextView textViewTime;
    private TextView textViewContent;
    private ImageView imageViewImg;
    private TextView textViewCommentNum;
    private TextView textViewFavourite;
    private EditText editTextComment;

    private ListView listView;
    private PostsDetailsCommentAdapter adapter;
    /**
     * Backing list handed to the adapter. It is cleared when page 1 is reloaded and appended to
     * for later pages.
     */
    private List<InterCommentsInfoBean.ResultBean> mList = new ArrayList<>();
    /**
     * 1-based page number sent as pn. It is raised before each further page is requested and reset
     * to 1 for a fresh load.
     */
    private int pageIndex = 1;
    /**
     * True from the moment a comments request is sent until its response arrives, so the scroll
     * listener does not request a page while one is loading.
     */
    private boolean isLoading;
    /**
     * Set after each successful comments response; once true, scrolling to the end requests
     * nothing more.
     */
    private boolean isLastPage;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_custom_title_back:
                    finish();
                    break;
                case R.id.posts_details_comment_send:   //发表评论
                    // The text is trimmed first, so input made only of spaces counts as empty and
                    // shows the prompt.
                    String content = editTextComment.getText().toString().trim();
                    if (StringUtil.isEmpty(content)) {
                        showToast(getResString(R.string.activity_posts_details_input_comment));
                    } else if (checkLogin()) {
                        addComment(content);
                    }
                    break;
                case R.id.posts_details_favourite:      //收藏、取消收藏
                    if (checkLogin()) {
                        changeFavourite();
                    }
                    break;
            }
        }
    };

    //评论点赞
    private OnPraiseClickListener praiseClickListener = new OnPraiseClickListener() {
        @Override
        public void onPraiseClick(View v, boolean isPraised, int position) {
            // A signed-out tap goes to login and leaves the like untouched.
            if (checkLogin()) {
                praiseComment(position, isPraised);
            }
        }
    };

    //滑到底部时加载下一页评论
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires only when scrolling has stopped, no request is running, more pages may exist
            // and the last row is visible. view.getCount includes the header row, so with 10
            // comments loaded the count is 11 and the last position is 10.
            if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLastPage
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                // The page number is raised before the request; getComments(false) then sends it
                // and appends the results.
                pageIndex++;
                getComments(false);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_details);
        // The id must be read before the requests below, because getCommonParams puts it in every
        // call.
        getArticleId();
        initView();
        // Both loads use only articleId and session values, so neither depends on the other's
        // result.
        getPostDetails();
        getComments(true);
    }

    private void getArticleId() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                articleId = bundle.getString("articleid");
            }
        }
    }

    private void initView() {
        setTitleBarTile(getResString(R.string.activity_posts_details_title));
        setTitleBarBackClickListener().setOnClickListener(listener);

        //帖子内容作为评论列表的头部
        View header = LayoutInflater.from(this).inflate(R.layout.activity_posts_details_header, null);
        textViewTitle = (TextView) header.findViewById(R.id.posts_details_title);
        imageViewUserIcon = (ImageView) header.findViewById(R.id.posts_details_user_icon);
        textViewUserName = (TextView) header.findViewById(R.id.posts_details_user_name);
        textViewTime = (TextView) header.findViewById(R.id.posts_details_time);
        textViewContent = (TextView) header.findViewById(R.id.posts_details_content);
        imageViewImg = (ImageView) header.findViewById(R.id.posts_details_img);
        textViewCommentNum = (TextView) header.findViewById(R.id.posts_details_comment_num);
        // Shows a count of 0 until the post details response replaces it.
        showCommentCount();

        listView = (ListView) findViewById(R.id.posts_details_comment_list);
        // The header is passed with null data and isSelectable false. It is added before
        // setAdapter, which older Android versions require.
        listView.addHeaderView(header, null, false);
        // The adapter reports like taps, with the row position, back through praiseClickListener.
        adapter = new PostsDetailsCommentAdapter(this, mList, praiseClickListener);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);

        textViewFavourite = (TextView) findViewById(R.id.posts_details_favourite);
        editTextComment = (EditText) findViewById(R.id.posts_details_comment_edit);
        textViewFavourite.setOnClickListener(listener);
        findViewById(R.id.posts_details_comment_send).setOnClickListener(listener);
    }

    /* 未登录时提示并跳转到登录页面 **/
    private boolean checkLogin() {
        // An empty token is the only test for being signed out.
        if (StringUtil.isEmpty(App.getTOKEN())) {
            showToast(getResString(R.string.please_before_login));
            App.isNotPersonToLogin = true;
            goToPage(PostsDetailsActivity.this, LoginActivity.class, null);
            return false;
        }
        return true;
    }

    /**
     * Each call builds a new params object holding the session fields and the post id under the
     * key id; callers may add their own keys afterwards.
     */
    private RequestParams getCommonParams() {
        RequestParams params = new RequestParams();
        params.put("tel", App.getPHONE());
        params.put("token", App.getTOKEN());
        params.put("aid", "" + App.getAID());
        params.put("uid", "" + App.UID);
        params.put("id", articleId);
        return params;
    }

    private void showCommentCount() {
        // Puts commentCount into the resource string through getString's format arguments.
        textViewCommentNum.setText(getResources().getString(R.string.activity_posts_details_comment_num, commentCount));
    }

    private void showFavourite() {
        textViewFavourite.setText(getResString(isFavourite ? R.string.activity_posts_details_favourited
                : R.string.activity_posts_details_favourite));
        textViewFavourite.setTextColor(isFavourite ? 0xFFFA7122 : 0xFF666666);
    }

    /* 获取帖子详情 **/
    private void getPostDetails() {
        showProgressDialog();
        MHttpClient client = new MHttpClient();
        client.post(POST_INFO_URL, getCommonParams(), new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                // Error is the text the client returns for a failed request; anything else is
                // parsed as JSON.
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    PostsDetailsInfoBean infoBean = new Gson().fromJson(result, PostsDetailsInfoBean.class);
                    if (infoBean.status == 1) {
                        PostsDetailsInfoBean.ResultBean post = infoBean.result;
                        textViewTitle.setText(post.title);
                        textViewUserName.setText(post.username);
                        // created is in seconds and is multiplied by 1000L to get milliseconds.
                        // The long literal makes the product long, so even an int value such as
                        // 1500000000 gives 1500000000000 ms without overflow. The result is
                        // formatted in the device's default time zone.
                        textViewTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(post.created * 1000L)));
                        textViewContent.setText(post.content);
                        // Image paths from the server are appended to BASE_URL. An empty avatar
                        // path skips loading, and the round crop comes from CircleTransform.
                        if (!StringUtil.isEmpty(post.uimg)) {
                            Picasso.with(PostsDetailsActivity.this)
                                    .load(AppConstant.BASE_URL + post.uimg)
                                    .placeholder(R.drawable.rub_course_default_user_icon)
                                    .transform(new CircleTransform())
                                    .into(imageViewUserIcon);
                        }
                        // The post image view is made visible only when the post has an image.
                        if (!StringUtil.isEmpty(post.img)) {
                            imageViewImg.setVisibility(View.VISIBLE);
                            Picasso.with(PostsDetailsActivity.this)
                                    .load(AppConstant.BASE_URL + post.img)
                                    .into(imageViewImg);
                        }
                        commentCount = post.people;
                        showCommentCount();
                        // isfavorite equal to 1 means favourited; any other value counts as not
                        // favourited.
                        isFavourite = post.isfavorite == 1;
                        showFavourite();
                    } else {
                        showToast(infoBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /* 获取评论列表，isFirstPage为true时从第一页重新加载 **/
    private void getComments(final boolean isFirstPage) {
        // A fresh load resets paging to page 1. The list itself is cleared only when the response
        // succeeds, so a failed reload keeps the old comments.
        if (isFirstPage) {
            pageIndex = 1;
        }
        // isLoading is cleared at the start of the callback, on every response path.
        isLoading = true;
        MHttpClient client = new MHttpClient();
        RequestParams params = getCommonParams();
        params.put("pn", "" + pageIndex);
        params.put("pc", "" + PAGE_COUNT);
        client.post(COMMENTS_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                isLoading = false;
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    InterCommentsInfoBean commentsBean = new Gson().fromJson(result, InterCommentsInfoBean.class);
                    if (commentsBean.status == 1) {
                        if (isFirstPage) {
                            mList.clear();
                        }
                        mList.addAll(commentsBean.result);
                        // A short page means there are no more comments. With PAGE_COUNT 10, a
                        // page of 7 results sets isLastPage, while exactly 10 leaves it false, so
                        // one more request is made.
                        isLastPage = commentsBean.result.size() < PAGE_COUNT;
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(commentsBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /* 发表评论 **/
    private void addComment(String content) {
        showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = getCommonParams();
        params.put("content", content);
        client.post(ADD_COMMENT_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    PostCommentBean commentBean = new Gson().fromJson(result, PostCommentBean.class);
                    if (commentBean.status == 1) {
                        showToast(getResString(R.string.activity_posts_details_comment_success));
                        editTextComment.setText("");
                        // The local count is raised instead of reloading the post details.
                        commentCount++;
                        showCommentCount();
                        //通知帖子列表更新评论数
                        UpdateComments.getIns().onUpdate(commentCount, Integer.parseInt(articleId));
                        // Reloads the comments from page 1 rather than inserting the new comment
                        // locally.
                        getComments(true);
                    } else {
                        showToast(commentBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /* 评论点赞、取消点赞 **/
    private void praiseComment(final int position, final boolean isPraised) {
        // The comment is taken from mList, at the position the adapter reported, before the
        // request is sent, so the callback updates that same object.
        final InterCommentsInfoBean.ResultBean comment = mList.get(position);
        showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = getCommonParams();
        // Here the key id carries the comment id, where getCommonParams had put the post id.
        params.put("id", "" + comment.id);
        client.post(PRAISE_COMMENT_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    CommonInfoBean infoBean = new Gson().fromJson(result, CommonInfoBean.class);
                    if (infoBean.status == 1) {
                        // isPraised is the state before the tap. A liked comment becomes unliked
                        // and its count drops by one, for example from 5 to 4; an unliked one goes
                        // from 5 to 6.
                        comment.iszan = isPraised ? 0 : 1;
                        comment.zan += isPraised ? -1 : 1;
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(infoBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /* 收藏、取消收藏帖子 **/
    private void changeFavourite() {
        showProgressDialog();
        MHttpClient client = new MHttpClient();
        // The current favourite state picks the endpoint: a favourited post calls the delete URL,
        // otherwise the add URL is called.
        client.post(isFavourite ? DEL_FAVORITE_URL : ADD_FAVORITE_URL, getCommonParams(), new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    CommonInfoBean infoBean = new Gson().fromJson(result, CommonInfoBean.class);
                    if (infoBean.status == 1) {
                        // The state flips only after the server confirms, and the toast then
                        // reports the new state.
                        isFavourite = !isFavourite;
                        showFavourite();
                        showToast(getResString(isFavourite ? R.string.activity_posts_details_favourite_success
                                : R.string.activity_posts_details_favourite_cancel));
                        //通知帖子收藏页面更新
                        UpdateEntryAllTools.getIns().onUpdateFavouriteArticle(Integer.parseInt(articleId), isFavourite);
                    } else {
                        showToast(infoBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }
}
