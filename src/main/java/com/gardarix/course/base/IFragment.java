/*
 * Base Fragment with helpers shared by screens: filling the custom title bar in a fragment's view,
 * starting IActivity screens with optional extras, reading string resources, showing toasts,
 * running one shared loading dialog and checking login through App.TOKEN. The dialog lives in
 * progressDialog, where showProgressDialog and dismissProgressDialog both act on it. onDestroy
 * dismisses it, so a dialog still showing is closed along with the fragment.
 */
package com.gardarix.course.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarix.course.R;
import com.gardarix.course.util.StringUtil;

public class IFragment extends Fragment {

    public ProgressDialog progressDialog;// 全局的加载提示框

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses supply the layout; this returns the Fragment default, which is null.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected TextView setTitleBarTile(View view, String titleBarTile) {
        TextView textView = (TextView) view.findViewById(R.id.main_custom_title_title);
        if (textView != null) {
            textView.setText(titleBarTile);
        }

        return textView;
    }

    /**
     * Only finds and returns the back ImageView, or null if the layout lacks it; the caller
     * attaches any click listener.
     */
    protected ImageView setTitleBarBackClickListener(View view) {
        ImageView iamgeView = (ImageView) view.findViewById(R.id.main_custom_title_back);
        return iamgeView;
    }

    protected TextView setTitleBarRightText(View view, String rightText) {
        TextView textView = (TextView) view.findViewById(R.id.main_custom_title_right_text);
        if (textView != null) {
            textView.setText(rightText);
            // Setting the right-hand text also makes it visible, so callers need not change its
            // visibility.
            textView.setVisibility(View.VISIBLE);
        }

        return textView;
    }

    /**
     * 页面之间的跳转
     *
     * @param from 来自于
     * @param to   到达
     * @param data 数据
     */
    protected void goToPage(Context from, Class<? extends IActivity> to, Bundle data) {
        Intent intent = new Intent();
        intent.setClass(from, to);
        if (data != null) {
            intent.putExtras(data);
        }
        from.startActivity(intent);
    }

    /**
     * 获取String的资源文件中的值
     */
    protected String getResString(int id) {
        // Resource id 0 is never valid, so it maps to an empty string instead of a lookup; for
        // other ids the fragment must be attached to an activity.
        return id != 0 ? getActivity().getResources().getString(id) : "";
    }

    /**
     * 显示Toast
     */
    protected void showToast(String msg) {
        // Empty messages, and calls made after the fragment has left its activity, are dropped
        // without a toast.
        if (!StringUtil.isEmpty(msg) && getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
    
    protected void showNetErrorToast(){
    	showToast(getResString(R.string.internet_is_error));
    }

    /**
     * 显示弹出框
     */
    protected void showProgressDialog() {
    	// A new dialog is built only when none exists or the current one is hidden, so repeated
    	// calls during loading leave one dialog on screen.
    	if(progressDialog == null || ! progressDialog.isShowing()){
    		
    		progressDialog = new ProgressDialog(getActivity());
    		progressDialog.setMessage(getResString(R.string.progress_dialog_show_text));
    		progressDialog.setCanceledOnTouchOutside(false);
    		progressDialog.show();
		}
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 判断用户是否登录
     */
    protected boolean isLogin() {
        boolean result = false;
        if (getActivity() != null) {
            result = !StringUtil.isEmpty(App.TOKEN);
        }

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dismissProgressDialog();
    }

}
