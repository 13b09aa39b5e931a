/*
 * Shows a company screen as a list: four fixed action rows, then a notice-board header, then the
 * current company's notices. When the screen is created it fetches the company list, picks the
 * first entry, sets the title and loads that company's notices into CompanyAdapter. The action
 * bar's more button lets the user pick another company, which repeats the title and notice steps.
 * mCompanyList, mCompany and mCurrentCompanyPos are the shared state, and the header clicks read
 * mCompany, so the home and roster rows do nothing until a company has loaded. Each request shows
 * waitingDialog and dismisses it in onFinish.
 */
package com.ixmenix.yijiaren.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Company;
import com.ixmenix.yijiaren.bean.CompanyResponse;
import com.ixmenix.yijiaren.bean.NoticeResponse;
import com.ixmenix.yijiaren.user.WebActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.widget.OrderView;

import java.util.List;

import org.json.JSONObject;

public class CompanyActivity extends BaseActivity {

	private ListView mListView;
	private CompanyAdapter mAdapter;
	/**
	 * Set only by fetchCompanyList and null until its first success; popup item ids are indexes
	 * into this list.
	 */
	private List<Company> mCompanyList;
	private Company mCompany;
	/**
	 * Index of mCompany within mCompanyList, reset to 0 each time a new list loads.
	 */
	private int mCurrentCompanyPos = 0;
	/**
	 * This and sort are passed unchanged to the companies request, and no code shown here changes
	 * them from empty.
	 */
	private String loactiontype = "";
	private String sort = "";
	private View mHeaderHome;
	private View mHeaderService;
	private View mHeaderRoster;
	private View mHeaderWelfare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		enableBackBtn(true);
		setTitle("上海家脉");

		mListView = (ListView) findViewById(R.id.list_view);
		// Must run before the OrderView is added: the four rows take list positions 0 to 3, which
		// the constants in mItemClickListener rely on, and the OrderView then sits at position 4.
		initHeadView();
		final OrderView orderView = new OrderView(this);
		orderView.setInfoText("公告牌");
		orderView.setOrderText("");
		mListView.addHeaderView(orderView);

		// Adapter rows come after the five header views, so the first notice is at list position
		// 5.
		mAdapter = new CompanyAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mItemClickListener);

		// Starts the chain: fetch the list, select the first company, set the title, fetch its
		// notices.
		fetchCompanyList();
	}

	@Override
	protected void enableBackBtn(boolean enable) {
		ActionBar actionBar = getSupportActionBar();
		// With no action bar, or when enable is false, nothing changes, and mIsBackBtnEnabled is
		// left as it was.
		if ((actionBar != null) && enable) {
			mIsBackBtnEnabled = true;
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(R.layout.action_bar_company);

			TextView textView = (TextView) actionBar.getCustomView()
					.findViewById(R.id.app_title);
			// Copies the title as it is at this call; onCreate calls this before its own setTitle.
			textView.setText(getTitle());

			ImageButton backButton = (ImageButton) actionBar.getCustomView()
					.findViewById(R.id.back_button);
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					finish();
				}
			});

			ImageButton moreButton = (ImageButton) actionBar.getCustomView()
					.findViewById(R.id.more_button);
			moreButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					changeCompany(view);
				}
			});
		}
	}

	public void changeCompany(View view) {
		PopupMenu popupMenu = new PopupMenu(this, view);
		Menu menu = popupMenu.getMenu();
		// Each menu item id is the company's list index so the click handler can map it back with
		// get; a null list gives an empty menu.
		for (int i = 0; mCompanyList != null && i < mCompanyList.size(); i++) {
			menu.add(0, i, 0, mCompanyList.get(i).name);
		}

		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// For example, picking the third entry gives id 2, so mCompanyList.get(2) becomes
				// the current company.
				mCurrentCompanyPos = item.getItemId();
				mCompany = mCompanyList.get(mCurrentCompanyPos);
				reloadCompany();
				return true;
			}
		});

		popupMenu.show();
	}

	// ////////////////////////////////////////////////////////////////////////////
	// / Head view

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		// ListView counts header views in position, so these values must match the add order in
		// initHeadView.
		static final int PosHomePage = 0;
		static final int PosService = 1;
		static final int PosRoster = 2;
		static final int PosWelfare = 3;
		static final int BuildInButtons = 4;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 4, the notice-board header, and every notice row fall to default and do
			// nothing.
			switch (position) {
			case PosHomePage:
				// A scheme is put in front of url_company, so the stored value is expected without
				// one; the roster URL below is passed as stored.
				if (mCompany != null && !TextUtils.isEmpty(mCompany.url_company)) {
					WebActivity.startInstance(getContext(), "官网", "http://" + mCompany.url_company);
				}
				break;

			case PosService:
				// Opens the service screen without passing the current company.
				startActivity(new Intent(getContext(),
						CompanyServiceActivity.class));
				break;

			case PosRoster:
				if (mCompany != null && !TextUtils.isEmpty(mCompany.url_roster)) {
					WebActivity.startInstance(getContext(), "花名册", mCompany.url_roster);
				}
				break;

			case PosWelfare:
				// The welfare page uses a fixed address and does not depend on mCompany.
				WebActivity.startInstance(getContext(), "发放福利", "http://m.benefits.example");
				break;
				
			default:
				break;
			}
		}
	};

	// ////////////////////////////////////////////////////////////////////////////
	// / Fetch

	private void fetchCompanyList() {
		waitingDialog.show();
		YiClient.companies(getContext(), "1", loactiontype, sort,
				new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						// Gson maps the whole response onto CompanyResponse, and only its
						// companies list is kept.
						CompanyResponse res = gson.fromJson(
								response.toString(), CompanyResponse.class);
						mCompanyList = res.companies;
						// Replaces the list and resets the selection to the first company, so any
						// earlier pick is dropped.
						reloadCompanyList();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Dismisses the dialog that was shown at the start of this request.
						waitingDialog.dismiss();
					}
				});
	}

	private void reloadCompanyList() {
		// A null or empty list leaves mCompany as it was, so neither the title nor the notices
		// change.
		if ((mCompanyList != null) && (mCompanyList.size() > 0)) {
			mCurrentCompanyPos = 0;
			mCompany = mCompanyList.get(mCurrentCompanyPos);
			reloadCompany();
		}
	}

	private void reloadCompany() {
		if (mCompany != null) {
			setTitle(mCompany.name);
			fetchNotices();
		}
	}

	private void fetchNotices() {
		if (mCompany != null) {
			waitingDialog.show();
			// Notices are requested by company name with the fixed type "news".
			YiClient.company_notices3(getContext(), "news", mCompany.name,
					new SimpleJSONResponseHandler(getContext()) {
						@Override
						public void onSuccess(JSONObject response) {
							Gson gson = new Gson();
							NoticeResponse res = gson.fromJson(
									response.toString(), NoticeResponse.class);

							// Replaces the adapter's rows with the parsed news list.
							mAdapter.setData(res.news);

						}

						@Override
						public void onFinish() {
							super.onFinish();
							waitingDialog.dismiss();
						}
					});
		}
	}

	private void initHeadView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Passing the list as parent with attachToRoot false lets the layout params resolve while
		// addHeaderView does the attaching.
		mHeaderHome = inflater.inflate(R.layout.list_view_cell_icon_text,
				mListView, false);
		mHeaderService = inflater.inflate(R.layout.list_view_cell_icon_text,
				mListView, false);
		mHeaderRoster = inflater.inflate(R.layout.list_view_cell_icon_text,
				mListView, false);
		mHeaderWelfare = inflater.inflate(R.layout.list_view_cell_icon_text,
				mListView, false);

		mListView.addHeaderView(mHeaderHome);
		mListView.addHeaderView(mHeaderService);
		mListView.addHeaderView(mHeaderRoster);
		mListView.addHeaderView(mHeaderWelfare);

		// All four rows share one layout, so each row's icon and text are set after inflation.
		ImageView imageView = (ImageView) mHeaderHome.findViewById(R.id.icon);
		imageView.setImageResource(R.drawable.company_home);
		TextView textView = (TextView) mHeaderHome.findViewById(R.id.text);
		textView.setText("官网");

		imageView = (ImageView) mHeaderService.findViewById(R.id.icon);
		imageView.setImageResource(R.drawable.company_service);
		textView = (TextView) mHeaderService.findViewById(R.id.text);
		textView.setText("一键服务");

		imageView = (ImageView) mHeaderRoster.findViewById(R.id.icon);
		imageView.setImageResource(R.drawable.company_contacts);
		textView = (TextView) mHeaderRoster.findViewById(R.id.text);
		textView.setText("花名册");

		imageView = (ImageView) mHeaderWelfare.findViewById(R.id.icon);
		imageView.setImageResource(R.drawable.company_benefit);
		textView = (TextView) mHeaderWelfare.findViewById(R.id.text);
		textView.setText("福利发放");
	}
}
