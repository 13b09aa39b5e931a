/*
 * Collects a service request for a company (title, content, phone, address and up to three
 * pictures) and submits it to the server. Pictures picked from the gallery or taken with the
 * camera are added to mImages and fill the image1 to image3 slots in order. Camera shots are
 * shrunk on a worker thread and drawn back through the static mHandler. On submit the form is
 * checked, then uploadNextImage uploads the pictures one at a time in list order, calling itself
 * after each success. When all are uploaded, uploadPost sends the fields with up to three image
 * ids and, on success, finishes with RESULT_OK. The delete methods keep mImages and the three slot
 * views in step.
 */
package com.ixmenix.yijiaren.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ImageUploadResponse;
import com.ixmenix.yijiaren.quanzi.ImageWrapper;
import com.ixmenix.yijiaren.quanzi.ImageWrapper.Status;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class CompanyServicesActivity extends BaseActivity{
	/**
	 * Comes from the intent extra "type" and is used as the screen title, the initial title text
	 * and the service type sent by uploadPost.
	 */
	private String type;
	private String companyid;
	private EditText phone_text;
	private EditText address_text;
	private EditText title_text;
	private EditText edit_text_content;
	/**
	 * Filled by uploadPost from the first three entries of image; they are only overwritten, never
	 * cleared.
	 */
	String imageId1;
	String imageId2;
	String imageId3;
	/**
	 * One wrapper per picked picture, where index i is shown in slot i+1; its size selects the
	 * next slot and enforces the limit of three.
	 */
	ArrayList<ImageWrapper> mImages = new ArrayList<ImageWrapper>();
	/**
	 * Server ids of uploaded pictures, rebuilt in send and appended to on each upload success.
	 */
	ArrayList<String> image = new ArrayList<String>();
	
	static final int ID_PICK_IMAGE = 1;
	ImageView image1,image2,image3;
	ImageView imageadd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijian_company_service);
		showBackBtn();
		// The starting intent must carry extras, or getExtras() returns null and this line throws.
		type = getIntent().getExtras().getString("type");
		companyid = getIntent().getExtras().getString("id");
		initview();
		getContext().setTitle(type);
	}

	public void initview() { // 初始化控件
		title_text = (EditText)findViewById(R.id.title_text);
		title_text.setText(type);
		phone_text = (EditText)findViewById(R.id.phone_text);
		if(Login.getLoginUser() != null){
			phone_text.setText("" + Login.getLoginUser().mobile_phone );
		}
		address_text = (EditText)findViewById(R.id.address_text);
		edit_text_content = (EditText)findViewById(R.id.edit_text_content);
		image1 = (ImageView)findViewById(R.id.image1);
		// Tapping a filled slot asks for confirmation before deleting; deletion shifts any later
		// pictures down one slot.
		image1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getContext()).setTitle("删除提示").setMessage("确认删除该图片？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteimage1();
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		image2 = (ImageView)findViewById(R.id.image2);
		image2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getContext()).setTitle("删除提示").setMessage("确认删除该图片？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteimage2();
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		image3 = (ImageView)findViewById(R.id.image3);
		image3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getContext()).setTitle("删除提示").setMessage("确认删除该图片？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteimage3();
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		imageadd = (ImageView)findViewById(R.id.imageadd);
		imageadd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addImage(null);
				
			}
		});
	}
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
       // Inflate the menu; this adds items to the action bar if it is present.
       getMenuInflater().inflate(R.menu.menu_hair_ser, menu);
       return super.onCreateOptionsMenu(menu);
    }
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()) {
         case R.id.hairser:
        	 // The menu item submits the form the same way the send button does.
        	 send(null);
    	   return true;
         default: 
            return super.onOptionsItemSelected(item);
      }
    }
	public void addImage(View view) {
		final int maxImages = 3;
		// The limit matches the three slots, which keeps the index in onActivityResult below 3.
		if (mImages.size() >= maxImages) {
			Toast.makeText(this, "最多只可以上传3张图片", Toast.LENGTH_LONG).show();
			return;
		}
		Intent chooseImageIntent = new Intent("android.intent.action.CHOOSER");
		chooseImageIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");

		Intent innerIntent = new Intent();
		innerIntent.setAction(Intent.ACTION_PICK);
		innerIntent.setType("image/*");
		chooseImageIntent.putExtra(Intent.EXTRA_INTENT, innerIntent);

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 换成摄像图片
		// The camera writes to a fixed file in the external storage root, so each shot overwrites
		// the previous one; onActivityResult reads it back from the same path.
		Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "workupload.jpg"));
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		chooseImageIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { cameraIntent });
		startActivityForResult(chooseImageIntent, ID_PICK_IMAGE);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ID_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
			// The index is taken before the add, so the first pick fills image1 (index 0), the
			// second image2 and so on.
			int index = mImages.size();
			int[] imageViewIds = new int[] { R.id.image1, R.id.image2, R.id.image3 };
			imageView = (ImageView) findViewById(imageViewIds[index]);
			imageView.setVisibility(View.VISIBLE);
			ImageWrapper mImage = new ImageWrapper();
			mImages.add(mImage);
			// The add button stays hidden only while all three slots are used; the delete methods
			// show it again.
			if (mImages.size() == 3) {
				imageadd.setVisibility(View.GONE);
			}
			// A camera result arrives with no data because the output was sent to the file. The
			// file is decoded here, then scaled on a CustomThread.
			if (data == null) {
				// for camera
				Bitmap camorabitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/workupload.jpg");
				CustomThread customThread = new CustomThread( mImage, camorabitmap, imageView);
				customThread.start();
			} else {
				// for existing images
				Uri uri = data.getData();
				// Gallery picks keep only the uri; their bytes are read later, by getBytes, when
				// the upload runs.
				mImage.status = Status.Uri;
				mImage.uri = uri;
				ImageManager.displayImage(uri + "", imageView);
			}
		}

	}

	public void send(View view) { // 按钮（确定）的响应事件

		// Ids are rebuilt from the images already uploaded, so none is sent twice or lost.
		if (image.size() > 0) {
			image.clear();
		}
		for (ImageWrapper uploaded : mImages) {
			if (uploaded.status == Status.Uploaded) {
				image.add(uploaded.uploadResponse.id);
			}
		}
		// Checks run in order: title, then content or at least one picture, then address. The
		// first failure shows a toast and returns before any upload starts.
		if (title_text.getText().toString().equals("")) {// 若标题为空，提示用户
			Toast.makeText(this, "请输入标题", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(edit_text_content.getText().toString()) && mImages.size() == 0) {
			Toast.makeText(this, "至少说些什么吧", Toast.LENGTH_LONG).show();
			return;
		}
		if (address_text.getText().toString().equals("")) {// 若地址为空，提示用户
			Toast.makeText(this, "请输入地址", Toast.LENGTH_LONG).show();
			return;
		}
		// The dialog stays up until every picture is uploaded, a read fails or an upload fails.
		waitingDialog.show();
		uploadNextImage();
	}

	/**
	 * The count of Uploaded wrappers doubles as the index of the next one to upload. This works
	 * because each upload starts only after the previous one has succeeded, so uploaded wrappers
	 * are always a prefix of the list.
	 */
	private int uploadedImageCount() {
		int uploadedCount = 0;
		for (int i = 0; i < mImages.size(); ++i) {
			if (mImages.get(i).status == Status.Uploaded) {
				uploadedCount++;
			}
		}
		return uploadedCount;
	}

	private void uploadNextImage() {
		final int nextImage = uploadedImageCount();
		// With no pictures, 0 >= 0 holds and the post goes out directly. With two pictures the
		// chain runs count 0, upload, count 1, upload, count 2, post.
		if (nextImage >= mImages.size()) { // all images uploaded
			waitingDialog.dismiss();
			uploadPost();
			return;
		}
		byte[] bytes = mImages.get(nextImage).getBytes(getContext());
		// On a read failure nothing is posted. Pressing submit again resumes from the first
		// picture not yet uploaded.
		if (bytes == null) {
			Log.e("image", "read image bytes failed");
			waitingDialog.dismiss();
		} else {
			YiClient.upload_image(this, bytes, new SimpleJSONResponseHandler(this) {
				@Override
				public void onSuccess(JSONObject response) {
					Gson gson = new Gson();
					ImageUploadResponse o = gson.fromJson(response.toString(), ImageUploadResponse.class);
					Log.i("image", "image origin url: " + o.id);
					image.add(o.id);
					// nextImage is captured as final, so the callback marks the exact wrapper it
					// uploaded before the recursive call moves on.
					ImageWrapper mImage = mImages.get(nextImage);
					mImage.status = Status.Uploaded;
					mImage.uploadResponse = o;
					uploadNextImage();
				};
				
				@Override
				public void onFail(int code, String result) {
					// Wrappers already uploaded keep their status, so a retry skips them.
					super.onFail(code, result);
					waitingDialog.dismiss();
				}
			});
		}
	}

	public void uploadPost() {
		// The first three ids map in order to imageId1 to imageId3.
		if(image.size()>0 && image !=null){
			if(image.size()>=1){
				imageId1 = image.get(0);
			}
			if(image.size()>=2){
				imageId2 = image.get(1);
			}
			if(image.size()>=3){
				imageId3 = image.get(2);
			}
		}
		// Only success is overridden; on failure the handler's default onFail runs and the
		// activity stays open.
		YiClient.company_services(getContext(), companyid, type, title_text.getText().toString(), edit_text_content.getText().toString(), phone_text.getText().toString(), address_text
				.getText().toString(),imageId1,imageId2,imageId3, new SimpleJSONResponseHandler(getContext()) {

					@Override
					public void onSuccess(JSONObject response) {
						Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
						setResult(Activity.RESULT_OK);
						finish();
					}

				});
		
	}

	/**
	 * The last slot filled in onActivityResult; the handler draws into the view sent with each
	 * message.
	 */
	ImageView imageView;
	/**
	 * A message with what 1 carries an Object array holding an ImageView and a Bitmap, and draws
	 * the bitmap into that view, letting CustomThread update the screen.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Object[] getResult1 = (Object[]) msg.obj;
				((ImageView) getResult1[0]).setImageBitmap((Bitmap) getResult1[1]);
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Runs saveImageToGallery off the UI thread with the wrapper, bitmap and target slot captured
	 * when it is created.
	 */
	class CustomThread extends Thread {
		ImageWrapper mcontext;
		Bitmap obmp;
		ImageView imageVie;

		CustomThread(ImageWrapper ms, Bitmap bmp, ImageView im) {
			obmp = bmp;
			mcontext = ms;
			imageVie = im;
		}

		@Override
		public void run() {
			saveImageToGallery(mcontext, obmp, imageVie);
		}
	}

	/**
	 * Scales the bitmap down, stores it on the wrapper with status Bitmap, then posts it to
	 * mHandler for display. A null bitmap returns early, leaving the wrapper and slot untouched.
	 */
	public static void saveImageToGallery(ImageWrapper mcontext, Bitmap bmp, ImageView theimageView) {
		Bitmap imageBitmap;
		if (bmp != null) {
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// For example, a 3000x4000 shot has a width over 500, so be = 3000/500 = 6 and the
			// result is 500x666.
			int be = reckonThumbnail(width, height, 500, 600);
			imageBitmap = PicZoom(bmp, width / be, height / be);
			// The source is recycled only when a different bitmap came back, since the scaled
			// result may be the source object itself.
			if (imageBitmap != bmp) {
				bmp.recycle();
			}
		} else {
			return;
		}
		mcontext.status = Status.Bitmap;
		mcontext.bitmap = imageBitmap;
		Message msg = new Message();
		msg.what = 1;
		msg.obj = new Object[] { theimageView, imageBitmap };
		mHandler.sendMessage(msg);

	}

	/**
	 * Returns an integer shrink factor. It is width-based when the width exceeds newWidth,
	 * otherwise height-based when the height exceeds newHeight, otherwise 1. The quotient is
	 * truncated and floored at 1. For 800x1300 against 500x600, 1.6 truncates to 1 and the size is
	 * kept; for 400x1300 the height gives 2.
	 */
	public static int reckonThumbnail(int oldWidth, int oldHeight, int newWidth, int newHeight) {
		int be = 1;
		if (oldHeight > newHeight && oldWidth > newWidth || oldHeight <= newHeight && oldWidth > newWidth) {
			be = (int) ((float) oldWidth / (float) newWidth);
			if (be <= 1) {
				be = 1;
			}
		} else if (oldHeight > newHeight && oldWidth <= newWidth) {
			be = (int) ((float) oldHeight / (float) newHeight);
			if (be <= 1) {
				be = 1;
			}
		}
		return be;
	}

	/**
	 * Scales bmp to exactly width by height with filtering on.
	 */
	public static Bitmap PicZoom(Bitmap bmp, int width, int height) {
		int bmpWidth = bmp.getWidth();
		int bmpHeght = bmp.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bmpWidth, (float) height / bmpHeght);
		return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeght, matrix, true);
	}
	
	/**
	 * Works out how many slots are filled from which later views have a drawable. Remaining
	 * pictures shift left, each redrawn from its uri if it has one and otherwise from its bitmap.
	 * The last filled slot is then cleared and hidden.
	 */
	public void deleteimage1(){
		 if(image2.getDrawable() == null){
			mImages.remove(0);
			image1.setImageDrawable(null);
			image1.setVisibility(View.GONE);
		}
		else if(image3.getDrawable() == null){
			mImages.remove(0);
			if (mImages.get(0).uri != null  && !mImages.get(0).uri.toString().equals("")) {
				ImageManager.displayImage(mImages.get(0).uri + "", image1);
			} else {
				image1.setImageBitmap(mImages.get(0).bitmap);
			}
			image2.setImageDrawable(null);
			image2.setVisibility(View.GONE);
		}else{
			mImages.remove(0);
			if (mImages.get(0).uri != null  && !mImages.get(0).uri.toString().equals("")) {
				ImageManager.displayImage(mImages.get(0).uri + "", image1);
			} else {
				image1.setImageBitmap(mImages.get(0).bitmap);
			}
			if (mImages.get(1).uri != null  && !mImages.get(1).uri.toString().equals("")) {
				ImageManager.displayImage(mImages.get(1).uri + "", image2);
			} else {
				image2.setImageBitmap(mImages.get(1).bitmap);
			}
			image3.setImageDrawable(null);
			image3.setVisibility(View.GONE);
			// Only the full-set case needs this; with fewer than three pictures the add button was
			// already visible.
			imageadd.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same approach as deleteimage1, with only slot 3 able to shift down.
	 */
	public void deleteimage2(){
		if(image3.getDrawable() == null){
			mImages.remove(1);
			image2.setImageDrawable(null);
			image2.setVisibility(View.GONE);
		}else{
			mImages.remove(1);
			if (mImages.get(1).uri != null  && !mImages.get(1).uri.toString().equals("")) {
				ImageManager.displayImage(mImages.get(1).uri + "", image2);
			} else {
				image2.setImageBitmap(mImages.get(1).bitmap);
			}
			image3.setImageDrawable(null);
			image3.setVisibility(View.GONE);
			imageadd.setVisibility(View.VISIBLE);
		}
	}
	public void deleteimage3(){
		mImages.remove(2);
		image3.setImageDrawable(null);
		image3.setVisibility(View.GONE);
		imageadd.setVisibility(View.VISIBLE);
	}
}
