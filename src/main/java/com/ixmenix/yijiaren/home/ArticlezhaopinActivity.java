package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Article;
import com.ixmenix.yijiaren.util.ImageManager;

/**
 * 招聘详情: shows one job (or article) as it came from the list. A job carries its company, and
 * then "投递简历" opens ResumeActivity for this company and job.
 */
public class ArticlezhaopinActivity extends BaseActivity {

	private static final String EXTRA_ARTICLE = "article";
	private Article mArticle;

	public static void startInstance(Context context, Article article) {
		Intent intent = new Intent(context, ArticlezhaopinActivity.class);
		intent.putExtra(EXTRA_ARTICLE, article);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articlezhaopin);
		showBackBtn();
		setTitle("招聘详情");

		mArticle = (Article) getIntent().getSerializableExtra(EXTRA_ARTICLE);
		initview();
	}

	private void initview() {
		ImageView jobimg = (ImageView) findViewById(R.id.jobimg);
		if (mArticle.getThumb_s() != null && !mArticle.getThumb_s().equals("")) {
			ImageManager.displayAvatar(mArticle.getThumb_s(), jobimg);
		} else {
			jobimg.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.title)).setText(mArticle.getTitle());
		showText(R.id.career_salary, mArticle.career_salary == null ? null : "起薪：" + mArticle.career_salary);
		showText(R.id.author, mArticle.getAuthor());
		showText(R.id.location, mArticle.getFrom());
		showText(R.id.time, mArticle.getUpdated_at());
		((TextView) findViewById(R.id.content)).setText(mArticle.getContent());

		// Articles opened from favourites or searches have no company, so nothing to apply to.
		View resume = findViewById(R.id.resume_btn);
		if (mArticle.company_id != null) {
			resume.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ResumeActivity.startInstance(getContext(), mArticle.company_id, mArticle.getId());
				}
			});
		} else {
			resume.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the line when the field did not come with this article.
	 */
	private void showText(int id, String text) {
		TextView view = (TextView) findViewById(id);
		if (text != null && !text.equals("")) {
			view.setText(text);
		} else {
			view.setVisibility(View.GONE);
		}
	}
}
