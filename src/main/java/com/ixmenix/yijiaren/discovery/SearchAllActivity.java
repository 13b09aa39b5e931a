/*
 * Runs a search screen with ten category tabs, one fragment container and a search field. In
 * onCreate, the launching intent's "code" string picks the starting tab, shows its fragment and
 * binds the keyboard's search action to that tab's search method. Each later tab tap builds a new
 * fragment, restyles all ten labels and replaces the search binding, so the search key follows the
 * most recently tapped tab. Each searchN method reads the field's text when it is called and
 * starts a separate result activity, passing the text under a key chosen for that target.
 */
package com.ixmenix.yijiaren.discovery;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.home.SearchAllmessageActivity;
import com.ixmenix.yijiaren.home.SearchDoctorResultActivity;
import com.ixmenix.yijiaren.home.SearchDontaiActivity;
import com.ixmenix.yijiaren.home.SearchFriendActivity;
import com.ixmenix.yijiaren.home.SearchNewsActivity;
import com.ixmenix.yijiaren.home.SearchQuanZiActivity;
import com.ixmenix.yijiaren.home.SearchXueshuActivity;
import com.ixmenix.yijiaren.home.SearchZhaopin;
import com.ixmenix.yijiaren.home.SearchhangyeActivity;
import com.ixmenix.yijiaren.home.SearchproductResult;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.widget.DoctorFragment;
import com.ixmenix.yijiaren.widget.DonTaiFragment;
import com.ixmenix.yijiaren.widget.FriendFragment;
import com.ixmenix.yijiaren.widget.NewsFragment;
import com.ixmenix.yijiaren.widget.ProductFragment;
import com.ixmenix.yijiaren.widget.QuanZiFragment;
import com.ixmenix.yijiaren.widget.XueShuFragment;
import com.ixmenix.yijiaren.widget.YouqiuFragment;
import com.ixmenix.yijiaren.widget.ZhaoPinFragment;
import com.ixmenix.yijiaren.widget.ZiXunFragment;

public class SearchAllActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The ten tab labels, all handled by onClick. The selected label is painted white with #33b5e5
	 * text. A tap paints the other nine #edf1f7 with #FF888888 text.
	 */
	private TextView text_youqiu, text_product, text_zhaopin, text_zixun,
			text_dongtai, text_quanzi, text_friend, text_news, text_xueshu,
			text_doctor;
	/**
	 * The query field. Every search method reads its text at call time, so whatever is typed when
	 * the search key is pressed is what gets sent.
	 */
	private EditText edittext;
	private Button search;
	/**
	 * The "code" extra, read once in onCreate after the views are bound. Only setDefaultFragment
	 * and the first search binding read it, and tab taps never change it.
	 */
	private String code;
	/**
	 * Each fragment field holds the last instance created for its tab. setDefaultFragment or a tap
	 * builds a new instance and places it straight into id_content, and the class never reads
	 * these fields again.
	 */
	private ZhaoPinFragment zhaopin;
	private ZiXunFragment zixun;
	private QuanZiFragment quanzi;
	private XueShuFragment xueshu;
	private YouqiuFragment youqiu;
	private FriendFragment friend;
	private DonTaiFragment dontai;
	private NewsFragment news;
	private ProductFragment product;
	private DoctorFragment doctor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or the lookups would return
		// null and the setOnClickListener calls would throw.
		setContentView(R.layout.activity_searchall);
		showBackBtn();

		text_youqiu = (TextView) findViewById(R.id.text_youqiu);
		text_product = (TextView) findViewById(R.id.text_product);
		text_zhaopin = (TextView) findViewById(R.id.text_zhaopin);
		text_zixun = (TextView) findViewById(R.id.text_zixun);
		text_dongtai = (TextView) findViewById(R.id.text_dongtai);
		text_quanzi = (TextView) findViewById(R.id.text_quanzi);
		text_friend = (TextView) findViewById(R.id.text_friend);
		text_news = (TextView) findViewById(R.id.text_news);
		text_xueshu = (TextView) findViewById(R.id.text_xueshu);
		text_doctor = (TextView) findViewById(R.id.text_doctor);

		// Registering a click listener also makes a view clickable, so every isClickable check in
		// this class passes for these labels unless something later disables them.
		text_youqiu.setOnClickListener(this);
		text_product.setOnClickListener(this);
		text_zhaopin.setOnClickListener(this);
		text_zixun.setOnClickListener(this);
		text_dongtai.setOnClickListener(this);
		text_quanzi.setOnClickListener(this);
		text_friend.setOnClickListener(this);
		text_news.setOnClickListener(this);
		text_xueshu.setOnClickListener(this);
		text_doctor.setOnClickListener(this);
		edittext = (EditText) findViewById(R.id.edittext);
		// Utils.dip2px turns 4 and 20 density-independent units into pixels, for the icon's
		// padding and size.
		int drawablePadding = Utils.dip2px(this, 4);
		int drawableSize = Utils.dip2px(this, 20);
		Drawable searchimg = getResources()
				.getDrawable(R.drawable.find);
		// setCompoundDrawables draws a drawable only inside the bounds set on it, so without this
		// 20 dp square the search icon would not appear at a usable size.
		searchimg.setBounds(0, 0, drawableSize, drawableSize);
		edittext.setCompoundDrawablePadding(drawablePadding);
		edittext.setCompoundDrawables(searchimg, null, null, null);
		// This first binding runs the search of the tab that code opened, until the user taps a tab.
		edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is handled. Returning true consumes it, while
				// any other action returns false so the field's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The search starts only while text_youqiu is clickable, which holds once its
					// listener is set above. The key press is consumed either way.
					if (text_youqiu.isClickable()) {
						searchByCode();
					}
					return true;
				}
				return false;
			}
		});

		// getStringExtra yields null when the extra is absent, and both setDefaultFragment and
		// searchByCode call equals on this value, so the launching intent must supply "code".
		code = this.getIntent().getStringExtra("code");
		// This runs after the labels are bound because it styles one of them, and after code is
		// read because it branches on it.
		setDefaultFragment();
	}

	/**
	 * The search of the tab that code chose in setDefaultFragment; search() when it chose none.
	 */
	private void searchByCode() {
		// The codes map as in setDefaultFragment: "2" doctor, "3" xueshu, "4" zixun, "5" product,
		// "6" zhaopin, "8" dongtai, "9" quanzi, "10" friend. For example, code "5" shows
		// ProductFragment and runs search2, the same search a text_product tap binds.
		if (code.equals("2")) {
			search9();
		} else if (code.equals("3")) {
			search8();
		} else if (code.equals("4")) {
			search3();
		} else if (code.equals("5")) {
			search2();
		} else if (code.equals("6")) {
			search10();
		} else if (code.equals("8")) {
			search4();
		} else if (code.equals("9")) {
			search5();
		} else if (code.equals("10")) {
			search7();
		} else {
			// Code "7" (the text_youqiu tab) lands here along with any unmatched code. search() is
			// also what a text_youqiu tap binds, so the start-up and tapped behaviour agree.
			search();
		}
	}

	/**
	 * Opens the all-message search. The query text is read when called and goes under "type", with
	 * "suply_type" set to "all" and the title "所有". An empty field still launches, with an empty
	 * string.
	 */
	public void search() {
		Intent intent = new Intent(getContext(),
				SearchAllmessageActivity.class);
		intent.putExtra("title", "所有");
		intent.putExtra("suply_type", "all");
		intent.putExtra("type", edittext.getText().toString());
		startActivity(intent);
	}
	/**
	 * Target of the text_product tab: the company search. The query goes under "producttype", with
	 * "info_type" fixed to "career".
	 */
	public void search2() {
		Intent intent = new Intent(getContext(),
				SearchproductResult.class);
		intent.putExtra("info_type","career");
		intent.putExtra("producttype", edittext.getText().toString());
		startActivity(intent);
	}
	/**
	 * Target of the text_zhaopin tab: the job search, with the extras ZhaoPinFragment sends.
	 */
	public void search10() {
		Intent intent = new Intent(getContext(),
				SearchZhaopin.class);
		// These extras match search2's exactly; only the target activity differs.
		intent.putExtra("info_type","career");
		intent.putExtra("producttype", edittext.getText().toString());
		startActivity(intent);
	}

	/**
	 * Bound by the text_zixun tab and chosen by code "4". The query goes under "zixuntype".
	 */
	public void search3() {
		Intent intent = new Intent(getContext(),
				SearchhangyeActivity.class);
		intent.putExtra("zixuntype",edittext.getText().toString());
		startActivity(intent);
	}

	/**
	 * Bound by the text_dongtai tab and chosen by code "8". The query goes under "dongtaitype".
	 */
	public void search4() {
		Intent intent = new Intent(getContext(),
				SearchDontaiActivity.class);
		intent.putExtra("dongtaitype",edittext.getText().toString());
		startActivity(intent);
	}

	/**
	 * Bound by the text_quanzi tab and chosen by code "9". The query goes under "quanzitype".
	 */
	public void search5() {
		Intent intent = new Intent(getContext(),
				SearchQuanZiActivity.class);
		intent.putExtra("quanzitype",edittext.getText().toString());
		startActivity(intent);
	}
	/**
	 * Reached only through a text_news tap, since no branch of searchByCode calls it. The query
	 * goes under "xinwen".
	 */
	public void search6() {
		Intent intent = new Intent(getContext(),
				SearchNewsActivity.class);
		intent.putExtra("xinwen", edittext.getText().toString());
		startActivity(intent);
	}
	/**
	 * Bound by the text_friend tab and chosen by code "10". The query uses the same "type" key as
	 * search(), but without the title and suply_type extras.
	 */
	public void search7() {
		Intent intent = new Intent(getContext(),
				SearchFriendActivity.class);
		intent.putExtra("type", edittext.getText().toString());
		startActivity(intent);
	}
	
	/**
	 * Bound by the text_xueshu tab and chosen by code "3". The query goes under "xueshu".
	 */
	public void search8() {
		Intent intent = new Intent(getContext(),
				SearchXueshuActivity.class);
		intent.putExtra("xueshu", edittext.getText().toString());
		startActivity(intent);
	}
	
	/**
	 * Bound by the text_doctor tab and chosen by code "2". The query goes under "doctor".
	 */
	public void search9() {
		Intent intent = new Intent(getContext(),
				SearchDoctorResultActivity.class);
		intent.putExtra("doctor", edittext.getText().toString());
		startActivity(intent);
	}

	/**
	 * Shows the tab chosen by code and highlights only that label. The other labels keep their
	 * layout styling, and the search key runs that tab's search (searchByCode). The text_news tab
	 * has no code here. Any value outside "2" to "10" commits nothing, so id_content keeps its
	 * layout content and no tab is highlighted.
	 */
	private void setDefaultFragment() {
		// The transaction is begun unconditionally, but only a matched branch commits it. An
		// unmatched code leaves it uncommitted, with nothing queued.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// Each branch follows the same steps: build the tab's fragment, replace the contents of
		// id_content, highlight that label, then commit. For example, code "3" puts a new
		// XueShuFragment in id_content and paints text_xueshu white with #33b5e5 text.
		if (code.equals("2")) {
			doctor = new DoctorFragment();
			fragmentTransaction.replace(R.id.id_content, doctor);
			text_doctor.setBackgroundColor(Color.parseColor("#FFFFFF"));
			text_doctor.setTextColor(Color.parseColor("#33b5e5"));
			fragmentTransaction.commit();
		} else if (code.equals("3")) {
			xueshu = new XueShuFragment();
			fragmentTransaction.replace(R.id.id_content, xueshu);
			text_xueshu.setBackgroundColor(Color.parseColor("#FFFFFF"));
			text_xueshu.setTextColor(Color.parseColor("#33b5e5"));
			fragmentTransaction.commit();

		} else if (code.equals("4")) {
			zixun = new ZiXunFragment();
			fragmentTransaction.replace(R.id.id_content, zixun);
			text_zixun.setBackgroundColor(Color.parseColor("#FFFFFF"));
			text_zixun.setTextColor(Color.parseColor("#33b5e5"));
			fragmentTransaction.commit();

		} else if (code.equals("5")) {
			product = new ProductFragment();
			fragmentTransaction.replace(R.id.id_content, product);
			text_product.setBackgroundColor(Color.parseColor("#FFFFFF"));
			text_product.setTextColor(Color.parseColor("#33b5e5"));
			fragmentTransaction.commit();

		} else if (code.equals("6")) {
			zhaopin = new ZhaoPinFragment();
			fragmentTransaction.replace(R.id.id_content, zhaopin);
			text_zhaopin.setBackgroundColor(Color.parseColor("#FFFFFF"));
			text_zhaopin.setTextColor(Color.parseColor("#33b5e5"));
			fragmentTransaction.commit();

		} else if (code.equals("7")) {
			// Code "7" is the only code handled here that has no matching branch in searchByCode.
			// It relies on that method's fallback to search().
			youqiu = new YouqiuFragment();
			fragmentTransaction.replace(R.id.id_content, youqiu);
			text_youqiu.setBackgroundColor(Color.parseColor("#FFFFFF"));
			text_youqiu.setTextColor(Color.parseColor("#33b5e5"));

			fragmentTransaction.commit();

		} else if (code.equals("8")) {
			dontai = new DonTaiFragment();
			fragmentTransaction.replace(R.id.id_content, dontai);
			text_dongtai.setBackgroundColor(Color.parseColor("#FFFFFF"));
			text_dongtai.setTextColor(Color.parseColor("#33b5e5"));
			fragmentTransaction.commit();

		} else if (code.equals("9")) {
			quanzi = new QuanZiFragment();
			fragmentTransaction.replace(R.id.id_content, quanzi);
			text_quanzi.setBackgroundColor(Color.parseColor("#FFFFFF"));
			text_quanzi.setTextColor(Color.parseColor("#33b5e5"));
			fragmentTransaction.commit();

		} else if (code.equals("10")) {
			friend = new FriendFragment();
			fragmentTransaction.replace(R.id.id_content, friend);
			text_friend.setBackgroundColor(Color.parseColor("#FFFFFF"));
			text_friend.setTextColor(Color.parseColor("#33b5e5"));
			fragmentTransaction.commit();
		}
	}

	// 切换Fragment
	@Override
	public void onClick(View v) {
		// Every tap begins a transaction and commits it at the end. When no case queues anything,
		// the commit changes nothing.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Each case runs the same steps: create a fragment, highlight the tapped label, grey the
		// other nine, queue the replace, then rebind the search key. Changing one tab's colours or
		// search means editing every case consistently.
		switch (v.getId()) {
		case R.id.text_youqiu:
			// This passes for a registered label, because setOnClickListener made it clickable. If
			// a label were made unclickable, its tap would skip the whole case and commit an empty
			// transaction.
			if (text_youqiu.isClickable()) {
				// A new instance is built even when this tab is already showing, so tapping the
				// current tab again replaces its fragment with a fresh one.
				youqiu = new YouqiuFragment();
				text_youqiu.setBackgroundColor(Color.parseColor("#FFFFFF"));
				text_youqiu.setTextColor(Color.parseColor("#33b5e5"));

				text_product.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_product.setTextColor(Color.parseColor("#FF888888"));
				text_zhaopin.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zhaopin.setTextColor(Color.parseColor("#FF888888"));
				text_zixun.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zixun.setTextColor(Color.parseColor("#FF888888"));
				text_dongtai.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_dongtai.setTextColor(Color.parseColor("#FF888888"));
				text_quanzi.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_quanzi.setTextColor(Color.parseColor("#FF888888"));
				text_friend.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_friend.setTextColor(Color.parseColor("#FF888888"));
				text_news.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_news.setTextColor(Color.parseColor("#FF888888"));
				text_xueshu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_xueshu.setTextColor(Color.parseColor("#FF888888"));
				text_doctor.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_doctor.setTextColor(Color.parseColor("#FF888888"));
				fragmentTransaction.replace(R.id.id_content, youqiu);
				// A field holds one editor action listener, so this replaces the start-up binding
				// or the previous tap's binding. The search key now belongs to this tab.
				edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (text_youqiu.isClickable()) {
								// The text_youqiu tab searches everything through search(), the
								// same method searchByCode uses for code "7".
								search();
							}
							return true;
						}
						return false;
					}
				});

			}

			break;

		case R.id.text_zixun:
			if (text_zixun.isClickable()) {
				// Selecting text_zixun shows ZiXunFragment and binds search3, matching code "4" at
				// start-up.
				zixun = new ZiXunFragment();
				text_zixun.setBackgroundColor(Color.parseColor("#FFFFFF"));
				text_zixun.setTextColor(Color.parseColor("#33b5e5"));

				text_youqiu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_youqiu.setTextColor(Color.parseColor("#FF888888"));
				text_product.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_product.setTextColor(Color.parseColor("#FF888888"));
				text_zhaopin.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zhaopin.setTextColor(Color.parseColor("#FF888888"));
				text_dongtai.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_dongtai.setTextColor(Color.parseColor("#FF888888"));
				text_quanzi.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_quanzi.setTextColor(Color.parseColor("#FF888888"));
				text_friend.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_friend.setTextColor(Color.parseColor("#FF888888"));
				text_news.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_news.setTextColor(Color.parseColor("#FF888888"));
				text_xueshu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_xueshu.setTextColor(Color.parseColor("#FF888888"));
				text_doctor.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_doctor.setTextColor(Color.parseColor("#FF888888"));
				// Only queued here. The swap happens at the single commit after the switch.
				fragmentTransaction.replace(R.id.id_content, zixun);

				edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (text_youqiu.isClickable()) {
								// The text_zixun tab routes to search3, the SearchhangyeActivity
								// search.
								search3();
							}
							return true;
						}
						return false;
					}
				});

			}

			break;
		case R.id.text_product:
			if (text_product.isClickable()) {
				product = new ProductFragment();
				text_product.setBackgroundColor(Color.parseColor("#FFFFFF"));
				text_product.setTextColor(Color.parseColor("#33b5e5"));

				text_youqiu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_youqiu.setTextColor(Color.parseColor("#FF888888"));
				text_zhaopin.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zhaopin.setTextColor(Color.parseColor("#FF888888"));
				text_zixun.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zixun.setTextColor(Color.parseColor("#FF888888"));
				text_dongtai.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_dongtai.setTextColor(Color.parseColor("#FF888888"));
				text_quanzi.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_quanzi.setTextColor(Color.parseColor("#FF888888"));
				text_friend.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_friend.setTextColor(Color.parseColor("#FF888888"));
				text_news.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_news.setTextColor(Color.parseColor("#FF888888"));
				text_xueshu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_xueshu.setTextColor(Color.parseColor("#FF888888"));
				text_doctor.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_doctor.setTextColor(Color.parseColor("#FF888888"));
				fragmentTransaction.replace(R.id.id_content, product);
				// The text_product tab routes to search2, the company search.
				edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// As in the other bindings, a search action is consumed whether or not the
						// clickability check lets search2 run.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (text_youqiu.isClickable()) {
								search2();
							}
							return true;
						}
						return false;
					}
				});

			}

			break;
		case R.id.text_zhaopin:
			if (text_zhaopin.isClickable()) {
				zhaopin = new ZhaoPinFragment();
				text_zhaopin.setBackgroundColor(Color.parseColor("#FFFFFF"));
				text_zhaopin.setTextColor(Color.parseColor("#33b5e5"));

				text_youqiu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_youqiu.setTextColor(Color.parseColor("#FF888888"));
				text_product.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_product.setTextColor(Color.parseColor("#FF888888"));
				text_zixun.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zixun.setTextColor(Color.parseColor("#FF888888"));
				text_dongtai.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_dongtai.setTextColor(Color.parseColor("#FF888888"));
				text_quanzi.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_quanzi.setTextColor(Color.parseColor("#FF888888"));
				text_friend.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_friend.setTextColor(Color.parseColor("#FF888888"));
				text_news.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_news.setTextColor(Color.parseColor("#FF888888"));
				text_xueshu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_xueshu.setTextColor(Color.parseColor("#FF888888"));
				text_doctor.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_doctor.setTextColor(Color.parseColor("#FF888888"));
				fragmentTransaction.replace(R.id.id_content, zhaopin);
				// The text_zhaopin tab routes to search10, the job search.
				edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (text_youqiu.isClickable()) {
								search10();
							}
							return true;
						}
						return false;
					}
				});

			}

			break;
		case R.id.text_news:
			if (text_news.isClickable()) {
				// No code value opens this tab at start-up, so NewsFragment and the search6
				// binding appear only after a tap.
				news = new NewsFragment();
				text_news.setBackgroundColor(Color.parseColor("#FFFFFF"));
				text_news.setTextColor(Color.parseColor("#33b5e5"));
				// This case greys the labels in a different order from the others. Each call is
				// independent, so the order has no effect.
				text_friend.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_friend.setTextColor(Color.parseColor("#FF888888"));
				text_youqiu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_youqiu.setTextColor(Color.parseColor("#FF888888"));
				text_product.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_product.setTextColor(Color.parseColor("#FF888888"));
				text_zhaopin.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zhaopin.setTextColor(Color.parseColor("#FF888888"));
				text_zixun.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zixun.setTextColor(Color.parseColor("#FF888888"));
				text_dongtai.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_dongtai.setTextColor(Color.parseColor("#FF888888"));
				text_quanzi.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_quanzi.setTextColor(Color.parseColor("#FF888888"));
				text_xueshu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_xueshu.setTextColor(Color.parseColor("#FF888888"));
				text_doctor.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_doctor.setTextColor(Color.parseColor("#FF888888"));
				fragmentTransaction.replace(R.id.id_content, news);
				edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (text_youqiu.isClickable()) {
								// The text_news tab routes to search6, the SearchNewsActivity
								// search with the "xinwen" key.
								search6();
							}
							return true;
						}
						return false;
					}
				});

			}
			break;
		case R.id.text_dongtai:
			// Selecting text_dongtai shows DonTaiFragment and binds search4, matching code "8" at
			// start-up.
			if (text_dongtai.isClickable()) {
				dontai = new DonTaiFragment();
				text_dongtai.setBackgroundColor(Color.parseColor("#FFFFFF"));
				text_dongtai.setTextColor(Color.parseColor("#33b5e5"));

				text_youqiu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_youqiu.setTextColor(Color.parseColor("#FF888888"));
				text_product.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_product.setTextColor(Color.parseColor("#FF888888"));
				text_zhaopin.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zhaopin.setTextColor(Color.parseColor("#FF888888"));
				text_zixun.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zixun.setTextColor(Color.parseColor("#FF888888"));
				text_quanzi.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_quanzi.setTextColor(Color.parseColor("#FF888888"));
				text_friend.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_friend.setTextColor(Color.parseColor("#FF888888"));
				text_news.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_news.setTextColor(Color.parseColor("#FF888888"));
				text_xueshu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_xueshu.setTextColor(Color.parseColor("#FF888888"));
				text_doctor.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_doctor.setTextColor(Color.parseColor("#FF888888"));
				fragmentTransaction.replace(R.id.id_content, dontai);
				edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (text_youqiu.isClickable()) {
								// The text_dongtai tab routes to search4.
								search4();
							}
							return true;
						}
						return false;
					}
				});

			}
			break;
		case R.id.text_quanzi:
			// Selecting text_quanzi shows QuanZiFragment and binds search5, matching code "9" at
			// start-up.
			if (text_quanzi.isClickable()) {
				quanzi = new QuanZiFragment();
				text_quanzi.setBackgroundColor(Color.parseColor("#FFFFFF"));
				text_quanzi.setTextColor(Color.parseColor("#33b5e5"));

				text_youqiu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_youqiu.setTextColor(Color.parseColor("#FF888888"));
				text_product.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_product.setTextColor(Color.parseColor("#FF888888"));
				text_zhaopin.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zhaopin.setTextColor(Color.parseColor("#FF888888"));
				text_zixun.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zixun.setTextColor(Color.parseColor("#FF888888"));
				text_dongtai.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_dongtai.setTextColor(Color.parseColor("#FF888888"));
				text_friend.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_friend.setTextColor(Color.parseColor("#FF888888"));
				text_news.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_news.setTextColor(Color.parseColor("#FF888888"));
				text_xueshu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_xueshu.setTextColor(Color.parseColor("#FF888888"));
				text_doctor.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_doctor.setTextColor(Color.parseColor("#FF888888"));
				fragmentTransaction.replace(R.id.id_content, quanzi);
				edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (text_youqiu.isClickable()) {
								// The text_quanzi tab routes to search5.
								search5();
							}
							return true;
						}
						return false;
					}
				});

			}
			break;
		case R.id.text_friend:
			// Selecting text_friend shows FriendFragment and binds search7, matching code "10" at
			// start-up.
			if (text_friend.isClickable()) {
				friend = new FriendFragment();
				text_friend.setBackgroundColor(Color.parseColor("#FFFFFF"));
				text_friend.setTextColor(Color.parseColor("#33b5e5"));
				text_youqiu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_youqiu.setTextColor(Color.parseColor("#FF888888"));
				text_product.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_product.setTextColor(Color.parseColor("#FF888888"));
				text_zhaopin.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zhaopin.setTextColor(Color.parseColor("#FF888888"));
				text_zixun.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zixun.setTextColor(Color.parseColor("#FF888888"));
				text_dongtai.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_dongtai.setTextColor(Color.parseColor("#FF888888"));
				text_quanzi.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_quanzi.setTextColor(Color.parseColor("#FF888888"));
				text_news.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_news.setTextColor(Color.parseColor("#FF888888"));
				text_xueshu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_xueshu.setTextColor(Color.parseColor("#FF888888"));
				text_doctor.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_doctor.setTextColor(Color.parseColor("#FF888888"));
				fragmentTransaction.replace(R.id.id_content, friend);
				edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// This binding alone tests the friend label's own clickability rather
							// than text_youqiu's. Both labels are clickable once registered, so in
							// practice both checks pass.
							if (text_friend.isClickable()) {
								// The text_friend tab routes to search7.
								search7();
							}
							return true;
						}
						return false;
					}
				});

			}
			break;
		case R.id.text_doctor:
			// Selecting text_doctor shows DoctorFragment and binds search9, matching code "2" at
			// start-up.
			if (text_doctor.isClickable()) {
				doctor = new DoctorFragment();
				text_doctor.setBackgroundColor(Color.parseColor("#FFFFFF"));
				text_doctor.setTextColor(Color.parseColor("#33b5e5"));
				text_xueshu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_xueshu.setTextColor(Color.parseColor("#FF888888"));
				text_news.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_news.setTextColor(Color.parseColor("#FF888888"));
				text_friend.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_friend.setTextColor(Color.parseColor("#FF888888"));
				text_youqiu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_youqiu.setTextColor(Color.parseColor("#FF888888"));
				text_product.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_product.setTextColor(Color.parseColor("#FF888888"));
				text_zhaopin.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zhaopin.setTextColor(Color.parseColor("#FF888888"));
				text_zixun.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zixun.setTextColor(Color.parseColor("#FF888888"));
				text_dongtai.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_dongtai.setTextColor(Color.parseColor("#FF888888"));
				text_quanzi.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_quanzi.setTextColor(Color.parseColor("#FF888888"));
				fragmentTransaction.replace(R.id.id_content, doctor);
				edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (text_youqiu.isClickable()) {
								// The text_doctor tab routes to search9.
								search9();
							}
							return true;
						}
						return false;
					}
				});

			}
			break;
		case R.id.text_xueshu:
			if (text_xueshu.isClickable()) {
				// Selecting text_xueshu shows XueShuFragment and binds search8, matching code "3"
				// at start-up.
				xueshu = new XueShuFragment();
				text_xueshu.setBackgroundColor(Color.parseColor("#FFFFFF"));
				text_xueshu.setTextColor(Color.parseColor("#33b5e5"));
				text_news.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_news.setTextColor(Color.parseColor("#FF888888"));
				text_friend.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_friend.setTextColor(Color.parseColor("#FF888888"));
				text_youqiu.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_youqiu.setTextColor(Color.parseColor("#FF888888"));
				text_product.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_product.setTextColor(Color.parseColor("#FF888888"));
				text_zhaopin.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zhaopin.setTextColor(Color.parseColor("#FF888888"));
				text_zixun.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_zixun.setTextColor(Color.parseColor("#FF888888"));
				text_dongtai.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_dongtai.setTextColor(Color.parseColor("#FF888888"));
				text_quanzi.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_quanzi.setTextColor(Color.parseColor("#FF888888"));
				text_doctor.setBackgroundColor(Color.parseColor("#edf1f7"));
				text_doctor.setTextColor(Color.parseColor("#FF888888"));
				fragmentTransaction.replace(R.id.id_content, xueshu);
				edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (text_youqiu.isClickable()) {
								// The text_xueshu tab routes to search8.
								search8();
							}
							return true;
						}
						return false;
					}
				});

			}
			break;
		// Only the ten labels are registered with this listener, so this branch runs only if
		// another view is given this activity as its click listener.
		default:
			break;
		}
		// Commits whatever replace the matched case queued. The label colours and the search
		// binding above change at once, while the fragment manager applies the swap
		// asynchronously.
		fragmentTransaction.commit();
	}

}
