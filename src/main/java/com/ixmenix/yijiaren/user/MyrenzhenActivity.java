/*
 * Shows the user's profile header and the state of a business-card verification, and lets the user
 * pick or shoot a card image and submit it. getdata fetches the current verification record and
 * sets the buttons and image click handlers for the returned state: locked after approval,
 * approved and open to a new application, pending review, or open. A gallery pick is kept as a Uri
 * in wrapper. A camera shot is decoded, scaled on CustomThread and handed back through mHandler.
 * post uploads the wrapper's bytes, and sendrequest files the returned image id as the
 * application.
 */
package com.ixmenix.yijiaren.user;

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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.ImageActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ImageUploadResponse;
import com.ixmenix.yijiaren.bean.RenZhenMessage;
import com.ixmenix.yijiaren.quanzi.ImageWrapper;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.io.File;

import org.json.JSONObject;

public class MyrenzhenActivity extends BaseActivity {

    /**
     * Approval label; it is only written in the accepted branches of getdata.
     */
    private TextView is_renzhen;
    private Button post_btn;
    /**
     * Image chosen for upload; null means nothing is ready, which post() reports to the user.
     * Gallery picks set it directly and camera shots set it through mHandler.
     */
    private ImageWrapper wrapper;
    /**
     * posts_btn offers a new application once an approved record has no waiting days left, while
     * post_btn submits or shows the locked or pending status.
     */
    private Button posts_btn;
    /**
     * Request code tying updataimage's chooser to onActivityResult.
     */
    static final int ID_PICK_IMAGE = 1;
    /**
     * Last upload response; its id becomes the card_img_id sent by sendrequest.
     */
    private ImageUploadResponse res;


    private String avar;
    private String uname;
    private String hangye;
    private String sign;

    private ImageView up_image;

    /**
     * Declared as a field, so it is bound to the main looper; CustomThread posts the wrapper holding
     * the scaled bitmap here because views may only be touched on the main thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 is the only code sent, by saveImageToGallery, and carries the wrapper with
            // the scaled bitmap; storing it lets post() upload it.
            switch (msg.what) {
                case 1:
                    ImageWrapper ready = (ImageWrapper) msg.obj;
                    wrapper = ready;
                    up_image.setImageBitmap(ready.bitmap);

                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrenzhen);
        showBackBtn();
        // The launching Intent must carry these extras; they are read before initview, which puts
        // them into the header views.
        avar = getIntent().getExtras().getString("user_avar");
        uname = getIntent().getExtras().getString("user_name");
        hangye = getIntent().getExtras().getString("user_hangye");
        sign = getIntent().getExtras().getString("user_qianming");
        initview();
        // getdata runs after initview because its callback writes to the view fields that initview
        // assigns.
        getdata();
    }

    public void initview() {
        ImageView my_avarta = (ImageView) findViewById(R.id.my_avarta);
        ImageManager.displayAvatar(avar, my_avarta);
        TextView name = (TextView) findViewById(R.id.name);
        name.setText(uname);
        TextView hangye_text = (TextView) findViewById(R.id.hangye_text);
        hangye_text.setText(hangye);
        TextView sign_text = (TextView) findViewById(R.id.sign_text);
        sign_text.setText(sign);
        // up_image serves both as picker trigger and as preview; getdata replaces its click
        // handler according to the record's state.
        up_image = (ImageView) findViewById(R.id.up_image);
        up_image.setEnabled(true);
        post_btn = (Button) findViewById(R.id.post_btn);
        posts_btn = (Button) findViewById(R.id.posts_btn);
        is_renzhen = (TextView) findViewById(R.id.is_renzhen);
    }

    public void getdata() {
        // Every UI change happens in the success callback, so nothing below runs unless the
        // request succeeds and up_image keeps no click handler.
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getrenzhe(), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                LogD("返回值" + response.toString());
                Gson gson = new Gson();
                RenZhenMessage res = gson.fromJson(response.toString(), RenZhenMessage.class);
                // is_accredit true with a state other than accepted falls through every branch and
                // leaves the views untouched.
                if (res.is_accredit) {
                    if (res.state.equals("accepted")) {
                        // A positive next_accredit_time is the number of days before a new
                        // application is allowed, so the submit button is shown disabled with that
                        // count in its text.
                        if (res.next_accredit_time > 0) {
                            is_renzhen.setText("已认证");
                            posts_btn.setVisibility(View.GONE);
                            post_btn.setVisibility(View.VISIBLE);
                            // The record holds a thumb_ image; swapping the prefix shows the mid_
                            // size, e.g. thumb_a.jpg becomes mid_a.jpg.
                            final String url = res.image_url.replaceAll("thumb_", "mid_");
                            ImageManager.displayImage(url, up_image);
                            Log.d("lalalalaaaa", url);
                            post_btn.setText("重新认证(离下次认证还剩余" + res.next_accredit_time + "天)");
                            post_btn.setTextSize(13);
                            post_btn.setEnabled(false);
                            post_btn.setBackgroundColor(getResources().getColor(R.color.divider_color));
                            // The url is kept on the view so the click handler can rebuild the
                            // preview address from it.
                            up_image.setTag(url);
                            up_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dropping mid_ gives the name without a size prefix, e.g.
                                    // mid_a.jpg becomes a.jpg, which is opened in ImageActivity.
                                    final String u = ((String) v.getTag()).replaceAll("mid_", "");
                                    startActivity(ImageActivity.previewPhoto(getContext(), u, "2"));
                                }
                            });
                        } else {
                            // No waiting days left: the approved image is shown, and posts_btn is
                            // offered to start a new application.
                            is_renzhen.setText("已认证");
                            posts_btn.setVisibility(View.VISIBLE);
                            post_btn.setVisibility(View.GONE);
                            post_btn.setEnabled(false);
                            final String url = res.image_url.replaceAll("thumb_", "mid_");
                            ImageManager.displayImage(url, up_image);
                            up_image.setTag(url);
                            up_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String u = ((String) v.getTag()).replaceAll("mid_", "");
                                    startActivity(ImageActivity.previewPhoto(getContext(), u, "2"));
                                }
                            });
                            // Tapping posts_btn swaps to the submit button, resets the image to
                            // the placeholder and turns image taps into a new pick.
                            posts_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    posts_btn.setVisibility(View.GONE);
                                    post_btn.setVisibility(View.VISIBLE);
                                    post_btn.setEnabled(true);
                                    up_image.setImageResource(R.drawable.renzhen);
                                    up_image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            updataimage(null);
                                        }
                                    });
                                }
                            });
                        }
                    }
                } else {
                    // A pending record shows the submitted image with a disabled 审核中 button and a
                    // tap opens the preview instead of a pick.
                    if (res.state.equals("pending")) {
                        posts_btn.setVisibility(View.GONE);
                        post_btn.setVisibility(View.VISIBLE);
                        final String url = res.image_url.replaceAll("thumb_", "mid_");
                        ImageManager.displayImage(url, up_image);
                        post_btn.setText("审核中");
                        post_btn.setEnabled(false);
                        post_btn.setBackgroundColor(getResources().getColor(R.color.divider_color));
                        up_image.setTag(url);
                        up_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String u = ((String) v.getTag()).replaceAll("mid_", "");
                                startActivity(ImageActivity.previewPhoto(getContext(), u, "2"));
                            }
                        });
                    } else {
                        // Any other unaccredited state enables submission, and tapping the image
                        // starts a pick.
                        post_btn.setEnabled(true);
                        up_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updataimage(null);
                            }
                        });

                    }
                }
            }

        });
    }

    public void updataimage(View view) {
        // Builds a chooser whose main entry is a gallery pick and whose extra entry is the camera;
        // both return to onActivityResult with ID_PICK_IMAGE.
        final Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_TITLE, "上传名片");

        Intent imageIntent = new Intent();
        imageIntent.setAction(Intent.ACTION_PICK);
        imageIntent.setType("image/*");
        chooser.putExtra(Intent.EXTRA_INTENT, imageIntent);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its shot to workupload.jpg at the external storage root, the same path
        // onActivityResult decodes.
        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "workupload.jpg"));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        Intent[] intentArray = {cameraIntent};
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        startActivityForResult(chooser, ID_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results are ignored and keep any previous wrapper.
        if (requestCode == ID_PICK_IMAGE && resultCode == RESULT_OK) {
            wrapper = new ImageWrapper();
            // A result without a Uri is taken to mean the camera branch. Decoding and scaling run on
            // a worker thread to keep the main thread free.
            if (data == null || data.getData() == null) {
                Bitmap camorabitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/workupload.jpg");
                CustomThread thread = new CustomThread(wrapper, camorabitmap, up_image);
                // wrapper stays null until mHandler stores the scaled copy, so a post() during
                // scaling reports that no image is chosen.
                wrapper = null;
                thread.start();
            } else {
                Uri uri = data.getData();
                // Gallery picks keep only the Uri; the bytes are read later by getBytes when
                // posting.
                wrapper.status = ImageWrapper.Status.Uri;
                wrapper.uri = uri;
                ImageManager.displayImage(uri + "", up_image);
            }

        }
    }

    /**
     * Runs on CustomThread. It shrinks the shot by the factor from reckonThumbnail, frees the
     * full-size bitmap, marks the wrapper as Bitmap-backed and posts it to mHandler. A null
     * bitmap, e.g. when the decode failed, posts nothing, so wrapper stays null.
     */
    public void saveImageToGallery(ImageWrapper wrapper, Bitmap bmp, ImageView imageView) {
        if (bmp != null) {
            int scale = reckonThumbnail(bmp.getWidth(), bmp.getHeight(), 500, 600);
            // Integer division keeps the proportions roughly: 2000x1500 with scale 4 becomes
            // 500x375.
            Bitmap bitMap = PicZoom(bmp, bmp.getWidth() / scale, bmp.getHeight() / scale);
            // createBitmap may hand back the source itself when no scaling is needed
            if (bitMap != bmp) {
                bmp.recycle();
            }
            wrapper.status = ImageWrapper.Status.Bitmap;
            wrapper.bitmap = bitMap;
            Message message = new Message();
            message.what = 1;
            message.obj = wrapper;
            mHandler.sendMessage(message);
        }

    }

    /**
     * Worker that only passes its three values to saveImageToGallery, so the scaling runs off the
     * main thread.
     */
    class CustomThread extends Thread {
        Bitmap obmp;
        ImageWrapper mcontext;
        ImageView imageVie;

        CustomThread(ImageWrapper wrapper, Bitmap bmp, ImageView imageView) {
            obmp = bmp;
            mcontext = wrapper;
            imageVie = imageView;
        }

        public void run() {
            saveImageToGallery(mcontext, obmp, imageVie);
        }
    }

    /**
     * Returns a whole-number shrink factor of at least 1. When the width exceeds newWidth, the
     * width alone decides; otherwise the height decides when only it exceeds newHeight, and ratios
     * below 2 floor to 1. E.g. 1500x1200 gives 3, 400x1300 gives 2, and 450x620 gives 1 since
     * 620/600 truncates to 1.
     */
    public int reckonThumbnail(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        int beWidth = oldWidth;
        int beHeight = oldHeight;
        int be = 1;
        if ((beHeight > newHeight && beWidth > newWidth) || (beHeight <= newHeight && beWidth > newWidth)) {
            be = (int) ((float) beWidth / (float) newWidth);
            if (be <= 1) {
                be = 1;
            }
        } else if (beHeight > newHeight && beWidth <= newWidth) {
            be = (int) ((float) beHeight / (float) newHeight);
            if (be <= 1) {
                be = 1;
            }
        }
        return be;
    }

    /**
     * Scales bmp to exactly width by height through a matrix with separate x and y factors, e.g.
     * 2000x1500 to 500x375 uses 0.25 on both axes; filtering smooths the result.
     */
    public Bitmap PicZoom(Bitmap bmp, int width, int height) {
        int bmpWidth = bmp.getWidth();
        int bmpHeght = bmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bmpWidth, (float) height / bmpHeght);
        return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeght, matrix, true);
    }

    /**
     * Files the application with the uploaded image id. On success the UI switches to the pending
     * look and up_image is disabled, so it no longer takes taps.
     */
    public void sendrequest(String id) {
        RequestParams params = new RequestParams();
        params.put("card_img_id", id);
        YiClient.getDefaultClient(getContext()).post(getContext(), YiURL.uprenzhen(), params, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(getContext(), "申请成功", Toast.LENGTH_LONG).show();
                Log.d("申请成功返回值", response.toString());
                post_btn.setText("审核中");
                post_btn.setEnabled(false);
                post_btn.setBackgroundColor(getResources().getColor(R.color.divider_color));
                up_image.setEnabled(false);
            }
        });
    }

    /**
     * Handler for the submit button. It needs a wrapper, reads its bytes, uploads them and chains
     * sendrequest with the returned id. Unreadable bytes only log. The waiting dialog is shown
     * just for the upload and closed in onFinish.
     */
    public void post(View v) {
        if (wrapper == null) {
            Toast.makeText(getContext(), "您还未选择图片", Toast.LENGTH_SHORT).show();
        } else {
            byte[] bytes = wrapper.getBytes(getContext());
            if (bytes == null) {
                Log.e("image", "read image bytes failed");
            } else {
                waitingDialog.show();
                YiClient.upload_image(this, bytes, new SimpleJSONResponseHandler(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        res = gson.fromJson(response.toString(), ImageUploadResponse.class);
                        sendrequest(res.id);
                    }

                    @Override
                    public void onFail(int statusCode, String result) {
                        super.onFail(statusCode, result);
                        Log.e("image", "image upload failed: " + result);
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
