/*
 * Lets the user give a course a star rating and send it to the server. onCreate reads the course
 * id from the launching intent, then wires the back button, the submit view and the rating bar.
 * The rating bar listener keeps the latest whole-star value in currentStars. evaluateCourse posts
 * that value with the session values held in App. A reply with status 1 returns RESULT_OK and
 * closes the screen, and destroying the activity always notifies the message-change observer.
 */
package com.gardarix.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.CommonInfoBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.observer.OfficialMessageChangeInstance;
import com.gardarix.course.constant.AppConstant;

/** 
 * <p>Title:EvaluateActivity </p>
 * <p>Description:评价</p>
 */
public class EvaluateActivity extends IActivity {
	
	private static final String TAG = "OfficialMessageReadActivity";
	
	private static final String EVALUATE_URL = AppConstant.BASE_URL + "/api/instscore";
	
	/**
	 * Stays null when the intent has no extras or no "courseid" key, and is then put into the
	 * request unchanged.
	 */
	private String courseId;
	
	/**
	 * Defaults to 0 until the bar reports a change, so submitting without touching the stars sends
	 * lv=0.
	 */
	private int currentStars;
	
	private TextView textViewEvaluate;
	private RatingBar ratingBar;
	private CommonInfoBean evaluateBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_course);
		
		getCourseId();
		initView();
	}

	/** 
	 * <p>Title:getCourseId</p>
	 * <p>Description: 得到课程的id</p>
	 */
	private void getCourseId() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				courseId = bundle.getString("courseid");
			}
		}
	}

	/** 
	 * <p>Title:initView</p>
	 * <p>Description:初始化控件</p>
	 */
	private void initView() {
		setTitleBarBackClickListener().setOnClickListener(listener);
		setTitleBarTile("评价");
		
		textViewEvaluate = (TextView) findViewById(R.id.evaluate_submit);
		ratingBar = (RatingBar) findViewById(R.id.evaluate_rating_bar);
		
		textViewEvaluate.setOnClickListener(listener);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The cast truncates a fractional rating, for example 3.5 becomes 3.
				currentStars = (int) rating;
			}
		});
	}
	
	private void evaluateCourse(boolean isShowDialog) {
		if (isShowDialog) {
			showProgressDialog();
		}
		
		MHttpClient httpClient = new MHttpClient();
		RequestParams params = new RequestParams();
		
		params.put("tel", App.getPHONE());
		params.put("token", App.getTOKEN());
		params.put("aid", App.getAID() + "");
		params.put("uid", App.UID + "");
		params.put("id", courseId);
		params.put("lv", currentStars + "");
		// Sent as the fixed value "1" whatever the star count.
		params.put("zan", "1");
		
		httpClient.post(EVALUATE_URL, params, new OnPostResponseListener() {
			
			@Override
			public void onPostResponse(String result) {
				// Runs before the result is checked, so the dialog closes on the success,
				// rejection and network-error paths alike.
				dismissProgressDialog();
				// The literal "Error" marks a failed request, which the else branch reports with
				// the network-error toast.
				if (!result.equals("Error")) {
					Logg.e(TAG, "result = " + result);
					Gson gson = new Gson();
					evaluateBean = gson.fromJson(result, CommonInfoBean.class);
					if (evaluateBean.status == 1) {
						showToast(evaluateBean.message);
						
						// Lets a caller that started this screen for a result know that the server
						// accepted the rating.
						setResult(RESULT_OK);
						finish();
					} else {
						showToast(evaluateBean.message);
					}
				} else {
					showNetErrorToast();
				}
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.main_custom_title_back:
					finish();
					break;
				case R.id.evaluate_submit:
					evaluateCourse(true);
					break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the back key but still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Fires on every destroy, whether or not a rating was submitted.
		OfficialMessageChangeInstance.newInstance().onMessageChange();
		super.onDestroy();
	}
}
