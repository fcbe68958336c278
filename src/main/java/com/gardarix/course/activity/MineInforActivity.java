/*
 * Profile-editing screen: when a login token exists it fills the nickname, phone, gender, address
 * and avatar from a locally cached GetPersonInfoBean, and any edit marks the form dirty and
 * reveals the "保存" title button. Saving posts the current field values to the user-edit endpoint.
 * Going back with unsaved edits offers to save or quit. A new avatar comes from the gallery or the
 * camera, passes through a crop step, is written into MediaStore and then uploaded. The single
 * click listener, onActivityResult and the server callbacks coordinate through the shared
 * isSubmitModify and isQuitAfterSave flags.
 */
package com.gardarix.course.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.CommonInfoBean;
import com.gardarix.course.bean.GetPersonInfoBean;
import com.gardarix.course.bean.UploadingAvatarBean;
import com.gardarix.course.http.HttpClient;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.inter.OnUploadCompleteListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.observer.UpdateMinePersonFragment;
import com.gardarix.course.util.CircleTransform;
import com.gardarix.course.util.ImageDisposeUtils;
import com.gardarix.course.util.MinePersonAssistant;
import com.gardarix.course.util.PictureCropUtils;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MineInforActivity extends IActivity {
    /**
     * Multipart endpoint used by uploadingUserIcon; the cropped avatar file is sent here together
     * with the account identity fields.
     */
    private static final String UPLOAD_URL = AppConstant.BASE_URL + "/api/uploads";
    private static final String MODIFY_USER_INFO_URL=AppConstant.BASE_URL + "/api/useredit";

    private static final String TAG = "MineInforActivity";
    private EditText editTextNickName;
    private TextView textViewRegisterId;
    private TextView textViewPhone;
    private ImageView imageViewUserIcon;
    private TextView textViewGender;
    private RelativeLayout layoutNick;
    private RelativeLayout layoutGender;
    private String genderSelect = "1";
    private RelativeLayout layoutModifyPsd;
    private TextView tvQuit;
    private TextView textViewPhoneAttach;
    private RadioGroup genderRadioGroup;
    /**
     * Kept as a field so the avatar dialog's button listeners can dismiss the same instance that
     * showIconDialog created.
     */
    private AlertDialog userAlertDialog;
    private RelativeLayout layoutAddress;
    /**
     * Dirty flag for unsaved profile edits. It is set by touching the nickname or address field,
     * tapping an editable row, or tapping save, and is cleared only when a save succeeds; the back
     * button reads it to decide between showModifyDialog and finish.
     */
    private boolean isSubmitModify = false;
    /**
     * When true, a successful save response closes the activity. The unsaved-changes dialog sets
     * it before saving, and the title save button resets it so a plain save stays on this screen.
     */
    private boolean isQuitAfterSave = false;
    private EditText editTextAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_infor);
        initView();
        initUserInfo();
    }

    private void initView() {
       
        // The back control and the right-hand title text both use the one shared listener, which
        // tells them apart by view id.
        setTitleBarBackClickListener().setOnClickListener(listener);
        setTitleBarTile(getResString(R.string.activity_mine_infor_title));
        setTitleBarRightText("保存").setOnClickListener(listener);
        // The save text starts hidden and is made visible again by each edit path (touch listeners
        // and row clicks), so it only appears after the user starts editing.
        setTitleBarRightText("保存").setVisibility(View.INVISIBLE);
        imageViewUserIcon = (ImageView) findViewById(R.id.mine_infor_user_icon);

        layoutNick = (RelativeLayout) findViewById(R.id.mine_infor_nick_right);
        layoutGender = (RelativeLayout) findViewById(R.id.mine_infor_sex_right);
        layoutModifyPsd = (RelativeLayout) findViewById(R.id.mine_infor_modify_psd__right);
        layoutAddress=(RelativeLayout)findViewById(R.id.mine_infor_address_right);

        textViewRegisterId = (TextView) findViewById(R.id.mine_infor_register_id);
        textViewPhone = (TextView) findViewById(R.id.person_infor_phone);
        textViewPhoneAttach = (TextView) findViewById(R.id.mine_infor_is_attach);

        textViewGender = (TextView) findViewById(R.id.person_infor_gender);
        editTextNickName = (EditText) findViewById(R.id.person_infor_nick_name);
        editTextAddress = (EditText) findViewById(R.id.mine_infor_address);
        
        // Returning false leaves the touch unconsumed, so the EditText still takes focus and
        // places the cursor normally; the listener only marks the form dirty and shows the save
        // text.
        editTextAddress.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isSubmitModify = true;
				setTitleBarRightText("保存").setVisibility(View.VISIBLE);
				return false;
			}
		});
        editTextNickName.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isSubmitModify = true;
				setTitleBarRightText("保存").setVisibility(View.VISIBLE);
				return false;
			}
		});


       
        imageViewUserIcon.setOnClickListener(listener);
        layoutNick.setOnClickListener(listener);
        layoutGender.setOnClickListener(listener);
        layoutModifyPsd.setOnClickListener(listener);
        layoutAddress.setOnClickListener(listener);


    }


    private void initUserInfo() {
        // The cached profile is shown only when a token exists, the stored object is a
        // GetPersonInfoBean, and its tel matches the current App phone, so a cache left by another
        // account is not displayed.
        if (!StringUtil.isEmpty(App.getTOKEN())) {
            Object object = MinePersonAssistant.readFromFile(MineInforActivity.this);
            Logg.e(TAG, "" + object);
            if (object != null && object instanceof GetPersonInfoBean) {
                GetPersonInfoBean infoBean = (GetPersonInfoBean) object;
                //取得本地存储的个人信息
                String phone = App.getPHONE();
                if (phone.equals(infoBean.tel)) {
                    textViewPhone.setText(infoBean.result.tel);
                    editTextNickName.setText(infoBean.result.username);
                    // Sex code 1 is shown as "男"; every other value, including 0, is shown as "女".
                    if (infoBean.result.sex == 1) {
                        textViewGender.setText("男");
                    } else {
                        textViewGender.setText("女");
                    }
                    editTextAddress.setText(infoBean.result.addr);
                    // The logo is a server-relative path, so it is appended to BASE_URL; the
                    // placeholder is shown until the load finishes, and the image is cropped to a
                    // circle.
                    Picasso.with(MineInforActivity.this).load(AppConstant.BASE_URL+infoBean.result.logo)
                            .placeholder(R.drawable.rub_course_default_user_icon).transform(new CircleTransform()).into(imageViewUserIcon);

                }

            }
        }
    }

    /**
     * Sends the account identity (tel, token, uid, aid) from App statics plus the trimmed field
     * text. Sex is derived from the displayed label rather than stored state: "男" sends "1",
     * anything else (for example "女") sends "2".
     */
    private void modifyUserInfo() {
        showProgressDialog();
        MHttpClient httpClient=new MHttpClient();
        RequestParams requestParams=new RequestParams();
        requestParams.put("tel",App.PHONE);
        requestParams.put("token",App.TOKEN);
        requestParams.put("uid",""+App.UID);
        requestParams.put("aid",""+App.AID);
        requestParams.put("username",editTextNickName.getText().toString().trim());
        requestParams.put("sex","男".equals(textViewGender.getText().toString().trim()) ? "1" : "2");
        requestParams.put("addr",editTextAddress.getText().toString().trim());
        httpClient.post(MODIFY_USER_INFO_URL,requestParams,new OnPostResponseListener() {
            @Override
            public void onPostResponse(String response) {
                dismissProgressDialog();
                // The literal "Error" string is how the client reports a network failure; any
                // other body is parsed as a CommonInfoBean.
                if (!response.equals("Error")) {
                    Logg.e(TAG, "result = " + response);
                    Gson gson=new Gson();

                    CommonInfoBean commonInfoBean=gson.fromJson(response,CommonInfoBean.class);

                    // Status 1 is success. It clears the dirty flag, tells
                    // UpdateMinePersonFragment observers to refresh, and finishes only if the save
                    // came from the quit dialog.
                    if(commonInfoBean.status==1){
                        isSubmitModify = false;
                        showToast(commonInfoBean.message);
                        UpdateMinePersonFragment.getIns().onUpdate();
                        // Makes the nickname row focusable so it can take focus away from the
                        // edited field after saving.
                        layoutNick.setFocusable(true);
                        layoutNick.setFocusableInTouchMode(true);
                        if (isQuitAfterSave) {
                            finish();
                        }
                    }else{
                        showToast(commonInfoBean.message);
                    }
                } else {
                  showNetErrorToast();
                }
            }
        });
    }


  
    /**
     * The content view is set after show() because the dialog's window exists only once shown; the
     * views are then looked up on the dialog, not the activity.
     */
    private void showGenderDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        if (dialog != null) {
            dialog.show();
            dialog.setContentView(R.layout.mine_infor_dialog_gender);

       
            final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.mine_info_sex_select);
            final RadioButton radioButtonMeal = (RadioButton) dialog.findViewById(R.id.mine_infor_sex_meal);
            RadioButton radioButtonFemeal = (RadioButton) dialog.findViewById(R.id.mine_infor_sex_femeal);
            // The button matching the current label is checked before the change listener is
            // attached, so this initial selection does not trigger the listener.
            if (textViewGender.getText().toString().trim().equals("男")) {
                radioButtonMeal.setChecked(true);

            } else {
                radioButtonFemeal.setChecked(true);
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Choosing either option closes the dialog at once and only updates the label;
                    // the server sees the new gender on the next save.
                    dialog.dismiss();
                    switch (checkedId) {
                        case R.id.mine_infor_sex_meal:
                            textViewGender.setText("男");
                            break;
                        case R.id.mine_infor_sex_femeal:
                            textViewGender.setText("女");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 显示修改信息Dialog
     */
    private void showModifyDialog() {
        // Offers two exits for unsaved edits: quit discards them and finishes immediately, while
        // OK saves with isQuitAfterSave set, so the activity closes only when the server reports
        // success.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        if (alertDialog != null) {
            alertDialog.show();
            alertDialog.setContentView(R.layout.modify_information_dialog);

            alertDialog.findViewById(R.id.information_modify_quit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                    finish();
                }
            });
            alertDialog.findViewById(R.id.information_modify_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isQuitAfterSave = true;
                    modifyUserInfo();
                    alertDialog.dismiss();

                }
            });
        }

    }

    /**
     * Builds a bottom-anchored avatar sheet using the my_style_dialog animation, with gallery,
     * camera and cancel actions.
     */
    private void showIconDialog() {
        userAlertDialog = new AlertDialog.Builder(this).create();
        if (userAlertDialog != null) {
            Window window = userAlertDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.my_style_dialog);
            }
            userAlertDialog.show();
            userAlertDialog.setContentView(R.layout.mine_infor_dialog_avatar);
            //从手机相册选取
            userAlertDialog.findViewById(R.id.mine_infor_from_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery result comes back to onActivityResult under RESULT_FOR_PHOTO.
                    PictureCropUtils.getInstance().selectPicture(MineInforActivity.this, AppConstant.RESULT_FOR_PHOTO);
                    userAlertDialog.dismiss();
                }
            });

            //拍照
            userAlertDialog.findViewById(R.id.mine_infor_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera write the full image to user_photo.jpg on
                    // external storage. The RESULT_FOR_CAMERA branch rebuilds this same path
                    // instead of reading the returned intent, so the two file names must stay
                    // identical.
                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory(), "user_photo.jpg")));
                    startActivityForResult(intent, AppConstant.RESULT_FOR_CAMERA);
                    userAlertDialog.dismiss();
                }
            });
            //退出dialog
            userAlertDialog.findViewById(R.id.mine_infor_quit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userAlertDialog.dismiss();
                }
            });
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //修改头像dialog
                case R.id.mine_infor_user_icon:
                    showIconDialog();
                    break;
                //修改昵称
                case R.id.mine_infor_nick_right:
                	// Marks the form dirty, puts the cursor at the end of the nickname, focuses it
                	// and toggles the soft keyboard so the user can type straight away.
                	isSubmitModify = true;
                	setTitleBarRightText("保存").setVisibility(View.VISIBLE);
                	 editTextNickName.setSelection(editTextNickName.getText().length());
              		editTextNickName.requestFocus();
                    editTextNickName.setFocusable(true);
                    ((InputMethodManager)editTextNickName.getContext()
                            .getSystemService(MineInforActivity.INPUT_METHOD_SERVICE))
                            .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                //修改性别
                case R.id.mine_infor_sex_right:
                	isSubmitModify = true;
                	setTitleBarRightText("保存").setVisibility(View.VISIBLE);
                    showGenderDialog();
                    break;
                //修改密码
                case R.id.mine_infor_modify_psd__right:
                    // Password changes happen on a separate screen, so this row leaves the dirty
                    // flag untouched.
                    goToPage(MineInforActivity.this, ModifyPsdActivity.class, null);
                    break;
                //修改地址
                case R.id.mine_infor_address_right:
                	isSubmitModify = true;
                    setTitleBarRightText("保存").setVisibility(View.VISIBLE);
                    editTextAddress.setSelection(editTextAddress.getText().length());
                    editTextAddress.requestFocus();
                    editTextAddress.setFocusable(true);
                    ((InputMethodManager)editTextAddress.getContext()
                    		.getSystemService(MineInforActivity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                	 break;
                //修改信息保存按钮
                case R.id.main_custom_title_right_text:
                    // Cleared so that a save started here does not close the activity. The dirty
                    // flag is then set again after the request is sent; the success callback is
                    // what clears it.
                    isQuitAfterSave = false;
                    modifyUserInfo();
                    isSubmitModify = true;
                    setTitleBarRightText("保存").setVisibility(View.VISIBLE);
                    break;
                case R.id.main_custom_title_back:
                    // With pending edits, back shows the save-or-quit dialog instead of leaving
                    // directly.
                    if (isSubmitModify) {
                        showModifyDialog();
                    } else {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles three request codes in sequence: a gallery pick or a camera shot each lead to a
     * crop, and the crop result is uploaded. resultCode is not examined, so each branch only
     * checks its own request code and, where used, that data is non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //手机相册选取
        Uri uri;
        if (requestCode == AppConstant.RESULT_FOR_PHOTO && data != null) {
            Log.e(TAG, "" + Build.VERSION.SDK_INT);
            // Before KitKat the returned URI goes to the local crop intent as is. From KitKat on,
            // it is first resolved to a file path by PictureCropUtils and cropped through its
            // cropPicture.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                crop(data.getData());
            } else {//4.4之后的版本
                uri = data.getData();
                String thePath = PictureCropUtils.getInstance().getPath(this, uri);
                PictureCropUtils.getInstance().cropPicture(MineInforActivity.this, Uri.fromFile(new File(thePath)));
            }
        }
        //判断是否拍照，且有存储卡
        if (requestCode == AppConstant.RESULT_FOR_CAMERA) {
            uri = Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), "user_photo.jpg"));
            // The photo file lives on external storage, so nothing is cropped unless the storage
            // state is MEDIA_MOUNTED.
            if (!hasSDcard()) {
                showToast("未找到存储卡，无法存储照片！");
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                crop(uri);
            } else {//4.4之后的版本
                String thePath = PictureCropUtils.getInstance().getPath(this, uri);
                PictureCropUtils.getInstance().cropPicture(MineInforActivity.this, Uri.fromFile(new File(thePath)));
            }
        }
        if (requestCode == AppConstant.INTENT_CROP && data != null) {
            // The crop was requested with return-data true, so the cropped bitmap arrives in the
            // "data" extra rather than as a file.
            Bitmap bitmap = data.getExtras().getParcelable("data");
            Logg.e(TAG, "" + bitmap);
            ContentResolver resolver = getContentResolver();
            // insertImage stores the bitmap in MediaStore and returns its content URI. Querying
            // its DATA column then gives a filesystem path that can be sent as a File.
            Uri localUri = Uri.parse(MediaStore.Images.Media.insertImage(resolver, bitmap, null, null));
            String[] imgUrl = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(localUri, imgUrl, null, null, null);
            Logg.e(TAG, "" + localUri);
            Logg.e(TAG, "" + imgUrl[0]);
            Logg.e(TAG, "cursor is " + cursor);
            if (null != cursor) {
                int colunmIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String imgUrlPath = cursor.getString(colunmIndex);
                Logg.e(TAG, imgUrlPath);
                // Only a path ending in ".png" or ".jpg" is uploaded; any other extension is
                // silently ignored.
                if (imgUrlPath.endsWith(".png") || imgUrlPath.endsWith(".jpg")) {
                    uploadingUserIcon(new File(imgUrlPath));
                }
                cursor.close();
            }
           
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //判断sd卡是否存在
    private boolean hasSDcard() {
        String state = Environment.getExternalStorageState();
        // Only a fully mounted volume counts; a read-only mount returns a different state string
        // and so yields false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 剪切图片
     * @param uri
     */
    private void crop(Uri uri) {
        // Uses the camera app's crop action with a 1:1 aspect and 250×250 output, and asks for the
        // bitmap to be returned in the result; the result arrives under INTENT_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, AppConstant.INTENT_CROP);
    }

    /**
     * Uploads the avatar with the same identity fields as a profile save. On success the local
     * file is decoded and shown with rounded corners, and observers are told to refresh, so the
     * image updates without reloading from the server.
     */
    private void uploadingUserIcon(final File file) {
        showProgressDialog();
        HttpClient client = new HttpClient();
        RequestParams params = new RequestParams();
        params.put("tel",App.PHONE);
        params.put("aid",""+App.AID);
        params.put("token",App.TOKEN);
        params.put("uid",""+App.UID);

        client.asyncUpload(UPLOAD_URL,file,params,new OnUploadCompleteListener() {
            @Override
            public void onUploadComplete(String response) {
                dismissProgressDialog();
                Logg.e(TAG, "result = " + response);
                // "Net work error" is the upload client's failure marker; any other body is parsed
                // as an UploadingAvatarBean, whose status 1 means success.
                if(response.equals("Net work error")){
                    showNetErrorToast();
                }else{
                    Gson gson=new Gson();
                    UploadingAvatarBean uploadingAvatarBean=gson.fromJson(response,UploadingAvatarBean.class);
                 if(uploadingAvatarBean.status==1){
                     showToast(uploadingAvatarBean.message);
                     Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                     imageViewUserIcon.setImageBitmap(ImageDisposeUtils.toRoundCorner(bitmap));
                     UpdateMinePersonFragment.getIns().onUpdate();

                 }else{
                     showToast(uploadingAvatarBean.message);
                 }
                }

            }
        });

    }
    /**
     * No cleanup of its own; it only passes destruction to the base activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
