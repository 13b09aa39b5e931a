/*
 * Shows one post, loaded by the id in the intent, and lets the user like or unlike it, comment,
 * reply to or delete comments, and report it. onCreate calls loaddata, which parses the server
 * JSON into a Post with Gson, stores it through setData and then calls initView to bind every
 * view. Like, unlike and new top-level comments refetch the whole post. Deleting and replying
 * change post.comments and the count in place and then push the list to the comment adapter. One
 * ListView is shared by the comments and likes tabs, and onClick swaps its adapter and item
 * listener.
 */
package com.ixmenix.yijiaren.quanzi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.ImageActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Comment;
import com.ixmenix.yijiaren.bean.Post;
import com.ixmenix.yijiaren.bean.Praises;
import com.ixmenix.yijiaren.bean.SimpleComment;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.home.ReportActivity;
import com.ixmenix.yijiaren.util.DialogUtils;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PostDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Null until the first fetch succeeds, and replaced by a new object on every reload.
	 */
	Post post;
	ImageView avatar;
	TextView view;
	TextView title;
	TextView time;
	TextView text;
	TextView likesdelete;
	TextView dianzan;
	TextView pinglun;

	LinearLayout imageContainer;
	List<ImageView> images = new ArrayList<ImageView>();
	ImageButton likesButton;
	TextView likesCount;

	ImageButton commentButton;
	TextView commentCount;
	ListView listView;

	/**
	 * Read once from the intent and reused for reloads, reports, replies and deletes.
	 */
	int postId;

	PostItemCommentAdapter commentAdapter;
	PostItemLikeAdapter likeAdapter;
	/**
	 * Set in initView to the loaded post's lists, not copies, so in-place edits to post.comments
	 * also show through this field.
	 */
	List<SimpleComment> comments;
	List<Praises> praises;
	String[] likes;

	public void setData(Post post) {
		this.post = post;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quanzi_details);
		showBackBtn();

		Intent t = getIntent();
		// The intent must carry extras holding an int "postID". Bundle.getInt returns 0 when the
		// key is missing.
		postId = t.getExtras().getInt("postID");

		// The dialog shown here is dismissed in loaddata's onFinish, after either success or
		// failure.
		waitingDialog.show();
		loaddata();
	}

	// 创建右上角
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_post, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The report names its target type as "Activity" and passes the post id as a string.
		case R.id.jubao:
			ReportActivity.startInstance(getContext(), "Activity",
					"" + postId);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void loaddata() {
		// Every refresh of the post goes through here, including the refresh after a like or a new
		// comment, and each success rebuilds the screen through initView.
		YiClient.activitie(this, postId, new SimpleJSONResponseHandler(this) {

			@Override
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				// Gson fills Post fields from JSON keys of the same name.
				Post post = gson.fromJson(response.toString(), Post.class);

				PostDetailsActivity.this.setData(post);
				// initView rebinds every view from the new post, so counts, the like icon and the
				// comment list all reflect the latest server state.
				PostDetailsActivity.this.initView();
			}

			@Override
			public void onFinish() {
				waitingDialog.dismiss();
				super.onFinish();
			}

			@Override
			public void onFail(int code, String result) {
				super.onFail(code, result);
			}

		});

	}

	// 点赞
	public void toggleLike(View view) {
		waitingDialog.show();
		// The current is_praised flag decides between praise and cancel_praise. The icon and count
		// only change after the reload that follows a successful call.
		if (!post.is_praised) {
			YiClient.praise(this, post.id, "Activity",
					new SimpleJSONResponseHandler(this) {
						@Override
						public void onSuccess(JSONObject response) {
							loaddata();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							waitingDialog.dismiss();
						}

					});
		} else {
			YiClient.cancel_praise(this, post.id, "Activity",
					new SimpleJSONResponseHandler(this) {
						@Override
						public void onSuccess(JSONObject response) {
							loaddata();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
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
	 * A top-level comment: if the text trims to empty, a toast is shown and nothing is sent.
	 */
	public void addCommen(View view) {
		DialogUtils.showTextInputDialog(this, "评论", "随便吐槽", null, "发表",
				new DialogUtils.TextInputDialogListener() {
					@Override
					public void onFinish(boolean ok, String result) {
						if (ok) {
							if (result.trim().equals("")) {
								Toast.makeText(getContext(), "您还没输入评论内容", Toast.LENGTH_SHORT)
										.show();
							} else {
								addCommen(post.id, result);
							}

						}

					}
				});

	}

	private void addCommen(int pos, String text) {
		waitingDialog.show();
		// The pos argument is not used; the comment always targets post.id with type "Activity",
		// and on success the whole post is reloaded.
		YiClient.comment(this, post.id, "Activity", text,
				new SimpleJSONResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						loaddata();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						waitingDialog.dismiss();
					}

				});
	}

	void initView() {
		// 头像
		avatar = (ImageView) findViewById(R.id.avatar);
		ImageManager.displayAvatar(post.user.avatar, avatar);
		// The user id is stored as the tag and read back as a String by the listener below.
		avatar.setTag(post.user.id);
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String id = (String) view.getTag();
				FriendInfoActivity.startInstance(getContext(), id);
			}
		});
		// 名字
		view = (TextView) findViewById(R.id.name);
		view.setText(post.user.uName);
		// 签名
		title = (TextView) findViewById(R.id.title);
		// Shows placeholder text when the user has no signature.
		title.setText(post.user.qianming == null ? "木有签名" : post.user.qianming);
		time = (TextView) findViewById(R.id.time);
		time.setText(post.updated_at);
		// 详细文字内容
		text = (TextView) findViewById(R.id.text);
		// An empty body hides the text view entirely.
		if (post.body.equals("")) {
			text.setVisibility(View.GONE);
		} else {
			text.setVisibility(View.VISIBLE);
			text.setText(post.body);
		}

		likesdelete = (TextView) findViewById(R.id.likes_delete);
		// The delete-likes label is always hidden on this screen.
		likesdelete.setVisibility(View.INVISIBLE);
		// 图片
		imageContainer = (LinearLayout) findViewById(R.id.image_container);
		images.add((ImageView) findViewById(R.id.image1));
		images.add((ImageView) findViewById(R.id.image2));
		images.add((ImageView) findViewById(R.id.image3));



		for (ImageView i : images) {
			i.setOnClickListener(mImageClickListener);
		}

		// The whole strip is hidden only when all three URLs are empty. Otherwise each empty slot
		// is made INVISIBLE, which keeps its space in the layout so the other images stay in
		// place.
		if (post.image1_url.equals("") && post.image2_url.equals("")
				&& post.image3_url.equals("")) {
			imageContainer.setVisibility(View.GONE);

		} else {
			imageContainer.setVisibility(View.VISIBLE);
			if (!post.image1_url.equals("")) {
				images.get(0).setVisibility(View.VISIBLE);
				// Each shown image is tagged with the post so mImageClickListener can rebuild the
				// URL list.
				images.get(0).setTag(post);
				ImageManager.displayImage(post.image1_url, images.get(0));

			} else {
				images.get(0).setVisibility(View.INVISIBLE);
			}
			if (!post.image2_url.equals("")) {
				images.get(1).setVisibility(View.VISIBLE);
				images.get(1).setTag(post);
				ImageManager.displayImage(post.image2_url, images.get(1));

			} else {
				images.get(1).setVisibility(View.INVISIBLE);
			}
			if (!post.image3_url.equals("")) {
				images.get(2).setVisibility(View.VISIBLE);
				images.get(2).setTag(post);
				ImageManager.displayImage(post.image3_url, images.get(2));

			} else {
				images.get(2).setVisibility(View.INVISIBLE);

			}
		}

		// 点赞按钮
		likesButton = (ImageButton) findViewById(R.id.likes_button);
		// The filled icon marks a post the current user has already liked.
		likesButton
				.setImageResource(post.is_praised ? R.drawable.icon_likes_dn
						: R.drawable.icon_likes);

		// 点赞数
		likesCount = (TextView) findViewById(R.id.likes_count);
		likesCount.setText("" + post.praises_count);

		// 评论按钮
		commentButton = (ImageButton) findViewById(R.id.comment_button);

		// 评论数
		commentCount = (TextView) findViewById(R.id.comment_count);
		commentCount.setText("" + post.comments_count);

		listView = (ListView) findViewById(R.id.list_view);
		pinglun = (TextView) findViewById(R.id.pinglun);
		pinglun.setOnClickListener(this);

		dianzan = (TextView) findViewById(R.id.dianzan);
		dianzan.setOnClickListener(this);

		comments = post.comments;
		praises = post.praises;
		// The comments tab starts selected: the likes label is grey, the comments label is black,
		// and the list shows comments.
		commentAdapter = new PostItemCommentAdapter(getContext(), comments,
				this);

		dianzan.setTextColor(Color.parseColor("#b2b2b2"));
		pinglun.setTextColor(Color.parseColor("#000000"));
		listView.setAdapter(commentAdapter);
		listView.setOnItemClickListener(mItemClickListener);

	}

	/**
	 * Tapping a comment whose user_id, as a string, equals the logged-in user's id asks for
	 * confirmation and then deletes it. Any other comment opens a reply dialog, and the reply is
	 * sent with that comment's id.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			final SimpleComment comment = (SimpleComment) commentAdapter
					.getItem(position);
			// 删除自己的评论
			final String my_id = "" + comment.user_id;
			if (my_id.equals(Login.getLoginUser().id)) {
				new AlertDialog.Builder(PostDetailsActivity.this)
						.setTitle("删除提示")
						.setMessage("确认删除该评论？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										int commentid = comment.id;
										deleteComment(commentid, postId, comment);
									}
								}).setNegativeButton("取消", null).show();
			} else {
				// 回复评论！！
				DialogUtils.showTextInputDialog(PostDetailsActivity.this,
						"评论", "随便吐槽", null, "发表", new DialogUtils.TextInputDialogListener() {
							@Override
							public void onFinish(boolean ok, String result) {
								if (ok) {
									if (result.trim().equals("")) {
										Toast.makeText(getContext(), "您还没输入评论内容",
												0).show();
									} else {
										addComments(postId, result, comment.id);
									}

								}

							}
						});
			}
		}
	};

	/**
	 * Opens the preview at the tapped image's index among the non-empty image URLs.
	 */
	private View.OnClickListener mImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Post post = (Post) v.getTag();

			// The index counts only non-empty URLs that come before the tapped slot. For example,
			// with image1 empty and image2 and image3 set, tapping image3 gives 0 + 1 = 1, which
			// is image3's place in urls [image2, image3].
			int position = 0;
			if (v.getId() == R.id.image2)
				position = post.image1_url.equals("") ? 0 : 1;
			else if (v.getId() == R.id.image3)
				position = (post.image1_url.equals("") ? 0 : 1)
						+ (post.image2_url.equals("") ? 0 : 1);

			ArrayList<String> urls = new ArrayList<String>();
			if (!post.image1_url.equals("")) {
				// Every "thumb_" in the URL is replaced with "mid_" before preview, and empty URLs
				// are skipped so indexes line up with position.
				urls.add(post.image1_url.replaceAll("thumb_", "mid_"));
			}
			if (!post.image2_url.equals("")) {
				urls.add(post.image2_url.replaceAll("thumb_", "mid_"));
			}
			if (!post.image3_url.equals("")) {
				urls.add(post.image3_url.replaceAll("thumb_", "mid_"));
			}
		     startActivity(ImageActivity.previewPhoto2(PostDetailsActivity.this ,position, urls,"2"));
		}

	};

	// 删除 评论
	public void deleteComment(int commentid, int postId,
			final SimpleComment comment) {
		waitingDialog.show();
		// On success this updates the screen locally without refetching: the tapped SimpleComment
		// is removed, the count goes down by one and the adapter is given the list again.
		YiClient.deleteComment(this, commentid,
				new SimpleJSONResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						// This is the same object the adapter returned, so List.remove finds it by
						// equals.
						post.comments.remove(comment);
						post.comments_count--;
						commentCount.setText("" + post.comments_count);
						commentAdapter.setData(post.comments);
						Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						waitingDialog.dismiss();
					}

				});
	}

	// 回复评论
	private void addComments(int pos, String text, int commentid) {
		waitingDialog.show();
		// The reply passes the quoted comment's id. The response is parsed as a Comment, wrapped
		// in a SimpleComment and appended to the end of the list, and the count is incremented
		// locally.
		YiClient.comment(this, pos, "Activity", text, commentid,
				new SimpleJSONResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						Comment comment = gson.fromJson(response.toString(),
								Comment.class);
						post.comments.add(new SimpleComment(comment));
						post.comments_count++;
						commentCount.setText("" + post.comments_count);
						commentAdapter.setData(post.comments);
						Toast.makeText(getContext(), "回复成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						waitingDialog.dismiss();
					}

				});
	}

	/**
	 * Handles the two tab labels. The comments tab rebuilds its adapter over the comments list and
	 * restores the reply or delete listener. The likes tab shows praises with an item listener
	 * that does nothing, so taps there have no effect.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pinglun:
			commentAdapter = new PostItemCommentAdapter(getContext(), comments,
					this);
			dianzan.setTextColor(Color.parseColor("#b2b2b2"));
			pinglun.setTextColor(Color.parseColor("#000000"));

			listView.setAdapter(commentAdapter);
			listView.setOnItemClickListener(mItemClickListener);
			break;
		case R.id.dianzan:
			dianzan.setTextColor(Color.parseColor("#000000"));
			pinglun.setTextColor(Color.parseColor("#b2b2b2"));

			likeAdapter = new PostItemLikeAdapter(getContext(), praises);

			listView.setAdapter(likeAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

				}
			});
			break;

		}
	}
}
