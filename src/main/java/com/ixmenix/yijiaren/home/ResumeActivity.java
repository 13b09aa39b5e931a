/*
 * Lets the user send a self-recommendation for a company and position, optionally with an attached
 * image. The ids arrive as Intent extras and are read in onCreate. The menu action rejects empty
 * text with an alert. With an image it uploads first and then calls send_resume1 with the returned
 * image id; without one it calls send_resume. addTlzImage opens a gallery-or-camera chooser, and
 * the result is stored in the wrapper and shown in the preview.
 */
package com.ixmenix.yijiaren.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ImageUploadResponse;
import com.ixmenix.yijiaren.quanzi.ImageWrapper;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

/**
 * 
 *简历的投递
 * 
 */
public class ResumeActivity extends BaseActivity {

	/**
	 * Null until an image is chosen; decides which of the two send calls the menu action makes.
	 */
	private ImageWrapper wrapper;
	/**
	 * Read in onCreate from the Intent extras that startInstance puts there.
	 */
	private String companyid;
	private String careerid;
	private EditText editText;
	private ImageView imageView;

	public static void startInstance(Context context, String company_id,
			String career_id) {
		Intent intent = new Intent(context, ResumeActivity.class);
		intent.putExtra("company_id", company_id);
		intent.putExtra("career_id", career_id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackBtn();
		setContentView(R.layout.resume);
		companyid = getIntent().getStringExtra("company_id");
		careerid = getIntent().getStringExtra("career_id");

		editText = (EditText) findViewById(R.id.edittext);
		imageView = (ImageView) findViewById(R.id.imagetest);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_resume, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.resume:
			// 判断是否填写了自我推荐信息
			if (editText.getText().toString().equals("")) {
				AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setTitle("提示");
				alert.setMessage("请输入自我推荐信息");
				// The listener body is empty because the alert button already closes the dialog on
				// its own.
				alert.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				alert.show();
			} else if (wrapper != null) {
				byte[] bytes = wrapper.getBytes(getContext());
				YiClient.upload_image(this, bytes,
						new SimpleJSONResponseHandler(this) {
							@Override
							public void onSuccess(JSONObject response) {
								Gson gson = new Gson();
								ImageUploadResponse imageUploadResponse = gson
										.fromJson(response.toString(),
												ImageUploadResponse.class);
								Log.i("image", "image origin url: "
										+ imageUploadResponse.id);

								// The resume is sent only after a successful upload, using the
								// image id parsed from the upload response.
								YiClient.send_resume1(getContext(),
										imageUploadResponse.id, companyid,careerid , editText.getText()
												.toString(),
										new SimpleJSONResponseHandler(
												getContext()) {
											@Override
											public void onSuccess(
													JSONObject response) {
												LogD(response.toString());
												Toast.makeText(getContext(),
														"简历已投递", Toast.LENGTH_SHORT).show();
												finish();

											}

											// Overridden with an empty body, so the base class
											// onFinish is not called for this request.
											@Override
											public void onFinish() {
											}

											@Override
											public void onFail(int code,
													String result) {
												super.onFail(code, result);
											}

										});
							}

							@Override
							public void onFail(int code, String result) {
								super.onFail(code, result);
								// A failed upload is logged and passed to the base handler, and no
								// resume is sent.
								Log.e("image", "image upload failed: "
										+ result);
							}
						});
			} else {
				YiClient.send_resume(getContext(), companyid,careerid,  editText
						.getText().toString(),
						new SimpleJSONResponseHandler(getContext()) {
							@Override
							public void onSuccess(JSONObject response) {
								LogD(response.toString());
								Toast.makeText(getContext(), "简历已投递", Toast.LENGTH_SHORT).show();
								finish();
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFail(int code, String result) {

								super.onFail(code, result);
							}

						});

			}

			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;

	}

	static final int ID_PICK_IMAGE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ID_PICK_IMAGE && resultCode == RESULT_OK) {
			wrapper = new ImageWrapper();
			// A gallery pick carries a Uri. A camera capture started without EXTRA_OUTPUT instead
			// returns a small thumbnail Bitmap in the "data" extra.
			if (data.getData() != null) {
				Uri uri = data.getData();
				wrapper.status = ImageWrapper.Status.Uri;
				wrapper.uri = uri;
				ImageManager.displayImage("" + uri, imageView);
			} else {
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				wrapper.status = ImageWrapper.Status.Bitmap;
				wrapper.bitmap = bm;
				imageView.setImageBitmap(bm);
			}
		}
	}

	/**
	 * Takes a View so it fits the click-handler signature. Unlike the report screen, its camera
	 * intent has no output file, so only the thumbnail comes back.
	 */
	public void addTlzImage(View view) {

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");

		Intent galleryIntent = new Intent();
		galleryIntent.setAction(Intent.ACTION_PICK);
		galleryIntent.setType("image/*");

		chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		Intent[] intentArray = { cameraIntent };
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

		startActivityForResult(chooserIntent, ID_PICK_IMAGE);
	}
}
