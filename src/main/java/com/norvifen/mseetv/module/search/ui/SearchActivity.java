/*
 * Runs a keyword search screen. Typing, the keyboard search key, the search button and pull
 * gestures all lead to search(), which reads the edit box and sends one page request through
 * SearchApi. Replies and failures return through getDataForView and getDataError, switched on
 * msg.arg1; they fill or clear the shared data list, refresh the adapter and toggle the empty
 * notice. The inherited pageNum holds the paging state: set to 1 for a new query, raised for the
 * footer and stepped back on failure. subscribe() sends a follow toggle and remembers the entity
 * so that its reply can flip that entity's flag.
 */
package com.norvifen.mseetv.module.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.beautyheart.api.AttentionApi;
import com.norvifen.mseetv.module.search.adapter.SearchAdapter;
import com.norvifen.mseetv.module.search.api.SearchApi;
import com.norvifen.mseetv.module.search.entity.SearchEntity;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private PullToRefreshView pullRefresh;
	private EditText searchEdit;
	private TextView searchBtn;
	private ImageView backBtn;
	private ListView searchList;
	private AttentionApi attenApi;
	private SearchApi searchApi;
	private TextView noDataText;

	private List<SearchEntity> data;
	/**
	 * The entity whose follow request is in flight; subscribe sets it, and it is cleared after
	 * that request's reply or error.
	 */
	private SearchEntity selectedResult;
	private SearchAdapter adapter;
	

	@Override
	protected void onCreate(Bundle arg0) {
		getActionBar().hide();
		setContentView(R.layout.activity_search);
		super.onCreate(arg0);
		data = new ArrayList<SearchEntity>();
		attenApi = new AttentionApi(mGetDataHandler);
		searchApi = new SearchApi(mGetDataHandler);
	}
	
	@Override
	public void initView() {
		super.initView();
		backBtn = (ImageView) findViewById(R.id.back_btn);
		searchEdit = (EditText) findViewById(R.id.editText1);
		searchBtn = (TextView) findViewById(R.id.search_btn);
		searchList = (ListView) findViewById(R.id.search_list);
		searchList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput();
				// Returning false lets the list still scroll and take taps after the keyboard is
				// hidden.
				return false;
			}
		});
		adapter = new SearchAdapter(SearchActivity.this);
		searchList.setAdapter(adapter);

		backBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftInput();
					pageNum = 1;
					search();
				}
				return false;
			}
		});
		
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every non-empty edit starts a fresh first-page search; emptying the box sends
				// nothing and leaves the current results shown.
				if (!TextUtils.isEmpty(s)) {
					pageNum = 1;
					search();
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		pullRefresh = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
		
		noDataText = (TextView) findViewById(R.id.nodata_notice);
	}
	
	private void setNoticeLayout( int visibility , int resid) {
		noDataText.setText(resid);
		noDataText.setVisibility(visibility);
	}
	
	//*************************************<好友关注请求>*********************************************//
	public void subscribe(SearchEntity result) {
		showProgressDialog();
		hideSoftInput();
		selectedResult = result;
		int type;
		// A flag of 0 sends type 1 and any other value sends type 2; the id joins uuid and role,
		// e.g. uuid abc with role 3 gives "abc-3".
		if (result.isAttention == 0) {
			type = 1;
		} else {
			type = 2;
		}
		String uuid = result.uuid + "-" + result.getRole();
		attenApi.attentionSomeAnchor(uuid, type);
	}
	//*************************************<好友关注请求>*********************************************//
	
	private void search() {
		String param = searchEdit.getText().toString();
		// Empty text only shows a toast, so no request goes out and pageNum keeps whatever the
		// caller set.
		if (TextUtils.isEmpty(param)) {
			Utils.ToastS("请输入内容");
			return ;
		}
		// The empty notice is hidden before the request; the reply handlers show it again if the
		// list ends up empty.
		setNoticeLayout(View.GONE, R.string.no_result_now);
		searchApi.sendSearchBeautyRegist(param, pageNum);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_btn:
			hideSoftInput();
			search();
			break;
		case R.id.back_btn:
			hideSoftInput();
			finish();
			break;

		default:
			break;
		}
	}
	
	private void hideSoftInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (focus == null) {
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void handleSubscribeResult() {
		if (selectedResult != null) {
			// Flips the flag locally after a successful reply: 0 becomes 1 and any nonzero value
			// becomes 0.
			if (selectedResult.isAttention == 0) {
				selectedResult.isAttention = 1;
			} else {
				selectedResult.isAttention = 0;
			}
			int index = -1;
			// Finds the row by uuid alone, taking the first match, and writes the updated entity
			// there; the adapter is refreshed only when a match exists.
			for (int i=0; i<data.size(); i++) {
				SearchEntity entity = data.get(i);
				if (entity.getUuid().equals(selectedResult.getUuid())) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				data.set(index, selectedResult);
				adapter.refresh(data);
			}
			if (data.size() == 0) {
				setNoticeLayout(View.VISIBLE, R.string.no_result_now);
			} else {
				setNoticeLayout(View.GONE, R.string.no_result_now);
			}

		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		// Both the header and footer spinners are stopped because the screen does not track which
		// gesture started the request.
		loadComplete();
		switch (msg.arg1) {
		case HttpArgs.ATTENTION_SOME_ANCHOR:
			handleSubscribeResult();
			selectedResult = null;
			break;
		case HttpArgs.LOAD_SEARCH_BEAUTY:
			BaseResult<BaseListResult<SearchEntity>> baseResult = (BaseResult<BaseListResult<SearchEntity>>)msg.obj;
			BaseListResult<SearchEntity> searchResult = baseResult.result;
			List<SearchEntity> list = searchResult.getList();
			// A first-page reply replaces the list and later pages append; e.g. page 1 with 20
			// items, then page 2 with 20, leaves 40 rows.
			if (pageNum == 1) {
				data.clear();
			}
			if (list != null && list.size() > 0) {
				data.addAll(list);
				adapter.refresh(data);
			} else {
				// An empty reply past the first page only tells the user there is no more and
				// keeps the rows already shown.
				if (pageNum > 1 && (list == null || list.size() == 0)) {
					Utils.ToastS(getString(R.string.no_more_data));
				}
			}
			// This also covers an empty first page: data was cleared above without a refresh, so
			// this refresh removes the stale rows.
			if (data.size() == 0) {
				setNoticeLayout(View.VISIBLE, R.string.no_result_now);
				adapter.refresh(data);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		loadComplete();
		String msgTips;
		switch (msg.arg1) {
		// A network error clears the results, whichever request it came from.
		case BaseAPI.REQUEST_NET_ERROR:
			data.clear();
			adapter.refresh(data);
			setNoticeLayout(View.VISIBLE, R.string.no_result_now);
			break;
		case HttpArgs.ATTENTION_SOME_ANCHOR:
			msgTips = getHttpReturnMsg( msg.obj, "操作失败");
			Utils.ToastS(msgTips);
			selectedResult = null;
			break;
		case HttpArgs.LOAD_SEARCH_BEAUTY:
			// Steps pageNum back so the next footer pull asks for the same page again: the footer
			// moves 2 to 3, page 3 fails, pageNum returns to 2 and the next pull retries 3. A
			// failed first page also clears the list.
			boolean firstPageFailed = pageNum <= 1;
			pageNum = pageNum > 1 ? pageNum -1 : 1;
			Utils.ToastS("数据加载失败");
			if (firstPageFailed) {
				data.clear();
				adapter.refresh(data);
				setNoticeLayout(View.VISIBLE, R.string.no_result_now);
			}
			break;
		default:
			break;
		}
	}
	
	private void loadComplete() {
		if(pullRefresh != null) {
			pullRefresh.onHeaderRefreshComplete();
			pullRefresh.onFooterRefreshComplete();
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down restarts from the first page, which replaces the list in getDataForView.
		pageNum = 1;
		search();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A pull-up asks for the next page, which is appended on success and stepped back on
		// failure.
		pageNum++;
		search();
	}
}
