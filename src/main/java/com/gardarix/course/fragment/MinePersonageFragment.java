/*
 * Shows the personal-center screen: a header that is either a login/register prompt or the user's
 * nickname, masked phone, appointment, accepted and post counts, avatar and new-message dot, above
 * a list of entries. onCreateView sets up the title bar, then the views, then the first load, and
 * the load callback writes into views found in initView, so that order must hold. Each load posts
 * the App credentials, parses the JSON reply with Gson and, on status 1, copies the message flag
 * into App, refreshes the header and saves the bean through MinePersonAssistant. Two observer
 * singletons also trigger a silent reload or a dot refresh. A settings result of RESULT_OK resets
 * the header to the logged-out look.
 */
package com.gardarix.course.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.activity.ApplyRecordActivity;
import com.gardarix.course.activity.LoginActivity;
import com.gardarix.course.activity.LoginAndRegisterActivity;
import com.gardarix.course.activity.MineCollectionsActivity;
import com.gardarix.course.activity.MineInforActivity;
import com.gardarix.course.activity.MineMessageActivity;
import com.gardarix.course.activity.MinePostsActivity;
import com.gardarix.course.activity.MineSettingsActivity;
import com.gardarix.course.adapter.MinePersonageAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IFragment;
import com.gardarix.course.bean.GetPersonInfoBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnFragmentUpdateListener;
import com.gardarix.course.inter.OnMessageChangeListener;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.observer.OfficialMessageChangeInstance;
import com.gardarix.course.observer.UpdateMinePersonFragment;
import com.gardarix.course.util.CircleTransformWhite;
import com.gardarix.course.util.MinePersonAssistant;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.util.TextViewUtils;
import com.gardarix.course.view.MyCustomListview;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

/**
 * 个人中心Fragment
 */
public class MinePersonageFragment extends IFragment{
	
	private final static String TAG = "MinePersonageFragment";
	
	
	private View view;
	private RelativeLayout rlMessage;
	private Context mContext;
	private ImageView imageViewUserIcon, imageViewMessagePoint;
	private LinearLayout llLoginRegister;
	private LinearLayout llUserInfo;
	private TextView textViewNickName, textViewTelphone, textViewOrder, textViewAccept, textViewPostsNum;
	
	private MyCustomListview listView;
	/**
	 * Static, so it is shared by every instance; it is set to true after a successful load and is
	 * never reset to false here.
	 */
	public static boolean isLoadSuccess = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mine_personage, null);
		mContext = getActivity();
		// initTitle registers observer callbacks that touch imageViewMessagePoint; they only read
		// it when fired later, after initView has assigned it.
		initTitle();
		initView();
		// When logged in, onResume also requests the info right after this, so the first display
		// sends two requests.
		initUserInfo();
		return view;
	}
	
	private MinePersonageAdapter minePersonageAdapter;
	private void initView() {
		listView = (MyCustomListview) view.findViewById(R.id.personage_mine_list_view);
		minePersonageAdapter = new MinePersonageAdapter(getActivity());
		listView.setAdapter(minePersonageAdapter);
		// The listener field is set by its initializer when the fragment is constructed, so it is
		// non-null by the time this runs.
		listView.setOnItemClickListener(listener);
		
		/**
		 * 初始化头部用户信息视图
		 */
		imageViewUserIcon = (ImageView) view.findViewById(R.id.personage_icon);
		imageViewMessagePoint = (ImageView) view.findViewById(R.id.message_point);
		imageViewUserIcon.setImageResource(R.drawable.rub_course_default_user_icon);
		imageViewUserIcon.setOnClickListener(clickListener);
		
		llLoginRegister = (LinearLayout) view.findViewById(R.id.personage_login_register_ll);
		llUserInfo = (LinearLayout) view.findViewById(R.id.personage_user_info_ll);
		textViewNickName = (TextView) view.findViewById(R.id.personage_nick_name);
		textViewTelphone = (TextView) view.findViewById(R.id.personage_phone);
		textViewOrder = (TextView) view.findViewById(R.id.personage_appointment);
		textViewAccept = (TextView) view.findViewById(R.id.personage_accept_success);
		textViewPostsNum = (TextView) view.findViewById(R.id.personage_post_msg);
		llLoginRegister.setOnClickListener(clickListener);		
	}
	
	 @Override
	public void onResume() 
	 {
		super.onResume();
		// Sends the request on every resume without a dialog, even when there is no token.
		getUserInformation(false);
		//新消息提示点
		if(StringUtil.isEmpty(App.TOKEN)){
			imageViewMessagePoint.setVisibility(View.INVISIBLE);
		}else{
			if(App.isMessage>0){
				imageViewMessagePoint.setVisibility(View.VISIBLE);
			}else{
				imageViewMessagePoint.setVisibility(View.INVISIBLE);
			}
		} 
	}
	 
	private void initUserInfo() {
		// With no token, the login/register panel is shown and no request is sent from here;
		// otherwise the request runs with a progress dialog.
		if(StringUtil.isEmpty(App.getTOKEN())){
			llLoginRegister.setVisibility(View.VISIBLE);
			llUserInfo.setVisibility(View.GONE);
		}else{
			getUserInformation(true);
		}
			
	}
	
	/**
	 * 头部View点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The message area and the avatar send a logged-out user to LoginActivity, while the
			// login/register panel opens its own screen whatever the login state.
			switch (v.getId()) {
			case R.id.main_custom_title_right_text:
				if (!isLogin()) { // 用户需要先登录
					goToPage(getActivity(), LoginActivity.class, null);
				}else{
					goToPage(getActivity(), MineMessageActivity.class, null);
				}
				break;
			case R.id.personage_icon:	//点击头像
				if (!isLogin()) { // 用户需要先登录
					goToPage(getActivity(), LoginActivity.class, null);
				} else { // 用户已经登录
					goToPage(getActivity(), MineInforActivity.class, null);
				}
				break;
			case R.id.personage_login_register_ll:
				goToPage(getActivity(), LoginAndRegisterActivity.class, null);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 初始化顶部标题栏
	 */
	private void initTitle(){
		setTitleBarTile(view, getActivity().getResources().getString(R.string.activity_mine_personage_title));
		setTitleBarBackClickListener(view).setVisibility(View.INVISIBLE);
		rlMessage = (RelativeLayout) view.findViewById(R.id.main_custom_title_right_text);
		rlMessage.setOnClickListener(clickListener);
		// Another part of the app can fire this to make the header reload silently, for example
		// after profile data changes.
		UpdateMinePersonFragment.getIns().setOnUpdateListener(new OnFragmentUpdateListener() {
			@Override
			public void onUpdate() {
				getUserInformation(false);
			}
		});
		OfficialMessageChangeInstance.newInstance().setOnUpdateListener(new OnMessageChangeListener() {
            @Override
            public void onMessageChange() {
            	// Skips the update when the fragment is no longer attached to an activity.
            	if(getActivity()!=null&&getActivity().getApplication()!=null){
            		if(App.isMessage>0){
    					imageViewMessagePoint.setVisibility(View.VISIBLE);
    				}else{
    					imageViewMessagePoint.setVisibility(View.INVISIBLE);
    				}
            	}
            }
        });
	}
	/**
	 * 个人资料接口入参url
	 */
	private static final String USER_INFO_URL = AppConstant.BASE_URL + "/api/userinfo";
	
	private void getUserInformation(boolean isShowProgressDialog) {
		if(isShowProgressDialog){
			showProgressDialog();

		}
		MHttpClient client = new MHttpClient();
		RequestParams params = new RequestParams();
		// Credentials are added only while attached; a detached fragment posts empty params.
		if(getActivity()!=null&&getActivity().getApplication()!=null){
			params.put("tel", App.PHONE);
			params.put("token", App.TOKEN);
			params.put("uid", App.UID + "");
		}
		client.post(USER_INFO_URL, params ,new OnPostResponseListener() {
			@Override
			public void onPostResponse(String result) {
				// Called on every reply, including silent loads where no dialog was shown.
				dismissProgressDialog();
				// The literal "Error" marks a failed request; any other reply is parsed as JSON. A
				// status other than 1, or a detached fragment, leaves the views and isLoadSuccess
				// unchanged.
				if(!result.equals("Error")){
					Logg.e(TAG, "result = " +result);
					Gson gson = new Gson();
					GetPersonInfoBean bean = gson.fromJson(result, GetPersonInfoBean.class);
					if(bean.status == 1 && getActivity()!=null){
						// Must be stored before updateViews, which reads App.isMessage to set the
						// dot.
						App.isMessage = bean.result.ismessage;
						updateViews(bean);
						MinePersonAssistant.writeToFile(getActivity(), bean);
                        isLoadSuccess = true;
					}
				}else{
					showNetErrorToast();
				}
			}
		});
	}
	
	/**
	 * 请求数据更新后更新视图
	 */
	private void updateViews(GetPersonInfoBean bean ) {
		llLoginRegister.setVisibility(View.GONE);
		llUserInfo.setVisibility(View.VISIBLE);
		textViewNickName.setText(bean.result.username);
		textViewTelphone.setText(StringUtil.telephoneSwitch(bean.tel));
		//预约字体设置
		int orderStart = 3;
		// The end index is built from the same prefix and value as the displayed text, so it
		// always equals that text's length.
		int orderEnd = ("预约 " + bean.result.bk).length();
		StringBuffer sbOrder = new StringBuffer();
		sbOrder.append("预约").append(" ").append(bean.result.bk);
		String strOrder = sbOrder.toString();
		TextViewUtils.setTextDifferentColorF50723(mContext, strOrder, orderStart, orderEnd , textViewOrder );
		//受理设置
		int acceptStart = 5;
		int acceptEnd = ("受理成功 " + bean.result.acce).length();
		StringBuffer sbAccept = new StringBuffer();
		sbAccept.append("受理成功").append(" ").append(bean.result.acce);
		String strAccept = sbAccept.toString();
		TextViewUtils.setTextDifferentColorF50723(mContext, strAccept, acceptStart, acceptEnd , textViewAccept );
		//发帖设置
		int postsStart = 3;
		int postsEnd = ("发帖 " + bean.result.inter).length();
		StringBuffer sbPosts = new StringBuffer();
		sbPosts.append("发帖").append(" ").append(bean.result.inter);
		String strInter = sbPosts.toString();
		TextViewUtils.setTextDifferentColorF50723(mContext, strInter, postsStart, postsEnd , textViewPostsNum);
		//用户头像设置
		if(StringUtil.isEmpty(bean.result.logo)){
			imageViewUserIcon.setImageResource(R.drawable.rub_course_default_user_icon);
		}else{
			Picasso.with(mContext)
			.load(AppConstant.BASE_URL + bean.result.logo)
			.transform(new CircleTransformWhite())
			.into(imageViewUserIcon);
		}
		//新消息提示点
		if(App.isMessage>0){
			imageViewMessagePoint.setVisibility(View.VISIBLE);
		}else{
			imageViewMessagePoint.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
		// 1001 is the request code used when the settings entry is opened, so only that screen's
		// result is handled here.
		case 1001:
			if(resultCode == getActivity().RESULT_OK){
				clearViews();
			}
			break;
		default:
			break;
		}	
	}
	/**
	 * The nickname and phone keep their old text but are hidden along with llUserInfo; the counts
	 * are reset as plain text without the colored span.
	 */
	private void clearViews() {
		llLoginRegister.setVisibility(View.VISIBLE);
		llUserInfo.setVisibility(View.GONE);
		textViewOrder.setText("预约 0");
		textViewAccept.setText("受理成功 0");
		textViewPostsNum.setText("发帖 0");
		imageViewMessagePoint.setVisibility(View.INVISIBLE);
		imageViewUserIcon.setImageResource(R.drawable.rub_course_default_user_icon);
	}
	

	/**
	 * 条目点击事件
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions 0 to 2 require a login and otherwise open LoginActivity; position 3 opens
			// settings whatever the login state, and any other position does nothing.
			switch (position) {
			case 0: // 申请记录
				if (!isLogin()) { // 用户需要先登录
					goToPage(getActivity(), LoginActivity.class, null);
				} else { // 用户已经登录
					goToPage(getActivity(), ApplyRecordActivity.class, null);
				}
				break;
			case 1: // 我的帖子
				if (!isLogin()) { // 用户需要先登录
					goToPage(getActivity(), LoginActivity.class, null);
				} else { // 用户已经登录
					goToPage(getActivity(), MinePostsActivity.class, null);
				}
				break;
			case 2: // 我的收藏
				if (!isLogin()) { // 用户需要先登录
					goToPage(getActivity(), LoginActivity.class, null);
				} else { // 用户已经登录
					goToPage(getActivity(), MineCollectionsActivity.class, null);
				}
				break;
			case 3: // 设置
				Intent intent = new Intent(getActivity(), MineSettingsActivity.class);
				// Started for a result so that onActivityResult can reset the header when settings
				// returns RESULT_OK.
				startActivityForResult(intent, 1001);
				break;
			}
		}
	};
}
