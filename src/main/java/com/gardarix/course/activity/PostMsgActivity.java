/*
 * Lets a signed-in user write a titled post, optionally attach one gallery image, and submit it to
 * the group passed in by the caller. The send button checks the title and content first. If there
 * is no token it opens the login screen; otherwise it calls uploadImageAndPost when picturePath is
 * set, or postMsg when it is not. Both paths send the same user, token, title, content and group
 * fields, and on status 1 they return RESULT_OK to the caller and close. picturePath is shared
 * state: onActivityResult sets it and the delete icon clears it.
 */
package com.gardarix.course.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.PostArticleBean;
import com.gardarix.course.bean.UploadingAvatarBean;
import com.gardarix.course.http.HttpClient;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.inter.OnUploadCompleteListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.constant.AppConstant;

import java.io.File;

public class PostMsgActivity extends IActivity {

	private EditText editTextTitle; // 标题
	private EditText editTextContent; // 内容
	private ImageView imageViewDel; // 删除
	private ImageView imageView; // 选择图片
	private RelativeLayout relativeLayout;
	private ImageView imageViewUpload; // 上传图片的缩略图

	private static final String TAG = "PostMsgActivity";

	/**
	 * The text-only post and the image post use the same endpoint; they differ only in the client
	 * used and whether a file is attached.
	 */
	private static final String POST_MSG_URL = AppConstant.BASE_URL + "/api/interadd";

	private static final String UPLOAD_URL = AppConstant.BASE_URL + "/api/interadd";

	/**
	 * Read once in onCreate from the "groupid" extra and sent as the "id" parameter; it stays null
	 * when the extra is absent.
	 */
	private String groupId; // 从圈子列表接收过来的
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_msg);

		// Reads the group id before the views are wired, so it is in place before any click can
		// send a post.
		getGroupType();

		initView();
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
			}
		}
	}

	private void initView() {
		// Back and the right-hand title text share one listener; its switch tells them apart by
		// view id.
		setTitleBarBackClickListener().setOnClickListener(listener);
		setTitleBarTile(getResources()
				.getString(R.string.activity_post_msg_title));
		setTitleBarRightText(
				getResString(R.string.activity_msg_post)).setOnClickListener(
				listener);

		editTextTitle = (EditText) findViewById(R.id.edit_post_msg_title);
		editTextContent = (EditText) findViewById(R.id.edit_post_msg_content);
		imageView = (ImageView) findViewById(R.id.post_msg_select_img);
		imageViewDel = (ImageView) findViewById(R.id.post_msg_del_upload_img);
		imageViewUpload = (ImageView) findViewById(R.id.post_upload_img);
		relativeLayout = (RelativeLayout) findViewById(R.id.post_msg_img);

		imageView.setOnClickListener(listener);
		imageViewDel.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_custom_title_right_text:
				// The checks run in order and only the first failing one shows a toast: empty
				// title, then empty content, then trimmed content under 5 characters. So "abcd" is
				// rejected and "abcde" passes.
				if (StringUtil.isEmpty(editTextTitle.getText().toString()
						.trim())) {
					showToast(getResources().getString(
							R.string.posts_title_reminder));
				} else if (StringUtil.isEmpty(editTextContent.getText()
						.toString().trim())) {
					showToast(getResources().getString(
							R.string.posts_content_reminder));
				} else if (editTextContent.getText().toString().trim()
						.length() < 5) {
					showToast(getResources().getString(
							R.string.posts_right_content_reminder));
				} else {
					// Without a token nothing is sent: the flag is set on App, the login screen
					// opens, and the form keeps what was typed.
					if (StringUtil.isEmpty(App.getTOKEN())) {
						showToast(getResString(R.string.please_before_login));
						App.isNotPersonToLogin = true;
						goToPage(PostMsgActivity.this, LoginActivity.class,
								null);
						return;
					}

					// 点击发布数据响应事件
					if (!StringUtil.isEmpty(picturePath)) { // 表示图片有数据
						Logg.e(TAG, picturePath);
						uploadImageAndPost(new File(picturePath));
					} else { // 表示没有选择图片
						postMsg();
					}
				}
				break;

			case R.id.main_custom_title_back:
				finish();
				break;

			case R.id.post_msg_select_img: // 选择图片上传
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The picked image comes back through onActivityResult under RESULT_FOR_PHOTO.
				startActivityForResult(intent, AppConstant.RESULT_FOR_PHOTO);
				break;
			case R.id.post_msg_del_upload_img: // 删除
				// Hides the thumbnail area and forgets the path, so the next send goes through
				// postMsg with no image.
				relativeLayout.setVisibility(View.GONE);
				picturePath = null;
				break;
			default:
				break;
			}

		}
	};

	private Uri imageUri = null;
	/**
	 * File path of the chosen image, written by onActivityResult and read when sending.
	 */
	private String picturePath = "";

	/**
	 * 发送信息
	 */
	private void postMsg() {
		// The dialog opened here is dismissed in the response callback on both success and
		// failure.
		showProgressDialog();

		MHttpClient client = new MHttpClient();
		RequestParams params = new RequestParams();
		params.put("tel", App.getPHONE());
		params.put("token", App.getTOKEN());
		params.put("aid", "" + App.getAID());
		params.put("uid", "" + App.UID);
		params.put("title", editTextTitle.getText().toString().trim());
		params.put("content", editTextContent.getText().toString().trim());
		params.put("id", groupId);

		Logg.e(TAG, "groupid ====" + groupId);

		client.post(POST_MSG_URL, params, new OnPostResponseListener() {

			@Override
			public void onPostResponse(String response) {
				dismissProgressDialog();
				// "Error" is the client's failure string; any other text is parsed as a
				// PostArticleBean.
				if (!response.equals("Error")) {
					Logg.e(TAG, "result = " + response);
					Gson gson = new Gson();
					PostArticleBean postArticleBean = gson.fromJson(response,
							PostArticleBean.class);
					Logg.e(TAG, "postArticleBean = " + postArticleBean);
					// Status 1 means the post was accepted, and RESULT_OK lets the caller refresh.
					// Any other status keeps the form open and shows the server message.
					if (postArticleBean.status == 1) {
						setResult(RESULT_OK);
						finish();
						return;
					}
					showToast(postArticleBean.message);
				} else {
					dismissProgressDialog();
					showNetErrorToast();
				}
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; only a null data intent skips the lookup.
		if (requestCode == AppConstant.RESULT_FOR_PHOTO && data != null) {
			imageUri = data.getData();
			// Resolves the content Uri to a file path through the DATA column, so the image can be
			// decoded for the thumbnail and later uploaded as a File.
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(imageUri, filePathColumn,
					null, null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				// The path and thumbnail are set only when a row exists and the column is present;
				// otherwise the earlier choice stays.
				if (cursor.moveToFirst() && columnIndex >= 0) {
					picturePath = cursor.getString(columnIndex);
					imageViewUpload.setImageBitmap(BitmapFactory
							.decodeFile(picturePath));
					relativeLayout.setVisibility(View.VISIBLE);
				}
				// Closed whether or not a row was read.
				cursor.close();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 *            待裁剪图片的路径
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后图片的信息
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, AppConstant.INTENT_CROP);
	}

	private void uploadImageAndPost(File file) { // 上传图片并发帖
		showProgressDialog();
		HttpClient client = new HttpClient();
		RequestParams params = new RequestParams();
		params.put("tel", App.getPHONE());
		params.put("token", App.getTOKEN());
		params.put("aid", "" + App.getAID());
		params.put("uid", "" + App.UID);
		params.put("title", editTextTitle.getText().toString().trim());
		params.put("content", editTextContent.getText().toString().trim());
		params.put("id", groupId);

		// Sends the file together with the same fields as postMsg in one request.
		client.asyncUpload(UPLOAD_URL, file, params,
				new OnUploadCompleteListener() {

					@Override
					public void onUploadComplete(String response) {
						dismissProgressDialog();
						// A network failure arrives as a fixed string rather than an exception. An
						// empty response only closes the dialog.
						if (response.equals("Net work error")) {
							showNetErrorToast();
						} else {
							Logg.e(TAG, "result = " + response);
							if (!StringUtil.isEmpty(response)) {
								Gson gson = new Gson();
								UploadingAvatarBean avatarBean = gson.fromJson(
										response, UploadingAvatarBean.class);
								// Same status rule as postMsg, except the server message is also
								// shown on success.
								if (avatarBean.status == 1) { // 发帖成功
									showToast(avatarBean.message);
									setResult(RESULT_OK);
									finish();
								} else {
									showToast(avatarBean.message);
								}
							}
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
