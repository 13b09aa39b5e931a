/*
 * Edits an existing posted request: it loads the record whose id startInstance stored, fills the
 * form from it, and lets the user change the category, city, duration, text and up to three
 * images. The fields mImages, image and the three ImageViews are kept in step: wrapper index n is
 * shown in slot n+1, and image collects the server ids of uploaded wrappers. Saving runs send,
 * which validates the form and then calls uploadNextImage; that method calls itself once per image
 * and finally calls uploadPost, which submits the change. Camera images are scaled on a worker
 * thread and handed back to the views through mHandler.
 */
package com.ixmenix.yijiaren.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.ImageActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ImageUploadResponse;
import com.ixmenix.yijiaren.bean.Supply;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.bean.YouQiu;
import com.ixmenix.yijiaren.quanzi.ImageWrapper;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.PickerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChangeServicesActivity extends BaseActivity implements View.OnClickListener {

    private TextView choice1,choice2,notice,city,delete_noice;
    private EditText tellneed,edit_text_content;
    private ImageView image1,image2,image3,imageadd;
    private View noice_layout;
    /**
     * Digits-only form of the duration text, filled by uploadPost and parsed as an int for the
     * request.
     */
    private String time;
    /**
     * Image ids sent for the three slots; they start empty and are only overwritten for slots that
     * image actually fills.
     */
    String i1="",i2="",i3="";
    private PickerView pk;
    private String[] items = {"出售", "人才", "售后", "临床","科研","其他"};//定义数组
    /**
     * Static because startInstance puts no extra in the Intent; this value is the only link
     * between the caller and the new instance, and reloadData reads it.
     */
    private static String myqid;
    /**
     * One wrapper per occupied image slot, in slot order; its size decides the next free slot and
     * the upload order.
     */
    ArrayList<ImageWrapper> mImages = new ArrayList<>();
    /**
     * Server ids returned by the image uploads, appended in upload order and read by index in
     * uploadPost.
     */
    ArrayList<String> image = new ArrayList<String>();
    /**
     * Duration choices shown by the picker in changetime, filled once by gettime.
     */
    private List<String> times = new ArrayList<String>();
    private User mUser;
    private YouQiu myq;
    /**
     * The request codes 1, 2 and 3 must stay distinct because onActivityResult tells the results
     * apart by them alone.
     */
    public static final int REQUSET_Citys= 2;
    
    
    public static void startInstance(Context context,String contentid) {
    	myqid=contentid;
        Intent i = new Intent(context, ChangeServicesActivity.class);
        context.startActivity(i);
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.change_services);
    	enableBackBtn(true);
    	// reloadData is asynchronous, so initview, and with it every view lookup and listener,
    	// only runs after the server answers.
    	reloadData();
    	gettime();
	} 
    /**
     * Produces the entries "1天" through "30天", in that order.
     */
    public void gettime(){
    	for(int i=1;i<=30;i++){
    		times.add(i+"天");
    	}
    }
	
	public void reloadData() {
    	waitingDialog.show();
    	YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getyqbyconent(myqid), new SimpleJSONResponseHandler(getContext()) {
        	public void onSuccess(JSONObject response) {
        		Gson gson = new Gson();
        		Supply res = gson.fromJson(response.toString(), Supply.class);
        		// myq must be set before initview, which reads it throughout.
        		myq = res.supply;
        		initview();
        	}
        	
        	@Override
        	public void onFinish() {
        		waitingDialog.dismiss();
        		super.onFinish();
        	}
        });
    }
    public void initview(){
    	  city = (TextView) findViewById(R.id.city);
    	  if(myq.location!=null){
    		  city.setText(myq.location);
    	  }
    	  city.setOnClickListener(this);
    	    
    	  choice1 = (TextView) findViewById(R.id.choice1);
    	  choice1.setText(myq.category);
    	  choice1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changetype();
			}
		});
    	  
    	  
    	  tellneed = (EditText) findViewById(R.id.tellneed);
    	  tellneed.setText(myq.title);
    	  
    	  
    	  edit_text_content = (EditText) findViewById(R.id.edit_text_content);
    	  edit_text_content.setText(myq.content);
    	  
    	  choice2 = (TextView) findViewById(R.id.choice2);
    	  // The suffix appended here is stripped again by the regex in uploadPost before the
    	  // number is sent.
    	  choice2.setText(myq.duration+"天");
    	  choice2.setOnClickListener(this);
    	  
    	  image1 = (ImageView) findViewById(R.id.image1);
    	  image1.setOnClickListener(mImageClickListener);
    	  image2 = (ImageView) findViewById(R.id.image2);
    	  image2.setOnClickListener(mImageClickListener);
    	  image3 = (ImageView) findViewById(R.id.image3);
    	  image3.setOnClickListener(mImageClickListener);
    	  
    	  imageadd = (ImageView) findViewById(R.id.imageadd);
    	  // A wrapper is added only for a non-empty URL, in the order image1, image2, image3, so
    	  // the positions in mImages follow whichever URLs are present.
    	  if(myq.image1_url!=null&&!myq.image1_url.equals("")){
    		  image1.setVisibility(View.VISIBLE);
              final ImageWrapper wrapper1 = new ImageWrapper();	
              mImages.add(wrapper1);
    		  ImageManager.displayAvatar(myq.image1_url, image1);
    		  // The wrapper is marked Bitmap only once this download finishes and its bitmap is
    		  // set.
    		  new Thread(new Runnable() {

  			    @Override
  			    public void run() {
  	    			  // returnBitMap blocks on the network, which is why it runs on its own
  	    			  // thread; if it fails, bitmap is null but the status is still set to Bitmap.
  	    			  Bitmap bmap = returnBitMap(myq.image1_url);  //把字符串转换成bitmap
                        wrapper1.bitmap=bmap;
  			    	wrapper1.status=ImageWrapper.Status.Bitmap;
                        
  			    }
    		  }).start();	
    	  }
    	  if(myq.image2_url!=null&&!myq.image2_url.equals("")){
    		  image2.setVisibility(View.VISIBLE);
              final ImageWrapper wrapper2 = new ImageWrapper();	
              mImages.add(wrapper2);
    		  ImageManager.displayAvatar(myq.image2_url, image2);
    		  new Thread(new Runnable() {

  			    @Override
  			    public void run() {
  	    			  Bitmap bmap = returnBitMap(myq.image2_url);  //把字符串转换成bitmap
                        wrapper2.bitmap=bmap;
  			    	wrapper2.status=ImageWrapper.Status.Bitmap;
  			    }
    		  }).start();	
    	  }
    	  if(myq.image3_url!=null&&!myq.image3_url.equals("")){
    		  image3.setVisibility(View.VISIBLE);
              final ImageWrapper wrapper3 = new ImageWrapper();	
              mImages.add(wrapper3);
    		  ImageManager.displayAvatar(myq.image3_url, image3);
    		  new Thread(new Runnable() {

  			    @Override
  			    public void run() {
  	    			  Bitmap bmap = returnBitMap(myq.image3_url);  //把字符串转换成bitmap
                        wrapper3.bitmap=bmap;
  			    	wrapper3.status=ImageWrapper.Status.Bitmap;
  			    }
    		  }).start();	
    	  }
    	  // The add button is hidden only when all three URLs are non-empty; with fewer it stays
    	  // as the layout defines it.
    	  if((myq.image3_url!=null&&!myq.image3_url.equals("")&&myq.image2_url!=null&&!myq.image2_url.equals("")&&myq.image1_url!=null&&!myq.image1_url.equals(""))){
    		  imageadd.setVisibility(View.GONE);
    	  }
    }
    private void changetype() {
  		// A single-choice dialog with entry 0 preselected; choosing an entry writes that category
  		// into choice1 and closes the dialog.
  		new AlertDialog.Builder(this)
  				.setTitle("选择类别")
  				.setSingleChoiceItems(
  						items,
  						0,
  						new DialogInterface.OnClickListener() {
  							@Override
  							public void onClick(DialogInterface dialog, int which) {
  								// Each case maps which to the item at the same index, so for
  								// example which 3 sets "临床".
  								switch (which) {
  								case 0:
  									choice1.setText(items[0]);
  									break;
  								case 1:
  									choice1.setText(items[1]);
  									break;
  								case 2:
  									choice1.setText(items[2]);
  									break;
  								case 3:
  									choice1.setText(items[3]);
  									break;
  								case 4:
  									choice1.setText(items[4]);
  									break;
  								case 5:
  									choice1.setText(items[5]);
  									break;
  								default:
  									break;
  								}
  								dialog.dismiss();
  							}
  						 }
  				       )
  				.setNegativeButton("取消",
  						new DialogInterface.OnClickListener() {
  							public void onClick(DialogInterface dialog, int whichButton) {
  								// Cancel puts back the placeholder text, which send then rejects
  								// as "no category chosen".
  								choice1.setText("请选择");
  							}
  						}).show();
  	}

	/**
	 * Refuses once three wrappers exist; otherwise it opens a chooser that offers gallery pick and
	 * camera capture, with the result returned under ID_PICK_IMAGE.
	 */
	public void addImage(View view) {
    	final int maxImage = 3;
    	if (mImages.size() >= maxImage) {
    		Toast.makeText(this, "最多只可以上传" + maxImage + "张图片", Toast.LENGTH_LONG).show();
    		return;
    	}
    	
    	Intent chooser = new Intent(Intent.ACTION_CHOOSER);
    	chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");
    	
    	Intent pick = new Intent();
    	pick.setAction(android.content.Intent.ACTION_PICK);
    	pick.setType("image/*");
    	chooser.putExtra(Intent.EXTRA_INTENT, pick);
    	Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// The camera writes to this fixed file, and onActivityResult decodes the same path when no
		// data comes back.
		Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "workupload.jpg"));
		camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		Intent[] intentArray =  {camera_intent};
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
		
    	startActivityForResult(chooser, ID_PICK_IMAGE);
    }
    
    ImageView imageView;
    static final int ID_PICK_IMAGE = 1;
    /**
     * Opens a preview of the record's images at the tapped slot; the preview's result, under
     * Request, says which slot to delete.
     */
    private View.OnClickListener mImageClickListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		int position = 0;
    		 Log.d("4444444444444", ""+image2.isClickable());
    		Log.d("5555555555555", ""+image3.isClickable());
    		if (v.getId()==R.id.image2) {
    			position=1;
    			 Log.d("11111111", ""+image2.isClickable());
    			
    		}
    		else if(v.getId()==R.id.image3){
    			position=2;
    			 Log.d("2222222222", ""+image3.isClickable());
    			
    		}
    		
    		// The URLs come only from the loaded record, not from newly picked images, with every
    		// "mid_" removed.
    		ArrayList<String> urls = new ArrayList<String>();
    		
    		if(myq.image1_url!=null&&!myq.image1_url.equals("")){
    			urls.add(myq.image1_url.replaceAll("mid_", ""));
    		}
    		if(myq.image2_url!=null&&!myq.image2_url.equals("")){
    			urls.add(myq.image2_url.replaceAll("mid_", ""));
    		}
    		if(myq.image3_url!=null&&!myq.image3_url.equals("")){
    			urls.add(myq.image3_url.replaceAll("mid_", ""));
    		}
    		Intent intent=ImageActivity.previewPhoto2(getContext(), position, urls,"1");
    		startActivityForResult(intent, Request);
    	}
    };
    public static final int Request= 3;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The picked image goes into the next free slot.
    	if (requestCode == ID_PICK_IMAGE && resultCode == RESULT_OK) {
    		final int id_list[] = {R.id.image1, R.id.image2, R.id.image3};
    		// The slot index equals the current wrapper count: with two wrappers, position 2
    		// selects image3, and the count then reaches 3 and hides the add button.
    		final int position = mImages.size();
    		imageView = (ImageView) findViewById(id_list[position]);
            imageView.setVisibility(View.VISIBLE);
            ImageWrapper wrapper = new ImageWrapper();	
            mImages.add(wrapper);
            if(mImages.size()==3){
        	      imageadd.setVisibility(View.GONE); 
            }
            // A null data Intent is taken as the camera result, since the camera was told to write
            // to the file given in EXTRA_OUTPUT.
            if (data == null) {
            	Bitmap camorabitmap= BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/workupload.jpg");
            	
            	CustomThread thread1 = new CustomThread(wrapper,camorabitmap,imageView);            
            	thread1.start();
    		} else {
    			// Gallery result: the wrapper keeps only the URI, and its bytes are read later by
    			// getBytes.
    			Uri uri = data.getData();
                wrapper.status = ImageWrapper.Status.Uri;
                wrapper.uri = uri;
    			LogD("uri" + uri);
    			ImageManager.displayImage(uri + "", imageView);
    		}
		}
    	 // The location picker returns the province and the city, which are joined by a space into
    	 // one field.
    	 if (requestCode == REQUSET_Citys && resultCode == RESULT_OK) {
    		 String provice  = data.getStringExtra("KEY_PROVICE");
    		 String citys  = data.getStringExtra("KEY_city");
    		 city.setText(provice+" "+citys);
    	 }
    	// "0" and "1" delete the first or second slot, and any other value deletes the third.
    	if (requestCode == Request && resultCode == RESULT_OK) {
    		String postion = data.getStringExtra("KEY");
    		if(postion.equals("0")){
    			deleteimage1();
    		}
    		else  if(postion.equals("1")){
    			deleteimage2();
    		}
    		else{
    			deleteimage3();
    		}
    	}
    	
    }
    
    /**
     * Ignores its argument, so the menu handler can call it with null.
     */
    public void send(View sender) {
    	// Rebuilds the ids from an earlier attempt out of the wrappers already uploaded, since
    	// uploadNextImage skips those.
    	if (image.size() > 0) {
    		// 重新编辑发送
    		image.clear();
    		for (ImageWrapper uploaded : mImages) {
    			if (uploaded.status == ImageWrapper.Status.Uploaded) {
    				image.add(uploaded.uploadResponse.id);
    			}
    		}
    	}
    	// The checks run in a fixed order (category, city, title, then text or images); each
    	// failure shows a toast and stops before any upload.
    	String type = ((TextView) findViewById(R.id.choice1)).getText()
				.toString();
		if (type.equals("请选择") || type.equals("")) {
			Toast.makeText(this, "请选择类别", Toast.LENGTH_LONG).show();
		} else 
		{
			String area = ((TextView) findViewById(R.id.city)).getText()
					.toString();
			if (area.equals("请选择") || area.equals("")) {
				Toast.makeText(this, "请选择城市", Toast.LENGTH_LONG).show();
			} else {
				String title = ((TextView) findViewById(R.id.tellneed))
						.getText().toString();
				if (title.equals("请选择") || title.equals("")) {
					Toast.makeText(this, "请输入标题", Toast.LENGTH_LONG).show();
				} else {
		    String text = ((EditText) findViewById(R.id.edit_text_content)).getText().toString();
		    // Empty text is accepted as long as at least one image is attached.
		    if (TextUtils.isEmpty(text) && mImages.size() == 0) {
		    	Toast.makeText(this, "至少说些什么吧", Toast.LENGTH_LONG).show();
		    	return;
		    }
		    waitingDialog.show();
		    // 上传图片
		    uploadNextImage();
		}
			}
		}  	
    }
    /**
     * Counts the wrappers whose upload succeeded, wherever they sit in the list.
     */
    private int uploadedImageCount() {
    	int result = 0;
    	for (int i = 0; i < mImages.size(); ++i) {
    		if (mImages.get(i).status == ImageWrapper.Status.Uploaded) {
    			++result;
    		}
    	}
    	return result;
    }
    private void uploadNextImage() {
    	// The count doubles as the index of the next image, which assumes uploaded wrappers form a
    	// prefix: with 3 wrappers and 1 uploaded, index 1 is sent next.
    	final int nextImage = uploadedImageCount();
    	if (nextImage >= mImages.size()) {
    		// 上传成功
    		waitingDialog.dismiss();
			uploadPost();
			
    	} else {
    		// 加载图片数据并上传
    		byte[] bytes = mImages.get(nextImage).getBytes(getContext());
    		// If the bytes cannot be read, the chain stops with the dialog closed and the post is
    		// not sent.
    		if (bytes == null) {
	    		Log.e("image", "read image bytes failed");
	    		waitingDialog.dismiss();
    		} else {
    	    	// The id is appended to image and the wrapper is marked Uploaded before the
    	    	// recursive call, so the next count moves on by one.
    	    	YiClient.upload_image(this, bytes, new SimpleJSONResponseHandler(this) {
    	    		@Override
    	    		public void onSuccess(JSONObject response) {
    	    			Gson gson = new Gson();
    	    			ImageUploadResponse imageUploadResponse = gson.fromJson(response.toString(), ImageUploadResponse.class);
    	    			image.add(imageUploadResponse.id);
    	                ImageWrapper wrapper = mImages.get(nextImage);	
    	                wrapper.status = ImageWrapper.Status.Uploaded;
    	                wrapper.uploadResponse = imageUploadResponse;
    	                
    	    			uploadNextImage();
    	    		}
    	    		@Override
    	    		public void onFail(int code, String result) {
    	    			super.onFail(code, result);
    	    			Log.e("image", "image upload failed: " + result);
    	    			waitingDialog.dismiss();
    	    		}
    	    	});
    		}
    	}
    }
    
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_sure_change, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		// The save menu item runs the same path as the send button.
		case R.id.hairsave:
			   send(null);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}


	public void uploadPost() {
	    	String times = choice2.getText().toString();
			// Removes every non-digit, so "15天" becomes "15"; text with no digits at all leaves an
			// empty string, which parseInt rejects.
			String regEx = "[^0-9]";
			Pattern p = Pattern.compile(regEx);
			 time = p.matcher(times).replaceAll("").trim();
			
			waitingDialog.show();
    		String title = tellneed.getText().toString();
			String category = choice1.getText().toString();
			String content = edit_text_content.getText().toString();
	    	String citys =  city.getText().toString();
	    	// Copies up to three ids, by position, into i1, i2 and i3; slots past image.size()
	    	// keep their earlier values.
	    	if(image.size()>0&&image!=null){
	    		if(image.size()>=1){
	    			i1 = image.get(0);
	    			Log.d("hhhhhhhhh", String.valueOf(i1));
	    		}
	    		if(image.size()>=2){
	    			i2 = image.get(1);
	    			Log.d("eeeeeeeeee", String.valueOf(i2));
	    		}
	    		if(image.size()>=3){
	    			i3 = image.get(2);
	    			Log.d("lllllllllll", String.valueOf(i3));
	    		}
	    	}
			// The record id from the loaded data identifies which request is changed on the
			// server.
			YiClient.changeneeds(getContext(), myq.id,title, category, content, citys,Integer.parseInt(time),i1, i2, i3, new SimpleJSONResponseHandler(getContext()) {
	    		@Override
	    		public void onSuccess(JSONObject response) {
	    			Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
	    			// Reports success to the caller through the result code before closing.
	    			setResult(RESULT_OK);
	    			finish();
				}
	    		@Override
	    		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	    			super.onFailure(statusCode, headers, responseBody, error);
	    		}
			@Override
			public void onFail(int code, String result) {
				super.onFail(code, result);
				Log.d("1111111111111", myq.id);
			}
	    		@Override
	    		public void onFinish() {
	    			super.onFinish();
	    			waitingDialog.dismiss();
				}
			});
		
    }
    
    /**
     * Uses whether image2 and image3 currently hold a drawable to tell how many slots are filled,
     * then shifts the later images one slot left to match the removal from mImages.
     */
    public void deleteimage1(){
    	  // Only one image is present, so removing it clears and hides image1.
    	  if(image2.getDrawable()==null){
    		  mImages.remove(0);
  	    	image1.setImageDrawable(null); 
  	    	image1.setVisibility(View.GONE); 
  	    }
    	  else {
			
        	  // Two images are present: the former second wrapper is now at index 0 and is redrawn
        	  // into image1, from its URI if it has one and otherwise from its bitmap.
        	  if(image3.getDrawable()==null){
        		  mImages.remove(0);
        		  if(mImages.get(0).uri!=null&&!mImages.get(0).uri.toString().equals("")){
					ImageManager.displayImage(mImages.get(0).uri+"", image1);
    	    		}
        		  else{
        			  image1.setImageBitmap(mImages.get(0).bitmap); 
        		  }
					image2.setImageDrawable(null);
						image2.setVisibility(View.GONE);
						
        	  }
        	  else{
        		  // Three images are present: both remaining wrappers shift left, image3 is
        		  // cleared, and the add button returns because a slot is free.
        		  mImages.remove(0);
        		  if(mImages.get(0).uri!=null&&!mImages.get(0).uri.toString().equals("")){
        			  ImageManager.displayImage(mImages.get(0).uri+"", image1);
      	    		}
          		  else{
          			image1.setImageBitmap(mImages.get(0).bitmap); 
          		  }
        		  if(mImages.get(1).uri!=null&&!mImages.get(1).uri.toString().equals("")){
        			  ImageManager.displayImage(mImages.get(1).uri+"", image2);
      	    		}
          		  else{
          			image2.setImageBitmap(mImages.get(1).bitmap); 
          		  }
					image3.setImageDrawable(null);
					image3.setVisibility(View.GONE);
					imageadd.setVisibility(View.VISIBLE); 
        	  }
		}
    }
    /**
     * Same scheme as deleteimage1 for the middle slot: with a third image, wrapper index 1 is
     * redrawn into image2 and image3 is emptied.
     */
    public void deleteimage2(){
        if(image3.getDrawable()==null){
        	mImages.remove(1);
	    	image2.setImageDrawable(null);image2.setVisibility(View.GONE);
	    }
    	else {
    		mImages.remove(1);
        	  if(mImages.get(1).uri!=null&&!mImages.get(1).uri.toString().equals("")){
        		  ImageManager.displayImage(mImages.get(1).uri+"", image2);
	    		}
      		  else{
      			image2.setImageBitmap(mImages.get(1).bitmap); 
      		  }
				image3.setImageDrawable(null);
				image3.setVisibility(View.GONE);
				imageadd.setVisibility(View.VISIBLE); 
          }
    }
    /**
     * The last slot needs no shifting; it removes the wrapper, hides the view and re-enables
     * adding.
     */
    public void deleteimage3(){
    	mImages.remove(2);
	    	image3.setImageDrawable(null);image3.setVisibility(View.GONE);
	    	imageadd.setVisibility(View.VISIBLE); 
    }
    
    
	@Override
	public void onClick(View v) {
	// Handles clicks on city and choice2 only; the category and image views have their own
	// listeners.
	switch (v.getId()) {
	case R.id.city:
		Intent intent2 = new Intent(getContext(),
				ChoiceLoactionActivity.class);
		startActivityForResult(intent2, REQUSET_Citys);
		break;
	case R.id.choice2:
		changetime();
		break;
	}
	}
	/**
	 * Shows the duration picker as a bottom-anchored dialog whose content view is replaced after
	 * show(), since the window exists only from that point.
	 */
	private void changetime() {
		View v1 = LayoutInflater.from(this).inflate(R.layout.picker_layout, null);
		pk = (PickerView) v1.findViewById(R.id.xinqu_select);
		pk.setData(times);
		pk.setBackgroundColor(Color.parseColor("#FFFFFF"));
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(v1);
		Button no = (Button) window.findViewById(R.id.no_btn);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button yes = (Button) window.findViewById(R.id.yes_btn);
		// With the 30 entries from gettime, the index read is 15, that is "16天".
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The picker keeps the chosen entry in the middle of times.
				choice2.setText(times.get(times.size() / 2));
				dialog.dismiss();
			}
		});
		// Setting dimAmount to 0 stops the screen behind the dialog from being dimmed.
		window.getAttributes().dimAmount = 0; //不要背景阴影
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
	}
	/**
	 * Message what 1 carries an Object array of the ImageView and the Bitmap, and the bitmap is
	 * set on the view here, on the handler's thread, not on the worker thread.
	 */
	static public Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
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
     * Worker that takes the decoded camera bitmap, the target wrapper and the view, and scales the
     * image off the calling thread.
     */
    class CustomThread extends Thread{

    	Bitmap obmp;
    	ImageWrapper mcontext;
    	ImageView imageVie;
    	
    	CustomThread(ImageWrapper context,Bitmap bmp,ImageView imageView ){
    		obmp = bmp;
    		mcontext = context;
    		imageVie = imageView;
    	}
    	
        @Override
        public void run() {
            saveImageToGallery(mcontext,obmp,imageVie);
        }
    }
    
    /**
     * Runs on a CustomThread. It stores the scaled bitmap in the wrapper and posts it with what=1
     * to mHandler together with the view that onActivityResult handed to it.
     */
    public static void saveImageToGallery(ImageWrapper wrapper,Bitmap bmp, ImageView imageView) {
               if(bmp!=null){
            	   // Target bounds of 500 by 600 for the scale calculation.
            	   int scaleWidth = 500;
            	   int scaleHeight = 600;
            	   // One divisor is used for both sides, so the aspect ratio is kept: a 2000 by
            	   // 1500 photo gets 4 and becomes 500 by 375.
            	   int scale = reckonThumbnail(bmp.getWidth(),bmp.getHeight(),scaleWidth,scaleHeight);
            	   Bitmap zoomed = PicZoom(bmp,bmp.getWidth()/scale,bmp.getHeight()/scale);
            	   // createBitmap may hand back the source itself when no scaling is needed
            	   if (zoomed != bmp) {
            		   bmp.recycle();
            	   }
            	   bmp = zoomed;
			    	   Message message = new Message();
			    	   message.what=1;
			    	   message.obj = new Object[] { imageView, bmp };
			           // The wrapper gets its scaled bitmap and Bitmap status before the message
			           // is posted, so a later upload reads the reduced image.
			           wrapper.status = ImageWrapper.Status.Bitmap;
			           wrapper.bitmap = bmp;
			           mHandler.sendMessage(message);       	         	   
        }
    }
    
    /**
     * Returns an integer divisor of at least 1: the width ratio when the width exceeds its bound,
     * else the height ratio when only the height does, else 1. For example, 400 by 1200 gives
     * 1200/600 = 2.
     */
    public static int reckonThumbnail(int oldWidth,int oldHeight,int newWidth,int newHeight){
  	  int be = 1;
  	  // The two conditions reduce to oldWidth > newWidth, so the width takes priority whenever it
  	  // is too large, whatever the height.
  	  if((oldHeight>newHeight&&oldWidth>newWidth)||(oldHeight<=newHeight&&oldWidth>newWidth)){
  	  be = (int)((float)oldWidth/(float)newWidth);
  	    be = (be<=1)? 1:be;
  	  }
  	  else if(oldHeight>newHeight&&oldWidth<=newWidth){
  	    be = (int)((float)oldHeight/(float)newHeight);
  	    be = (be<=1)? 1:be;
  	  }
  	  return be;
  	}
    
    
    /**
     * Scales the bitmap to exactly width by height with a filtered matrix; for 2000 by 1500 to 500
     * by 375 both factors are 0.25.
     */
    public static Bitmap PicZoom(Bitmap bmp,int width,int height){
    	int bmpWidth=bmp.getWidth(); 
    	int bmpHeght=bmp.getHeight(); 
    	Matrix matrix=new Matrix(); 
    	matrix.postScale((float)width/bmpWidth, ((float)height)/bmpHeght); 
    	return Bitmap.createBitmap(bmp,0,0,bmpWidth,bmpHeght,matrix,true); 
    }
    
    /**
     * Performs a blocking HTTP GET and decodes the body into a Bitmap; it returns null when the
     * URL is malformed, an I/O error occurs, or the body is not a decodable image.
     */
    public static final Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL myFileUrl = new URL(url);
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(is);
			// The stream is closed and the connection released on every path, including failures
			// before connect.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
	
    
}
