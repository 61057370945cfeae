/*
 * Search screen for news: the user types a keyword of at most 10 characters and taps the button or
 * a history or hot-search entry, and HttpService.getNewsSearch results fill a RecyclerView page by
 * page. The same button searches, closes the screen, or, when the screen was opened with a keyword
 * extra and the text is still unedited, dispatches the dispatch extra. Its label, set by the text
 * watcher and the search callback, decides which. Successful searches are kept in preferences as a
 * JSON string array, newest first and at most six, and shown as the history list.
 */
package net.rallevik.module.news.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylara.efficientadapter.lib.adapter.EfficientAdapter;

import java.util.ArrayList;
import java.util.List;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.base.Pagination;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.module.library.util.Util;
import net.rallevik.module.news.R;
import net.rallevik.module.news.adapter.HotSearchAdapter;
import net.rallevik.module.news.adapter.NewsRecycleAdapter;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.http.ReadingListData;
import net.rallevik.module.news.model.NewsItem;
import net.rallevik.module.pulltorefresh.PullToRefreshBaseView;
import net.rallevik.module.pulltorefresh.PullToRefreshRecycleView;

public class ReadingSearchActivity extends BaseWiseActivity implements View.OnClickListener {
	private static String SEARCH_HISTORY = "reading_search_histroy";// 历史搜索记录的SP存贮的key值
	private static int MAX_SEARCH_HISTROY_NUM = 6;// 搜索历史最多保留记录6条
	/**
	 * Target handed to Dispatcher when the button is tapped while the preset keyword is still
	 * active.
	 */
	private String dispatchUrl = null;
	private ImageView search_back;// 搜索界面返回按钮
	private Button search_BT; // 搜索按钮
	private Button clearHistroy_BT; // 清空历史记录按钮
	private ListView searchHistoryList_LV; // 搜索历史列表
	private EditText search_text; // 搜索输入框
	ImageButton clearEdittext_IB; // 删除按钮
	private LinearLayout histroy_LL; // 搜索历史父布局
	private LinearLayout hotSearch_LL; // 热门搜索父布局
	private LinearLayout noresult_LL; // 没有搜索结果父布局
	private GridView tagflowlayout; // 热门搜索布局
	/**
	 * Replaced by the server's tag list, and the grid click handler indexes it by position, so it
	 * must stay the list the grid adapter shows.
	 */
	private List<String> hotsearch = new ArrayList<>();

	private PullToRefreshRecycleView mRefreshListView;
	private RecyclerView mListView;
	private LayoutInflater mInflater;
	private HttpService service = new HttpService();
	/**
	 * Shared with mAdapter: page is the next page to request and end marks that a reply reported
	 * the last page.
	 */
	private Pagination<NewsItem> mPagination = new Pagination<>();
	private NewsRecycleAdapter mAdapter;

	/**
	 * Preset keyword from the intent, and onTextChanged sets it to null on any edit, which turns
	 * the button back into an ordinary search.
	 */
	private String keyword;
	private int maxLen = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reading_search_activity);
		mInflater = LayoutInflater.from(getActivity());
		keyword = getIntent().getStringExtra("keyword");
		dispatchUrl = getIntent().getStringExtra("dispatch");
		// Must follow setContentView and the reading of keyword, because findViews looks up views
		// and prefills the input from keyword.
		findViews();
		// The request is asynchronous, and tagflowlayout has already been assigned by findViews
		// when the callback uses it.
		getHotSearchTag();
	}

	/**
	 * 保存搜索历史
	 */
	private void saveSearchHistroy() {
		String searchContent = search_text.getText().toString();
		if (!TextUtils.isEmpty(searchContent)) {
			String histroy = PreferenceUtil
					.getString(getContext(), SEARCH_HISTORY);
			Gson gson = new Gson();
			List<String> tempList = new ArrayList<String>();
			// A missing value, or the empty string written by clearHistroy, starts a fresh list.
			if (histroy == null || "".equals(histroy)) {

			} else {
				String[] array = gson.fromJson(histroy, String[].class);
				for (String temp : array) {
					tempList.add(temp);
				}
				// Removing the existing copy first moves a repeated keyword to the front instead
				// of storing it twice.
				if (tempList.contains(searchContent)) {
					tempList.remove(searchContent);
				}
			}
			tempList.add(0, searchContent);
			// Only this method writes a non-empty list, so the stored list has at most six entries
			// and only one can be over after the insert. Example: [a,b,c,d,e,f] plus g gives
			// [g,a,b,c,d,e,f], then f is removed, while searching c again gives [c,a,b,d,e,f] with
			// nothing removed.
			if (tempList.size() > MAX_SEARCH_HISTROY_NUM) {// 最多6条
				tempList.remove(MAX_SEARCH_HISTROY_NUM);
			}
			PreferenceUtil.putString(getContext(), SEARCH_HISTORY, gson.toJson(tempList));
			// Rebuilds the history list so the new order shows at once.
			setSearchHistoryList();
		}
	}

	private void getHotSearchTag() {
		service.getHotSearchTag(TAG, new CallBack<List<String>>() {
			@Override
			public void onSuccess(List<String> strings) {
				// A null or empty reply keeps the previous tags and adapter.
				if (strings != null && strings.size() != 0) {
					hotsearch = strings;
					HotSearchAdapter searchAdapter = new HotSearchAdapter(getContext(), hotsearch);
					tagflowlayout.setAdapter(searchAdapter);
				}
			}

			@Override
			public void onFailure(ErrorMsg errorMessage) {

			}
		});
	}

	private void findViews() {
		clearEdittext_IB = (ImageButton) findViewById(R.id.clearEdittext_IB);
		clearEdittext_IB.setOnClickListener(this);
		search_back = (ImageView) findViewById(R.id.search_back);
		search_back.setOnClickListener(this);
		search_BT = (Button) findViewById(R.id.search_BT);
		clearHistroy_BT = (Button) findViewById(R.id.clearHistroy_BT);
		searchHistoryList_LV = (ListView) findViewById(R.id.searchHistoryList_LV);
		search_text = (EditText) findViewById(R.id.search_text);
		// The text is prefilled before the watcher is attached, so this setText does not reach
		// onTextChanged and keyword stays set.
		if (!TextUtils.isEmpty(keyword)) {
			search_BT.setText("搜索");
			setText(search_text, keyword);
		}
		search_text.addTextChangedListener(textWatcher);

		tagflowlayout = (GridView) findViewById(R.id.tagflowlayout);
		tagflowlayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setText runs the watcher, which nulls keyword and gives non-empty text the
				// search label, so performClick then starts a normal search.
				search_text.setText(hotsearch.get(position));
				search_BT.performClick();
			}
		});

		search_BT.setOnClickListener(this);
		clearHistroy_BT.setOnClickListener(this);
		searchHistoryList_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String text = ((TextView) view.findViewById(R.id.text1))
						.getText().toString();
				search_text.setText(text);
				search_BT.performClick();
			}
		});
		// Runs before the panel layouts are looked up, which works because it only uses the
		// history list and its clear button.
		setSearchHistoryList();
		histroy_LL = (LinearLayout) findViewById(R.id.histroy_LL);
		hotSearch_LL = (LinearLayout) findViewById(R.id.hotSearch_LL);
		noresult_LL = (LinearLayout) findViewById(R.id.noresult_LL);
		mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.search_result_LV);
		iniList();
	}

	/**
	 * 设置搜索历史列表
	 */
	private void setSearchHistoryList() {
		String histroy = PreferenceUtil.getString(getContext(), SEARCH_HISTORY);
		// Empty covers both no stored value and the empty string written by clearHistroy.
		if (TextUtils.isEmpty(histroy)) {
			searchHistoryList_LV.setVisibility(View.GONE);
			clearHistroy_BT.setVisibility(View.GONE);
		} else {
			searchHistoryList_LV.setVisibility(View.VISIBLE);
			clearHistroy_BT.setVisibility(View.VISIBLE);
			Gson gson = new Gson();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					ReadingSearchActivity.this,
					R.layout.reading_search_histroy_item, R.id.text1,
					gson.fromJson(histroy, String[].class));
			searchHistoryList_LV.setAdapter(adapter);
		}

	}

	/**
	 * 初始化设置listview 相关参数
	 */
	public void iniList() {
		mRefreshListView.setPullToRefreshEnabled(false);
		mListView = mRefreshListView.getRefreshableView();
		// This is the same view as mListView.
		RecyclerView mRecyclerView = mRefreshListView.getRefreshableView();
		initVerticalRecycleView(mRecyclerView);
		// The adapter reads mPagination.list directly, and searchNews changes that list and then
		// notifies.
		mAdapter = new NewsRecycleAdapter(mPagination.list);
		mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsItem>() {
			@Override
			public void onItemClick(EfficientAdapter<NewsItem> adapter, View view, final NewsItem newsItem, int position) {
				if (newsItem != null) {
					Dispatcher.dispatch(newsItem.dispatch, getContext());
				}
			}
		});
		// The footer stays while more pages may follow, and searchNews removes it on the last
		// page.
		mAdapter.setFootView(R.layout.common_more_footer);
		mRecyclerView.setAdapter(mAdapter);
		mRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						viewLoadMore();
					}
				});
	}

	/**
	 * 加载下一页搜索结果
	 */
	public void viewLoadMore() {
		// Stops requesting once a reply has marked the end; page is the next page number because
		// searchNews increments it after a successful load.
		if (!mPagination.end) {
			searchNews(mPagination.page);
		}
	}

	/**
	 * 搜索接口
	 */
	private void searchNews(final int page) {
		service.getNewsSearch(TAG, search_text.getText().toString(), page + "", new CallBack<ReadingListData<NewsItem>>() {
			@Override
			public void onSuccess(ReadingListData<NewsItem> result) {

				if (page == 1) {
					mPagination.clear();
				}

				// Example: cur_page 2 with total_page 2 marks the end and removes the footer, so
				// load-more sends no further requests.
				if (result.cur_page >= result.total_page) {
					mPagination.end();
					mAdapter.removeFootView();
				}

				// Entries from getList2 are copied into new NewsItems carrying only title and
				// dispatch, tagged with show_type "999", and placed before the getList items of
				// the same reply.
				if (result.getList2() != null && result.getList2().size() > 0) {
					for (int i = 0; i < result.getList2().size(); i++) {
						NewsItem newsItem = new NewsItem();
						newsItem.title = result.getList2().get(i).title;
						newsItem.dispatch = result.getList2().get(i).dispatch;
						newsItem.show_type = "999";
						mPagination.add(newsItem);
					}
				}

				if (result.getList() != null && result.getList().size() > 0) {
					mPagination.addAll(result.getList());
				}

				// The page counter advances whenever the accumulated list is non-empty, so the
				// next load-more asks for the following page.
				if (mPagination.list.size() > 0) {
					histroy_LL.setVisibility(View.GONE);
					hotSearch_LL.setVisibility(View.GONE);
					noresult_LL.setVisibility(View.GONE);
					mRefreshListView.setVisibility(View.VISIBLE);
					mPagination.page++;
					mAdapter.notifyDataSetChanged();
					search_BT.setText("取消");
				} else {
					// An empty later page leaves the results already shown untouched.
					if (page == 1) {
						noresult_LL.setVisibility(View.VISIBLE);
						histroy_LL.setVisibility(View.GONE);
						search_BT.setText("取消");
					}
				}
				// Both outcomes end the loading state and re-enable the button that onClick
				// disabled before the request.
				mRefreshListView.onLoadingMoreComplete();
				search_BT.setEnabled(true);
			}

			@Override
			public void onFailure(ErrorMsg errorMessage) {
				mRefreshListView.onLoadingMoreComplete();
				search_BT.setEnabled(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_BT) {
			// The reset runs on every tap of the button, including the path that closes the
			// screen.
			mPagination.reset();
			// The label selects the action: the search label runs a search or dispatches, and any
			// other label closes the screen.
			if ("搜索".equals(search_BT.getText().toString())) {
				// keyword is non-empty only while the preset text from the intent is unedited.
				if (TextUtils.isEmpty(keyword)) {
					if (!TextUtils.isEmpty(search_text.getText().toString())) {
						// Stays disabled until the callback returns, so repeated taps do not send
						// parallel page-1 searches.
						search_BT.setEnabled(false);
						Util.hideInputMethod(getContext(), search_text.getWindowToken());
						saveSearchHistroy();
						mPagination.reset();
						searchNews(mPagination.page);
					} else {
						showToast("请先输入搜索内容");
					}
				} else {
					Dispatcher.dispatch(dispatchUrl, getContext());
					search_BT.setText("取消");
				}
			} else {
				finish();
			}
		} else if (v.getId() == R.id.clearHistroy_BT) {
			clearHistroy();
		} else if (v.getId() == R.id.clearEdittext_IB) {
			search_text.setText("");
		} else if (v.getId() == R.id.search_back) {
			finish();
		}
	}

	/**
	 * 清空搜索历史
	 */
	private void clearHistroy() {
		// An empty string marks no history, and both readers treat it as empty.
		PreferenceUtil.putString(this, SEARCH_HISTORY, "");
		setSearchHistoryList();
	}

	/**
	 * 用于输入 动态改变界面显示
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");
			// Any edit drops the preset keyword, so the button then searches the typed text
			// instead of dispatching.
			keyword = null;
			Editable editable = search_text.getText();
			String content = search_text.getText().toString().trim();
			// Whitespace-only input counts as empty and brings back the history and hot-search
			// panels.
			if (TextUtils.isEmpty(content)) {
				search_BT.setText("取消");
				histroy_LL.setVisibility(View.VISIBLE);
				hotSearch_LL.setVisibility(View.VISIBLE);
				noresult_LL.setVisibility(View.GONE);
				mRefreshListView.setVisibility(View.GONE);
			} else {
				search_BT.setText("搜索");
			}
			int len = content.length();
			// Example: typing an 11th character with the cursor at 11 keeps the first 10
			// characters of the trimmed text and clamps the cursor from 11 to 10. The setText
			// re-enters this method with 10 characters, which is not over the limit, so it does
			// not loop.
			if (len > maxLen) {
				showToast("搜索关键字不能超过10个字符");
				// The cursor position is read before setText replaces the text.
				int selEndIndex = Selection.getSelectionEnd(editable);
				String newStr = content.substring(0, maxLen);
				search_text.setText(newStr);
				editable = search_text.getText();
				int newLen = editable.length();
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				Selection.setSelection(editable, selEndIndex);
			}
		}
	};
}
