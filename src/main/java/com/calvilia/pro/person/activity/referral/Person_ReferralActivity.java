/*
 * Shows a signed-in user's referral memberships in two swipeable pages, one for paid members and
 * one for members still awaiting payment, and animates a cursor under the two tab labels. onCreate
 * inflates both pages, wires their lists and pull-to-refresh layouts, sizes the cursor, then
 * fetches the first paid page if a user ID exists. Each fetch builds a parameter map, signs it
 * with RSA, posts it through HttpUtil, and appends the returned rows to a list that the matching
 * adapter and click listener share. The unpaid page is fetched only the first time it is selected;
 * after that, both pages change only through their refresh and load-more listeners, which move the
 * page counters.
 */
package com.calvilia.pro.person.activity.referral;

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
import android.util.Log;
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
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.AigoPayUtilActivity;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the fetched rows, the page counters and the lazily created adapters for both tabs as
 * instance state, so the network callbacks and refresh listeners all work on the same lists.
 */
public class Person_ReferralActivity extends FragmentActivity implements View.OnClickListener {
    private Activity mActivity;


    private TopBarManager mTopBarManager;
    private ViewPager personReferralViewPager;
    /**
     * Page views in pager order: index 0 is the paid list and index 1 is the unpaid list, matching
     * the tab labels and the positions handled in onPageSelected.
     */
    private List<View> views;

    private TextView referral_tv_haspay, referral_tv_nopay;

    private View view_no, view_yes;

    private LayoutInflater inflater;

    private LinearLayout lieanr_width;
    private ImageView cursor;

    private int bmWidth;// 滚动条图片宽度
    private int offSet;// 图片移动的偏移量(滚动条移动的距离)
    /**
     * currentItem is the last selected pager index and gives the start point of the cursor
     * animation; pageChangeCount counts selections of page 1 so the unpaid data loads only once.
     */
    private int currentItem,pageChangeCount;// 当前页面，从0开始计数

    private String[] titles = {"已有会员", "待付会员"};

    /**
     * Rows are appended in place across pages rather than replaced, so the adapters built on these
     * lists see new data after notifyDataSetChanged.
     */
    private List<Map> hasPayLists = new ArrayList<>();
    private List<Map> noPayLists = new ArrayList<>();

    private NoScrollListView listViewHasPay, listViewNoPay;

    private LinearLayout view_lvNull_Haspay;
    private LinearLayout view_lvNull_Nopay;

    private TextView tv_lvNull_HasPay, tv_lvNull_NoPay;
    private TextView tv_referral_haspay, tv_referral_NoPay;

    private View listFooterView1, listFooterView2;

    private TabLayout tabLayout;

    private PullToRefreshLayout refresh_view_HasPay, refresh_view_NoPay;

    /**
     * Sent as the "type" parameter; each fetch method overwrites it just before signing, with 0
     * for paid and 1 for unpaid.
     */
    private int type = 0;
    /**
     * Page counters start at 1 and grow by one on each load-more; refresh resets them to 1.
     * listnum asks for 15 rows per page.
     */
    private int pagenumHasPay=1, pagenumNoPay=1, listnum=15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_person_referral);
        mActivity = Person_ReferralActivity.this;
        inflater = LayoutInflater.from(mActivity);

        // initViewPager must run before initUI, because initUI looks up the lists, empty layouts
        // and refresh layouts inside view_yes and view_no, which only exist once initViewPager has
        // inflated them.
        initViewPager();
        initUI();
        initTopBar();
        initImageView();
        initData();
    }

    /**
     * Without a user ID it shows a toast and starts LoginActivity, but this activity stays open
     * and requests nothing; otherwise it loads only the paid tab here.
     */
    private void initData() {
        if (CkxTrans.isNull(UserInfoContext.getUser_ID(mActivity))) {
            Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(mActivity, LoginActivity.class);
            startActivity(intent);
        } else {
            person_getCompanyMember();
        }
    }

    private void initViewPager() {
        personReferralViewPager = (ViewPager) findViewById(R.id.viewpager_hrfc_activity_person_referral);
        views = new ArrayList<>();

        // Both pages are inflated with a null parent, so the pager adapter attaches them itself in
        // instantiateItem.
        view_yes = inflater.inflate(R.layout.hrfc_activity_person_referral_list_yes, null);
        view_no = inflater.inflate(R.layout.hrfc_activity_person_referral_list_no, null);

        views.add(view_yes);
        views.add(view_no);

        personReferralViewPager.setAdapter(new MyViewPagerAdapter(views));

        personReferralViewPager.setCurrentItem(0);
        personReferralViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Requests one page of paid members, using pagenumHasPay as the page number. If signing
     * throws, the exception is only printed and the request still goes out, without a "sign"
     * entry.
     */
    private void person_getCompanyMember() {
        final Map params = new HashMap<>();

        try {
            type = 0;
            params.put("uiid", UserInfoContext.getUser_ID(mActivity));
            params.put("type", type);
            params.put("pagenum", pagenumHasPay);
            params.put("listnum", listnum);

            String formData = CkxTrans.sort_param(params);
            // Signs the sorted parameter string minus its last character, with the key from
            // CkxTrans.get_privateKey; "sign" is added after signing so it is not part of the
            // signed data.
            String sign = RSAUtils.sign(formData.substring(0, formData.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));//参数组的sign
            params.put("sign", sign);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                // Runs in the NetTask; the map is final because this anonymous class captures it.
                return HRFCService.getInstance().person_getCompanyMember(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception ex) {
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map resultMap = CkxTrans.getMap(result);
                        // The code is compared as text, so the number 200 and the string "200"
                        // both match.
                        if ("200".equals(resultMap.get("code") + "")) {
                            Map dataMap = CkxTrans.getMap("" + resultMap.get("data"));
                            String strTotal = dataMap.get("total") + "";
                            List<Map> list = CkxTrans.getList("" + dataMap.get("list"));
                            Log.e("cvc", "" + list.toString());
                            // Appends rather than replaces; for example, after pages 1 and 2 of 15
                            // rows each the list holds 30 rows, and a refresh clears it first.
                            hasPayLists.addAll(list);
                            if (hasPayLists.size() < 1) {
                                refresh_view_HasPay.setVisibility(View.GONE);
                            } else {
                                refresh_view_HasPay.setVisibility(View.VISIBLE);
                            }

                            if (!CkxTrans.isNull(strTotal)) {
                                tv_referral_haspay.setVisibility(View.VISIBLE);
                                tv_referral_haspay.setText("共成为 " + strTotal + " 个商家的企业会员");
                            } else {
                                tv_referral_haspay.setVisibility(View.INVISIBLE);
                            }
                            listFooterView1.setVisibility(View.GONE);
                            // The adapter set in initUI is a separate instance, so the first
                            // successful response swaps in a new adapter over the same list and
                            // attaches the click listener; later responses only notify.
                            if (mHasPayAdapter == null) {
                                mHasPayAdapter = new Person_ReferralActivityHasPayAdapter(mActivity, hasPayLists);
                                listViewHasPay.setAdapter(mHasPayAdapter);
                                mHasPayAdapter.setlayListener(new Person_ReferralActivityHasPayAdapter.ItemElementListener() {
                                    @Override
                                    public void layOnClick(int tag) {
                                        Log.e("cvc", tag + "");
                                        Intent intent = new Intent(mActivity, Person_ReferralCodeActivity.class);
                                        // tag is used as an index into hasPayLists, so it has to
                                        // be a row position within the current list.
                                        intent.putExtra("shopid", hasPayLists.get(tag).get("shopid") + "");
                                        intent.putExtra("shopname", hasPayLists.get(tag).get("shopname") + "");
                                        intent.putExtra("userid", UserInfoContext.getUser_ID(mActivity));
                                        startActivity(intent);

                                    }
                                });
                            } else {
                                mHasPayAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // On a non-200 code the empty layout shows only when nothing has been
                            // loaded yet, so a failed load-more leaves earlier rows visible and
                            // shows just the footer.
                            if (hasPayLists.size() < 1) {
                                view_lvNull_Haspay.setVisibility(View.VISIBLE);
                            }
                            listFooterView1.setVisibility(View.VISIBLE);

                        }
                    } else {
                        // A null or empty result body, such as a network failure, ends up here; ex
                        // is not inspected.
                        Toast.makeText(mActivity, "服务器访问失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    private void initTopBar() {
        View top = findViewById(R.id.topbar);
        mTopBarManager = new TopBarManager(top, mActivity);
        mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
        mTopBarManager.setChannelText(R.string.tjm);
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBarManager.setRightImgVisibile(View.INVISIBLE);
    }

    private void initUI() {
        referral_tv_haspay = (TextView) findViewById(R.id.referral_tv_haspay);
        referral_tv_nopay = (TextView) findViewById(R.id.referral_tv_nopay);

        // The tab labels only move the pager; colour, cursor and lazy loading all happen in
        // onPageSelected.
        referral_tv_haspay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personReferralViewPager.setCurrentItem(0);
            }
        });

        referral_tv_nopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personReferralViewPager.setCurrentItem(1);
            }
        });
//动态加载
        listViewHasPay = (NoScrollListView) view_yes.findViewById(R.id.lv_person_referral_yes);
        listViewNoPay = (NoScrollListView) view_no.findViewById(R.id.lv_person_referral_no);

        view_lvNull_Haspay = (LinearLayout) view_yes.findViewById(R.id.layout_null);
        view_lvNull_Nopay = (LinearLayout) view_no.findViewById(R.id.layout_null);

        tv_referral_haspay = (TextView) view_yes.findViewById(R.id.tv_referral_haspay);
        tv_referral_NoPay = (TextView) view_no.findViewById(R.id.tv_referral_nopay);

        listFooterView1 = inflater.inflate(R.layout.hrfc_activity_list_footerview, null);
        listFooterView2 = inflater.inflate(R.layout.hrfc_activity_list_footerview, null);
        listViewHasPay.addFooterView(listFooterView1);
        listViewNoPay.addFooterView(listFooterView2);

        // Temporary adapters over the shared lists, so the empty views can be bound before any
        // data arrives; the fetch callbacks replace them with the tracked adapters.
        listViewHasPay.setAdapter(new Person_ReferralActivityHasPayAdapter(mActivity, hasPayLists));
        listViewHasPay.setEmptyView(view_lvNull_Haspay);

        listViewNoPay.setAdapter(new Person_ReferralActivityNoPayAdapter(mActivity, noPayLists));
        listViewNoPay.setEmptyView(view_lvNull_Nopay);

        // The empty layouts start invisible and are shown only from the non-200 branches of the
        // fetch callbacks.
        view_lvNull_Haspay.setVisibility(View.INVISIBLE);
        view_lvNull_Nopay.setVisibility(View.INVISIBLE);

        // Both pages use the same id, refresh_view; each lookup is scoped to its own page view, so
        // the two layouts stay separate.
        refresh_view_HasPay = (PullToRefreshLayout) view_yes.findViewById(R.id.refresh_view);
        refresh_view_HasPay.setOnRefreshListener(new MyListenerHasPay());

        refresh_view_NoPay = (PullToRefreshLayout) view_no.findViewById(R.id.refresh_view);
        refresh_view_NoPay.setOnRefreshListener(new MyListenerNoPay());
    }

    private Matrix matrix = new Matrix();
    private Person_ReferralActivityHasPayAdapter mHasPayAdapter;
    private Person_ReferralActivityNoPayAdapter mNoPayAdapter;

    /**
     * Sizes the cursor to half the screen width and sets offSet to the same value, so one page
     * step moves the cursor exactly one tab. For example, a 1080-pixel screen gives a 540-pixel
     * cursor and offSet = 540.
     */
    private void initImageView() {

        lieanr_width = (LinearLayout) findViewById(R.id.lieanr_width);
        cursor = (ImageView) findViewById(R.id.excinfo_blue_line);

        ViewGroup.LayoutParams lp = cursor.getLayoutParams();


        // Decodes the whole drawable just to read its width into bmWidth; cursor placement depends
        // only on the screen width.
        bmWidth = BitmapFactory.decodeResource(this.getResources(), R.drawable.js_progress).getWidth();// 获取图片宽度

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率宽度
        int screenW = dm.widthPixels;
        lp.width = screenW / 2;
        cursor.setLayoutParams(lp);
        offSet = screenW / 2;

        // The matrix shifts the image content inside the ImageView, which is a separate thing from
        // the view translations started in onPageSelected.
        matrix.setTranslate(offSet, 0);
        cursor.setImageMatrix(matrix);
        currentItem = 0;
    }

    /**
     * Mirrors person_getCompanyMember for unpaid members, with type 1, pagenumNoPay, the unpaid
     * service call, and noPayLists as the target.
     */
    private void showcompanyNoPayInfo() {
        final Map params = new HashMap<>();

        try {
            type = 1;
            params.put("uiid", UserInfoContext.getUser_ID(mActivity));
            params.put("type", type);
            params.put("pagenum", pagenumNoPay);
            params.put("listnum", listnum);

            String formData = CkxTrans.sort_param(params);
            String sign = RSAUtils.sign(formData.substring(0, formData.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));//参数组的sign
            params.put("sign", sign);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().person_getCompanyMemberNoPay(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception ex) {


                try {
                    if (!CkxTrans.isNull(result)) {
                        Map resultMap = CkxTrans.getMap(result);

                        if ("200".equals(resultMap.get("code") + "")) {
                            Map dataMap = CkxTrans.getMap("" + resultMap.get("data"));
                            final String strTotal = dataMap.get("total") + "";
                            List<Map> list = CkxTrans.getList(dataMap.get("list") + "");
                            noPayLists.addAll(list);

                            if (noPayLists.size() < 1) {
                                refresh_view_NoPay.setVisibility(View.GONE);
                            } else {
                                refresh_view_NoPay.setVisibility(View.VISIBLE);
                            }
                            if (!CkxTrans.isNull(strTotal)) {
                                tv_referral_NoPay.setVisibility(View.VISIBLE);
                                tv_referral_NoPay.setText("共有 " + strTotal + " 个未支付商家的企业会员");
                            } else {
                                tv_referral_NoPay.setVisibility(View.INVISIBLE);
                            }
                            // The click listener is attached after this branch on every successful
                            // response, so each response gives the adapter a new listener that
                            // reads the current noPayLists.
                            if (mNoPayAdapter == null) {
                                mNoPayAdapter = new Person_ReferralActivityNoPayAdapter(mActivity, noPayLists);
                                listViewNoPay.setAdapter(mNoPayAdapter);
                            } else {
                                mNoPayAdapter.notifyDataSetChanged();
                            }
                            listFooterView2.setVisibility(View.GONE);
                            mNoPayAdapter.setlayListener(new Person_ReferralActivityNoPayAdapter.ItemElementListener() {
                                @Override
                                public void layOnClick(int tag) {
                                    // Passes the chosen row's order fields to the payment screen
                                    // with the corporate notify type, then finishes this activity,
                                    // so returning from payment does not come back here.
                                    Intent intent = new Intent(mActivity, AigoPayUtilActivity.class);
                                    intent.putExtra("order_amount", noPayLists.get(tag).get("order_money") + "");
                                    intent.putExtra("order_sn", noPayLists.get(tag).get("order_sn") + "");
                                    intent.putExtra("order_id", noPayLists.get(tag).get("order_id") + "");
                                    intent.putExtra("pay_type", noPayLists.get(tag).get("pay_type") + "");
                                    intent.putExtra("pay_title", noPayLists.get(tag).get("pay_title") + "");
                                    intent.putExtra("pay_body", noPayLists.get(tag).get("pay_body") + "");
                                    intent.putExtra("NotifyUrlType", AigoPayUtilActivity.URL_CORP_NOTIFY);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else {
                            if (noPayLists.size() < 1) {
                                view_lvNull_Nopay.setVisibility(View.VISIBLE);
                            }
                            listFooterView2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(mActivity, "服务器访问失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, true);

    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Serves the two pre-inflated views and never creates new ones; each view is its own page key,
     * so isViewFromObject is a plain identity check.
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)   //销毁Item
        {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)  //实例化Item
        {
            // Inserts at child index 0 and returns the view itself as the key that destroyItem and
            // isViewFromObject later receive.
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

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Animates the cursor from the previous index times offSet to the new index times offSet,
         * then records the new index. For example, going from page 0 to page 1 with offSet 540
         * translates from 0 to 540; fillAfter keeps the cursor at 540 after the 300 ms run.
         */
        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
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
            }
            currentItem = position;
            animation.setDuration(300);
            animation.setFillAfter(true);
            cursor.startAnimation(animation);
            // The selected label is coloured c_ef3030 and the other th_a8.
            if (position == 0) {
                referral_tv_haspay.setTextColor(mActivity.getResources().getColor(R.color.c_ef3030));
                referral_tv_nopay.setTextColor(mActivity.getResources().getColor(R.color.th_a8));
            }
            if (position == 1) {
                referral_tv_nopay.setTextColor(mActivity.getResources().getColor(R.color.c_ef3030));
                referral_tv_haspay.setTextColor(mActivity.getResources().getColor(R.color.th_a8));

                // 第一次切换到待付页时才加载数据
                pageChangeCount+=1;
                // Only the first arrival at page 1 triggers a fetch; later visits show whatever
                // noPayLists already holds until the user pulls to refresh.
                if (pageChangeCount == 1){
                    showcompanyNoPayInfo();
                }
            }
        }

    }

    /**
     * Pull-down resets the paid list to page 1 and refetches it; pull-up asks for the next page
     * and appends it.
     */
    public class MyListenerHasPay implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pagenumHasPay = 1;
                    if (hasPayLists != null) {
                        // Clears and notifies before the refetch so stale rows disappear at once;
                        // otherwise the appending callback would add page 1 again after the old
                        // rows.
                        hasPayLists.clear();
                        if (mHasPayAdapter != null) {
                            mHasPayAdapter.notifyDataSetChanged();
                        }
                    }
                    person_getCompanyMember();
                    // refreshFinish is called right after the request is posted, not when its
                    // response arrives.
                    refresh_view_HasPay.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The counter goes up even if that page comes back empty or non-200, so the
                    // next load-more asks for the page after it.
                    pagenumHasPay += 1;
                    person_getCompanyMember();

                    // 千万别忘了告诉控件加载完毕了哦！
                    refresh_view_HasPay.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }

    }

    /**
     * Same refresh and load-more scheme as MyListenerHasPay, applied to noPayLists, pagenumNoPay
     * and showcompanyNoPayInfo.
     */
    public class MyListenerNoPay implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pagenumNoPay = 1;
                    if (noPayLists != null) {
                        // Clearing noPayLists also leaves the click listener's indices pointing at
                        // nothing until the new page is appended.
                        noPayLists.clear();
                        if (mNoPayAdapter != null) {
                            mNoPayAdapter.notifyDataSetChanged();
                        }
                    }
                    showcompanyNoPayInfo();
                    refresh_view_NoPay.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pagenumNoPay += 1;
                    showcompanyNoPayInfo();
                    // 千万别忘了告诉控件加载完毕了哦！
                    refresh_view_NoPay.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }

    }


}
