/*
 * Lets the user file a complaint against a target by picking a reason from a radio group, typing
 * text and optionally attaching a photo from the gallery or camera. startInstance stores the
 * subject and target id in static fields before launching, and submit reads them back. With a
 * photo attached, submit first uploads its bytes and then sends the complaint with the image id
 * the server returns; without one it sends the complaint directly. Camera photos are decoded from
 * a fixed file on external storage and shrunk on a worker thread, which passes the result to the
 * main thread through a Handler that fills in the wrapper and the preview.
 */
package com.ixmenix.yijiaren.home;

import android.content.Context;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ImageUploadResponse;
import com.ixmenix.yijiaren.quanzi.ImageWrapper;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.io.File;

import org.json.JSONObject;

/**
 *
 * 举报方法
 *
 */
public class ReportActivity extends BaseActivity {
	/**
	 * Static so that the static startInstance can hand values to the new activity; each launch
	 * overwrites both, so they always hold the values of the most recent call.
	 */
	private static String subject;//区别是谁
	private static String target_id;

	private RadioGroup radiogroup;
	private EditText text;
	private ImageView image;
	/**
	 * Default reason until the user changes the radio selection; only the label text of the
	 * checked button is kept and sent.
	 */
	private String choice_text = "广告";
	/**
	 * Chosen image, or null for no attachment; submit picks its request path on this.
	 */
	private ImageWrapper wrapper;

	/**
	 * The values travel through the static fields rather than Intent extras, so they are assigned
	 * before startActivity is called.
	 */
	public static void startInstance(Context context, String subjec,
			String targetid) {
		ReportActivity.subject = subjec;
		ReportActivity.target_id = targetid;
		Intent i = new Intent(context, ReportActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.report);

		showBackBtn();
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mm = getMenuInflater();
		mm.inflate(R.menu.menu_jubao, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Submit item from menu_jubao; falling out of the switch returns true to mark the item as
		// handled.
		case R.id.tijiao:
			submit();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	public void initView() {
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();

						// The checked id is looked up in the whole activity layout, and that
						// button's label becomes the reported reason.
						RadioButton rb = (RadioButton) findViewById(radioButtonId);

						choice_text = rb.getText().toString();
					}
				});

		text = (EditText) findViewById(R.id.text);
		image = (ImageView) findViewById(R.id.image);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				addImage();// 添加图片
			}
		});
	}

	/**
	 * Shows the waiting dialog, then takes one of two branches on wrapper: upload and then
	 * complain, or complain straight away. The dialog is dismissed in the complaint handler's
	 * onFinish, or in the upload handler's onFail when the upload fails.
	 */
	public void submit() {
		waitingDialog.show();
		if (wrapper != null) {
			// 新图
			byte[] bytes = wrapper.getBytes(getContext());
			YiClient.upload_image(ReportActivity.this, bytes,
					new SimpleJSONResponseHandler(ReportActivity.this) {
						@Override
						public void onSuccess(JSONObject response) {
							Gson gson = new Gson();
							ImageUploadResponse uploadResponse = gson.fromJson(
									response.toString(),
									ImageUploadResponse.class);
							// The complaint is sent only after the upload succeeds, carrying the
							// server's image id parsed from the upload response.
							YiClient.complains(getContext(), subject,
									target_id, text.getText().toString(),
									uploadResponse.id, choice_text,
									new SimpleJSONResponseHandler(getContext()) {
										@Override
										public void onSuccess(JSONObject response) {
											Toast.makeText(getContext(), "举报成功",
													0).show();
											finish();
										}

										@Override
										public void onFail(int code,
												String result) {
											super.onFail(code, result);
										}

										@Override
										public void onFinish() {
											super.onFinish();
											waitingDialog.dismiss();
										}
									});
						}

						@Override
						public void onFail(int code, String result) {
							super.onFail(code, result);
							Log.e("image", "image upload failed: " + result);
							// A failed upload never reaches the complaint call, so the dialog is
							// closed here rather than in a later onFinish.
							waitingDialog.dismiss();
						}
					});
		}
		// Tested again instead of using else; nothing on this thread changes wrapper between the
		// two tests, so only one branch runs.
		if (wrapper == null) {
			// 无图
			YiClient.complains(getContext(), ReportActivity.subject,
					ReportActivity.target_id, text.getText().toString(), "",
					choice_text, new SimpleJSONResponseHandler(getContext()) {
						@Override
						public void onSuccess(JSONObject response) {
							Toast.makeText(getContext(), "举报成功,等待审核", Toast.LENGTH_SHORT)
									.show();
							finish();
						}

						@Override
						public void onFail(int code, String result) {
							super.onFail(code, result);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							waitingDialog.dismiss();
						}
					});
		}
	}

	/**
	 * Request code that onActivityResult matches to recognize this chooser's result.
	 */
	static final int ID_PICK_IMAGE = 1;
	public void addImage() {

		// Builds a chooser whose main target is a gallery pick and whose extra option is the
		// camera. The camera writes its full-size photo to workupload.jpg at the external storage
		// root, the same path onActivityResult decodes afterwards.
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");

		Intent galleryIntent = new Intent();
		galleryIntent.setAction(Intent.ACTION_PICK);
		galleryIntent.setType("image/*");

		chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);

		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		File file = new File(Environment.getExternalStorageDirectory(),
				"workupload.jpg");
		Uri uri = Uri.fromFile(file);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		Intent[] intentArray = { cameraIntent };
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

		startActivityForResult(chooserIntent, ID_PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gallery pick returns an Intent carrying a content Uri, while a camera capture given
		// EXTRA_OUTPUT returns null data; that difference decides the branch below.
		if (requestCode == ID_PICK_IMAGE && resultCode == RESULT_OK) {
			wrapper = new ImageWrapper();
			if (data == null) {
				// 图片保存到了文件系统，取出文件
				Bitmap camorabitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/workupload.jpg");

				// Left null until the worker thread's message builds a Bitmap wrapper; a submit
				// before then sends the report without an image.
				wrapper = null;
				// Decoding runs here on the main thread; only the scaling runs on the worker
				// thread.
				Thread thread = new CustomThread(camorabitmap);// 子线程压缩图片
				thread.start();
			} else {
				Uri uri = data.getData();// 相册

				wrapper.status = ImageWrapper.Status.Uri;
				wrapper.uri = uri;
				// 直接设成uri
				ImageManager.displayImage("" + uri, image);
			}

		}
	}

	/**
	 * 多线程压缩图片
	 */
	class CustomThread extends Thread {
		Bitmap obmp;

		CustomThread(Bitmap mbmp) {
			this.obmp = mbmp;
		}

		@Override
		public void run() {

			// A null bitmap (file missing or not decodable) ends the thread without a message, so
			// wrapper stays null.
			if (obmp != null) {
				// Integer shrink factor applied to both sides; e.g. 3000x2000 against 500x600
				// gives 3000/500 = 6, so the bitmap is scaled to 500x333.
				int size = reckonThumbnail(obmp.getWidth(), obmp.getHeight(),
						500, 600);
				Bitmap bitmap = PicZoom(obmp, obmp.getWidth() / size,
						obmp.getHeight() / size);

				// The wrapper and the preview are both set through mHandler, because the main
				// thread reads the wrapper and views may only be touched on the main thread.

				if (bitmap != obmp) {
					// The source is recycled only when createBitmap made a new bitmap; with a
					// factor of 1 the scale is identity and createBitmap may return the source
					// itself, which the preview still needs.
					obmp.recycle();
				}
				Message message = new Message();
				message.what = 1;
				message.obj = bitmap;
				mHandler.sendMessage(message);

			}

		}

		/**
		 * Uses the width ratio whenever the width exceeds newWidth; otherwise it uses the height
		 * ratio when only the height exceeds newHeight, and returns 1 when neither exceeds.
		 * Truncation keeps the factor whole, so 900 wide against 500 gives 1 and the result can
		 * still be larger than the box.
		 */
		public int reckonThumbnail(int oldWidth, int oldHeight, int newWidth,
				int newHeight) {
			int be = 1;
			if (oldHeight > newHeight && oldWidth > newWidth
					|| oldHeight <= newHeight && oldWidth > newWidth) {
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
		 * Scales to exactly width x height through separate matrix factors, e.g. 3000x2000 to
		 * 500x333 uses about 0.1667 by 0.1665, with filtering turned on for smoother output.
		 */
		public Bitmap PicZoom(Bitmap bmp, int width, int height) {
			int bmpWidth = bmp.getWidth();
			int bmpHeght = bmp.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale((float) width / bmpWidth, (float) height
					/ bmpHeght);

			return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeght, matrix,
					true);

		}
		
		/**
		 * The no-argument Handler binds to the looper of the thread that creates it. This field is
		 * initialized while CustomThread is constructed in onActivityResult on the main thread, so
		 * handleMessage runs there.
		 */
		public Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:

					Bitmap getResult = (Bitmap) msg.obj;
					wrapper = new ImageWrapper();
					wrapper.status = ImageWrapper.Status.Bitmap;
					wrapper.bitmap = getResult;
					// 直接设成bitmap
					image.setImageBitmap(getResult);

					break;

				default:
					break;

				}

				super.handleMessage(msg);
			}
		};
	}
	

}
