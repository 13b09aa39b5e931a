/*
 * Runs a form for posting a service request: a category and a day count picked in bottom picker
 * dialogs, a city returned by a location screen, a title typed in a dialog, free text, and up to
 * three photos. Photos from the gallery or camera go into mImages, whose order matches the image1
 * to image3 slots; camera shots are scaled on a worker thread and drawn through mHandler. The menu
 * action runs send, which checks the fields and starts uploadNextImage. That method uploads images
 * one at a time, then calls uploadPost, which submits the request only if the profile fetched by
 * getUserInfo has at least 10 points.
 */
package com.ixmenix.yijiaren.home;

import android.app.AlertDialog;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ImageUploadResponse;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.quanzi.ImageWrapper;
import com.ixmenix.yijiaren.quanzi.ImageWrapper.Status;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.PickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class HairServicesActivity extends BaseActivity implements OnClickListener{
	private TextView city;
	private TextView choice1,choice2;
	private TextView tellneed;
	private TextView edit_textcontent;
	private TextView notice;
	private TextView delete_noice;
	private View noice_layout;
	private ImageView image1,image2,image3,imageadd;
	private PickerView pk;
	/**
	 * Category labels shown by changetype's picker, filled in onCreate.
	 */
	private List<String> items = new ArrayList<String>();
	/**
	 * Entries "1天" through "30天" built by gettime; uploadPost later strips the chosen one down to
	 * its digits.
	 */
	private List<String> times = new ArrayList<String>();
	/**
	 * Null until the getUserInfo request succeeds; uploadPost refuses to post while it is null.
	 */
	private User mUser;
	/**
	 * Ids of up to three uploaded images passed to postneeds; uploadPost assigns only as many as
	 * exist, so unassigned ones keep earlier values or stay null.
	 */
	String i1,i2,i3;
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.a_haieservices);
			enableBackBtn(true);
			initview();	
			// The profile arrives asynchronously, so mUser is still null when onCreate returns.
			getUserInfo();
			items.add("买卖");
			items.add("人才");
			items.add("售后");
			items.add("临床");
			items.add("科研");
			items.add("其他");
			gettime();
		}
	    public void gettime() {
	    	for(int i = 1;i<=30;i++){
	    		times.add(i+"天");
	    	}
		}
	   public void getUserInfo() {
	   		User user = Login.getLoginUser();
	   		YiClient.getDefaultClient(this).get(this, YiURL.userInfo(user.id),
	   				new SimpleJSONResponseHandler(this) {
	   					@Override
	   					public void onSuccess(JSONObject response) {
	   						Gson gson = new Gson();
	   					    mUser = gson.fromJson(response.toString(),User.class);
	   					    // A missing or empty city shows the placeholder "请选择", which send
	   					    // treats as no city chosen.
	   					    if(mUser.city!=null&&!mUser.city.equals("")){
	   					    	city.setText(mUser.city);
	   					    }else{
	   					    	city.setText("请选择");
	   					    }
	   					}

	   					@Override
	   					public void onFail(int code, String result) {
	   						super.onFail(code, result);
	   					}

	   					@Override
	   					public void onFinish() {
	   						super.onFinish();
	   					}
	   				});
	   	}
       public void initview(){
    	   city=(TextView)findViewById(R.id.city);
    	   choice1=(TextView)findViewById(R.id.choice1);
    	   choice2=(TextView)findViewById(R.id.choice2);
    	   tellneed=(TextView)findViewById(R.id.tellneed);
    	   edit_textcontent=(TextView)findViewById(R.id.edit_text_content);
    	   
    	   View text_1=findViewById(R.id.text_view_1);
    	   View text_2=findViewById(R.id.text_view_2);
    	   View text_3=findViewById(R.id.text_view_3);
    	   View text_4=findViewById(R.id.text_view_4);
    	   noice_layout=findViewById(R.id.noice_layout);
    	   notice=(TextView)findViewById(R.id.noice);
    	   delete_noice=(TextView)findViewById(R.id.delete_noice);
    	   
    	   image1=(ImageView)findViewById(R.id.image1);
    	   // Tapping a visible photo asks for confirmation before removing that slot and shifting
    	   // later photos forward.
    	   image1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					new AlertDialog.Builder(getContext())
					.setTitle("删除提示")
					.setMessage("确认删除该图片？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							deleteimage1();
						}
					})
					.setNegativeButton("取消", null)
					.show();
			}
    	    });
    	   image2=(ImageView)findViewById(R.id.image2);
    	   image2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(getContext())
				.setTitle("删除提示")
				.setMessage("确认删除该图片？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						deleteimage2();	
					}
				})
				.setNegativeButton("取消", null)
				.show();
			}
		});
    	   image3=(ImageView)findViewById(R.id.image3);
    	   image3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(getContext())
				.setTitle("删除提示")
				.setMessage("确认删除该图片？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						deleteimage3();
					}
				})
				.setNegativeButton("取消", null)
				.show();
			}
		});
    	   // imageadd is hidden once three images are held and made visible again by the delete
    	   // methods.
    	   imageadd=(ImageView)findViewById(R.id.imageadd);
    	   // The four form rows and the notice's close button all route to onClick below.
    	   text_3.setOnClickListener(this);
    	   text_2.setOnClickListener(this);
    	   text_1.setOnClickListener(this);
    	   text_4.setOnClickListener(this);
    	   delete_noice.setOnClickListener(this);
       }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_view_1:
			Intent intent2 = new Intent(getContext(),ChoiceLoactionActivity.class);
			// The chosen province and city come back in onActivityResult under REQUSET_City.
			startActivityForResult(intent2, REQUSET_City);
			break;
		case R.id.text_view_2:
			changetype();
			break;
		case R.id.text_view_3:
			changebiaoti();
			break;
		case R.id.text_view_4:
			changetime();
			break;
		case R.id.delete_noice:
			noice_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_hair_ser, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.hairser:
			// send ignores its View argument, so passing null is enough here.
			send(null);
			break;
		default:
			break;
		}
		return true;
	}
	public void changebiaoti() {
	   	final EditText editText = new EditText(this);
	   	new AlertDialog.Builder(this)
	    .setTitle("请输入标题" )
	    .setView(editText)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        
	        public void onClick(DialogInterface dialog, int which) {
	        	// The typed title fills tellneed; send rejects the post if it is left empty.
	        	tellneed.setText(editText.getText());
	        }
	    })
	    .setNegativeButton("取消", null)
	    .show();
	   }
	private void changetime() {
	   		View v1 = LayoutInflater.from(this).inflate(
	   				R.layout.picker_layout, null);
	   		// pk is reassigned each time a picker dialog opens, so it only refers to the latest
	   		// one.
	   		pk = (PickerView) v1.findViewById(R.id.xinqu_select);
	   				pk.setData(times);
	   		pk.setBackgroundColor(Color.parseColor("#FFFFFF"));

	   		final AlertDialog dialog = new AlertDialog.Builder(this).create();
	   		// show() runs first so that the setContentView below replaces the content AlertDialog
	   		// installs while showing.
	   		dialog.show();
	   		Window window = dialog.getWindow();
	   		window.setContentView(v1);
	   		Button no = (Button) window.findViewById(R.id.no_btn);
	   		no.setOnClickListener(new android.view.View.OnClickListener() {
	   			public void onClick(View v) {
	   				dialog.dismiss();
	   			}
	   		});
	   		Button yes = (Button) window.findViewById(R.id.yes_btn);
	   		yes.setOnClickListener(new android.view.View.OnClickListener() {
	   			public void onClick(View v) {
	   				// Confirm writes the entry at index size/2; with 30 entries that is index 15,
	   				// "16天", which uploadPost reduces to 16.
	   				choice2.setText(times.get(times.size()/2));
	   				dialog.dismiss();
	   			}
	   		});
	   		// A dim amount of 0 leaves the screen behind undimmed, and bottom gravity places the
	   		// picker at the screen's foot.
	   		window.getAttributes().dimAmount = 0.0f;
	   		window.setGravity(Gravity.BOTTOM);
	   		window.setWindowAnimations(R.style.mystyle);
	   	}
	   private void changetype() {
	   		View v1 = LayoutInflater.from(this).inflate(
	   				R.layout.picker_layout, null);
	   		pk = (PickerView) v1.findViewById(R.id.xinqu_select);
	   				pk.setData(items);
	   		pk.setBackgroundColor(Color.parseColor("#FFFFFF"));
	   		final AlertDialog dialog = new AlertDialog.Builder(this).create();
	   		dialog.show();
	   		Window window = dialog.getWindow();
	   		window.setContentView(v1);
	   		Button no = (Button) window.findViewById(R.id.no_btn);
	   		no.setOnClickListener(new android.view.View.OnClickListener() {
	   			public void onClick(View v) {
	   				dialog.dismiss();
	   			}
	   		});
	   		Button yes = (Button) window.findViewById(R.id.yes_btn);
	   		yes.setOnClickListener(new android.view.View.OnClickListener() {
	   			public void onClick(View v) {
	   				// With the six categories, size/2 is index 3, "临床".
	   				choice1.setText(items.get(items.size()/2));
	   				dialog.dismiss();
	   			}
	   		});
	   		window.getAttributes().dimAmount = 0.0f;
	   		window.setGravity(Gravity.BOTTOM);
	   		window.setWindowAnimations(R.style.mystyle);
	   	}
	   /**
	    * Slots fill in order, so mImages index i always backs image(i+1); removing the first image
	    * shifts the rest forward one slot and clears the last filled slot.
	    */
	   public void deleteimage1(){
		    // An empty image2 means only one photo is held, so the first slot is simply cleared
		    // and hidden.
		    if(image2.getDrawable()==null){
		    	mImages.remove(0);
		    	image1.setImageDrawable(null);
		    	image1.setVisibility(View.GONE);
		    }else if(image3.getDrawable()==null){
		    	mImages.remove(0);
		    	 // Gallery picks carry a uri and are loaded through ImageManager; camera shots
		    	 // carry a scaled bitmap that is set directly.
		    	 if (mImages.get(0).uri != null && !mImages.get(0).uri.toString().equals("")) {
					 ImageManager.displayImage(""+mImages.get(0).uri, image1);
				   } else {
				     image1.setImageBitmap(mImages.get(0).bitmap);
				    }
		    	image2.setImageDrawable(null);
		        image2.setVisibility(View.GONE);
		    }else{
		    	mImages.remove(0);
		    	 if (mImages.get(0).uri != null && !mImages.get(0).uri.toString().equals("")) {
					 ImageManager.displayImage(""+mImages.get(0).uri, image1);
				   } else {
				     image1.setImageBitmap(mImages.get(0).bitmap);
				    }
		    	 if (mImages.get(1).uri != null && !mImages.get(1).uri.toString().equals("")) {
					 ImageManager.displayImage(""+mImages.get(1).uri, image2);
				   } else {
				     image2.setImageBitmap(mImages.get(1).bitmap);
				    }		    	
		    	image3.setImageDrawable(null);
		        image3.setVisibility(View.GONE);
		        // The add button was hidden at three images, so it is restored once a slot frees
		        // up.
		        imageadd.setVisibility(View.VISIBLE);
		    }
	   }
	/**
	 * Same shifting as deleteimage1, starting from the second slot; with three photos the third
	 * moves into image2.
	 */
	public void deleteimage2(){
		if(image3.getDrawable()==null){
			mImages.remove(1);
			image2.setImageDrawable(null);
			image2.setVisibility(View.GONE);
		}else{
			mImages.remove(1);
			if (mImages.get(1).uri != null && !mImages.get(1).uri.toString().equals("")) {
				 ImageManager.displayImage(""+mImages.get(1).uri, image2);
			   } else {
			     image2.setImageBitmap(mImages.get(1).bitmap);
			    }
			image3.setImageDrawable(null);
	        image3.setVisibility(View.GONE);
	        imageadd.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Only reachable with three photos, so the add button must come back.
	 */
	public void deleteimage3(){
		mImages.remove(2);
		image3.setImageDrawable(null);
        image3.setVisibility(View.GONE);
        imageadd.setVisibility(View.VISIBLE);	
	}
	/**
	 * Picked images in slot order, capped at three by addImage; each wrapper's status records
	 * whether it holds a uri, a bitmap, or has been uploaded.
	 */
	ArrayList<ImageWrapper> mImages = new ArrayList<ImageWrapper>();
	public void addImage(View view) {
	   // Refuses a fourth image before any chooser is shown.
	   if (mImages.size() >= 3) {
	     Toast.makeText(this, "最多只可以上传3张图片", Toast.LENGTH_LONG).show();
	     return;
	    }

	  Intent chooser = new Intent(Intent.ACTION_CHOOSER);
	  chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");
	  Intent pick = new Intent();
	  pick.setAction(Intent.ACTION_PICK);
	  pick.setType("image/*");
	  chooser.putExtra(Intent.EXTRA_INTENT, pick);
     // The camera writes its photo to workupload.jpg in external storage, which onActivityResult
     // reads back.
     Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
     Uri imageUri=Uri.fromFile(new File(Environment.getExternalStorageDirectory(),  "workupload.jpg"));
	 camIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

     // The camera intent is offered alongside the gallery pick inside the same chooser.
     Intent[] intentArray = { camIntent };
     chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
     startActivityForResult(chooser, ID_PICK_IMAGE);
    }
	static final int ID_PICK_IMAGE = 1;
	public static final int REQUSET_City = 2;
	ImageView imageView;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  if (requestCode == ID_PICK_IMAGE && resultCode == RESULT_OK) {
	    // The current count is the index of the next free slot; with two images held, imagePos is
	    // 2 and the photo goes into image3.
	    int imagePos = mImages.size();
	    int[] imgIds =
	    { R.id.image1, R.id.image2, R.id.image3 };

	    imageView = (ImageView) findViewById(imgIds[imagePos]);
	    imageView.setVisibility(View.VISIBLE);

	    ImageWrapper imageWrapper = new ImageWrapper();
	    mImages.add(imageWrapper);

	    // Reaching three images hides the add button until a delete frees a slot.
	    if(mImages.size()==3){
	    	imageadd.setVisibility(View.GONE);
	    }
	    
	    // A null Intent is taken as a camera capture, read back from the file passed as
	    // EXTRA_OUTPUT.
	    if (data == null) {
	    	// decodeFile returns null when the file cannot be decoded, and saveImageToGallery then
	    	// returns without drawing anything.
	    	Bitmap camorabitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/workupload.jpg");
	    	CustomThread customThread =new CustomThread(imageWrapper, camorabitmap,imageView);
	    	customThread.start();
	    } else {
	      Uri uri = data.getData();
	      imageWrapper.status = Status.Uri;
	      imageWrapper.uri = uri;
	      ImageManager.displayImage(""+uri, imageView);
	     }
	   }
	  // The location screen returns province and city separately; they are joined with a space for
	  // display and for posting.
	  if(requestCode==REQUSET_City&&resultCode==RESULT_OK){
		  String provice = data.getStringExtra("KEY_PROVICE");
		  String citys = data.getStringExtra("KEY_city");
		  city.setText(provice+" "+citys);
	  }
	 }
	/**
	 * Scales a camera bitmap to fit roughly 500x600, stores the result in the wrapper, and hands
	 * it to mHandler, since this runs on CustomThread and views may only be changed on the UI
	 * thread.
	 */
	public static void saveImageToGallery(ImageWrapper imageWrapper,Bitmap bmp,ImageView imageView) {
		if (bmp == null) {
			return;
		} else {	
		 int personWidth=bmp.getWidth(); 
	     int personHeight=bmp.getHeight();
	     // A 3000x4000 photo exceeds both bounds, so the factor is (int)(3000/500) = 6 and the
	     // scaled copy is 500x666.
	     int scale=reckonThumbnail(personWidth, personHeight, 500, 600); 
		 Bitmap newbmp;
		 newbmp = PicZoom(bmp, personWidth / scale, personHeight / scale);
		 // Bitmap.createBitmap can return the source itself when no scaling is applied, so the
		 // original is recycled only when a new bitmap was made.
		 if (newbmp != bmp) {
			 bmp.recycle();
		 }
		 // Marking the wrapper as Bitmap lets getBytes and the delete methods use the scaled image
		 // instead of a uri.
		 imageWrapper.status = Status.Bitmap;
		 imageWrapper.bitmap = newbmp;
		 Message msg = new Message();
	     msg.what = 1;
	     msg.obj = new Object[] { imageView, newbmp };
	     mHandler.sendMessage(msg);
		}
	}
	/**
	 * Message what == 1 carries the view and the scaled Bitmap to draw into it.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Object[] result = (Object[]) msg.obj;
				((ImageView) result[0]).setImageBitmap((Bitmap) result[1]);
				
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Carries the wrapper, decoded bitmap and target view to a worker thread so scaling does not
	 * block the UI thread.
	 */
	class CustomThread extends Thread {
		ImageWrapper mcontext;
		Bitmap obmp;
		ImageView imageVie;
		CustomThread(ImageWrapper imageWrapper, Bitmap bmp,ImageView imageView) {
			this.obmp = bmp;
			this.mcontext = imageWrapper;
			this.imageVie = imageView;
		}
		public void run() {
			saveImageToGallery(mcontext, obmp,imageVie);
		}
	}
	/**
	 * Returns a whole-number divisor of at least 1: the width ratio when the width exceeds its
	 * bound, else the height ratio when only the height does, else 1. Truncation means 400x1500
	 * gives 2 and a 200x750 result.
	 */
	public static int reckonThumbnail(int oldWidth, int oldHeight, int newWidth, int newHeight) {   
	    if ((oldHeight > newHeight && oldWidth > newWidth) || (oldHeight <= newHeight && oldWidth > newWidth)) {   
	        int be = (int) (oldWidth / (float) newWidth);   
	        if (be <= 1)   
	            be = 1;   
	        return be;   
	    } else if (oldHeight > newHeight && oldWidth <= newWidth) {   
	        int be = (int) (oldHeight / (float) newHeight);   
	        if (be <= 1)   
	            be = 1;   
	        return be;   
	    }   
	    return 1;   
	}  
	/**
	 * Scales the whole bitmap to the given size with a matrix; createBitmap's filter flag smooths
	 * the result.
	 */
	public static Bitmap PicZoom(Bitmap bmp, int width, int height) {   
	    int bmpWidth = bmp.getWidth();   
	    int bmpHeght = bmp.getHeight();   
	    Matrix matrix = new Matrix();   
	    matrix.postScale((float) width / bmpWidth, ((float) height) / bmpHeght);   
	        return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeght, matrix, true);   
	}   
    /**
     * Server ids of uploaded images, appended by each successful upload and rebuilt by send from
     * wrappers already marked Uploaded.
     */
    ArrayList<String> image = new ArrayList<String>();
    public void send(View view) {
		 // Clearing before rebuilding keeps ids from an earlier attempt from being listed twice.
		 int size=image.size();
		 if(size>0){
			 image.clear();
		 }
		 // After a failed run, images that did upload keep their ids here, and uploadNextImage
		 // resumes from the first one not yet uploaded.
		 for (ImageWrapper uploaded : mImages) {
			 if (uploaded.status == Status.Uploaded) {
				 image.add(uploaded.uploadResponse.id);
			 }
		 }
		 // Each selector still showing its placeholder "请选择", or empty, stops the send with a
		 // toast.
		 String kind = ((TextView)findViewById(R.id.choice1)).getText().toString();
		 if(kind.equals("请选择")|kind.equals("")){
			 Toast.makeText(this, "请选择类别", Toast.LENGTH_LONG).show(); 
			 return ;		    
		 }
		 String city =((TextView)findViewById(R.id.city)).getText().toString();
		 if(city.equals("请选择")|city.equals("")){
			 Toast.makeText(this, "请选择城市", Toast.LENGTH_LONG).show(); 
			 return ;	
		 }
		 String tellneed =((TextView)findViewById(R.id.tellneed)).getText().toString();
		 if(tellneed.equals("请选择")|tellneed.equals("")){
			 Toast.makeText(this, "请输入标题", Toast.LENGTH_LONG).show(); 
			 return ;	
		 }
		 String time =((TextView)findViewById(R.id.choice2)).getText().toString();
		 if(time.equals("请选择")|time.equals("")){
			 Toast.makeText(this, "请输入时间周期", Toast.LENGTH_LONG).show(); 
			 return ;	
		 }
		 String content =((EditText)findViewById(R.id.edit_text_content)).getText().toString();
		 // Empty text is allowed as long as at least one image is attached.
		 if (TextUtils.isEmpty(content) && mImages.size() == 0) {
			 Toast.makeText(this, "至少说些什么吧", Toast.LENGTH_LONG).show();	
		     return;
		    }
		 // The dialog stays up through the upload chain; uploadNextImage dismisses it on
		 // completion or failure.
		 waitingDialog.show();
		    uploadNextImage();
		}
	/**
	 * Counts wrappers marked Uploaded; since uploads run in list order, this equals the index of
	 * the next image to upload.
	 */
	private int uploadedImageCount() {
	   int c = 0;
	   for (int i = 0; i < mImages.size(); i++) {
	     if (mImages.get(i).status == Status.Uploaded) {
	       c += 1;
	      }
	    }
	   return c;
	 }
	/**
	 * Uploads one image per call and calls itself from the success callback, so images go up
	 * strictly in order; once all are uploaded it moves on to uploadPost.
	 */
	private void uploadNextImage() {
	   // With three images of which one is uploaded, nextImage is 1 and the second image is sent
	   // next.
	   final int nextImage = uploadedImageCount();
	   if (nextImage >= mImages.size()) {
		   waitingDialog.dismiss();
	      uploadPost();
	      return;
	    }
	   // A null result stops the chain with the dialog dismissed; a later send retries from this
	   // same image.
	   byte[] bytes = mImages.get(nextImage).getBytes(getContext());
	   if (bytes == null) {
	     Log.e("image", "read image bytes failed");
	     waitingDialog.dismiss();
	   } else {
	     YiClient.upload_image(this, bytes,
	         new SimpleJSONResponseHandler(this) {
	           @Override
	           public void onSuccess(JSONObject response) {
	             Gson gson = new Gson();
	             ImageUploadResponse result = gson.fromJson(response.toString(), ImageUploadResponse.class);
	             Log.i("image", "image origin url: " + result.id);
	             // Adding the id before setting Uploaded keeps image in the same order as mImages.
	             image.add(result.id);
	             ImageWrapper iw = mImages.get(nextImage);
	             iw.status = Status.Uploaded;
	             iw.uploadResponse = result;
	             // Recursing from the callback starts the next upload only after this one has
	             // finished.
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
  /**
   * Gathers the form values and uploaded ids and posts the request, provided the loaded profile
   * allows it.
   */
  public void uploadPost() {
	getLayoutInflater().inflate(R.layout.server_dialog, null);
	String times =choice2.getText().toString(); 
	 String regEx = "[^0-9]";  
	 Pattern p = Pattern.compile(regEx);  
	 // Stripping every non-digit turns "16天" into "16", which is parsed as an int for postneeds.
	 time=p.matcher(times).replaceAll("").trim(); 
    waitingDialog.show();
    String title=tellneed.getText().toString();
    String category=choice1.getText().toString();
    String content=edit_textcontent.getText().toString();
    String citys=city.getText().toString();
    // Only as many of i1, i2, i3 are filled as there are uploaded ids; one id sets i1 only.
    if(image.size()>0&&image!=null){
        if(image.size()>=1){
          i1 = image.get(0);
         }
        if(image.size()>=2){
          i2 = image.get(1);
      	}
        if(image.size()>=3){
            i3 = image.get(2);
          }
    }
    // Posting requires at least 10 points in the profile loaded by getUserInfo. Until that
    // profile is in, nothing is posted; with too few points the notice banner is shown instead.
    if(mUser==null){
    	Toast.makeText(getContext(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
    	waitingDialog.dismiss();
    }else if(mUser.points>=10){
    YiClient.postneeds(getContext(),title,category,content,citys,Integer.parseInt(time),i1,i2,i3, new SimpleJSONResponseHandler(getContext()) {
    	@Override
        public void onSuccess(JSONObject response) {
    		 Toast.makeText(getContext(), "成功发表", Toast.LENGTH_SHORT).show();
   		  Log.d("44444444444", response.toString());
   		  // RESULT_OK tells the calling screen that a post was made before this screen closes.
   		  setResult(RESULT_OK);
   		  finish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
          super.onFailure(statusCode, headers, responseBody, error);
         }

        @Override
        public void onFinish() {
          super.onFinish();
          // onFinish dismisses the dialog after either outcome of the post request.
          waitingDialog.dismiss();
        }
	 });
    }else{
    	noice_layout.setVisibility(View.VISIBLE);
    	notice.setText("您当前的积分，不足无法发布该服务");
    	waitingDialog.dismiss();
    }
   }
  /**
   * Digits-only day count derived from choice2 in uploadPost.
   */
  private String time;
}
