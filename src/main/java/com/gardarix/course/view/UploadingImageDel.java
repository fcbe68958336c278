/*
 * Draws a chosen picture, set as a Bitmap or as a file path, with a delete icon overlapping its
 * top-right corner. Each setter stores its source and calls postInvalidate. onDraw decodes the
 * path only when no Bitmap is set, shrinks a copy to fit the screen width less 44 dp, and draws it
 * lowered by half the icon's height.
 */
package com.gardarix.course.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.gardarix.course.R;

/**
 * 初始化上传图片删除自定义view
 * 
 */
public class UploadingImageDel extends View {
	private final static String TAG = "UploadingImageDel";
	private Bitmap bitmap;
	private Context context;
	public UploadingImageDel(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public UploadingImageDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public UploadingImageDel(Context context) {
		super(context);
		this.context = context;
	}
	
	private String picturePath = "";
	@Override
	protected void onDraw(Canvas canvas) {
		//所选的图像，或解码所选的图像文件
		Bitmap bitmap = this.bitmap != null ? this.bitmap : BitmapFactory.decodeFile(picturePath);
		// No image given and a path that cannot be decoded leave only the base view drawn.
		if(bitmap != null) {
			//复制一份可修改的Bitmap
			Bitmap bitmapTemp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			// Only images wider than the screen width minus 44 dp are shrunk, and both axes use
			// the same factor. Example: a 1080 px screen at density 3 leaves 948 px, so a 1896 px
			// image scales by 0.5.
			if(bitmapTemp.getWidth() > getWindowWidth() - dip2px(context, 44)) {
				Matrix matrix = new Matrix();
				float scale = (float)(getWindowWidth() - dip2px(context, 44)) / bitmapTemp.getWidth();
				matrix.postScale(scale, scale); //长和宽放大缩小的比例 
				bitmapTemp = Bitmap.createBitmap(bitmapTemp, 0, 0, bitmapTemp.getWidth(), bitmapTemp.getHeight(), matrix, true);
			}
			//得到删除图标资源
			Bitmap bitmapDel = BitmapFactory.decodeResource(getResources(), R.drawable.rub_course_del_post_img);
			//绘制图像 
			canvas.drawBitmap(bitmapTemp, 0, bitmapDel.getHeight() / 2, new Paint());
			// The icon's left edge starts half its width before the image's right edge, so the
			// icon straddles that edge.
			canvas.drawBitmap(bitmapDel,
					bitmapTemp.getWidth() - bitmapDel.getWidth() / 2, 0, new Paint());
		}
		super.onDraw(canvas);
	}

	/**
	 * 执行客户端图像选取后的重新绘图操作
	 * @param bm
	 */
	public void setSelectImageBitmap(Bitmap bm){
		this.bitmap = bm;
		this.postInvalidate();
	}
	
	/**
	 * 执行客户端图像选取后的重新绘图操作
	 * @param picturePath 图像文件路径
	 */
	public void setSelectImageBitmap(String picturePath){
		// Clearing the Bitmap makes onDraw fall back to decoding picturePath.
		this.bitmap = null;
		this.picturePath = picturePath;
		this.postInvalidate();
	}
	
	/** 
	 * 获取手机屏幕宽度
	 * @return 手机屏幕宽度
	 */
	private int getWindowWidth() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	
	
	  /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10 dp at density 1.75
            // gives 17.5 + 0.5, which becomes 18.
            return (int) (dpValue * scale + 0.5f);
    }
}
