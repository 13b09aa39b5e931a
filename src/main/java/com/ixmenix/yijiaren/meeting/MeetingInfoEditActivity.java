/*
 * Lets the user edit a meeting (boardroom) and its avatar. onCreate reads the meeting id from the
 * launching intent, wires up the views and calls resetData. resetData loads the meeting details
 * and, only after that succeeds, getmembers fills the member grid. A picture chosen through the
 * avatar chooser is kept in wrapper by onActivityResult. The menu action then runs replace, which
 * uploads that picture first when wrapper is set and submits the edited text fields either way.
 * meetingId, wrapper and the inherited waitingDialog are the state these steps share.
 */
package com.ixmenix.yijiaren.meeting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ImageUploadResponse;
import com.ixmenix.yijiaren.bean.Meeting;
import com.ixmenix.yijiaren.bean.Members;
import com.ixmenix.yijiaren.quanzi.ImageWrapper;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.QRCodeUtils;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.widget.QRDialog;

import org.json.JSONObject;

public class MeetingInfoEditActivity extends BaseActivity
{
  /**
   * Intent extra key that startInstance writes and onCreate reads to get the meeting id.
   */
  public static String EXTRA_MEETING_ID = "EXTRA_MEETING_ID";

  /**
   * Starts the editor for a result with request code 100, so the caller sees it returned in its
   * own onActivityResult.
   */
  public static void startInstance(Activity context, String meetingID)
  {
    Intent intent = new Intent(context, MeetingInfoEditActivity.class);
    intent.putExtra(MeetingInfoEditActivity.EXTRA_MEETING_ID, meetingID);
    context.startActivityForResult(intent, 100);
  }

  private Meeting mMeeting;
  private Members members;
  private String meetingId;
  private TextView meeting_name;
  private TextView meeting_notice;
  private TextView meeting_user_name;
  private TextView meeting_summary;
  private ImageView meetingencode;
  private ImageView meeting_avatar;
  private GridView mygridview;
  private ImageView addimage;
  private ImageView deleteimage;
  /**
   * Stays null until an image is picked; replace uses null to choose the path without an upload.
   */
  private ImageWrapper wrapper;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_meeting_edit);
    // Every server call and both QR codes use this id, so it must be read before CreatQRm runs
    // below.
    meetingId = getIntent().getStringExtra(
        MeetingInfoEditActivity.EXTRA_MEETING_ID);
    showBackBtn();

    meeting_name = (TextView) findViewById(R.id.meeting_name);
    meeting_notice = (TextView) findViewById(R.id.meeting_notice);
    meeting_user_name = (TextView) findViewById(R.id.meeting_user_name);
    meeting_summary = (TextView) findViewById(R.id.meeting_summary);
    meetingencode=(ImageView)findViewById(R.id.meetingencode);
    CreatQRm(meetingencode);
    meetingencode.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
          showQRm();
      }
    });

    meeting_avatar = (ImageView) findViewById(R.id.meeting_avatar);
    mygridview = (GridView)findViewById(R.id.mygridview);
    addimage=(ImageView)findViewById(R.id.add_image);
    addimage.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
          // Adding members happens in a separate screen that is given the same meeting id.
          AddcommentActivity.startInstance(getContext(),
                  meetingId);			
      }
    });
    deleteimage=(ImageView)findViewById(R.id.delete_image);
    deleteimage.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
          DeletecommentActivity.startInstance(getContext(),
                  meetingId);
      }
    });
    meeting_avatar.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Builds a chooser whose main choice is a gallery pick, with the camera added as an extra
        // option; both come back under ID_PICK_IMAGE.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);

        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Intent[] intentArray =
        { takePhotoIntent };
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        startActivityForResult(chooserIntent, ID_PICK_IMAGE);
      }
    });
    resetData();
  }
  
  /**
   * Request code for the avatar chooser, kept apart from the 100 that startInstance uses for this
   * screen itself.
   */
  static final int ID_PICK_IMAGE = 1;
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Any other request or a cancelled pick is ignored, so an earlier wrapper survives a later
    // cancel.
    if (requestCode == ID_PICK_IMAGE && resultCode == Activity.RESULT_OK)
    {
      wrapper = new ImageWrapper();
      // A gallery pick returns a content Uri in data. A camera capture with no output location set
      // returns a small Bitmap under the "data" extra, which the else branch reads.
      if (data.getData() != null)
      {
        Uri uri = data.getData();
        wrapper.status = ImageWrapper.Status.Uri;
        wrapper.uri = uri;
        ImageManager.displayImage("" + uri, meeting_avatar);
      }
      else
      {
        Bitmap bm = (Bitmap) data.getExtras().get("data");
        wrapper.status = ImageWrapper.Status.Bitmap;
        wrapper.bitmap = bm;
        meeting_avatar.setImageBitmap(bm);
      }
    }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // The action_meeting_info item in this menu is what triggers replace.
    getMenuInflater().inflate(R.menu.menu_live_info, menu);
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case R.id.action_meeting_info:
      replace();
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }

  void resetData()
  {
    // The dialog is dismissed in onFinish, which the handler calls after either success or
    // failure.
    waitingDialog.show();
    YiClient.boardroom_detail(getContext(), meetingId,
        new SimpleJSONResponseHandler(getContext())
        {
          @Override
          public void onSuccess(JSONObject response)
          {
            Gson gson = new Gson();
            // The whole response is parsed into the Meeting bean, and its fields are copied into
            // the editable views and the avatar.
            mMeeting = gson
                .fromJson(response.toString(), Meeting.class);
            meeting_name.setText(mMeeting.name);
            meeting_user_name.setText(mMeeting.user.uName);
            meeting_summary.setText(mMeeting.summary);
            meeting_notice.setText(mMeeting.notice);
            ImageManager.displayImage(mMeeting.avatar, meeting_avatar);
            // Members are requested only after the details arrive, so if the detail request fails
            // the grid stays empty.
            getmembers();
          }

          @Override
          public void onFinish()
          {
            waitingDialog.dismiss();
          }

          @Override
          public void onFail(int code, String result)
          {
            super.onFail(code, result);
          }
        });
  }
  
  /**
   * Runs without the waiting dialog and swaps in a new MembersAdapter built from the parsed
   * members list.
   */
  void getmembers()
  {
    YiClient.boardroom_members(getContext(), meetingId,
        new SimpleJSONResponseHandler(getContext())
        {
          @Override
          public  void onSuccess(JSONObject response)
          {
        	LogD(response.toString());
            Gson gson = new Gson();
            members=gson.fromJson(response.toString(),Members.class);
            mygridview.setAdapter(new  MembersAdapter(members.members, getContext()));
          }
          @Override
          public void onFail(int code, String result)
          {
            super.onFail(code, result);
          }
        });
  }
  
  void replace()
  {
	// Checks the name after trimming, so "   " is rejected with a toast and no request is sent.
	if(meeting_name.getText().toString().trim().equals(""))
	{
		Toast.makeText(getContext(), "请输入圈子名称", Toast.LENGTH_LONG).show();
	}
	else
	{
	    waitingDialog.show();
		// The two calls are nested so the meeting is replaced only after the upload succeeds,
		// using the image id the server returns.
		if (wrapper != null)
	    {
	        byte[] bytes = wrapper.getBytes(getContext());
	        YiClient.upload_image(this, bytes,
	            new SimpleJSONResponseHandler(this)
	            {
	              @Override
	              public void onSuccess(JSONObject response)
	              {
	                Gson gson = new Gson();
	                ImageUploadResponse imageUploadResponse = gson
	                    .fromJson(response.toString(), ImageUploadResponse.class);
	                Log.i("image", "image origin url: "
	                    + imageUploadResponse.id);		
                    // The numeric upload id is turned into a string by concatenating it with ""
                    // before it is passed as the avatar argument.
                    YiClient.replace_boardroom(
                            getContext(),
                            meeting_name.getText().toString(), meeting_summary.getText().toString(),
                            meeting_notice.getText().toString(),
                            imageUploadResponse.id+"",meetingId,
                            new SimpleJSONResponseHandler(
                            		getContext())
                            {
                              @Override
                              public void onSuccess(JSONObject response)
                              {
                                Gson gson = new Gson();
                                Meeting meeting = gson.fromJson(
                                    response.toString(), Meeting.class);
                                Toast.makeText(getContext(),
                                "信息修改成功",0).show();
                                finish();
                              }
                              @Override
                              public void onFinish()
                              {
                                super.onFinish();
                                // The dialog opened before the upload is closed only here or in
                                // the upload's onFail, so it stays up across both requests.
                                waitingDialog.dismiss();
                              }
                            });
	              }
	              @Override
	              public void onFail(int code, String result)
	              {
	                super.onFail(code, result);
	                Log.e("image", "image upload failed: " + result);
	                // When the upload fails no replace request is sent, and the edited text stays
	                // in the views for another try.
	                waitingDialog.dismiss();
	              }});
	    }	
	    // Without a picked image, the overload without an image-id argument is used, so only the
	    // text fields are submitted.
	    if (wrapper == null)
	    {
            YiClient.replace_boardroom(
                    getContext(),
                    meeting_name.getText().toString(), meeting_summary.getText().toString(),
                    meeting_notice.getText().toString(),meetingId,
                    new SimpleJSONResponseHandler(
                    		getContext())
                    {
                      @Override
                      public void onSuccess(JSONObject response)
                      {
                        Gson gson = new Gson();
                        Meeting meeting = gson.fromJson(
                            response.toString(), Meeting.class);
                        // 0 is Toast.LENGTH_SHORT. finish closes the editor once the server
                        // accepts the change.
                        Toast.makeText(getContext(),
                        "信息修改成功",0).show();
                        finish();
                      }
                      @Override
                      public void onFinish()
                      {
                        super.onFinish();
                        waitingDialog.dismiss();
                      }
                    });
	    }
	}
  }
 //查看二维码
    private void showQRm() {
        // Opens a dialog with a QR code for the same meeting URI that CreatQRm draws as a
        // thumbnail.
        QRDialog.getNew(QRCodeUtils.Uri(meetingId)).show(getSupportFragmentManager(), null);
    }
    //生成二维码
    public void CreatQRm(ImageView qRencode){
        // Draws the QR code as a 100 by 100 bitmap made from the URI that QRCodeUtils derives from
        // meetingId.
        qRencode.setImageBitmap(
                QRCodeUtils.createQRCodeBitmap(QRCodeUtils.Uri(meetingId),100,100)
        );
    }
}
