package com.ixmenix.yijiaren.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Boarundercount;
import com.ixmenix.yijiaren.bean.ImageUploadResponse;
import com.ixmenix.yijiaren.bean.Meeting;
import com.ixmenix.yijiaren.bean.MeetingPostResponse;
import com.ixmenix.yijiaren.bean.Post;
import com.ixmenix.yijiaren.quanzi.ImageWrapper;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.widget.PostInputBar;

import org.json.JSONObject;

/**
 * The live discussion of a boardroom. It shows the newest page of messages with the latest at the
 * bottom, loads older pages when the list is scrolled to the top, sends text and images, keeps a
 * message as a note, and reloads when the server counts unread messages.
 */
public class MeetingLiveActivity extends BaseActivity {
    public static String EXTRA_MEETING_ID = "EXTRA_MEETING_ID";
    public static String EXTRA_MEETING_NAME = "EXTRA_MEETING_NAME";
    public static String EXTRA_CREATOR = "EXTRA_CREATOR";
    static final int ID_PICK_IMAGE = 1;
    /**
     * MeetingInfoActivity.startInstance1 starts the info screen under this request code.
     */
    static final int ID_MEETING_INFO = 100;
    static final int REFRESH_INTERVAL = 10 * 1000;
    /**
     * The input field of the live screen last created. addname is static because the adapter
     * calls it without a reference to the activity.
     */
    private static EditText mInput;

    /**
     * The page last loaded and the page count, from the server's reply. MeetingLiveAdapter writes
     * them too when it reloads after a delete.
     */
    public int page;
    public int pages;
    private String meetingId;
    private boolean creator;
    private ListView listView;
    private PostInputBar inputBar;
    private MeetingLiveAdapter mAdapter;
    private boolean loadingMore = false;
    private Handler mHandler = new Handler();

    /**
     * creator gives the info screen opened from the menu its management rights.
     */
    public static void startInstance(Context context, String id, String name, boolean creator) {
        Intent intent = new Intent(context, MeetingLiveActivity.class);
        intent.putExtra(EXTRA_MEETING_ID, id);
        intent.putExtra(EXTRA_MEETING_NAME, name);
        intent.putExtra(EXTRA_CREATOR, creator);
        context.startActivity(intent);
    }

    /**
     * Mentions a user: appends "@name " to the input, e.g. "@张三 ", and leaves the cursor after it.
     */
    public static void addname(String name) {
        mInput.append("@" + name + " ");
        mInput.requestFocus();
        mInput.setSelection(mInput.length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_live);
        showBackBtn();
        meetingId = getIntent().getStringExtra(EXTRA_MEETING_ID);
        creator = getIntent().getBooleanExtra(EXTRA_CREATOR, false);
        setTitle(getIntent().getStringExtra(EXTRA_MEETING_NAME));

        listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new MeetingLiveAdapter(getContext(), false, meetingId, this);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Older messages sit above, so reaching the top asks for the next page.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0
                        && page < pages && !loadingMore) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // A long press on a message (its bubble passes the press on to the list) keeps it as a
        // note; NoteActivity lists the notes.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                saveNote((Post) mAdapter.getItem(position));
                return true;
            }
        });

        inputBar = (PostInputBar) findViewById(R.id.input_bar);
        mInput = (EditText) inputBar.findViewById(R.id.input_text);
        inputBar.setInputListener(new PostInputBar.InputListener() {
            @Override
            public void send(String msg) {
                sendText(msg);
            }

            @Override
            public void sendImage() {
                pickImage();
            }
        });
        reloadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.postDelayed(mRefresh, REFRESH_INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRefresh);
    }

    @Override
    protected void onDestroy() {
        mAdapter.mPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_live_info, menu);
        // MeetingInfoEditActivity shares this menu for its save action, so the item is named
        // here for what it does on this screen.
        menu.findItem(R.id.action_meeting_info).setTitle("圈子信息");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_meeting_info:
                // If the boardroom is deleted or left there, the info screen closes this one too.
                MeetingInfoActivity.startInstance1(this, meetingId, creator);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks the server how many messages this user has not read yet, and reloads when there are
     * any. It runs every REFRESH_INTERVAL while the screen is in front.
     */
    private Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            YiClient.unread_count(getContext(), Integer.parseInt(meetingId), new SimpleJSONResponseHandler(getContext()) {
                @Override
                public void onSuccess(JSONObject response) {
                    Gson gson = new Gson();
                    Boarundercount count = gson.fromJson(response.toString(), Boarundercount.class);
                    if (count.unread_count > 0) {
                        reloadData();
                    }
                }

                @Override
                public void onFail(int code, String result) {
                    // A failed check stays quiet; the next one comes at the next interval.
                }
            });
            mHandler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    /**
     * Loads the newest page and scrolls to its last message. Paging starts again from it.
     */
    void reloadData() {
        YiClient.get_meeting_live_posts(getContext(), meetingId, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                MeetingPostResponse res = gson.fromJson(response.toString(), MeetingPostResponse.class);
                pages = res.page.num_pages;
                page = res.page.current_page;
                mAdapter.setData(res.direct_seeds);
                listView.setSelection(mAdapter.getCount() - 1);
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }

    /**
     * Loads the page after the last one loaded and puts it above the shown messages, keeping the
     * message that was at the top in view.
     */
    private void loadMore() {
        loadingMore = true;
        YiClient.get_meeting_live_posts(getContext(), meetingId, "" + (page + 1), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                MeetingPostResponse res = gson.fromJson(response.toString(), MeetingPostResponse.class);
                pages = res.page.num_pages;
                page = res.page.current_page;
                int before = mAdapter.getCount();
                mAdapter.addData(res.direct_seeds);
                listView.setSelection(mAdapter.getCount() - before);
            }

            @Override
            public void onFinish() {
                loadingMore = false;
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }

    private void saveNote(final Post post) {
        new AlertDialog.Builder(getContext())
                .setMessage("存为笔记？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YiClient.add_to_favourite(getContext(), "Message", post.id, new SimpleJSONResponseHandler(getContext()) {
                            @Override
                            public void onSuccess(JSONObject response) {
                                Toast.makeText(getContext(), "已存为笔记", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void sendText(String msg) {
        waitingDialog.show();
        YiClient.create_meeting_live_post(getContext(), meetingId, msg, null, null, "text", new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                // The input is cleared only once the server has the message, so a failed send
                // keeps the text for another try.
                inputBar.clearInputAndHideKeyboard((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                reloadData();
            }

            @Override
            public void onFinish() {
                waitingDialog.dismiss();
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }

    /**
     * Opens a chooser with a gallery pick as the main choice and the camera as an extra option.
     * Both answers come back under ID_PICK_IMAGE.
     */
    private void pickImage() {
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
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == ID_PICK_IMAGE) && (resultCode == Activity.RESULT_OK)) {
            // A gallery pick returns a content Uri; a camera capture returns only a thumbnail
            // Bitmap under the "data" extra.
            ImageWrapper wrapper = new ImageWrapper();
            if (data.getData() != null) {
                Uri uri = data.getData();
                wrapper.status = ImageWrapper.Status.Uri;
                wrapper.uri = uri;
            } else {
                Bundle bundle = data.getExtras();
                wrapper.status = ImageWrapper.Status.Bitmap;
                wrapper.bitmap = (Bitmap) bundle.get("data");
            }
            sendImage(wrapper);
        } else if ((requestCode == ID_MEETING_INFO) && (resultCode == Activity.RESULT_OK)) {
            // The boardroom changed on the info screen, so its name is read again for the title.
            YiClient.boardroom_detail(getContext(), meetingId, new SimpleJSONResponseHandler(getContext()) {
                @Override
                public void onSuccess(JSONObject response) {
                    Gson gson = new Gson();
                    Meeting meeting = gson.fromJson(response.toString(), Meeting.class);
                    setTitle(meeting.name);
                }
            });
        }
    }

    /**
     * Uploads the image first, then posts a message that carries only the image's id.
     */
    private void sendImage(ImageWrapper wrapper) {
        waitingDialog.show();
        byte[] image_bytes = wrapper.getBytes(getContext());
        YiClient.upload_image(this, image_bytes, new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                ImageUploadResponse res = gson.fromJson(response.toString(), ImageUploadResponse.class);
                YiClient.create_meeting_live_post(getContext(), meetingId, "", "" + res.id, null, "image", new SimpleJSONResponseHandler(getContext()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        reloadData();
                    }

                    @Override
                    public void onFinish() {
                        waitingDialog.dismiss();
                    }

                    @Override
                    public void onFail(int code, String result) {
                        super.onFail(code, result);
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
}
