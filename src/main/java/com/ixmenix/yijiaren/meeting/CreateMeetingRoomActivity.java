/*
 * Form for a new room: name, summary, notice, an optional picture, and a public flag taken from
 * the starting intent. addTlzImage opens a chooser that offers a gallery pick and a camera
 * capture. onActivityResult stores the returned picture in an ImageWrapper, as a Uri or a Bitmap,
 * and previews it. The menu's create action calls submit. submit uploads the picture first when
 * there is one and then creates the room; after a successful create it finishes and opens
 * MeetingInfoActivity for the new room id.
 */
package com.ixmenix.yijiaren.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ImageUploadResponse;
import com.ixmenix.yijiaren.bean.Meeting;
import com.ixmenix.yijiaren.quanzi.ImageWrapper;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

/**
 * Create a new meeting room.
 */
public class CreateMeetingRoomActivity extends BaseActivity {
    /**
     * The name, summary and notice fields are read in submit; the picture path reads them again
     * after the upload has finished.
     */
    private EditText edit_text_name;
    private EditText edit_text_summary;
    private EditText edit_text_notice;
    /**
     * Null until a picture is picked, and replaced by each successful pick. Whether it is null
     * decides which path submit takes.
     */
    private ImageWrapper wrapper;
    /**
     * Request code that links the chooser started in addTlzImage to the check in onActivityResult.
     */
    static final int ID_PICK_IMAGE = 1;
    private ImageView imageView;
    private Button button;
    public static String EXTRA_IS_PUBLIC = "EXTRA_IS_PUBLIC";
    /**
     * From EXTRA_IS_PUBLIC of the intent that started this screen; without it the room is not
     * public.
     */
    private boolean is_public = false;

    /**
     * Without the extra, onCreate reads false, so the room is not public.
     */
    public static void startInstance(Context context) {
        Intent intent = new Intent(context, CreateMeetingRoomActivity.class);
        context.startActivity(intent);
    }

    public static void startInstance(Context context, boolean is_pub) {
        Intent intent = new Intent(context, CreateMeetingRoomActivity.class);
        intent.putExtra(EXTRA_IS_PUBLIC, is_pub);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_meeting_room);
        showBackBtn();
        is_public = getIntent().getBooleanExtra(EXTRA_IS_PUBLIC, false);

        edit_text_name = (EditText)findViewById(R.id.edit_text_name);
        edit_text_summary = (EditText)findViewById(R.id.edit_text_summary);
        edit_text_notice = (EditText)findViewById(R.id.edit_text_notice);

        imageView = (ImageView) findViewById(R.id.imagetest);
    }

    public void addTlzImage(View view) {
        // The gallery pick is the chooser's main intent and the camera capture is an extra option.
        // Both results come back under ID_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        intent.putExtra(Intent.EXTRA_TITLE, "选择图片");

        Intent galleryIntent = new Intent();
        galleryIntent.setAction(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        intent.putExtra(Intent.EXTRA_INTENT, galleryIntent);

        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent[] intents = {imageIntent};
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);

        startActivityForResult(intent, ID_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes leave the current picture and preview unchanged.
        if ((requestCode == ID_PICK_IMAGE) && (resultCode == Activity.RESULT_OK)) {
            imageView.setVisibility(View.VISIBLE);
            wrapper = new ImageWrapper();
            // A gallery pick returns a content Uri in getData. A camera capture started without
            // EXTRA_OUTPUT returns no Uri and puts a thumbnail Bitmap in the "data" extra instead.
            if(data.getData() != null) {
                Uri uri = data.getData();
                wrapper.status = ImageWrapper.Status.Uri;
                wrapper.uri = uri;
                // The Uri is turned into a string by concatenation, because ImageManager takes the
                // image as a string.
                ImageManager.displayImage("" + uri, imageView);
            }else {
                Bundle bundle = data.getExtras();
                Bitmap im = (Bitmap) bundle.get("data");
                wrapper.status = ImageWrapper.Status.Bitmap;
                wrapper.bitmap = im;
                imageView.setImageBitmap(im);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_live_create, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch(item.getItemId()) {
            case R.id.action_meeting_create:
                // Always reports the action as handled, even when submit rejects an empty name.
                submit();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Requires a name that is not blank after trimming. With an image, it uploads the image first
     * and then creates the room with the returned image id. Without an image, it creates the room
     * directly. waitingDialog is shown once here and dismissed in the create_boardroom onFinish,
     * or in the upload onFail when the image upload fails.
     */
    public void submit() {
        // These copies are used only by the path without a picture; the picture path reads the
        // fields again once the upload has succeeded.
        String name = edit_text_name.getText().toString();
        String summary = edit_text_summary.getText().toString();
        String notice = edit_text_notice.getText().toString();
        // A name of only spaces is rejected; summary and notice may be empty.
        if(name.trim().equals("")){
            Toast.makeText(getContext(), "请输入圈子名称", Toast.LENGTH_LONG).show();
        }else {
            waitingDialog.show();
            if(wrapper != null){
                // Converts the stored Uri or Bitmap to bytes through ImageWrapper.getBytes before
                // the upload.
                byte[] image_bytes = wrapper.getBytes(getContext());
                YiClient.upload_image(this, image_bytes, new SimpleJSONResponseHandler(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        // The upload reply is parsed into ImageUploadResponse; its id is logged
                        // here and passed below as a string.
                        final ImageUploadResponse res = gson.fromJson(response.toString(), ImageUploadResponse.class);
                        Log.i("image", "image origin url: " + res.id);

                        // Creating the room is chained inside the upload's success handler, so it
                        // runs only once an image id exists.
                        YiClient.create_boardroom(getContext(), edit_text_name.getText().toString(), edit_text_summary.getText().toString(), edit_text_notice.getText().toString(), is_public, "" + res.id, new SimpleJSONResponseHandler(getContext()) {
                            @Override
                            public void onSuccess(JSONObject response) {
                                Gson gson = new Gson();
                                Meeting res = gson.fromJson(response.toString(), Meeting.class);
                                Toast.makeText(getContext(), "创建会议室成功！", Toast.LENGTH_SHORT).show();
                                // Finishes before opening the room page. Unlike the path without a
                                // picture, no result code is set here.
                                finish();
                                MeetingInfoActivity.startInstance(CreateMeetingRoomActivity.this, res.id, true);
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

                    @Override
                    public void onFail(int code, String result) {
                        super.onFail(code, result);
                        Log.e("image", "image upload failed: " + result);
                        waitingDialog.dismiss();
                    }
                });
            }
            // wrapper does not change between these two checks, so exactly one of the two paths
            // runs.
            if(wrapper == null){
                // Uses the create_boardroom overload that takes no image id.
                YiClient.create_boardroom(getContext(), name, summary, notice, is_public, new SimpleJSONResponseHandler(getContext()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        Meeting res = gson.fromJson(response.toString(), Meeting.class);
                        Toast.makeText(getContext(), "创建会议室成功！", Toast.LENGTH_SHORT).show();
                        // Gives RESULT_OK to a caller that started this screen for a result.
                        setResult(Activity.RESULT_OK);
                        finish();
                        MeetingInfoActivity.startInstance(CreateMeetingRoomActivity.this, res.id, true);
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
    }

}
