/*
 * Lists organizations, each row showing a logo, title, applicant count, address, star rating and a
 * phone button. getView recycles rows through a ViewHolder tag, binds the text, rebuilds the stars
 * with setStars, and attaches new click listeners on every bind. A tap on the address opens
 * MapViewLocationActivity with the organization's coordinates. A tap on the phone button places a
 * call when CALL_PHONE allows it. The listeners capture the bean for the current position, so a
 * reused row always acts on the item it shows now. The logo is loaded with Picasso using a
 * placeholder and RoundTransform.
 */
package com.gardarix.course.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarix.course.R;
import com.gardarix.course.activity.MapViewLocationActivity;
import com.gardarix.course.bean.GetOrgEntryBean;
import com.gardarix.course.util.RoundTransform;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrgEntryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<GetOrgEntryBean.ResultBean> mList;
    private Context context;

    public OrgEntryAdapter(Context context, List<GetOrgEntryBean.ResultBean> mList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        ViewHolder viewHolder = null;
        // New rows are inflated and their six views looked up once, then the holder is stored as
        // the tag for later reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_org_entry, null);
            viewHolder.imageViewOrgIcon = (ImageView) convertView.findViewById(R.id.item_org_entry_icon);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.item_org_entry_title);
            viewHolder.textViewPersonApplyNum = (TextView) convertView.findViewById(R.id.item_org_entry_title_person_num);
            viewHolder.textViewAddress = (TextView) convertView.findViewById(R.id.item_org_entry_address);
            viewHolder.imageViewPhone = (ImageView) convertView.findViewById(R.id.item_org_entry_phone);
            viewHolder.llStars = (LinearLayout) convertView.findViewById(R.id.item_org_entry_stars);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // final lets the anonymous listeners below capture this bean. Because the listeners are
        // set again on every bind, they replace the ones a recycled row had.
        final GetOrgEntryBean.ResultBean resultBean = mList.get(position);

        viewHolder.textViewTitle.setText(resultBean.title);
        // Concatenating with "" gives text, so setText does not treat the number as a resource id.
        viewHolder.textViewPersonApplyNum.setText(resultBean.people + "");
        viewHolder.textViewAddress.setText(resultBean.addr);
        // This runs on every bind, so a reused row gets the star count of its current item.
        setStars(viewHolder.llStars, resultBean.lv);
        viewHolder.textViewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultBean != null) {
                    Intent intent = new Intent(context, MapViewLocationActivity.class);
                    Bundle bundle = new Bundle();
                    // The coordinates travel as strings under the keys toLatitude and toLongitude,
                    // so whoever reads them must use getString with these exact keys.
                    bundle.putString("toLatitude", "" + resultBean.lat);
                    bundle.putString("toLongitude", "" + resultBean.lng);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        // ACTION_CALL dials straight away. On API 23+ CALL_PHONE is a runtime permission. If it is
        // not granted, the tap asks for it. Below 23 the call starts with no check.
        viewHolder.imageViewPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tel field is added after the "tel:" scheme to form the number to dial.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + resultBean.tel));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int callPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
                    // On the request path, context must be an Activity or the cast throws
                    // ClassCastException. Request code 1 comes back to that activity's permission
                    // result callback, and this listener does not place the call after a grant.
                    if (callPhonePermission == PackageManager.PERMISSION_GRANTED)
                        context.startActivity(intent);
                    else
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else
                    context.startActivity(intent);
            }
        });
       // The placeholder shows while the logo downloads. RoundTransform is applied to the loaded
       // bitmap before it is set on the icon view.
       Picasso.with(context).load(AppConstant.BASE_URL + resultBean.logo).
               placeholder(R.drawable.org_entry_def_icon).transform(new RoundTransform()).into(viewHolder.imageViewOrgIcon);

        return convertView;
    }

    /**
     * Adds starsNum selected stars followed by 5 - starsNum unselected ones, e.g. lv 3 gives 3
     * selected and 2 unselected. lv 7 gives 7 selected and none unselected. lv -1 gives no
     * selected and 6 unselected.
     */
    private void setStars(LinearLayout llStars, int starsNum) {
        // A recycled row still holds the stars of its earlier item. Without clearing them, every
        // bind would add more.
        llStars.removeAllViews();

        for (int i = 0; i < starsNum; i++) {  //选中的
            // New ImageViews are created on every bind. None are reused.
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.rub_course_star_selected);
            llStars.addView(imageView);
        }
        for (int i = 0; i < (5 - starsNum); i++) { //未选中的
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.rub_course_star_non_selected);
            llStars.addView(imageView);
        }
    }

    private class ViewHolder {
        ImageView imageViewOrgIcon;
        TextView textViewTitle;
        TextView textViewPersonApplyNum;
        TextView textViewAddress;
        ImageView imageViewPhone;
        LinearLayout llStars;
    }
}
