/*
 * Builds the classroom tab, which shows one of two lists: booked, bookable and other classes
 * grouped into categories, or a paged article list when there are no categories. onCreateView runs
 * initView, initData and initViewStub once, in that order. initData first shows categories or
 * articles cached in DeadList stores, then always asks the server for the class lists. A
 * successful reply goes through resetData, which rebuilds mClassType, caches it and calls
 * initViewStub again to switch lists. Activities started from either list report back through
 * onActivityResult, which either updates an article's counters or reloads the class data.
 */
package com.dalberen.qinzhou;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.adpter.ClassArticleListAdapter;
import com.dalberen.qinzhou.adpter.ClassTypeItemListAdapter;
import com.dalberen.qinzhou.classedu.ClassCategoryEntity;
import com.dalberen.qinzhou.classedu.ClassEduArticleEntity;
import com.dalberen.qinzhou.classedu.ClassEntity;
import com.dalberen.qinzhou.classedu.ClassHealthyArticlesActivity;
import com.dalberen.qinzhou.classedu.ClassOfflineDetailActivity;
import com.dalberen.qinzhou.classedu.ClassPictureDetailWebActivity;
import com.dalberen.qinzhou.classedu.ClassVideoDetailActivity;
import com.dalberen.qinzhou.classedu.ClassWebActivity;
import com.dalberen.qinzhou.classedu.MyClassListActivity;
import com.dalberen.qinzhou.classedu.exam.ExamDetailActvity;
import com.dalberen.qinzhou.classedu.exam.ExamIndexActivity;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.ClassEduLogic;
import com.dalberen.qinzhou.util.DeadList;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Opens class, article, exam, wiki and health screens from the list items and header rows, so
 * click handling and activity results live alongside the list logic.
 */
public class MainClassFragment extends BaseFragment implements View.OnClickListener {
	private final String TAG = MainClassFragment.class.getSimpleName();
	/**
	 * Root view kept across calls, so a second onCreateView returns the same view without setting
	 * anything up again.
	 */
	private View view = null;
	private ClassTypeItemListAdapter adapter;
	private RelativeLayout rlHeathInformation, rlGeneralMedicine;
	private RecyclerView recyclerView;
	/**
	 * Request code for every activity started from the class list; its result makes
	 * onActivityResult run initData again.
	 */
	private final int ACTIVITY_CLASSE_NTITY_LIST = 4;
	public static final String KEY_CLASS_EDU_ID = "CLASS_EDU_ID";
	public static final String KEY_CLASS_EDU_LABEL = "CLASS_EDU_LABEL";
	/**
	 * Extras key for the article sent to ClassWebActivity and read back from its result intent.
	 */
	public static final String KEY_CLASS_ARTICLE = "CLASS_ARTICLE";
	/**
	 * Extras key for the article's adapter position, used on return to find the entry in
	 * mArticleList.
	 */
	public static final String KEY_CLASS_ARTICLE_POSITION = "CLASS_ARTICLE_POSITION";
	// 有课堂时显示的课堂列表ViewStub
	private ViewStub mClassExist;
	// 无课堂时显示的文章列表ViewStub
	private ViewStub mClassEmpty;

	/**
	 * Categories shown in the class list. Created once in initView and only cleared and refilled
	 * afterwards, so the adapter given this list sees later changes. Its emptiness decides which
	 * ViewStub is shown.
	 */
	private ArrayList<ClassCategoryEntity> mClassType;
	// 已经预订课堂
	private ArrayList<ClassEntity> mOrderedClass;
	// 可以预定的课堂
	private ArrayList<ClassEntity> mOrderableClass;
	// 其他课堂
	private ArrayList<ClassEntity> mOtherClass;
	/**
	 * Cache of the last non-empty category list, written by resetData and read by initData so
	 * categories can show before the server answers.
	 */
	private DeadList<ClassCategoryEntity> classCategoryDeadList;

	/*********************************** 以下是文章列表 ***********************************/
	private final int GET_DATA_TYPE_NORMAL = 0;
	/**
	 * Pull-to-refresh mode: requests page 0 and replaces the list.
	 */
	private final int GET_DATA_TYPE_PULL_TO_REFRESH = 1;
	/**
	 * Load-more mode: requests the current pageNum and appends.
	 */
	private final int GET_DATA_TYPE_LOAD_MORE = 2;
	private XRecyclerView mLvArticles;
	private ClassArticleListAdapter mAdapter;
	/**
	 * Request code for the article detail screen, handled by the ACTIVITY_CLASSARTICLELIST branch
	 * of onActivityResult.
	 */
	private final int ACTIVITY_CLASSARTICLELIST = 3;
	private ArrayList<ClassEduArticleEntity> mArticleList = new ArrayList<ClassEduArticleEntity>();
	/**
	 * Server time from the first successful normal load, or from each refresh; -1 means not yet
	 * set.
	 */
	private long mLastTime = -1;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Article cache holding only the latest first page; created in initData or lazily in the
	 * success callback.
	 */
	private DeadList<ClassEduArticleEntity> articleDeadList;
	/** 数据分页当前的页码, 默认第1页. */
	private int pageNum = 0;
	/** 数据分页每页数据个数最大值. */
	private final int PAGESIZE = 10;
	/**
	 * Container in the article layout that hosts the loading view's own view.
	 */
	private RelativeLayout loadingParentLayout = null;
	private LoadingView loadingView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// view is null only the first time, so inflation, data loading and ViewStub setup happen
		// once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_main_class, container,
					false);
			// initView must run first because it creates mClassType and classCategoryDeadList,
			// which initData reads.
			initView();
			initData();
			initViewStub();
		}
		return view;
	}

	private void initViewStub() {
		// With no categories the article list is shown, otherwise the class list. resetData calls
		// this again, so the two lists can swap either way.
		if (mClassType == null || mClassType.size() == 0) {
			if (mClassExist != null) {
				mClassExist.setVisibility(View.GONE);
			}
			// A ViewStub can be inflated only once, so it is inflated on first use; later calls
			// just toggle visibility, which an inflated ViewStub passes on to its inflated layout.
			if (mClassEmpty == null) {
				mClassEmpty = (ViewStub) view.findViewById(R.id.vs_class_empty);
				mClassEmpty.inflate();
				// initLoadingView must come before initEmptyView, which adds loadingView's view to
				// the layout.
				initLoadingView();
				initEmptyView();
				getArticleData(GET_DATA_TYPE_NORMAL);
			} else {
				// mAdapter exists here because it is created in initEmptyView on the first
				// inflation.
				mClassEmpty.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			if (mClassEmpty != null) {
				mClassEmpty.setVisibility(View.GONE);
			}
			if (mClassExist == null) {
				mClassExist = (ViewStub) view.findViewById(R.id.vs_class_exist);
				mClassExist.inflate();
				recyclerView = (RecyclerView) view
						.findViewById(R.id.rv_classes_list);
				recyclerView.setLayoutManager(new LinearLayoutManager(
						getActivity()));
				// The adapter and its click listener are built only once and reused when the stub
				// is shown again.
				if (adapter == null) {
					adapter = new ClassTypeItemListAdapter(getContext(),
							mClassType);
					adapter.setOnItemClickListener(new ClassTypeItemListAdapter.OnItemClickListener() {

						@Override
						public void onItemClickMore(View view, int position,
								ClassCategoryEntity data) {
							// The "more" entry opens the full list for that category, passing the
							// category type (1 booked, 2 bookable, 3 other) set in resetData.
							Intent intent = new Intent(getContext(),
									MyClassListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("class_list_type",
									data.getType());
							intent.putExtras(bundle);
							startActivityForResult(intent,
									ACTIVITY_CLASSE_NTITY_LIST);

						}

						@Override
						public void onItemClickExamBerore(View view,
								int position, ClassEntity data) {
							// Pre-class exam, exam_type 1. If isBeforeExamStatus is true the
							// result screen opens; otherwise the answering screen opens, which
							// also receives plan_id.
							if (data.isBeforeExamStatus()) {
								// 直接进入考试结果页面
								Intent examIntent = new Intent(getContext(),
										ExamDetailActvity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("exam_type", 1);
								bundle.putString("exam_lesson_id",
										data.getLessonId());
								bundle.putString("exam_lesson_time_id",
										data.getLessonTimeId());
								examIntent.putExtras(bundle);
								startActivityForResult(examIntent,
										ACTIVITY_CLASSE_NTITY_LIST);
							} else {
								// 跳转到考试答题页面
								Intent examIntent = new Intent(getContext(),
										ExamIndexActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("exam_type", 1);
								bundle.putString("exam_lesson_id",
										data.getLessonId());
								bundle.putString("plan_id",
										data.getLessonPlanId());
								bundle.putString("exam_lesson_time_id",
										data.getLessonTimeId());
								examIntent.putExtras(bundle);
								startActivityForResult(examIntent,
										ACTIVITY_CLASSE_NTITY_LIST);
							}
						}

						@Override
						public void onItemClickExamAfter(View view, int position,
								ClassEntity data) {
							// Post-class exam, exam_type 2, with the same choice as the pre-class
							// exam but based on isAfterExamStatus.
							if (data.isAfterExamStatus()) {
								// 直接进入考试结果页面
								Intent examIntent = new Intent(getContext(),
										ExamDetailActvity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("exam_type", 2);
								bundle.putString("exam_lesson_id",
										data.getLessonId());
								bundle.putString("exam_lesson_time_id",
										data.getLessonTimeId());
								examIntent.putExtras(bundle);
								startActivityForResult(examIntent,
										ACTIVITY_CLASSE_NTITY_LIST);
							} else {
								// 跳转到考试答题页面
								Intent examIntent = new Intent(getContext(),
										ExamIndexActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("exam_type", 2);
								bundle.putString("exam_lesson_id",
										data.getLessonId());
								bundle.putString("plan_id",
										data.getLessonPlanId());
								bundle.putString("exam_lesson_time_id",
										data.getLessonTimeId());
								examIntent.putExtras(bundle);
								startActivityForResult(examIntent,
										ACTIVITY_CLASSE_NTITY_LIST);
							}
						}

						@Override
						public void onItemClick(View view, int position,
								ClassEntity data) {
							Intent intent = null;
							// Picks the screen by lesson type: 1 video detail, 4 offline detail
							// with the whole entity, 5 picture web page from its URL. Types 2 and
							// 3 leave intent null, so nothing opens, and any other value throws
							// IllegalArgumentException.
							switch (data.getLessonType()) {
							case 1:
								intent = ClassVideoDetailActivity.newIntent(
										getContext(), data);
								break;
							case 2:
							case 3:
								break;
							case 4: {
								intent = new Intent(getContext(),
										ClassOfflineDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable(
										"class_offline_detail",
										data);
								intent.putExtras(bundle);
							}
								break;
							case 5:
								intent = new Intent(getContext(),
										ClassPictureDetailWebActivity.class);
								Bundle b = new Bundle();
								b.putString(
										"key_urlstr",
										data.getUrlStr());
								intent.putExtras(b);
								break;
							default:
								throw new IllegalArgumentException(
										"invalid lesson type : "
												+ data.getLessonType());
							}
							// Skips types 2 and 3, which build no intent.
							if (intent != null) {
								startActivityForResult(intent,
										ACTIVITY_CLASSE_NTITY_LIST);
							}
						}
					});
				}
				recyclerView.setAdapter(adapter);
			} else {
				// Re-shown after a stint of the article list; notifyDataSetChanged picks up the
				// categories refilled by resetData.
				mClassExist.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void initData() {
		// Cached categories take priority. Cached articles are loaded only when no categories were
		// cached, and in both cases a fresh class request follows.
		if (classCategoryDeadList.getLinkedList() != null
				&& !classCategoryDeadList.getLinkedList().isEmpty()) {
			mClassType.clear();
			mClassType.addAll(classCategoryDeadList.getLinkedList());
		} else {
			// The article cache is opened under the key article_list with PAGESIZE, the same
			// arguments the success callback uses when it creates the cache lazily.
			articleDeadList = new DeadList<ClassEduArticleEntity>(getContext(),
					"article_list", PAGESIZE, null);
			if (articleDeadList.getLinkedList() != null
					&& !articleDeadList.getLinkedList().isEmpty()) {
				mArticleList.clear();
				mArticleList.addAll(articleDeadList.getLinkedList());
				LogUtil.i("mArticleList.size()", "=" + mArticleList.size());
			}
		}
		getClassData();

	}

	private void initView() {
		TextView title = (TextView) view.findViewById(R.id.deer_title_text);
		ImageView imgFunction = (ImageView) view
				.findViewById(R.id.deer_title_back);
		imgFunction.setVisibility(View.GONE);
		title.setText(R.string.main_tab_class_txt);
		rlHeathInformation = (RelativeLayout) view
				.findViewById(R.id.rl_heath_imformation);
		rlGeneralMedicine = (RelativeLayout) view
				.findViewById(R.id.rl_general_medicine);
		rlHeathInformation.setOnClickListener(this);
		rlGeneralMedicine.setOnClickListener(this);
		// Created here rather than in initData because initData runs again from onActivityResult
		// and must keep the same list the adapter holds.
		mClassType = new ArrayList<ClassCategoryEntity>();
		classCategoryDeadList = new DeadList<ClassCategoryEntity>(
				getContext(), "class_category", 3,
				null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return, including a cancel, is handled by the request
		// code alone.
		switch (requestCode) {
		case ACTIVITY_CLASSARTICLELIST:
			if (data == null) {
				return;
			}
			if (!data.hasExtra(KEY_CLASS_ARTICLE_POSITION)) {
				return;
			}
			// -1 is the default for a missing position, so the result is ignored when no valid
			// position came back.
			int pos = data.getIntExtra(KEY_CLASS_ARTICLE_POSITION, -1);
			if (pos == -1) {
				return;
			}
			if (!data.hasExtra(KEY_CLASS_ARTICLE)) {
				return;
			}

			ClassEduArticleEntity entityTemp = (ClassEduArticleEntity) data
					.getSerializableExtra(KEY_CLASS_ARTICLE);
			ClassEduArticleEntity entity = mArticleList.get(pos);
			// Counter merge: if the returned conBrowse equals the local one, e.g. both "12", the
			// local value becomes "13" to count this view. If they differ, e.g. "15", the returned
			// value is taken. Integer.parseInt throws if conBrowse is not a decimal integer.
			if (entity.getConBrowse().equals(entityTemp.getConBrowse())) {
				entity.setConBrowse((Integer.parseInt(entity.getConBrowse()) + 1)
						+ "");
			} else {
				entity.setConBrowse(entityTemp.getConBrowse());
			}
			// The same merge applies to views: equal values are incremented, e.g. 7 to 8, and
			// different values take the returned one.
			if (entity.getViews() == entityTemp.getViews()) {
				entity.setViews(entity.getViews() + 1);
			} else {
				entity.setViews(entityTemp.getViews());
			}
			mAdapter.notifyDataSetChanged();
			break;
		case ACTIVITY_CLASSE_NTITY_LIST:
			// A return from any class-related screen re-reads the cache and requests the class
			// lists again, since booking or exam state may have changed.
			initData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_heath_imformation: {
			Intent healthyItnent = new Intent(getContext(),
					ClassHealthyArticlesActivity.class);
			startActivity(healthyItnent);
			break;
		}
		case R.id.rl_general_medicine: {
			Intent intent = new Intent(getActivity(), ClassWebActivity.class);
			// The general medicine row opens ClassWebActivity with "wiki" as both id and label,
			// not an article.
			intent.putExtra(KEY_CLASS_EDU_ID, "wiki");
			intent.putExtra(KEY_CLASS_EDU_LABEL, "wiki");
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	private void getClassData() {
		ClassEduLogic eduLogic = new ClassEduLogic();
		// Loads all three class lists for the logged-in user's id; the reply replaces the three
		// list fields wholesale.
		eduLogic.requestLessonAllClassList(getContext(),
				AccountKeeper.fetchAccountEntity(getContext()).getUserId(),
				false, new NetCallBack<ClassEduLogic.ClassResult>() {

					@Override
					public void onSuccess(ClassEduLogic.ClassResult classResult) {
						System.out.println("getClassData = onSuccess");
						mOrderedClass = classResult.myClassList;
						mOrderableClass = classResult.willClassList;
						mOtherClass = classResult.unClassList;
						// resetData runs only on success; on failure the message is only printed
						// and the current list stays on screen.
						resetData();
					}

					@Override
					public void onFailed(int ret, String errMsg) {
						System.out.println("onFailed = " + errMsg);
					}
				});
	}

	/**
	 * Rebuilds categories in a fixed order, booked (1), bookable (2), other (3), skipping empty or
	 * null lists. For example, 2 booked, 0 bookable and 5 other give two categories, of types 1
	 * and 3.
	 */
	private void resetData() {
		mClassType.clear();
		ClassCategoryEntity category;
		if (mOrderedClass != null && mOrderedClass.size() != 0) {
			category = new ClassCategoryEntity();
			category.setTitle("我的课堂");
			category.setType(1);
			setCategory(mOrderedClass, 1);
			category.setmClassesList(mOrderedClass);
			mClassType.add(category);
		}
		if (mOrderableClass != null && mOrderableClass.size() != 0) {
			category = new ClassCategoryEntity();
			category.setTitle("预约课堂");
			category.setType(2);
			setCategory(mOrderableClass, 2);
			category.setmClassesList(mOrderableClass);
			mClassType.add(category);
		}
		if (mOtherClass != null && mOtherClass.size() != 0) {
			category = new ClassCategoryEntity();
			category.setTitle("其他课堂");
			category.setType(3);
			setCategory(mOtherClass, 3);
			category.setmClassesList(mOtherClass);
			mClassType.add(category);
		}
		// The cache is overwritten only when some category exists, so an all-empty reply keeps the
		// previous cache while the screen switches to articles.
		if (mClassType != null && mClassType.size() != 0) {
			classCategoryDeadList.clear();
			classCategoryDeadList.addAll(mClassType);
		}
		// Shows whichever stub fits the rebuilt categories.
		initViewStub();
	}

	/*********************************** 以下是文章列表 ***********************************/
	/**
	 * 初始化加载动画
	 */
	private void initLoadingView() {
		// The loading view's retry click repeats a normal load, which shows the loading state
		// again.
		loadingView = new LoadingView(getActivity(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reload();
					}
				});
	}

	private void loading() {
		loadingView.onLoading();
	}

	private void reload() {
		getArticleData(GET_DATA_TYPE_NORMAL);
	}

	private void loadingSuccess() {
		// Hands the current list to the loading view, which decides how to display it when the
		// list is empty or not.
		loadingView.onLoadingSuccess(mArticleList);
	}

	private void loadingFail() {
		String tips = getResources().getString(R.string.deer_error_tip_default);
		// The message is chosen before the check: a network error text when offline, otherwise a
		// generic error text.
		if (!NetUtil.isConnected(getContext())) {
			tips = getResources().getString(R.string.deer_net_err);
		}
		// A retry screen appears only when there is nothing to show; otherwise the existing
		// articles stay visible.
		if (mArticleList.size() == 0) {
			// 加载失败并且点击也失败情况下，显示点击重试界面
			loadingView.onLoadingFailed(tips);
		} else {
			// 加载失败之前已点击成功，有数据的情况，正常显示即可。
			loadingView.onLoadingSuccess(mArticleList);
		}
	}

	/**
	 * Fetches one page of articles. type decides the page requested, how the result merges into
	 * mArticleList and the cache, and which XRecyclerView animation is ended.
	 */
	private void getArticleData(final int type) {
		// When offline, any running refresh or load-more animation is ended before the failure
		// display, so the list is not left spinning.
		if (!NetUtil.isConnected(getContext())) {
			if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
				mLvArticles.refreshComplete();
			} else if (type == GET_DATA_TYPE_LOAD_MORE) {
				mLvArticles.loadMoreComplete();
			}
			loadingFail();
			return;
		}
		// Only a normal load shows the full loading view; refresh and load-more use the list's own
		// indicators.
		if (type == GET_DATA_TYPE_NORMAL) {
			loading();
		}
		String eduId = "bd61e214c72c4c7eb637e2e2d51e9a84";
		String keyWords = "孕早期";
		ClassEduLogic eduLogic = new ClassEduLogic();
		System.out.println("mlastTime is " + mLastTime);
		int pageSizeTemp = PAGESIZE;
		// Refresh always asks for page 0, other modes for pageNum. After a first normal load
		// pageNum is 1, so load-more asks for page 1 and then moves it to 2.
		eduLogic.requestEduClassList(getContext(), keyWords, eduId,
				type == GET_DATA_TYPE_PULL_TO_REFRESH ? 0 : pageNum,
				pageSizeTemp, false,
				new NetCallBack<ClassEduLogic.ClassEduArticleResult>() {
					@Override
					public void onSuccess(
							ClassEduLogic.ClassEduArticleResult articleResult) {
						LogUtil.d(TAG, "articleResult=" + articleResult);
						ArrayList<ClassEduArticleEntity> result = articleResult.articleList;
						// A normal load replaces the list and the cache with the first page. An
						// empty reply returns early and leaves the current list unchanged.
						if (type == GET_DATA_TYPE_NORMAL) {
							if (result == null || result.isEmpty()) {
								loadingSuccess();
								return;
							}
							// mLastTime is taken from the server only on the first successful
							// normal load.
							mLastTime = mLastTime == -1 ? articleResult.systemTime
									: mLastTime;
							if (result.size() != 0) {
								mArticleList.clear();
								if (articleDeadList == null) {
									articleDeadList = new DeadList<ClassEduArticleEntity>(
											getContext(), "article_list",
											PAGESIZE, null);
								}
								articleDeadList.clear();
								articleDeadList.addAll(result);
							}
							mArticleList.addAll(result);
							// Moves paging forward so the next load-more asks for the following
							// page.
							pageNum++;
							loadingSuccess();
						} else if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
							mLvArticles.refreshComplete();
							if (result == null || result.isEmpty()) {
								loadingSuccess();
								return;
							}
							mLastTime = articleResult.systemTime;
							// Refreshed items replace the existing ones. The stored list
							// keeps only this latest page, and paging restarts so load-more next
							// asks for page 1.
							mArticleList.clear();
							mArticleList.addAll(0, result);
							if (articleDeadList == null) {
								articleDeadList = new DeadList<ClassEduArticleEntity>(
										getContext(), "article_list", PAGESIZE,
										null);
							}
							articleDeadList.clear();
							articleDeadList.addAll(result);
							loadingSuccess();
							// Setting 0 and then incrementing leaves pageNum at 1, matching a
							// fresh first page.
							pageNum = 0;
							pageNum++;
						} else if (type == GET_DATA_TYPE_LOAD_MORE) {
							mLvArticles.loadMoreComplete();
							if (result == null || result.isEmpty()) {
								// An empty page shows a "no more content" tip and returns before
								// notifying the adapter.
								TipsUtil.showTips(getContext(), "没有更多内容了~");
								return;
							}
							mArticleList.addAll(result);
							pageNum++;
						}
						// Reached after a normal or refresh load with data and after a non-empty
						// load-more.
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailed(int ret, String errMsg) {
						// Failure ends whichever list animation is running; only a normal load
						// shows the failure state.
						if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
							mLvArticles.refreshComplete();
						} else if (type == GET_DATA_TYPE_LOAD_MORE) {
							mLvArticles.loadMoreComplete();
						}
						if (type == GET_DATA_TYPE_NORMAL) {
							loadingFail();
						}
					}
				});
	}

	/**
	 * Sets up the article list. loadingView must already exist, since its view is added to
	 * loadingParentLayout at the end.
	 */
	private void initEmptyView() {
		mLvArticles = (XRecyclerView) view.findViewById(R.id.list_article);
		mAdapter = new ClassArticleListAdapter(getContext(), mArticleList);
		mLvArticles.setLayoutManager(new LinearLayoutManager(getContext()));
		mLvArticles.setAdapter(mAdapter);
		// 开启下拉刷新
		mLvArticles.setPullRefreshEnabled(true);
		mLvArticles.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				getArticleData(GET_DATA_TYPE_PULL_TO_REFRESH);
			}

			@Override
			public void onLoadMore() {
				getArticleData(GET_DATA_TYPE_LOAD_MORE);
			}
		});
		mAdapter.setOnItemClickListener(new ClassArticleListAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, int position,
					ClassEduArticleEntity data) {
				Intent intent = new Intent(getContext(),
						ClassWebActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing ClassWebActivity instance to the top
				// instead of stacking another.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(KEY_CLASS_ARTICLE, data);
				// The adapter position is sent along and returned so onActivityResult can update
				// the same entry in mArticleList.
				intent.putExtra(KEY_CLASS_ARTICLE_POSITION, position);
				startActivityForResult(intent, ACTIVITY_CLASSARTICLELIST);
			}
		});
		loadingParentLayout = (RelativeLayout) view
				.findViewById(R.id.class_article_loading);
		loadingParentLayout.addView(loadingView.getView());
	}

	/**
	 * Tags each class with its category number so the adapter and its click handlers can tell
	 * which group an item came from.
	 */
	private void setCategory(ArrayList<ClassEntity> list, int category) {
		for (ClassEntity classEntity : list) {
			classEntity.setCategory(category);
		}
	}
}
