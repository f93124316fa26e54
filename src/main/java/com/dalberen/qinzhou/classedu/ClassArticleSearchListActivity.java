/*
 * Searches articles by keyword and shows the matches in a list. Typing switches the right-hand
 * button between "搜索" and "取消". Pressing that button while it reads "搜索", or pressing Enter, runs
 * getArticleData. getArticleData asks ClassEduLogic for one page of matches, then shows the
 * loading view, an empty message, or the list with a result count. Tapping an item opens
 * ClassWebActivity for a result and passes the article and its position. onActivityResult uses
 * that position to update the browse count in mArticleList, which the adapter shares.
 */
package com.dalberen.qinzhou.classedu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.adpter.ClassArticleListAdapter;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.ClassEduLogic;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.util.ArrayList;

/**
 * 文章搜索界面
 */
public class ClassArticleSearchListActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = ClassArticleSearchListActivity.class.getSimpleName();

	/**
	 * 文章列表
	 */
	private ArrayList<ClassEduArticleEntity> mArticleList = new ArrayList<ClassEduArticleEntity>();

	private RecyclerView mLvArticles;

	private TextView mTvNum;
	
	private View mLinearResultNum;

	private EditText mEtSearch;
	
	private View mTvEmpty;
	
	private TextView mTvSearch;

	private ClassArticleListAdapter mAdapter;
	
	/**
	 * Nothing shown here changes this value, so every search asks for page 1.
	 */
	private int pageNum = 1;
	
	/**
	 * Each search asks for at most 100 articles.
	 */
	private final int PAGESIZE = 100;
	
	private RelativeLayout loadingParentLayout = null;
	
	private LoadingView loadingView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_article_search_list);
		initLoadingView();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 文章列表标题栏-返回
		case R.id.deer_title_back:
			finish();
			break;
		case R.id.tv_class_search_cancel:
			// The text watcher sets this label. "搜索" means the field holds text, so a search runs.
			// "取消" means the field is empty, so the screen closes.
			if("搜索".equals(mTvSearch.getText().toString())){
				getArticleData();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化加载 控件
	 */
	private void initLoadingView() {
		// The retry click on the loading view calls reload, which searches again with whatever
		// text the field holds at that moment.
		loadingView = new LoadingView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClassArticleSearchListActivity.this.reload();
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loading() {
		loadingView.onLoading();
	}

	/**
	 * 重新加载数据
	 */
	private void reload() {
		getArticleData();
	}

	/**
	 * 加载数据成功
	 */
	private void loadingSuccess() {
		loadingView.onLoadingSuccess(mArticleList);
	}

	/**
	 * 加载数据失败
	 */
	private void loadingFail() {
		// The default error tip is replaced by the network error tip only when there is no
		// connection. A server failure while online therefore shows the generic tip.
		String tips = this.getResources()
				.getString(R.string.deer_error_tip_default);
		if (!NetUtil.isConnected(this)) {
			tips = this.getResources().getString(R.string.deer_net_err);
		}
		loadingView.onLoadingFailed(tips);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 1.文章列表
		mLvArticles = (RecyclerView) findViewById(R.id.list_article);
		// The adapter shares this same list instance. Results are copied into it in place with
		// clear and addAll rather than replacing the field, so notifyDataSetChanged sees them.
		mAdapter = new ClassArticleListAdapter(this, mArticleList);
		mLvArticles.setAdapter(mAdapter);
		mLvArticles.setLayoutManager(new LinearLayoutManager(this));
		
		mAdapter.setOnItemClickListener(new ClassArticleListAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view,int position, ClassEduArticleEntity article) {
				Intent intent = new Intent(ClassArticleSearchListActivity.this, ClassWebActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// 传递文章对象
				intent.putExtra("CLASS_ARTICLE", article);
				// 传递文章在列表中的位置
				intent.putExtra("CLASS_ARTICLE_POSITION", position);
				// onActivityResult does not check this request code. It relies on the returned
				// position extra instead.
				ClassArticleSearchListActivity.this.startActivityForResult(intent, 1);
			}
		});
		

		// 2.文章列表标题栏
		((TextView) findViewById(R.id.deer_title_text)).setText("搜索");
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		
		mEtSearch = (EditText) findViewById(R.id.et_class_search);
		mTvEmpty = findViewById(R.id.tv_class_artilce_search_list);
		mTvSearch = (TextView) findViewById(R.id.tv_class_search_cancel);
		mTvSearch.setOnClickListener(this);
		
		loadingParentLayout = (RelativeLayout) findViewById(R.id.class_article_loading);
		// The loading view must already exist here. onCreate calls initLoadingView before initView
		// for this reason.
		loadingParentLayout.addView(this.loadingView.getView());
		
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This runs after every edit. For example, deleting the last character turns the
				// label to "取消", so the button then closes the screen.
				if(TextUtils.isEmpty(s.toString())){
					mTvSearch.setText("取消");
				}else{
					mTvSearch.setText("搜索");
				}
			}
		});
		
		mEtSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 回车键触发搜索
				if(keyCode == 66){
					getArticleData();
				}
				// Returning false leaves the key event unconsumed, so the EditText still handles
				// the key as usual.
				return false;
			}
		});
		
		mLinearResultNum = findViewById(R.id.linear_class_search_result_num);
		mTvNum = (TextView) findViewById(R.id.tv_class_search_result_num);
		
	}

	/**
	 * 获取文章 列表数据
	 */
	private void getArticleData() {
		//隐藏键盘
		InputMethodManager inputManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);     
		// The keyboard is hidden before any checks, so it closes even when the search is then
		// rejected.
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		
		// When offline, no request is sent and the failure state is shown straight away.
		if (!NetUtil.isConnected(this)) {
			loadingFail();
		} else {
			// 1.获取 搜索内容
			String keyWords = mEtSearch.getText().toString();
			if (TextUtils.isEmpty(keyWords)) {
				TipsUtil.showTips(this, "搜索内容不能为空");
			} else {
				loading();
				ClassEduLogic eduLogic = new ClassEduLogic();
		        String lastTime = null;
		        
		        int pageSizeTemp = PAGESIZE;
				eduLogic.requestEduArticleListWithWiki(ClassArticleSearchListActivity.this, // 上下文
						keyWords,  // 模糊查询关键字
						0,  // 查询的公益或者乡村id
						null,  // 标签
						pageNum,  // 页数
						pageSizeTemp,  // 个数
						lastTime,  // 时间戳
						false,
						new NetCallBack<ClassEduLogic.ClassEduArticleResult>() {

							@Override
							public void onSuccess(ClassEduLogic.ClassEduArticleResult result) {
								LogUtil.d(TAG, "articleResult=" + result);
								ArrayList<ClassEduArticleEntity> articleList = result.articleList;
								// For a null or empty result, mArticleList is left as it was. Only
								// the list and the count are hidden, and the empty message is
								// shown.
								if(articleList==null || articleList.isEmpty()){
									loadingSuccess();
									mTvEmpty.setVisibility(View.VISIBLE);
									mLvArticles.setVisibility(View.GONE);
									mLinearResultNum.setVisibility(View.GONE);
									return;
								}
								// Old results are dropped only once a non-empty result arrives.
								mArticleList.clear();
								mArticleList.addAll(articleList);
								
								loadingSuccess();
								
								mTvEmpty.setVisibility(View.GONE);
								mLvArticles.setVisibility(View.VISIBLE);
								mLinearResultNum.setVisibility(View.VISIBLE);
								// The count comes from the size of the returned list and is
								// inserted into a string resource. That resource is parsed as
								// HTML, so its markup styles the text. For example, 7 matches fill
								// in 7.
								Spanned htmlStr = Html.fromHtml(ClassArticleSearchListActivity.this.getResources().getString(R.string.class_search_result,articleList.size()));
								mTvNum.setText(htmlStr);
								mAdapter.notifyDataSetChanged();
							}

							@Override
							public void onFailed(int ret, String errMsg) {
								loadingFail();
							}
						});
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is the fallback when no position was returned, and in that case nothing is updated.
		int pos = data.getIntExtra("CLASS_ARTICLE_POSITION", -1);
		if (pos == -1) {
			return;
		}

		ClassEduArticleEntity entityTemp = (ClassEduArticleEntity) data.getSerializableExtra("CLASS_ARTICLE");
	    ClassEduArticleEntity entity = mArticleList.get(pos);
	    
	    // If the detail screen returns the same browse count that the list already holds, the
	    // count is raised locally, so "12" becomes "13". Otherwise the returned value replaces it.
	    // The increment needs the count to be a numeric string for parseInt.
	    if(entity.getConBrowse().equals(entityTemp.getConBrowse())){
	    	entity.setConBrowse((Integer.parseInt(entity.getConBrowse()) + 1)+"");
	    }else{
	    	entity.setConBrowse(entityTemp.getConBrowse());
	    }
	    // The adapter reads the edited entity directly, so only a refresh is needed to show the
	    // new count.
	    mAdapter.notifyDataSetChanged();

	}

}
