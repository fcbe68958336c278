/*
 * Shows the user agreement text. onCreate sets up the title bar and fills a TextView with the
 * whole raw resource, which readAgreement reads into memory and decodes as UTF-8.
 */
package com.gardarix.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardarix.course.R;
import com.gardarix.course.base.IActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用户协议，内容来自res/raw/user_agreement.txt
 */
public class UserArgreementActivity extends IActivity {

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_custom_title_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        setTitleBarTile(getResString(R.string.activity_user_agreement_title));
        setTitleBarBackClickListener().setOnClickListener(listener);

        TextView textView = (TextView) findViewById(R.id.user_agreement_content);
        textView.setText(readAgreement());
    }

    /* 读取协议文本 **/
    private String readAgreement() {
        InputStream is = getResources().openRawResource(R.raw.user_agreement);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until read returns -1. Each write uses len, because the last
        // chunk is usually shorter than the buffer.
        byte[] buffer = new byte[1024];
        try {
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            // The bytes are decoded only after the whole file is read, so a multi-byte UTF-8
            // character split across two chunks still comes out whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
