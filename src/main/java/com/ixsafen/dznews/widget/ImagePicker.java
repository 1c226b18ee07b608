/*
 * A FrameLayout widget that lets the user take a photo or pick one from the gallery, shrinks it
 * into a small JPEG file, and shows it as a preview with a delete button. Tapping the preview
 * opens a dialog whose content is built once in onFinishInflate. The camera and gallery buttons
 * record the choice in mSelectType and start an activity with this view's id as the request code.
 * The host Activity must pass its onActivityResult to this view, which then downsamples, rotates
 * and recompresses the image into a new file and shows it through setImagePath. getImagePath and
 * hasImage report the result.
 */
package com.ixsafen.dznews.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsafen.dznews.utils.ImageUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.SDCardUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class ImagePicker extends FrameLayout implements View.OnClickListener{
	
	/**
	 * Bounds used by getImageFromFile to choose the decode sample size for the saved file;
	 * setScale changes them.
	 */
	private int mWidth = 240;//默认的最大宽度
	private int mHeight = 240;//默认的最大高度
	/**
	 * Size of the preview ImageView, captured in onLayout and used as the decode target in
	 * setImagePath; both stay 0 until the first layout pass.
	 */
	private int imageWidth;
	private int imageHeight;
	private Context mContext;
	private File mImageFile;//图片临时路径；如果不是直接选取手机中的图片，就需要读写文件
	private ImageView mImagePicker;
	private ImageView mImageDelete;
	private String mImagePath;
	private AlertDialog mAlertDialog;//弹出框，是的选择拍照还是选取图片
	private LinearLayout mLinearLayout;//填充上述弹出框的布局
	private SelectType mSelectType;//用于标记选择拍照还是选择图片
	private boolean isImage;//当前控件中是否已经有图片
	
	public ImagePicker(Context context) {
		super(context);
		mContext = context;
	}

	public ImagePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ImagePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	/**
	 * Records the ImageView's laid-out size so later previews decode near the size they are shown
	 * at; mImagePicker must already be set by onFinishInflate.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		imageWidth = mImagePicker.getWidth();
		imageHeight = mImagePicker.getHeight();
	}
	
	/**
	 *在父控件加载完所有子控件之后
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views are found by resource name through ResourcesUtils, so the inflated layout
		// must contain views with these names.
		mImagePicker = (ImageView)findViewById(ResourcesUtils.getViewId(mContext, "ImagePicker_ImageView"));
		mImageDelete = (ImageView)findViewById(ResourcesUtils.getViewId(mContext, "ImagePicker_ImageDelete"));
		mImagePicker.setOnClickListener(this);
		mImageDelete.setOnClickListener(this);
		mImageDelete.setVisibility(View.GONE);
		
		//初始化布局文件，并按钮等设置监听器
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated once with no parent and reused as the content of every dialog that
		// chosseImageDialogBegin creates.
		mLinearLayout = (LinearLayout) inflater
				.inflate(ResourcesUtils.getLayoutId(mContext, "image_picker_dialog_layout"), null);
		View photoBtn = mLinearLayout.findViewById(ResourcesUtils.getViewId(mContext, "ImagePicker_PhotoBtn"));
		View cameraBtn = mLinearLayout.findViewById(ResourcesUtils.getViewId(mContext, "ImagePicker_CameraBtn"));
		View cancelBtn = mLinearLayout.findViewById(ResourcesUtils.getViewId(mContext, "ImagePicker_CancelBtn"));
		photoBtn.setOnClickListener(this);
		cameraBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog buttons share this listener, so one method routes both the widget's own
		// clicks and the dialog's clicks by comparing ids looked up by name.
		if(v.getId() == ResourcesUtils.getViewId(mContext, "ImagePicker_ImageView")){
			//选择图片的入口
			chosseImageDialogBegin();
		}else if(v.getId() == ResourcesUtils.getViewId(mContext, "ImagePicker_ImageDelete")){
			//清空当前控件中图片
			clearImagePicker();
		}else if(v.getId() == ResourcesUtils.getViewId(mContext, "ImagePicker_CameraBtn")){
			//拍照
			chooseImageFromCamera();
		}else if(v.getId() == ResourcesUtils.getViewId(mContext, "ImagePicker_PhotoBtn")){
			//从相册取得图片
			chooseImageFromPhotoAcitivity();
		}else if(v.getId() == ResourcesUtils.getViewId(mContext, "ImagePicker_CancelBtn")){
			//取消选择图片
			chooseImageDialogFinish();
		}
	}
	
	/**
	 * 选择图片的入口，设置相应弹出窗
	 */
	private void chosseImageDialogBegin(){
		// The reused layout may still be attached to an earlier dialog, and a view can have only
		// one parent, so it is detached before being set on the new dialog.
		ViewGroup parent = (ViewGroup) mLinearLayout.getParent();
		if (parent != null) {
			parent.removeView(mLinearLayout);
		}
		mAlertDialog = new AlertDialog.Builder(mContext)
				.setTitle("图片选择").setView(mLinearLayout).create();
		mAlertDialog.show();
	}
	
	/**
	 * Expects a dialog to be showing; it is also called right after the camera or gallery activity
	 * is started.
	 */
	private void chooseImageDialogFinish(){
		mAlertDialog.dismiss();
		mAlertDialog = null;
	}
	
	/**
	 * 调用系统相机拍照
	 */
	private void chooseImageFromCamera(){
		if (!SDCardUtils.hasSDCard()) {
			Toast.makeText(mContext, "请插入sd卡", Toast.LENGTH_SHORT).show();
			return;
		}
		// The name is the current time to the second plus ".jpg", so two calls within the same
		// second produce the same name.
		String filename = DateFormat.format("yyyyMMddHHmmss",
				Calendar.getInstance()) + ".jpg";
		mImageFile = new File(SDCardUtils.getImageDir(mContext), filename);
		mSelectType = SelectType.CAMERA;
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size photo to mImageFile, which is why the CAMERA result path
		// reads that file instead of the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
		((Activity) mContext).startActivityForResult(intent, this.getId());
		chooseImageDialogFinish();
	}
	
	/**
	 * 调用系统选择图片界面
	 */
	private void chooseImageFromPhotoAcitivity(){
		mSelectType = SelectType.PHOTO;
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intentFromGallery.setType("image/*"); // 设置文件类型
		((Activity) mContext).startActivityForResult(intentFromGallery, this.getId());
		chooseImageDialogFinish();
	}
	
	/**
	 * The request code is this view's id, so each picker in one Activity needs a distinct id. A
	 * null mSelectType falls back to CAMERA, which then depends on mImageFile still being set.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == Activity.RESULT_OK && requestCode == this.getId()){
			if(mSelectType == null){
				mSelectType = SelectType.CAMERA;
			}
			switch(mSelectType){
				case PHOTO:
					chooseImageFromPhoto(data);
					break;
				case CAMERA:
					chooseFromOther(data);
					break;
			}
		}
	}
	
	/**
	 * 通过用户选取的照片获得其在手机中的路径，并压缩图片到指定大小和保存到手机机body中
	 */
	private void chooseImageFromPhoto(Intent data){
		// Turns the gallery's content Uri into a file path by reading the MediaStore DATA column
		// of the first row.
		Uri uri = data.getData();
		String[] proj = {MediaStore.Images.Media.DATA};
		 // 好像是android多媒体数据库的封装接口，具体的看Android文档
		 Cursor cursor = ((Activity)mContext).managedQuery(uri, proj, null, null, null); 
		 // 按我个人理解 这个是获得用户选择的图片的索引值
		 int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
		 // 将光标移至开头 ；
		 cursor.moveToFirst(); 
		 // 最后根据索引值获取图片路径
		 String imagePath = cursor.getString(column_index); 
		 // An empty path means the picture can't be read as a file, so the widget is reset instead
		 // of processed.
		 if(TextUtils.isEmpty(imagePath)){
			 Toast.makeText(mContext, "图片获取失败", Toast.LENGTH_SHORT).show();
			 clearImagePicker();
		 }else{
			 try {
				 File imageFile = getImageFromFile(imagePath);
				 setImagePath(imageFile.getPath());
			 } catch (IOException e) {
				 e.printStackTrace();
				 Toast.makeText(mContext, "压缩图片失败", Toast.LENGTH_SHORT).show();
				 clearImagePicker();
			 }
		 }
	}
	
	/**
	 * 由于是用户自己指定保存的路径，所以从"相机"返回后需要压缩图片到指定大小
	 */
	private void chooseFromOther(Intent data){
		// The returned intent is ignored; the photo is read from mImageFile, set before the camera
		// was launched.
		Log.i("dev_log","==1=="+mImageFile);
		if(mImageFile == null){
			Toast.makeText(mContext, "获取图片失败！请重新选取！", Toast.LENGTH_SHORT).show();
		}else{
			try {
				File imageFile = getImageFromFile(mImageFile.getPath());
				setImagePath(imageFile.getPath());
				// After compression succeeds, the full-size photo is removed and mImageFile now
				// refers to the small copy.
				mImageFile.delete(); 				//删除刚才拍的照片
				mImageFile = imageFile;				//将真正使用的图片文件地址赋值
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "压缩图片失败", Toast.LENGTH_SHORT).show();
				clearImagePicker();
			}
		}
	}
	
	/**
	 * 通过本地file压缩图片，并保存到指定文件位置
	 * @param imagePath 原图片路径
	 */
	private File getImageFromFile(String imagePath) throws IOException{
		// The first decode fills only outWidth and outHeight, so the sample size can be chosen
		// without loading pixels.
		int degree = ImageUtils.getInstance(mContext).readPicDegree(imagePath);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opts);
		opts.inJustDecodeBounds = false;
		
		int w = opts.outWidth;
		int h = opts.outHeight;
		int size = 0;
		// The longer side picks the divisor. For example, 1000x600 with mWidth 240 gives 1000/240
		// = 4, so about 250x150 is decoded; 200x100 is within bounds and keeps size 1.
		if (w >= h && w > mWidth) {
			size = opts.outWidth / mWidth;
		} else if (w < h && h > mHeight) {
			size = opts.outHeight / mHeight;
		}else{
			size = 1;
		}
		// Keeps the sample size at least 1 before it is applied.
		if(size <= 0) size = 1;
		opts.inSampleSize = size;
		//通过opts 重写加载图片，将图片的SampleSize设成2则读出来的图片的长和宽就为原来的一半
		Bitmap bm = BitmapFactory.decodeFile(imagePath, opts);
		//通过照片旋转角度来旋转压缩后的图片位图
		if(degree>0){
			// Applies the rotation read from the source file so the saved copy is upright.
			bm=ImageUtils.getInstance(mContext).rotateBitmap(degree,bm);
		}
		
		ByteArrayOutputStream baos = null;
		int quality = 100;
		baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Re-encodes at quality 100, 90, 80 and so on until the JPEG is at most 100 KB by integer
		// division (under 103424 bytes) or quality reaches 0. That makes at most ten re-encodes.
		while(baos.toByteArray().length / 1024 > 100 && quality > 0){
			quality -= 10;
			baos.reset();
			//这一步是对其再一次压缩，其中包含3个参数；一是压缩格式；二是压缩比率；三是放入baos中
			bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		
		// The compressed copy gets its own timestamp name in the same image directory.
		String filename = DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance()) + ".jpg";
		//将压缩后的图片保存到指定文件中
		File imageFile = new File(SDCardUtils.getImageDir(mContext), filename);
		// The stream is closed in finally even if writing fails, and the IOException then reaches
		// the caller.
		FileOutputStream fos = new FileOutputStream(imageFile);
		try {
			baos.writeTo(fos);
		} finally {
			fos.close();
		}
		baos.close();
		return imageFile;
	}
	
	/**
	 * 清空照片控件上的图片
	 */
	public void clearImagePicker(){
		// Only resets state and shows the placeholder drawable; no file is deleted.
		isImage = false;
		mImagePath = null;
		mImagePicker.setImageResource(ResourcesUtils.getDrawableId(mContext, "image_picker_add"));
		mImageDelete.setVisibility(View.GONE);
	}
	
	/**
	 * 放入控件中图片，引用时并未直接使用file对象
	 */
	public void setImagePath(String imagePath){
		// A missing path or a bitmap that fails to decode leaves the widget cleared rather than
		// showing a stale image.
		File imageFile = new File(imagePath);
		if(!imageFile.exists()){
			//判断路径是否存在
			clearImagePicker();
		}else{
			// Decoded against the preview's laid-out size, which is 0x0 if called before the first
			// layout.
			Bitmap bm = ImageUtils.getInstance(mContext).decodeSampledBitmap(imageFile, imageWidth, imageHeight);
			
			if(bm == null){
				clearImagePicker();
			}else{
				//imageView上显示前需要先旋转图片，效果准备工作和拍摄时相同
				int degree = ImageUtils.getInstance(mContext).readPicDegree(imagePath);
				if (degree> 0) {
					bm = ImageUtils.getInstance(mContext).rotateBitmap(degree, bm);
				}
				mImagePicker.setImageBitmap(bm);
				this.mImagePath = imagePath;
				this.isImage = true;
				mImageDelete.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 设置保存图片大小
	 */
	public void setScale(int width, int height){
		// Takes effect only for images saved after this call.
		this.mWidth = width;
		this.mHeight = height;
	}
	
	public String getImagePath(){
		return mImagePath;
	}
	
	/**
	 * 查看当前控件中是否有图片
	 */
	public boolean hasImage(){
		return this.isImage;
	}

	/**
	 * Set just before launching an activity so onActivityResult knows whether to read the returned
	 * Uri or mImageFile.
	 */
	enum SelectType {
		PHOTO, CAMERA;
	}
}
