/*
 * Lets the user write a message to a company, optionally with a picture, and send it from the
 * commit menu action. addImage opens a chooser that offers a gallery pick or a camera capture.
 * onActivityResult scales the chosen image to the screen width, stores it as bytes and previews
 * it. commit requires text and then calls uploadimg. With an image, uploadimg uploads it first and
 * posts the message with the returned image id; without one, it posts right away with an empty
 * image id. The company id comes from the "companyid" int extra, defaulting to 0. A successful
 * post shows a toast and finishes the activity.
 */
package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ImageUploadResponse;
import com.ixmenix.yijiaren.util.ImageHelper;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class SiXinActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult checks to recognise the chooser's result.
	 */
	static final int ID_PICK_IMAGE = 1;
	private ImageView imageView;
	/**
	 * The scaled image bytes. This stays null until an image is picked, and null sends uploadimg
	 * down the text-only path.
	 */
	private byte[] bytes;
	private EditText content;
	/**
	 * Set from the upload response; its id is attached to the message.
	 */
	private ImageUploadResponse res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_sixi);
		showBackBtn();
		initview();
	}

	public void initview() {
		content = (EditText) findViewById(R.id.edittext);
		imageView = (ImageView) findViewById(R.id.image1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_commit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_commit:
			commit();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void addImage(View view) {
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "上传图片");

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The gallery pick is the chooser's main intent, and the camera capture is added as an
		// initial choice, so both appear in one chooser.
		chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);

		Uri outputFileUri = intent.getData();
		System.out.print(outputFileUri);

		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Intent[] extraIntents = new Intent[] { captureIntent };
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

		startActivityForResult(chooserIntent, ID_PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == ID_PICK_IMAGE && resultCode == RESULT_OK) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// The screen width in pixels is the largest width passed to
			// ImageHelper.readImageBytes.
			final int maxWidth = size.x;

			// A gallery pick returns a content Uri in the data. A camera capture with no output
			// Uri returns a thumbnail Bitmap in the "data" extra, handled in the else branch.
			if (intent.getData() != null) {
				Uri uri = intent.getData();
				bytes = ImageHelper.readImageBytes(this, uri, maxWidth);
				ImageManager.displayImage(String.valueOf(uri), imageView);
			} else {
				Bitmap bm = (Bitmap) intent.getExtras().get("data");
				bytes = ImageHelper.readImageBytes(bm, maxWidth);
				imageView.setImageBitmap(bm);
			}
		}
	}

	/**
	 * The parameter shares the field's name; commit passes the field, so both hold the same bytes.
	 */
	private void uploadimg(byte[] bytes) {
		if (bytes != null) {
			YiClient.upload_image(
					this,
					bytes,
					new SimpleJSONResponseHandler(this) {
						@Override
						public void onSuccess(JSONObject response) {
							Gson gson = new Gson();
							res = gson.fromJson(response.toString(),
									ImageUploadResponse.class);
							// The message is posted inside the upload's success callback, so it
							// goes out only after the image id is known. If the upload fails, only
							// a log line is written and no message is posted.
							YiClient.postmsg_tocompany(getContext(), "message",
									getIntent().getIntExtra("companyid", 0), content.getText().toString(), res.id,
									new SimpleJSONResponseHandler(getContext()) {
										@Override
										public void onSuccess(JSONObject response) {
											Toast.makeText(
													getContext(),
													"留言成功",
													Toast.LENGTH_LONG).show();
											finish();
										}
									});
						}

						@Override
						public void onFail(int code, String result) {
							super.onFail(code, result);
							Log.e("image", "image upload failed: " + result);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});

		} else {
			// Without an image, the message is sent with an empty string as its image id.
			YiClient.postmsg_tocompany(getContext(), "message", getIntent().getIntExtra("companyid", 0), content
					.getText().toString(), "", new SimpleJSONResponseHandler(
					getContext()) {
				@Override
				public void onSuccess(JSONObject response) {
					Toast.makeText(getContext(), "留言成功", Toast.LENGTH_LONG)
							.show();
					finish();
				}
			});
		}
	}

	private void commit() {
		// Only exactly empty text is rejected. Whitespace-only text passes and is sent.
		if (!content.getText().toString().equals("")) {
			uploadimg(bytes);
		} else {
			Toast.makeText(getContext(), "至少说点什么吧", Toast.LENGTH_LONG).show();
		}
	}
}
