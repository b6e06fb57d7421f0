/*
 * Shows a user's fans on three swipeable pages (all, zs and tj), each a NoScrollListView inside a
 * PullToRefreshLayout that is filled page by page from signed server requests. onCreate builds the
 * pager first, then looks up each page's widgets, the top bar and the tab cursor, and only then
 * loads the first page of the all list. The zs and tj lists are fetched the first time their page
 * is selected. Pull-down resets a page's counter and list before refetching, and pull-up requests
 * the next page and appends to the same list. Each list object is shared between its adapter and
 * its request callback.
 */
package com.calvilia.pro.person.activity.fans;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.LoginActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.person.activity.referral.Person_ReferralActivityHasPayAdapter;
import com.calvilia.pro.person.activity.referral.Person_ReferralActivityNoPayAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that also acts as its own click listener. Tab headers, pager pages and the sliding
 * cursor all use the same indices: 0 for all, 1 for zs and 2 for tj.
 */
public class Person_FansActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * ViewPage顶部的几个TextView
	 */
	private TextView fans_tv_all;

	private TextView fans_tv_zs;

	private TextView fans_tv_tj;

	/**
	 * ViewPage切换时底部的动态横线标题
	 */
	private ImageView cursor;
	private LinearLayout lieanr_width;

	/**
	 * 动画图片偏移量
	 */
	private int offSet = 0;
	/**
	 * 当前页卡编号
	 */
	private int currentItem = 0;
	/**
	 * 头标（动画）宽度
	 */
	private int bmWidth;
	/**
	 * Gives the cursor image its starting translation in initImageView; the tab moves after that
	 * are animated with TranslateAnimation.
	 */
	private Matrix matrix = new Matrix();
	private String[] titles = new String[] { "全部粉丝", "直属粉丝", "推荐粉丝" };

	private Activity mActivity;
	private LayoutInflater inflater;
	private TabLayout tabLayout;
	/**
	 * 自定义TopBarManager
	 */
	private TopBarManager mTopBarManager;
	private ViewPager personFansViewPager;
	/**
	 * ViewPager的页面
	 */
	private List<View> views;

	private String userId;
	private String shopId;

	private View view_all;
	private View view_tj;
	private View view_zs;

	private View listFooterView1;
	private View listFooterView2;
	private View listFooterView3;
	private NoScrollListView listViewFansAll;
	private NoScrollListView listViewFansTj;
	private NoScrollListView listViewFansZs;
	private LinearLayout view_lvNull_fans_all;
	private LinearLayout view_lvNull_fans_tj;
	private LinearLayout view_lvNull_fans_zs;
	private TextView tv_fans_all;
	private TextView tv_fans_zs;
	private TextView tv_fans_tj;

	private Person_FansActivityAllAdapter mFansAllAdapter;
	private Person_FansActivityAllAdapter mFansTjAdapter;
	private Person_FansActivityAllAdapter mFansZsAdapter;

	/**
	 * PullToRefreshLayout
	 */
	private PullToRefreshLayout refresh_view_fans_all;
	private PullToRefreshLayout refresh_view_fans_zs;
	private PullToRefreshLayout refresh_view_fans_tj;

	/**
	 * Backing lists, one per page, created once in the constructor and never replaced. Refreshes
	 * clear them in place, so the adapters bound to them stay valid.
	 */
	private List<Map> allFansLists;
	private List<Map> zsFansLists;
	private List<Map> tjFansLists;
	/**
	 * Count how many times page 1 (i) and page 2 (j) have been selected; only the first selection
	 * of each triggers a fetch.
	 */
	private int i;
	private int j;

	/**
	 * Overwritten by every fetch method just before it is put into that request's params, so it
	 * only holds the type of the most recent request.
	 */
	private int type = 0;
	/**
	 * Per-page page numbers, kept apart so paging one tab never shifts another. Each starts at 1,
	 * is reset to 1 by pull-down and is raised by one on each pull-up.
	 */
	private int pagenumFansAll = 1;
	private int pagenumFansZs = 1;
	private int pagenumFansTj = 1;
	/**
	 * Page size sent with every request. For example, after two pull-ups on the all page the
	 * request carries pagenum 3 and listnum 15.
	 */
	private int listnum = 15;

	/**
	 * The lists are created here, before onCreate, so the adapters set in initUI and the callbacks
	 * can rely on them being non-null.
	 */
	public Person_FansActivity() {
		super();
		allFansLists = new ArrayList<Map>();
		zsFansLists = new ArrayList<Map>();
		tjFansLists = new ArrayList<Map>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_fans);
		this.mActivity = this;
		inflater = LayoutInflater.from(mActivity);

		// Order matters: initUI searches inside the page views built by initViewPager, and
		// initData's callback uses widgets found by initUI, so it has to run last.
		initViewPager();
		initUI();
		initTopBar();
		initImageView();
		initData();
	}

	/**
	 * Sends the user to LoginActivity when no user id is stored; otherwise it saves the id in the
	 * field that every request reads and loads only the all page.
	 */
	private void initData() {
		String userId = UserInfoContext.getUser_ID(mActivity);
		if (CkxTrans.isNull(userId)) {
			// A duration of 0 is Toast.LENGTH_SHORT. The method returns without loading, so the
			// fields used by the requests stay unset.
			Toast.makeText(mActivity, "请先登录", 0).show();
			Intent intent = new Intent();
			intent.setClass(mActivity, LoginActivity.class);
			startActivity(intent);
			return;
		} else {
			// Reads the id a second time and copies it into the field; the local variable shadows
			// the field of the same name.
			userId = UserInfoContext.getUser_ID(mActivity);
			this.userId = userId;

			person_getAllFansInfo();
		}
	}

	/**
	 * Inflates the three page layouts once and keeps them for the whole activity. The adapter
	 * hands out these same instances rather than creating new ones.
	 */
	private void initViewPager() {
		personFansViewPager = (ViewPager) findViewById(R.id.viewpager_hrfc_activity_person_fans);
		views = new ArrayList<View>();
		view_all = inflater
				.inflate(R.layout.hrfc_activity_person_fans_list_all, null);
		view_zs = inflater.inflate(R.layout.hrfc_activity_person_fans_list_zs,
				null);
		view_tj = inflater.inflate(R.layout.hrfc_activity_person_fans_list_tj,
				null);
		// The add order fixes the page indices used by the tab listeners, the cursor math and
		// onPageSelected: all, then zs, then tj.
		views.add(view_all);
		views.add(view_zs);
		views.add(view_tj);

		personFansViewPager.setAdapter(new MyViewPagerAdapter(views));
		personFansViewPager.setCurrentItem(0);
		personFansViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 网络请求粉丝全部信息
	 */
	private void person_getAllFansInfo() {
		// Builds the request for the all page with type 0. The params map is final because the
		// network task reads it later.
		final Map params = new HashMap();
		try {
			type = 0;
			params.put("uiid", userId);
			params.put("type", type);
			params.put("pagenum", pagenumFansAll);
			params.put("listnum", listnum);
			// The signature covers the sorted params minus their final character. It is computed
			// before sign is added, so sign is never part of the data it signs.
			String data = CkxTrans.sort_param(params);
			byte[] datas = data.substring(0, data.length() - 1).getBytes();
			PrivateKey privateKey = CkxTrans.get_privateKey(mActivity);
			String sign = RSAUtils.sign(datas, privateKey);
			params.put("sign", sign);
		} catch (Exception e) {
			// When anything in signing throws, the trace is printed and the request still goes
			// out, possibly without a sign entry.
			e.printStackTrace();
		}
//        指定Task
        HttpUtil.NetTask<String> getblanklist = new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                // Runs through HttpUtil.postTask; its String result is handed to the UiTask below
                // as token.
                String result = HRFCService.getInstance().person_getAllfansInfo(params);
                return result;
            }
        };

        // Handles the response. An empty token shows a failure toast. Code 200 appends the
        // returned page and updates the count text and the adapter. Any other code shows the empty
        // view, but only when nothing has been loaded yet, and reveals the footer.
        HttpUtil.UiTask<String> callbackObject = new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String token, Exception taskException) {
                try {

                    if (!CkxTrans.isNull(token)) {
                        Map backBean = CkxTrans.getMap(token);
                        // Appending "" turns a missing code into the text "null", which then fails
                        // the "200" check, so a response with no code takes the error branch.
                        String code = backBean.get("code") + "";

                        if ("200".equals(code)) {
                            Map data = CkxTrans.getMap(backBean.get("data") + "");
//                            总条数
                            String total= data.get("total")+"";
                            List<Map> list = CkxTrans.getList(data.get("list") + "");

                            // Appends rather than replaces, which is what makes load-more pages
                            // stack up. A pull-down clears the list first, so a refresh starts
                            // again from page 1.
                            allFansLists.addAll(list);
                            // Visibility depends on the accumulated list, not this page: an empty
                            // page after earlier ones keeps the layout visible.
                            if (allFansLists.size()<1){
                                refresh_view_fans_all.setVisibility(View.GONE);
                            }else {
                                refresh_view_fans_all.setVisibility(View.VISIBLE);
                            }
                            if ( !CkxTrans.isNull( total)) {
                                tv_fans_all.setVisibility(View.VISIBLE);
                                tv_fans_all.setText("共有 " + total + " 个粉丝");
                            } else {
                                tv_fans_all.setVisibility(View.INVISIBLE);
                            }
                            listFooterView1.setVisibility(View.GONE);
                            // The first successful response replaces whatever adapter initUI set
                            // with a Person_FansActivityAllAdapter over the same list. After that,
                            // only notifyDataSetChanged is needed, because the list object never
                            // changes.
                            if (mFansAllAdapter == null) {
                                mFansAllAdapter = new Person_FansActivityAllAdapter(mActivity, allFansLists);
                                listViewFansAll.setAdapter(mFansAllAdapter);
                            } else {
                                mFansAllAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // The placeholder is shown only when the list is still empty, so a
                            // failed load-more keeps the rows already shown.
                            if (allFansLists.size() < 1) {
                                view_lvNull_fans_all.setVisibility(View.VISIBLE);// 暂时无数据需要修改图片
                            }
                            listFooterView1.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Toast.makeText(mActivity, "服务器访问失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        // Starts the request with the network task and UI callback above; the trailing true is
        // passed through unchanged to HttpUtil.
        HttpUtil.postTask(mActivity, getblanklist, callbackObject, true);
	}

	/**
	 * 网络请求粉丝直属信息
	 */
	private void person_getZsFansInfo() {
		final Map params = new HashMap();
		try {
			// Same flow as person_getAllFansInfo, but with type 1, pagenumFansZs, the zs service
			// call and the zs widgets.
			type = 1;
			params.put("uiid", userId);
			params.put("type", type);
			params.put("pagenum", pagenumFansZs);
			params.put("listnum", listnum);
			String data = CkxTrans.sort_param(params);
			byte[] datas = data.substring(0, data.length() - 1).getBytes();
			PrivateKey privateKey = CkxTrans.get_privateKey(mActivity);
			String sign = RSAUtils.sign(datas, privateKey);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
//        指定Task
        HttpUtil.NetTask<String> getblanklist = new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                String result = HRFCService.getInstance().person_getZsfansInfo(params);
                return result;
            }
        };
		HttpUtil.UiTask<String> callbackObject = new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String token, Exception taskException) {
				try {

					if (!CkxTrans.isNull(token)) {
						Map backBean = CkxTrans.getMap(token);
						String code = backBean.get("code") + "";

						if ("200".equals(code)) {
							Map data = CkxTrans.getMap(backBean.get("data") + "");
//                            总条数
							String total= data.get("total")+"";
							List<Map> list = CkxTrans.getList(data.get("list") + "");
							// Appends to zsFansLists, the list that both the adapter and
							// MyListenerFansZs act on.
							zsFansLists.addAll(list);
							
							if (zsFansLists.size()<1){
                                refresh_view_fans_zs.setVisibility(View.GONE);
                            }else {
                                refresh_view_fans_zs.setVisibility(View.VISIBLE);
                            }
							if ( !CkxTrans.isNull( total)) {
								tv_fans_zs.setVisibility(View.VISIBLE);
								tv_fans_zs.setText("共有 " + total + " 个直属粉丝");
							} else {
								tv_fans_zs.setVisibility(View.INVISIBLE);
							}
							listFooterView2.setVisibility(View.GONE);
							if (mFansZsAdapter == null) {
								mFansZsAdapter = new Person_FansActivityAllAdapter(mActivity, zsFansLists);
								listViewFansZs.setAdapter(mFansZsAdapter);
							} else {
								mFansZsAdapter.notifyDataSetChanged();
							}
						} else {
							if (zsFansLists.size() < 1) {
								view_lvNull_fans_zs.setVisibility(View.VISIBLE);// 暂时无数据需要修改图片
							}
							listFooterView2.setVisibility(View.VISIBLE);
						}

					} else {
						Toast.makeText(mActivity, "服务器访问失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};

		HttpUtil.postTask(mActivity, getblanklist, callbackObject, true);
	}

	/**
	 * 网络请求粉丝推荐信息
	 */
	private void person_getTjFansInfo() {
		final Map params = new HashMap();
		try {
			// Same flow as person_getAllFansInfo, but with type 2, pagenumFansTj, the tj service
			// call and the tj widgets.
			type = 2;
			params.put("uiid", userId);
			params.put("type", type);
			params.put("pagenum", pagenumFansTj);
			params.put("listnum", listnum);
			String data = CkxTrans.sort_param(params);
			byte[] datas = data.substring(0, data.length() - 1).getBytes();
			PrivateKey privateKey = CkxTrans.get_privateKey(mActivity);
			String sign = RSAUtils.sign(datas, privateKey);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
//        指定Task
        HttpUtil.NetTask<String> getblanklist = new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                String result = HRFCService.getInstance().person_getTjfansInfo(params);
                return result;
            }
        };

		HttpUtil.UiTask<String> callbackObject = new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String token, Exception taskException) {
				try {

					if (!CkxTrans.isNull(token)) {
						Map backBean = CkxTrans.getMap(token);
						String code = backBean.get("code") + "";

						if ("200".equals(code)) {
							Map data = CkxTrans.getMap(backBean.get("data") + "");
//                            总条数
							String total= data.get("total")+"";
							List<Map> list = CkxTrans.getList(data.get("list") + "");

							// Appends to tjFansLists, which MyListenerFansTj clears on pull-down.
							tjFansLists.addAll(list);
							
							if (tjFansLists.size()<1){
                                refresh_view_fans_tj.setVisibility(View.GONE);
                            }else {
                                refresh_view_fans_tj.setVisibility(View.VISIBLE);
                            }
							if ( !CkxTrans.isNull( total)) {
								tv_fans_tj.setVisibility(View.VISIBLE);
								tv_fans_tj.setText("共有 " + total + " 个推荐粉丝");
							} else {
								tv_fans_tj.setVisibility(View.INVISIBLE);
							}
							listFooterView3.setVisibility(View.GONE);
							if (mFansTjAdapter == null) {
								mFansTjAdapter = new Person_FansActivityAllAdapter(mActivity, tjFansLists);
								listViewFansTj.setAdapter(mFansTjAdapter);
							} else {
								mFansTjAdapter.notifyDataSetChanged();
							}
						} else {
							if (tjFansLists.size() < 1) {
								view_lvNull_fans_tj.setVisibility(View.VISIBLE);// 暂时无数据需要修改图片
							}
							listFooterView3.setVisibility(View.VISIBLE);
						}

					} else {
						Toast.makeText(mActivity, "服务器访问失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};

		HttpUtil.postTask(mActivity, getblanklist, callbackObject, true);
	}


	/**
	 * 初始化TopBarManager
	 */
	private void initTopBar() {
		View viewTopBar = findViewById(R.id.topbar);
		// Configures the shared top bar: its left image closes the activity and its right image is
		// hidden.
		mTopBarManager = new TopBarManager(viewTopBar, mActivity);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setChannelText(R.string.fans);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 结束当前窗口
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}

	/**
	 * 初始化头标
	 */
	private void initUI() {
		// These header views belong to the activity layout, and each one jumps the pager to the
		// index of its page.
		fans_tv_all = ((TextView) findViewById(R.id.fans_tv_all));
		fans_tv_zs = ((TextView) findViewById(R.id.fans_tv_zs));
		fans_tv_tj = ((TextView) findViewById(R.id.fans_tv_tj));
		fans_tv_all.setOnClickListener(new MyOnClickListener(0));
		fans_tv_zs.setOnClickListener(new MyOnClickListener(1));
		fans_tv_tj.setOnClickListener(new MyOnClickListener(2));

		// Every lookup below goes through its own page view, because all three page layouts reuse
		// ids such as layout_null and refresh_view.
		listViewFansAll = (NoScrollListView) view_all
				.findViewById(R.id.lv_person_fans_all);
		listViewFansZs = (NoScrollListView) view_zs
				.findViewById(R.id.lv_person_fans_zs);
		listViewFansTj = (NoScrollListView) view_tj
				.findViewById(R.id.lv_person_fans_tj);
		view_lvNull_fans_all = (LinearLayout) view_all
				.findViewById(R.id.layout_null);
		view_lvNull_fans_zs = (LinearLayout) view_zs
				.findViewById(R.id.layout_null);
		view_lvNull_fans_tj = (LinearLayout) view_tj
				.findViewById(R.id.layout_null);
		tv_fans_all = (TextView) view_all
				.findViewById(R.id.tv_person_fans_all);
		tv_fans_zs = (TextView) view_zs
				.findViewById(R.id.tv_person_fans_zs);
		tv_fans_tj = (TextView) view_tj
				.findViewById(R.id.tv_person_fans_tj);
		
		
		// Inflates a separate footer for each list, because a view can only have one parent.
		listFooterView1 = inflater.inflate(
				R.layout.hrfc_activity_list_footerview, null);
		listFooterView2 = inflater.inflate(
				R.layout.hrfc_activity_list_footerview, null);
		listFooterView3 = inflater.inflate(
				R.layout.hrfc_activity_list_footerview, null);

		// 设置FooterView
		listViewFansAll.addFooterView(listFooterView1);
		// Footers are added before setAdapter, which older ListView versions require.
		listViewFansZs.addFooterView(listFooterView2);
		listViewFansTj.addFooterView(listFooterView3);
		// These adapters share the backing lists and hold only until the first successful response
		// of each page swaps in a Person_FansActivityAllAdapter.
		listViewFansAll.setAdapter(
				new Person_ReferralActivityHasPayAdapter(mActivity,
						allFansLists));
		listViewFansAll.setEmptyView(view_lvNull_fans_all);// 暂时无数据需要修改图片
		listViewFansZs.setAdapter(
				new Person_ReferralActivityNoPayAdapter(mActivity,
						zsFansLists));
		listViewFansZs.setEmptyView(view_lvNull_fans_zs);// 暂时无数据需要修改图片
		listViewFansTj.setAdapter(
				new Person_ReferralActivityNoPayAdapter(mActivity,
						tjFansLists));
		listViewFansTj.setEmptyView(view_lvNull_fans_tj);// 暂时无数据需要修改图片
		// The placeholders start hidden; a callback makes one visible only after an error response
		// with nothing loaded.
		view_lvNull_fans_all.setVisibility(View.INVISIBLE);
		view_lvNull_fans_zs.setVisibility(View.INVISIBLE);
		view_lvNull_fans_tj.setVisibility(View.INVISIBLE);
		
		// Each PullToRefreshLayout gets its own listener so that it resets and pages only its own
		// list and counter.
		refresh_view_fans_all = (PullToRefreshLayout) view_all
				.findViewById(R.id.refresh_view);
		refresh_view_fans_all.setOnRefreshListener(new MyListenerFansAll());
		refresh_view_fans_zs = (PullToRefreshLayout) view_zs
				.findViewById(R.id.refresh_view);
		refresh_view_fans_zs.setOnRefreshListener(new MyListenerFansZs());
		refresh_view_fans_tj = (PullToRefreshLayout) view_tj
				.findViewById(R.id.refresh_view);
		refresh_view_fans_tj.setOnRefreshListener(new MyListenerFansTj());
	}

	/**
	 * 初始化动画
	 */
	private void initImageView() {
		lieanr_width = (LinearLayout) findViewById(R.id.lieanr_width);
		cursor = (ImageView) findViewById(R.id.excinfo_blue_line);

		// Sizes the cursor to one third of the screen width to match the three tabs, and starts it
		// at a one-third offset through the matrix.
		ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		// Decodes the drawable only to read its width into bmWidth; the cursor math below uses the
		// screen width instead.
		bmWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.js_progress).getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Worked example: on a screen 1080 pixels wide, the cursor is 360 wide and offSet is 360,
		// so tab 2 sits 720 pixels from tab 0.
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// 当viewpage有几个tab的时候cursor平分宽度
		lp.width = screenW / 3;
		cursor.setLayoutParams(lp);
		offSet = screenW / 3;// 计算偏移量
		// Applied through the image matrix, so it moves the drawn image and not the view's bounds.
		matrix.setTranslate(offSet, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		currentItem = 0;
	}
	
	/**
	 * Has no body; tab clicks go through MyOnClickListener and the top bar through its own
	 * listener.
	 */
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * 顶部头标 ViewPage切换监听相应类
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index this header selects. Changing the page fires onPageSelected, which moves the
		 * cursor and may fetch data.
		 */
		private int index;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		/**
		 * setCurrentItem triggers the same onPageSelected path as a swipe.
		 */
		public void onClick(View v) {
			personFansViewPager.setCurrentItem(index);
		}
	}

	/**
	 * Serves the three prebuilt page views. The views themselves serve as page keys, which is why
	 * isViewFromObject compares identity.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in mListViews and is added back when the page is
			// needed again.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inserting at child index 0 is fine here, because the pager positions pages by key,
			// not by child order.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Slides the cursor from the old tab to the new one, recolours the headers and lazily loads
	 * pages 1 and 2.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// Keeps the selected index for the colour and fetch checks, because the switch only
			// covers the animation.
			int A = position;
			// Each tab's x position is its index times offSet. For example, moving from 1 to 2
			// animates from offSet to offSet * 2, and moving from 2 to 0 animates from offSet * 2
			// to 0.
			switch (position) {
			case 0:
				if (currentItem == 1) {
					animation = new TranslateAnimation(offSet, 0, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(offSet * 2, 0, 0, 0);
				}
				break;
			case 1:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, offSet, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(offSet * 2, offSet, 0, 0);
				}

				break;
			case 2:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, offSet * 2, 0, 0);
				} else if (currentItem == 1) {
					animation = new TranslateAnimation(offSet, offSet * 2, 0, 0);
				}

				break;
			}
			// currentItem is updated only after the switch has read it, so it still holds the
			// previous tab while the animation is chosen.
			currentItem = position;
			// 300 ms slide. Fill-after keeps the cursor at the target so the next animation starts
			// where this one ended.
			animation.setDuration(300);
			animation.setFillAfter(true);// True:图片停在动画结束位置
			cursor.startAnimation(animation);

			// The selected header takes the c_ef3030 colour and the other two take th_a8.
			if(A==0){
				fans_tv_all.setTextColor(mActivity.getResources().getColor(R.color.c_ef3030));
				fans_tv_zs.setTextColor(mActivity.getResources().getColor(R.color.th_a8));
				fans_tv_tj.setTextColor(mActivity.getResources().getColor(R.color.th_a8));
			}
			if (A == 1) {
				fans_tv_zs.setTextColor(mActivity.getResources().getColor(R.color.c_ef3030));
				fans_tv_all.setTextColor(mActivity.getResources().getColor(R.color.th_a8));
				fans_tv_tj.setTextColor(mActivity.getResources().getColor(R.color.th_a8));
                // On the first visit, i becomes 1 and the zs fetch runs. Later visits raise i past
                // 1 and reuse the loaded list until a pull-down.
                i++;
				if (i == 1) {
					// 网络请求粉丝直属信息
					person_getZsFansInfo();
				}
			}
			if (A == 2) {
				fans_tv_tj.setTextColor(mActivity.getResources().getColor(R.color.c_ef3030));
				fans_tv_all.setTextColor(mActivity.getResources().getColor(R.color.th_a8));
				fans_tv_zs.setTextColor(mActivity.getResources().getColor(R.color.th_a8));
                // Same one-time trigger as i, for the tj page.
                j++;
				if (j == 1) {
					// 网络请求粉丝推荐信息
					person_getTjFansInfo();
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	}

	/**
	 * Drives paging for the all list. Both callbacks defer their work by 100 ms through a Handler
	 * on the thread that received the pull gesture.
	 */
	public class MyListenerFansAll implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pagenumFansAll = 1;
					// Clears in place before the fetch, so that the callback's addAll rebuilds the
					// list from page 1 instead of appending duplicates.
					if (allFansLists != null) {
						allFansLists.clear();
					}
					// The layout is told to finish right after the request is posted; the rows
					// change later, when the response callback runs.
					person_getAllFansInfo();
					refresh_view_fans_all.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pagenumFansAll = pagenumFansAll + 1;
					// The counter is raised before the request reads it, so the first pull-up
					// after the initial load asks for page 2.
					person_getAllFansInfo();
					refresh_view_fans_all.loadmoreFinish(0);

				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}

	/**
	 * Same refresh and load-more handling as MyListenerFansAll, but for pagenumFansZs, zsFansLists
	 * and refresh_view_fans_zs.
	 */
	public class MyListenerFansZs implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pagenumFansZs = 1;
					if (zsFansLists != null) {
						zsFansLists.clear();
					}
					person_getZsFansInfo();
					refresh_view_fans_zs.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pagenumFansZs = pagenumFansZs + 1;
					person_getZsFansInfo();
					refresh_view_fans_zs.loadmoreFinish(0);

				}
			}.sendEmptyMessageDelayed(0, 100);
		}

	}

	/**
	 * Same refresh and load-more handling as MyListenerFansAll, but for pagenumFansTj, tjFansLists
	 * and refresh_view_fans_tj.
	 */
	public class MyListenerFansTj implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pagenumFansTj = 1;
					if (tjFansLists != null) {
						tjFansLists.clear();
					}
					person_getTjFansInfo();
					refresh_view_fans_tj.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pagenumFansTj = pagenumFansTj + 1;
					person_getTjFansInfo();
					refresh_view_fans_tj.loadmoreFinish(0);

				}
			}.sendEmptyMessageDelayed(0, 100);
		}

	}
}
