/*
 * Composes a post of up to 200 characters of text and up to three images, then uploads the images
 * one at a time before creating the post. The three slot views mirror mImages in order: a new
 * image takes the slot at the list's current size, and a delete shifts later images down one slot.
 * Gallery picks are shown straight from their Uri, while camera shots are scaled on a CustomThread
 * and reach their slot through mHandler. send starts a chain in which uploadNextImage calls itself
 * after each upload and ends in uploadPost, which closes the screen on success.
 */
package com.ixmenix.yijiaren.quanzi;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ImageUploadResponse;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class ComposeActivity extends BaseActivity {

    /**
     * Request code shared by addImage and onActivityResult.
     */
    static final int ID_PICK_IMAGE = 1;
    TextView count;
    EditText edittext;
    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView imageadd;
    /**
     * Reset and refilled from image on every uploadPost, so a slot without an id goes to
     * create_activity as null.
     */
    String imageId1, imageId2, imageId3;

    /**
     * Order matches the slots image1 to image3. Slot views are looked up by list index, so the
     * list can hold no more than three entries, a limit that addImage enforces.
     */
    ArrayList<ImageWrapper> mImages = new ArrayList<ImageWrapper>();
    /**
     * Server ids in the order the images will be attached; only the first three reach uploadPost.
     */
    ArrayList<String> image = new ArrayList<String>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);

        count = (TextView) findViewById(R.id.count);
        edittext = (EditText) findViewById(R.id.edittext);

        image1 = (ImageView) findViewById(R.id.image1);
        // Each slot asks for confirmation before its delete method runs; cancelling does nothing.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                new AlertDialog.Builder(getContext()).setTitle("删除提示").setMessage("确认删除该图片？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                deleteimage1();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });

        image2 = (ImageView) findViewById(R.id.image2);
        image2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                new AlertDialog.Builder(getContext()).setTitle("删除提示").setMessage("确认删除该图片？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                deleteimage2();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });

        image3 = (ImageView) findViewById(R.id.image3);
        image3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                new AlertDialog.Builder(getContext()).setTitle("删除提示").setMessage("确认删除该图片？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                deleteimage3();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });

        imageadd = (ImageView) findViewById(R.id.imageadd);
        imageadd.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                addImage(null);
            }
        });

        edittext.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            // Shows the current length, then trims once the text passes 200 characters.
            @Override public void afterTextChanged(Editable s) {
                int number = s.length();
                count.setText("" + number);
                selectionStart = edittext.getSelectionStart();
                selectionEnd = edittext.getSelectionEnd();
                if (temp.length() > 200) {
                    // Removes the one character before the cursor. For example, typing a 201st
                    // character at position 201 deletes the range 200 to 201, which is the
                    // character just typed.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    edittext.setText(s);
                    // Math.min keeps the cursor inside the shortened text.
                    edittext.setSelection(Math.min(tempSelection, edittext.length()));
                }
            }
        });
        enableBackBtn(true);
    }

    /**
     * Compares drawables to tell how many slots are filled. With one image, only the first slot is
     * cleared. With two, the second image moves into slot one. With three, images two and three
     * each move up one slot and the add button returns.
     */
    public void deleteimage1() {

        if (image2.getDrawable() == null) {

            mImages.remove(0);
            image1.setImageDrawable(null);
            image1.setVisibility(View.GONE);
        } else if (image3.getDrawable() == null) {

            mImages.remove(0);
            // A wrapper with a non-empty Uri came from the gallery and is reloaded through
            // ImageManager; otherwise its scaled camera bitmap is set directly.
            if (mImages.get(0).uri != null && !mImages.get(0).uri.toString().equals("")) {
                ImageManager.displayImage("" + mImages.get(0).uri, image1);
            } else {
                image1.setImageBitmap(mImages.get(0).bitmap);
            }
            image2.setImageDrawable(null);
            image2.setVisibility(View.GONE);

        } else {

            mImages.remove(0);
            if (mImages.get(0).uri != null && !mImages.get(0).uri.toString().equals("")) {
                ImageManager.displayImage("" + mImages.get(0).uri, image1);
            } else {
                image1.setImageBitmap(mImages.get(0).bitmap);
            }

            if (mImages.get(1).uri != null && !mImages.get(1).uri.toString().equals("")) {
                ImageManager.displayImage("" + mImages.get(1).uri, image2);
            } else {
                image2.setImageBitmap(mImages.get(1).bitmap);
            }


            image3.setImageDrawable(null);
            image3.setVisibility(View.GONE);
            imageadd.setVisibility(View.VISIBLE);
        }

    }

    /**
     * With two images the second slot is simply cleared; with three, the third image moves into
     * slot two.
     */
    public void deleteimage2() {

        if (image3.getDrawable() == null) {

            mImages.remove(1);
            image2.setImageDrawable(null);
            image2.setVisibility(View.GONE);
        } else {

            mImages.remove(1);
            if (mImages.get(1).uri != null && !mImages.get(1).uri.toString().equals("")) {
                ImageManager.displayImage("" + mImages.get(1).uri, image2);
            } else {
                image2.setImageBitmap(mImages.get(1).bitmap);
            }

            image3.setImageDrawable(null);
            image3.setVisibility(View.GONE);
            imageadd.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The third slot is the last one, so nothing shifts, and removing its image frees room for the
     * add button.
     */
    public void deleteimage3() {

        mImages.remove(2);
        image3.setImageDrawable(null);
        image3.setVisibility(View.GONE);
        imageadd.setVisibility(View.VISIBLE);

    }

    /**
     * Offers a chooser with a gallery pick and a camera capture that writes to workupload.jpg in
     * external storage; the result arrives in onActivityResult under ID_PICK_IMAGE.
     */
    public void addImage(View v) {

        if (mImages.size() >= 3) {
            Toast.makeText(this, "最多只可以上传3张图片", Toast.LENGTH_LONG).show();
        } else {
            Intent chooserIntent = new Intent(
                    "android.intent.action.CHOOSER");
            chooserIntent.putExtra("android.intent.extra.TITLE", "选择图片");

            Intent pickIntent = new Intent();
            pickIntent.setAction(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            chooserIntent.putExtra(Intent.EXTRA_INTENT, pickIntent); // 关键的一条

            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its photo to this fixed file, which onActivityResult later
            // decodes, so each capture overwrites the one before.
            Uri imageUri = Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), "workupload.jpg"));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            Intent[] intentArray = {cameraIntent};
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray); // 关键的第二条
            startActivityForResult(chooserIntent, ID_PICK_IMAGE);
        }
    }

    static ImageView imageView;

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ID_PICK_IMAGE && resultCode == RESULT_OK) {

            // The list size before adding is the index of the free slot; for example, with two
            // images held, the new one goes into image3 at index 2.
            int index = mImages.size();
            int[] resIds = new int[]{R.id.image1, R.id.image2, R.id.image3};

            // Slot view for the newest image. The camera bitmap travels to mHandler together with
            // the view chosen here.
            imageView = (ImageView) findViewById(resIds[index]);
            imageView.setVisibility(View.VISIBLE);

            ImageWrapper wrapper = new ImageWrapper();
            // The wrapper is added before its image is ready, so the slot count and delete shifts
            // see it at once, even while a camera bitmap is still being scaled.
            mImages.add(wrapper);

            // Hides the add button once all three slots are taken.
            if (mImages.size() == 3) {
                imageadd.setVisibility(View.GONE);
            }

            // A null Intent is taken to mean a camera capture written to workupload.jpg; anything
            // else is a gallery pick carrying its Uri.
            if (data == null) { // 拍照上传的图片
                Bitmap camorabitmap = BitmapFactory.decodeFile(Environment
                        .getExternalStorageDirectory()
                        + "/workupload.jpg");
                // Decoding runs here on the main thread, while scaling, storing into the wrapper
                // and posting to mHandler run on the new thread.
                CustomThread thread = new CustomThread(wrapper, camorabitmap, imageView);
                thread.start();
            } else { // 图库选择的图片
                Uri uri = data.getData();
                // Marks the wrapper as a gallery image, which the delete methods redisplay from
                // this Uri.
                wrapper.status = ImageWrapper.Status.Uri;
                wrapper.uri = uri;
                ImageManager.displayImage("" + uri, imageView);
            }
        }
    }

    /**
     * Carries one camera bitmap, its wrapper and its slot view off the main thread into
     * saveImageToGallery.
     */
    class CustomThread extends Thread {

        Bitmap bitmap;
        ImageWrapper imageWrapper;
        ImageView imageView;

        CustomThread(ImageWrapper imageWrapper, Bitmap bitmap, ImageView imageView) {
            this.bitmap = bitmap;
            this.imageWrapper = imageWrapper;
            this.imageView = imageView;
        }

        @Override public void run() {
            saveImageToGallery(imageWrapper, bitmap, imageView);
        }
    }


    /**
     * Static and shared by every instance, so the slot view travels inside the message instead of
     * being read from a field.
     */
    public static Handler mHandler = new Handler() {

        // what 1 carries the scaled camera bitmap and its target view for display.
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Object[] pair = (Object[]) msg.obj;
                    Bitmap bitmap = (Bitmap) pair[0];
                    ((ImageView) pair[1]).setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Scales the bitmap down, stores it in the wrapper and posts it to the handler for display.
     */
    public static void saveImageToGallery(ImageWrapper imageWrapper, Bitmap bmp, ImageView imageView) {
        // A null bitmap, as decodeFile gives for an unreadable file, leaves the wrapper unfilled
        // and posts nothing.
        if (bmp != null) {
            // For a 2000 by 1500 photo the factor is 4, so the copy is 500 by 375; integer
            // division rounds the target size down.
            int thumbnail = reckonThumbnail(bmp.getWidth(), bmp.getHeight(), 500, 600);
            Bitmap bit = PicZoom(bmp, bmp.getWidth() / thumbnail, bmp.getHeight() / thumbnail);

            // Only the scaled copy is kept. The original is freed here unless scaling returned it.
            if (bit != bmp) {
                bmp.recycle();
            }

            imageWrapper.status = ImageWrapper.Status.Bitmap;
            imageWrapper.bitmap = bit;

            // The bitmap and view travel together as a two-element array, which handleMessage
            // unpacks by position.
            Message message = new Message();
            message.what = 1;
            message.obj = new Object[]{bit, imageView};
            mHandler.sendMessage(message);
        }
    }

    /**
     * 计算一个bitmap需要缩小多少倍，如仅需要当前bitmap的一半，
     * 那么就要继续从当前bitmap中抽取宽的1/2,高也是宽度1/2的一个图像
     */
    public static int reckonThumbnail(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        // Returns an integer divisor that is never below 1. It is taken from the width whenever
        // the width is over its limit, and from the height only when the height alone is over; an
        // image within both limits keeps 1.
        int inSampleSize = 1;
        // Taken together, the two conditions reduce to the width being over newWidth, whatever the
        // height.
        if ((oldHeight > newHeight && oldWidth > newWidth) || (oldHeight <= newHeight && oldWidth > newWidth)) {
            // The division truncates; for example, 1400 / 500 gives 2, so the result can still be
            // wider than newWidth.
            inSampleSize = (int) ((float) oldWidth / (float) newWidth);
            if (inSampleSize <= 1) {
                inSampleSize = 1;
            }
        } else if (oldHeight > newHeight && oldWidth <= newWidth) {
            // Reached only when the width is within its limit; for example, 400 by 1200 against
            // 600 gives 2 and a 200 by 600 result.
            inSampleSize = (int) ((float) oldHeight / (float) newHeight);
            if (inSampleSize <= 1) {
                inSampleSize = 1;
            }
        }
        return inSampleSize;
    }

    // 该函数用于将图像缩放到给定的宽高
    public static Bitmap PicZoom(Bitmap bmp, int width, int height) {
        // Builds a scaling matrix from the requested size over the current size and makes a
        // filtered copy. Because the sizes come from reckonThumbnail, both axes shrink by the same
        // factor apart from rounding.
        int bmpWidth = bmp.getWidth();
        int bmpHeght = bmp.getHeight();
        Matrix matrix = new Matrix();
        // With a factor of 1 the matrix is the identity, and createBitmap may then return the
        // source itself, which is why saveImageToGallery checks before recycling.
        matrix.postScale((float) width / bmpWidth, ((float) height) / bmpHeght);
        return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeght, matrix, true);
    }

    public void send(View v) {
        // Server ids are gathered again on each send, starting with the images an earlier try
        // uploaded, since uploadNextImage skips those.
        image.clear();
        for (ImageWrapper wrapper : mImages) {
            if (wrapper.status == ImageWrapper.Status.Uploaded) {
                image.add(wrapper.uploadResponse.id);
            }
        }

        String content = ((EditText) findViewById(R.id.edittext)).getText().toString();
        // A post needs text or at least one image; either alone is enough.
        if (!TextUtils.isEmpty(content) || mImages.size() > 0) {

            // The dialog stays up across the whole upload chain and is dismissed at its end, on an
            // upload failure, or when an image cannot be read.
            waitingDialog.show();
            uploadNextImage();
        } else {
            Toast.makeText(this, "至少说些什么吧", Toast.LENGTH_LONG).show();
        }
    }

    private int uploadedImageCount() {
        int result = 0;
        for (int i = 0; i < mImages.size(); i++) {
            if (mImages.get(i).status == ImageWrapper.Status.Uploaded) {
                result++;
            }
        }
        return result;
    }

    private void uploadNextImage() {

        // Uploads go in list order, and deletes and adds keep that order, so uploaded wrappers
        // form a prefix of mImages and their count is the index of the next one to upload. For
        // example, with one of three done, index 1 is next.
        final int nextImage = uploadedImageCount();
        // Also true when there are no images at all, so the post itself is created.
        if (nextImage >= mImages.size()) {
            waitingDialog.dismiss();
            uploadPost();
            return;
        }
        // A null result stops the chain with nothing posted; the user can press send again.
        byte[] bytes = mImages.get(nextImage).getBytes(getContext());
        if (bytes == null) {
            Log.e("image", "read image bytes failed");
            waitingDialog.dismiss();
            return;
        }
        YiClient.upload_image(this, bytes, new SimpleJSONResponseHandler(this) {

            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                ImageUploadResponse imageUploadResponse = gson.fromJson(response.toString(), ImageUploadResponse.class);
                Log.i("image", "image origin url: " + imageUploadResponse.id);
                image.add(imageUploadResponse.id);
                // nextImage is final and captured, so the callback marks the same wrapper it
                // uploaded even though this method recurses.
                ImageWrapper wrapper = mImages.get(nextImage);
                wrapper.status = ImageWrapper.Status.Uploaded;
                wrapper.uploadResponse = imageUploadResponse;

                // The chain continues from the callback instead of a loop, so uploads run one
                // after another.
                uploadNextImage();
            }

            // The chain stops here; a later send skips images already uploaded and resumes from
            // this one.
            @Override public void onFail(int code, String result) {
                super.onFail(code, result);
                Log.e("image", "image upload failed: " + result);
                waitingDialog.dismiss();
            }
        });

    }


    @Override public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_quanzi_create, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isConsumed;

        switch (item.getItemId()) {

            // The menu's create action sends the post through send with no view.
            case R.id.action_quanzi_create:

                send(null);

                isConsumed = true;

                break;

            default:

                isConsumed = super.onOptionsItemSelected(item);

        }

        return isConsumed;

    }

    public void uploadPost() {

        // Shown again because uploadNextImage dismisses the dialog just before calling here.
        waitingDialog.show();

        String content = ((EditText) findViewById(R.id.edittext)).getText().toString();

        // Ids fill the slots in upload order; for example, two ids set imageId1 and imageId2 and
        // leave imageId3 null.
        imageId1 = imageId2 = imageId3 = null;
        if (image != null && image.size() > 0) {
            if (image.size() >= 1) {
                imageId1 = image.get(0);
            }
            if (image.size() >= 2) {
                imageId2 = image.get(1);
            }
            if (image.size() >= 3) {
                imageId3 = image.get(2);
            }

        }

        YiClient.create_activity(this, content, imageId1, imageId2, imageId3, new SimpleJSONResponseHandler(this) {

            public void onSuccess(JSONObject response) {

                Toast.makeText(getContext(), "成功发表", Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the caller that a post was created before the screen closes.
                setResult(Activity.RESULT_OK);
                waitingDialog.dismiss();
                finish();
            }

            @Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                waitingDialog.dismiss();
            }

            @Override public void onFinish() {
                super.onFinish();
            }
        });
    }
}
