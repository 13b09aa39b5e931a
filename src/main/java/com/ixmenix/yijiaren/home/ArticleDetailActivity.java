/*
 * Shows one article as a web page with its comment list below, and lets the user post comments and
 * replies, toggle the favourite flag, copy or open the link, and share it. The article comes from
 * the static sArticle set by startInstance, with the saved-instance bundle as a fallback. Every
 * server call goes through YiClient with a SimpleJSONResponseHandler whose callbacks parse the
 * JSON with Gson and then update the adapter, the heart icon or a toast. Posting a comment reloads
 * the whole list. Sharing registers the platform handlers and content on the shared controller,
 * and onActivityResult passes login results back to them.
 */
package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Article;
import com.ixmenix.yijiaren.bean.Comment;
import com.ixmenix.yijiaren.bean.CommentResponse;
import com.ixmenix.yijiaren.util.DialogUtils;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ArticleDetailActivity extends BaseActivity {
	/**
	 * Shared social controller used by startShare, onActivityResult and onDestroy.
	 */
	private UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	private Article mArticle;
	private ArticleDetailAdapter mAdapter;
	private WebView web;
	/**
	 * title, content and url are filled in onCreate and read only by startShare as the shared text
	 * and link.
	 */
	private String title;
	private String content;
	private String url;
	/**
	 * Kept so the listener can be unregistered before a new one is registered and again in
	 * onDestroy.
	 */
	private SocializeListeners.SnsPostListener mSnsPostListener;
	
	/**
	 * Set by startInstance before the activity starts and cleared in onStop. A recreated activity
	 * takes its article from the saved state; with neither, it finishes at once.
	 */
	public static Article sArticle;
	
	/**
	 * The article is passed through the static field, not an intent extra, and onCreate reads it
	 * back.
	 */
	public static void startInstance(Context context, Article article){
		sArticle = article;
		
		Intent i = new Intent(context, ArticleDetailActivity.class);
		context.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		showBackBtn();
		
		// The static is read first; the bundle is used only when onStop has already cleared it.
		mArticle = sArticle;
		if (mArticle == null && savedInstanceState != null) {
			mArticle = (Article) savedInstanceState.getSerializable("article");
		}
		if (mArticle == null) {
			// Returning here keeps the rest of onCreate from using a null article, so web stays
			// null, which onDestroy checks.
			finish();
			return;
		}
		url = mArticle.getLink();
		title = mArticle.getTitle();
		// Share text is at most 50 chars: a null body gives "", a 30-char body is kept whole, and
		// a 120-char body becomes chars 0 to 49.
		if(mArticle.getContent()==null)
			content="";
		else if(mArticle.getContent().length()<50)
			content= mArticle.getContent();
		else
			content = mArticle.getContent().substring(0, 50);
		
		ListView listView = (ListView) findViewById(R.id.list_view);
		mAdapter = new ArticleDetailAdapter(this);
		listView.setAdapter(mAdapter);
		loadArticle();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Put with putSerializable, so the article can be restored after onStop has cleared
		// sArticle.
		outState.putSerializable("article", mArticle);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// After this, any recreation depends on the bundle written in onSaveInstanceState.
		sArticle = null;
	}
	
	private void loadArticle() {
		if (mArticle == null)
			return;
		
		// web is set only on this path, after an article is known; onKeyDown and onDestroy use it.
		web = (WebView) findViewById(R.id.web);
	    WebSettings mWebSettings = web.getSettings();
	    mWebSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
	    mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

		web.loadUrl(mArticle.getLink());
		// Comments are requested while the page is still loading.
		loadComment();

		ImageButton likesButton = (ImageButton) findViewById(R.id.likes_button);
		// Same ternary as in the likes callbacks: filled heart when favourited, outline otherwise.
		likesButton.setImageResource(mArticle.is_favorited ? R.drawable.icon_heart_dn : R.drawable.icon_heart);
	}
	
	private void loadComment() {
		// Fetches the comments for this article id with type "Article". On success the whole
		// response is parsed as a CommentResponse, and its comments list replaces the adapter's
		// data. onFinish dismisses the waiting dialog.
		YiClient.comments(this, mArticle.getId(), "Article", new SimpleJSONResponseHandler(this){
			@Override
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				CommentResponse res = gson.fromJson(response.toString(), CommentResponse.class);
				List<Comment> data = res.comments;
				mAdapter.setData(data);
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_product_detail, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		// Share, copy and open consume the event by returning true; any other id goes to super.
		switch (item.getItemId()) {
		case R.id.action_share:
			startShare();
			break;
			
		case R.id.action_copy:
			// Puts the article link on the clipboard as plain text.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(mArticle.getLink());
			break;
			
		case R.id.action_open:
			// Hands the link to any app that handles ACTION_VIEW.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mArticle.getLink()));
			startActivity(browserIntent);
			break;

		default:
			ret =  super.onOptionsItemSelected(item);
			return ret;
		}
		
		return true;
	}
	
	public void comment(View view) {
		DialogUtils.showTextInputDialog(this, "评论", "随便吐槽", null, "发表", new DialogUtils.TextInputDialogListener() {
			@Override
			public void onFinish(boolean ok, String result) {
				// Cancelling does nothing. A top-level comment passes -1 as quoteId, while reply
				// passes the quoted comment's id.
				if (ok)
					addComment(result, -1);
			}
		});
	}
	
	private void addComment(String text, int quoteId) {
		// The dialog is shown before the request, and onFinish dismisses it after success or
		// failure.
		waitingDialog.show();
		// The string id is parsed to int here, so a non-numeric id throws before any request is
		// sent.
		YiClient.comment(this, 
				Integer.parseInt(mArticle.getId()), "Article", 
				text, new SimpleJSONResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				Comment comment = gson.fromJson(response.toString(), Comment.class);
				Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
				// The list is fetched again instead of inserting the returned comment, so it shows
				// the server's order.
				loadComment();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				waitingDialog.dismiss();
			}
		});
	}
	
	/**
	 * Toggles the favourite by branching on the current flag. The flag and the icon change only in
	 * onSuccess, so a failed call leaves both as they were. Each branch dismisses the dialog in
	 * onFinish.
	 */
	public void likes(View view) {
		waitingDialog.show();
		if (!mArticle.is_favorited) {
			YiClient.add_to_favourite(this, "Article", 
					Integer.parseInt(mArticle.getId()), new SimpleJSONResponseHandler(this) {
				@Override
				public void onSuccess(JSONObject response) {
					mArticle.is_favorited = true;
					ImageButton likesButton = (ImageButton) findViewById(R.id.likes_button);
					likesButton.setImageResource(mArticle.is_favorited ? R.drawable.icon_heart_dn : R.drawable.icon_heart);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					waitingDialog.dismiss();
				}
			});
		} else {
			YiClient.cancel_favorite(this, "Article", 
					Integer.parseInt(mArticle.getId()), new SimpleJSONResponseHandler(this) {
				@Override
				public void onSuccess(JSONObject response) {
					mArticle.is_favorited = false;
					ImageButton likesButton = (ImageButton) findViewById(R.id.likes_button);
					likesButton.setImageResource(mArticle.is_favorited ? R.drawable.icon_heart_dn : R.drawable.icon_heart);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					waitingDialog.dismiss();
				}
			});
		}
	}
	
	public void reply(View view) {
		// The comment comes from the tapped view's tag; a view with no tag does nothing.
		final Comment comment = (Comment) view.getTag();
		if (comment != null) {
			final int quoteId = comment.id;
			final String sender = comment.user.uName;
			final String content = comment.body;
			
			DialogUtils.showTextInputDialog(this, "评论", "随便吐槽", null, "发表", new DialogUtils.TextInputDialogListener() {
				@Override
				public void onFinish(boolean ok, String result) {
					if (ok) {
						// The reply text is followed at once by the quoted sender, a colon and the
						// quoted body, e.g. "Agree", "user1" and "Nice" give "Agreeuser1: Nice".
						String msg = result + sender + ": " + content;
						addComment(msg, quoteId);
					}
				}
			});
		}
	}
	
	/**
	 * Each call registers the QQ, QZone, WeChat and WeChat-moments handlers again. It then sets
	 * one content object per platform, all with the same title, text, link and app icon, replaces
	 * the post listener and opens the share panel.
	 */
	private void startShare() {
		//QQ
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getContext(), appId, appKey);
		qqSsoHandler.addToSocialSDK();
		
		//QZone
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getContext(), appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
		
		//微信
		appId = "YOUR_WEIXIN_APP_ID";
		appKey = "YOUR_WEIXIN_APP_SECRET";
		UMWXHandler wxHandler  = new UMWXHandler(getContext(), appId, appKey); 
		wxHandler.addToSocialSDK(); 
		
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(getContext(), appId, appKey);
		// setToCircle(true) makes this second WeChat handler post to moments rather than to a
		// chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK(); 
		
		// QZone
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(url);
		qzone.setTitle(title);
		qzone.setShareImage(new UMImage(this,R.drawable.icon));
		controller.setShareMedia(qzone);
		
		//QQ
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(new UMImage(this, R.drawable.icon));
		qqShareContent.setTargetUrl(url);
		controller.setShareMedia(qqShareContent);
		
		//微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareMedia(new UMImage(this, R.drawable.icon));
		controller.setShareMedia(weixinContent);
		
		//微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setShareImage(new UMImage(this, R.drawable.icon) );
		circleMedia.setTargetUrl(url);
		controller.setShareMedia(circleMedia);
		
		if (mSnsPostListener != null)
			controller.unregisterListener(mSnsPostListener);
		mSnsPostListener  = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				// Only status 200 shows a toast; other codes are ignored.
				if (stCode == 200) {
					Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// A new listener replaces the previous one on each share.
		controller.registerListener(mSnsPostListener);
		controller.openShare(this,false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result to the SSO handler registered for this request code so a login started
		// by sharing can finish; unknown codes are ignored.
		UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack( requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history, and only leaves the screen when there is
		// none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the shared controller so it stops holding this activity's listener.
		if (mSnsPostListener != null)
			controller.unregisterListener(mSnsPostListener);
		// CookieManager is process-wide, so this clears session cookies for every WebView in the
		// app.
		CookieManager.getInstance().removeSessionCookie();
		if (web != null) {
			web.clearCache(true);
			web.clearHistory();
			// An exception from destroy is printed to stdout rather than thrown.
			try {
				web.destroy();
			} catch (Exception e) {
				System.out.println("后台no kills");
			}

		}
	}
}
