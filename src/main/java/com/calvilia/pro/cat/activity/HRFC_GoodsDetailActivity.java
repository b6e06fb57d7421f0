/*
 * Shows one product's detail screen for the gid passed in the launching intent. A three-page
 * ViewPager holds the product page, an HTML description page and a comments page, with a cursor
 * that slides under the tab labels. The detail response fills prices, shop info and the image
 * carousel, and it builds one radio group per attribute class. Choosing attributes looks up the
 * matching combination, which sets attr_id_arr, nowcount (stock) and the shown price. The quantity
 * in goods_num is bounded by the +/- buttons and a text watcher. Every server call signs its
 * sorted parameters with RSAUtils and posts them through HttpUtil.
 */
package com.calvilia.pro.cat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.LoginActivity;
import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.cat.adapter.AigoPopAdapter;
import com.calvilia.pro.cat.adapter.HRFC_GoodsCommentAdapter;
import com.calvilia.pro.custom.view.BadgeView;
import com.calvilia.pro.custom.view.FlowRadioGroup;
import com.calvilia.pro.customs.cycleviewpager.CycleViewPager;
import com.calvilia.pro.customs.cycleviewpager.ViewFactory;
import com.calvilia.pro.home.activity.SearchActivity;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.shop.activity.MyOrderActivity;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.ShareToSNSUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class HRFC_GoodsDetailActivity extends FragmentActivity implements OnClickListener {

    private ImageView shop_logo;// 商店图Logo
    private TextView shopsInfo;// 商店名称
    private TextView shops_fans;// 商店粉丝
    private TextView goodsName;// 商品名称
    private TextView goodsPrice;// 商品价格
    private TextView marketPrice;// 商品市场价
    private TextView fanli_price;// 商品返利
    private TextView goodsWeight;// 商品重量
    private EditText goodsNum;// 商品购买数量
    private TextView stockNum;// 商品库存
    private LinearLayout left_subtra;// 商品购买数量-
    private LinearLayout right_add;// 商品购买数量+

    private LinearLayout liear_exc_point_phone;// 查看店铺商品列表
    private LinearLayout liear_exc_point_address;// 查看店铺详情
    private LinearLayout linear_shop_info;// 查看店铺详情
    private TextView tv_g_isnew;// 商品新品标识
    private TextView tv_g_iszy;// 商品自营标识
    private TextView tv_g_looknum;// 访问量
    private TextView img_chinashop_xp;// 浏览量
    private TextView img_chinashop_mxl;// 月销量
    private TextView img_chinashop_scd;// 所在地
    private TextView tv_count;
    private TextView goods_point_num;// 可获得的乐分
    private LinearLayout linaer_fanli;// 返利布局
    // 轮播图
    private CycleViewPager wordViewPager;
    /**
     * Image entries parsed from the response's g_img. Each entry carries an i_thumburl. They are
     * handed to the carousel together with views_img, index for index.
     */
    private List<Map> totalImageList;
    private LinearLayout customView;// 属性选择布局
    private LinearLayout share_layout;// 分享布局
    private ImageView share_icon;// 分享图标
    private LinearLayout collectLayout;// 收藏布局
    private ImageView collectIcon;// 收藏图标
    private LinearLayout zixun_layout;// 咨询布局
    private TextView addtoCar;// 加入购物车
    private TextView buyBtn;// 购买按钮

    LinearLayout linear_two;
    TextView gh_tv_two;
    private RadioGroup rg_all;

    Dialog dialog_tips;

    Dialog dialog_tips_finish;

    // 底部导航
    public TextView excinfo_tv_sp;// 商品
    public TextView excinfo_tv_info;// 详情
    public TextView excinfo_tv_circle;// 评论
    private View view_sp;
    private View view_info;
    private View view_circle;
    // 上部切换条
    private ImageView cursor;
    /**
     * Index of the page that was selected before the latest change. onPageSelected reads it to
     * pick where the cursor animation starts, then overwrites it with the new page.
     */
    private int currentItem; // 当前页卡编号
    /**
     * Left margin that centres the cursor bitmap inside one tab slot. It is computed once in
     * initImageView, and the slide distances in onPageSelected are derived from it and bmWidth.
     */
    private int offSet;// 图片偏移量
    private int bmWidth;// 动画图片宽度

    // 内容ViewPager
    private ViewPager chinashopinfo_viewpager;// 页卡内容
    private ArrayList<View> views; // Tab页面列表
    private ScrollView scroll_goodsshop_commen; // 评论

    private LinearLayout header_title_right_img;// 更多
    private ImageView header_title_left_img;
    private TextView gh_tv;
    private RadioButton radioB_all;
    private RadioButton radioB_good;
    private RadioButton radioB_center;
    private RadioButton radioB_bad;
    private RadioButton radioB_img;
    private ListView commentListView;
    protected HRFC_GoodsCommentAdapter commenAdapter;
    protected List<Map> eval_list;
    protected String qqnum;

    /**
     * Base prices parsed from the detail response. The displayed prices add the chosen
     * combination's goods_attr_price on top of these. Both fall back to 0 together if either value
     * fails to parse.
     */
    float f_g_shopprice;// 商品的店铺价
    float f_g_marketprice;// 商品市场价

    private LinearLayout lieanr_width;
    private LinearLayout linear;

    protected FlowRadioGroup[] g;
    private FlowRadioGroup group;
    FlowRadioGroup group_two;

    private ImageView excinfo_img_back;// 返回按钮
    private LinearLayout linear_header_left;// 购物车按钮
    private BadgeView badge_shopcar_count;

    /**
     * Counts how many times page 1 has been selected. Only the first visit loads the web view, so
     * the description HTML is rendered once per activity.
     */
    private int i;
    /**
     * Counts how many times page 2 has been selected. Only the first visit triggers the comment
     * request; later reloads come from the filter radio group.
     */
    private int j;

    private Map mapDate;

    private String gid;// 商品ID
    /**
     * goods_attr_id of the chosen attribute combination. Empty means none has been chosen yet, or
     * the last choice matched no combination, and new_cart_add refuses to proceed in that state.
     */
    private String attr_id_arr = "";

    private List<Map> commentList;
    private String g_description;
    protected String share_url;
    protected String g_name;
    /**
     * Quantity sent with add-to-cart and buy. It is written by the +/- buttons, by the text
     * watcher on goodsNum and by each attribute selection.
     */
    private int goods_num = 0;

    private Activity mActivity;
    private boolean isAddToCar = false;
    private String g_shopid;// 店铺ID
    private ImageLoaderManager manager;
    /**
     * Stock of the current combination, kept as a string and parsed wherever it is compared. "0"
     * blocks purchase in new_cart_add. "-1" is set when the detail request returns nothing; it
     * makes the text watcher return early and stops the + button from incrementing, since
     * goods_num < -1 never holds.
     */
    private String nowcount = "0";// 判断该商品是否有库存。 初始库存为无
    private List<Map> sizeList;
    /**
     * Carousel image views, appended to each time a detail response arrives. The refresh menu item
     * clears it before reloading, so images are not listed twice.
     */
    private List<ImageView> views_img = new ArrayList<ImageView>();// 轮播图集合
    private Matrix matrix = new Matrix();
    /**
     * Lower bound checked by the text watcher. A value of -1 turns both watcher callbacks into
     * no-ops.
     */
    private int MIN_MARK = 0;
    private TopBarManager mTopBarManager;
    private PopupWindow popupwindow;
    private ListView s_lv; // 弹出菜单列表
    private AigoPopAdapter aigobzc;// 弹出菜单适配器
    /**
     * Sent with every comment request. Only type is changed in this class, by the filter radio
     * group, so every request asks for page 1 with 15 entries.
     */
    private int type = 0;// 评论模式 全部 0
    private int pagenum = 1;// 评论页数 1
    private int listnum = 15;// 每页评论数量

    /**
     * Text of the checked button in the attribute group with id 0; arrtr_value_two holds the same
     * for id 1. The pair is compared against each combination's gat_name_one and gat_name_two.
     */
    private String arrtr_value_one = "";// 定义第一个选定的属性值
    private String arrtr_value_two = "";// 定义第二个选定的属性值


    /**
     * The setup order matters. initViewPager inflates view_sp, view_info and view_circle, and
     * initUi then looks up its widgets inside them. Home_Goodsinfo runs last because its response
     * writes into those widgets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_home_good_list_detail);
        // 隐藏键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mActivity = this;
        manager = new ImageLoaderManager(mActivity);
        gid = getIntent().getStringExtra("gid");
        // With an empty gid the layout is shown but no page, listener or request is set up.
        if (gid.equals("")) {
            return;
        }
        initViewPager();
        initUi();
        initTopBar();
        initImageView();
        Home_Goodsinfo();
        // The cart badge count is requested only when a user id is stored; otherwise the badge is
        // never shown.
        if (!CkxTrans.isNull(UserInfoContext.getUser_ID(mActivity))) {
            Home_cart_get_cartgoodsnum();
        }
    }

    /**
     * Sizes the tab cursor to one slot of width screenW / 6 and places the bitmap centred in that
     * slot. onPageSelected later slides the cursor by whole slots using offSet and bmWidth.
     */
    private void initImageView() {

        lieanr_width = (LinearLayout) findViewById(R.id.lieanr_width);
        cursor = (ImageView) findViewById(R.id.excinfo_blue_line);// 动画图片
        LayoutParams params = cursor.getLayoutParams();

        // The width of the js_progress drawable is used as the width of the visible cursor bitmap.
        bmWidth = BitmapFactory.decodeResource(getResources(), R.drawable.js_progress).getWidth();// 获取图片宽度

        DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度

        // Example: screenW 1080 and bmWidth 60 give a slot of 1080 / 2 / 3 = 180 and offSet (180 -
        // 60) / 2 = 60. Integer division truncates at each step.
        offSet = (screenW / 2 / 3 - bmWidth) / 2;

        int width = (screenW / 2) / 3;

        params.width = width;

        cursor.setLayoutParams(params);

        // Moves the drawn bitmap right by offSet inside the ImageView, so it starts centred under
        // the first tab.
        matrix.setTranslate(offSet, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
        currentItem = 0;
    }

    int screenW;

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {

        // Builds the three pages in a fixed order. Index 0 is the product page, 1 is the
        // description web view and 2 is the comments page; the tab click handlers and
        // onPageSelected rely on these indices.
        chinashopinfo_viewpager = (ViewPager) findViewById(R.id.chinashopinfo_viewpager);

        views = new ArrayList<View>();


        LayoutInflater inflater = LayoutInflater.from(mActivity);
        view_sp = inflater.inflate(R.layout.hrfc_activity_home_good_list_detail_sp, null);
        view_info = inflater.inflate(R.layout.hrfc_activity_home_good_list_detail_web, null);
        view_circle = inflater.inflate(R.layout.hrfc_activity_home_good_list_detail_commen, null);

        // 获取View
        views.add(view_sp);
        views.add(view_info);
        views.add(view_circle);


        // The same three View objects are reused for the activity's lifetime, and the adapter only
        // attaches and detaches them.
        chinashopinfo_viewpager.setAdapter(new MyViewPagerAdapter(views));
        chinashopinfo_viewpager.setCurrentItem(0);
        // The page-change listener recolours the tab labels, animates the cursor and lazily loads
        // pages 1 and 2.
        chinashopinfo_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    /**
     * 头部TopBar
     */
    private void initTopBar() {

        excinfo_img_back = (ImageView) findViewById(R.id.excinfo_img_back);
        // The back arrow only closes this screen.
        excinfo_img_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        header_title_left_img = (ImageView) findViewById(R.id.header_title_left_img);
        // 购物车按钮
        linear_header_left = (LinearLayout) findViewById(R.id.linear_header_left);
        linear_header_left.setOnClickListener(this);
        // The badge is attached to the cart button. Home_cart_get_cartgoodsnum later sets its text
        // and shows or hides it.
        badge_shopcar_count = new BadgeView(mActivity, linear_header_left);
        header_title_right_img = (LinearLayout) findViewById(R.id.header_title_right_img);
        header_title_right_img.setOnClickListener(this);

        excinfo_tv_sp = (TextView) findViewById(R.id.excinfo_tv_sp);
        excinfo_tv_info = (TextView) findViewById(R.id.excinfo_tv_info);
        excinfo_tv_circle = (TextView) findViewById(R.id.excinfo_tv_circle);

        // The tab labels only switch the page. Colouring and loading happen in
        // MyOnPageChangeListener when the selection changes.
        excinfo_tv_sp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chinashopinfo_viewpager.setCurrentItem(0);
            }
        });
        excinfo_tv_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chinashopinfo_viewpager.setCurrentItem(1);
            }
        });
        excinfo_tv_circle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chinashopinfo_viewpager.setCurrentItem(2);
            }
        });

    }

    /**
     * 初始化UI
     */
    private void initUi() {

        // Most product widgets are found in view_sp rather than the activity layout, so view_sp
        // must already be inflated. The bottom bar buttons further down come from the activity
        // layout itself.
        shop_logo = (ImageView) view_sp.findViewById(R.id.shop_logo);
        goods_point_num = (TextView) view_sp.findViewById(R.id.goods_point_num);
        linaer_fanli = (LinearLayout) view_sp.findViewById(R.id.linaer_fanli);

        // The carousel is a fragment found through the framework FragmentManager, not the support
        // one. Its data is set only once the detail response arrives.
        wordViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        img_chinashop_xp = (TextView) view_sp.findViewById(R.id.img_chinashop_xp);
        tv_g_isnew = (TextView) view_sp.findViewById(R.id.tv_g_isnew);
        tv_g_iszy = (TextView) view_sp.findViewById(R.id.tv_g_iszy);
        img_chinashop_mxl = (TextView) view_sp.findViewById(R.id.img_chinashop_mxl);
        img_chinashop_scd = (TextView) view_sp.findViewById(R.id.img_chinashop_scd);
        tv_count = (TextView) view_sp.findViewById(R.id.tv_count);

        goodsName = (TextView) view_sp.findViewById(R.id.gh_txt_goodname);
        goodsPrice = (TextView) view_sp.findViewById(R.id.goods_price);
        marketPrice = (TextView) view_sp.findViewById(R.id.market_price);
        fanli_price = (TextView) view_sp.findViewById(R.id.fanli_price);
        goodsWeight = (TextView) view_sp.findViewById(R.id.goods_weight);
        goodsNum = (EditText) view_sp.findViewById(R.id.goods_num);
        // The watcher keeps goods_num in step with what the user types and caps it at nowcount.
        goodsNum.addTextChangedListener(new OnTextChangeListener());
        stockNum = (TextView) view_sp.findViewById(R.id.stock_num);// 库存
        shopsInfo = (TextView) view_sp.findViewById(R.id.shops_info);
        shops_fans = (TextView) view_sp.findViewById(R.id.shops_fans);
        customView = (LinearLayout) view_sp.findViewById(R.id.gh_linear1);

        detailinfo_webview = (WebView) view_info.findViewById(R.id.detailinfo_webview);

        zixun_layout = (LinearLayout) findViewById(R.id.zixun_layout);
        zixun_layout.setOnClickListener(this);
        collectLayout = (LinearLayout) findViewById(R.id.collect_layout);
        collectLayout.setOnClickListener(this);
        share_layout = (LinearLayout) findViewById(R.id.share_layout);
        share_layout.setOnClickListener(this);
        share_icon = (ImageView) findViewById(R.id.share_icon);

        collectIcon = (ImageView) findViewById(R.id.collect_icon);
        addtoCar = (TextView) findViewById(R.id.btn_addtocar);
        addtoCar.setOnClickListener(this);
        buyBtn = (TextView) findViewById(R.id.btn_buy);
        buyBtn.setOnClickListener(this);
        left_subtra = (LinearLayout) view_sp.findViewById(R.id.left_subtra);

        left_subtra.setOnClickListener(this);
        right_add = (LinearLayout) view_sp.findViewById(R.id.right_add);
        right_add.setOnClickListener(this);

        // 查看店铺详情
        liear_exc_point_address = (LinearLayout) view_sp.findViewById(R.id.liear_exc_point_address);
        liear_exc_point_address.setOnClickListener(this);
        // 查看店铺详情
        linear_shop_info = (LinearLayout) view_sp.findViewById(R.id.linear_shop_info);
        linear_shop_info.setOnClickListener(this);
        // 查看店铺商品列表
        liear_exc_point_phone = (LinearLayout) view_sp.findViewById(R.id.liear_exc_point_phone);
        liear_exc_point_phone.setOnClickListener(this);
        radioB_all = (RadioButton) view_circle.findViewById(R.id.radioB_all);
        radioB_good = (RadioButton) view_circle.findViewById(R.id.radioB_good);
        radioB_center = (RadioButton) view_circle.findViewById(R.id.radioB_center);
        radioB_bad = (RadioButton) view_circle.findViewById(R.id.radioB_bad);
        radioB_img = (RadioButton) view_circle.findViewById(R.id.radioB_img);
        rg_all = (RadioGroup) view_circle.findViewById(R.id.rg_all);
        // Maps the checked filter button to the comment type sent to the server: 0 all, 1 good, 2
        // medium, 3 bad, 4 with images.
        rg_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (radioB_all.getId() == checkedId) {
                    type = 0;

                } else if (radioB_good.getId() == checkedId) {
                    type = 1;

                } else if (radioB_center.getId() == checkedId) {
                    type = 2;

                } else if (radioB_bad.getId() == checkedId) {
                    type = 3;

                } else if (radioB_img.getId() == checkedId) {
                    type = 4;

                }
                // Dropping the adapter and the list makes the next response build a fresh adapter
                // and scroll back to the top, instead of notifying the old one.
                commenAdapter = null;
                eval_list = null;
                new_goods_goods_comment();
            }
        });

        scroll_goodsshop_commen = (ScrollView) view_circle.findViewById(R.id.scroll_goodsshop_commen);
        commentListView = (ListView) view_circle.findViewById(R.id.comment_list);// 评论集合列表

    }

    @Override
    public void onClick(View v) {
        // Bottom-bar, quantity, shop and header actions all arrive here. Several cases send an
        // anonymous user to LoginActivity and return without acting.
        switch (v.getId()) {
            // 分享商品
            case R.id.share_layout:

                try {
                    // g_name and share_url are filled only by the detail response, so sharing
                    // before it arrives passes nulls. Any exception from the share utility is
                    // caught and printed.
                    String desc = share_url;
                    String strUrl = "优选商城向您推荐" + g_name;// 简述
                    String title = g_name;// 标题
                    // 调用四方分享接口
                    ShareToSNSUtil.getInstance().shareTextAndPhoto(mActivity, title, desc, strUrl, share_url, "", "all");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.zixun_layout:

                try {

                    // Builds a chat URI from the qqnum in the response. If no app can handle it,
                    // startActivity throws, and the catch shows the install hint toast.
                    if (!CkxTrans.isNull(qqnum)) {
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqnum;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        Toast.makeText(mActivity, "抱歉，此商品暂无客服为您服务", Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();

                }

                break;
            // 数量加
            case R.id.right_add:
                try {
                    // Example: with nowcount "3" and goods_num 2, the count becomes 3 and the
                    // field shows "3"; a further tap changes nothing. A nowcount that does not
                    // parse as an integer throws here and is caught.
                    int normalcount = Integer.valueOf(nowcount);
                    if (goods_num < normalcount) {
                        goods_num++;
                        goodsNum.setText("" + goods_num);
                    }
                    goodsNum.setSelection(goodsNum.getText().toString().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 数量减
            case R.id.left_subtra:
                try {
                    // Below 1 the decrement is undone, so the count and the field stay as they were.
                    goods_num--;
                    if (goods_num >= 1) {
                        goodsNum.setText("" + goods_num);
                    } else goods_num++;
                    // The cursor is moved to the end of the text whether or not the count changed.
                    goodsNum.setSelection(goodsNum.getText().toString().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 点击跳转商店首页
            case R.id.liear_exc_point_address:
                // This case and the next both open the shop page with g_shopid, which stays null
                // until the detail response has been handled.
                Intent newIntent = new Intent(mActivity, HRFC_ShopDetailActivity.class);
                newIntent.putExtra("g_shopid", g_shopid);
                startActivity(newIntent);
                break;
            // 点击进行头部跳转商铺
            case R.id.linear_shop_info:
                Intent shop_intent = new Intent(mActivity, HRFC_ShopDetailActivity.class);
                shop_intent.putExtra("g_shopid", g_shopid);
                startActivity(shop_intent);
                break;
            // 判断用户是否登录，如果未登录则跳转到登录页面
            case R.id.collect_layout:

                // An anonymous user is sent to login, and the collect request is skipped entirely.
                if (CkxTrans.isNull(UserInfoContext.getUser_ID(mActivity))) {
                    Intent login = new Intent();
                    login.setClass(mActivity, LoginActivity.class);
                    startActivity(login);
                    return;
                }
                Home_Goodsinfo_goods_collect();

                break;
            // 商品加入购物车 type="0"
            case R.id.btn_addtocar:
                if (CkxTrans.isNull(UserInfoContext.getUser_ID(mActivity))) {
                    Intent login = new Intent();
                    login.setClass(mActivity, LoginActivity.class);
                    startActivity(login);
                    return;
                }
                // A zero quantity is stopped here with a toast. Stock and attribute checks follow
                // in new_cart_add.
                if (goods_num > 0) {
                    new_cart_add(0);
                } else {
                    Toast.makeText(mActivity, "请选择购买数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            // 跳转购物车
            case R.id.linear_header_left:
                if (CkxTrans.isNull(UserInfoContext.getUser_ID(mActivity))) {
                    Intent login = new Intent();
                    login.setClass(mActivity, LoginActivity.class);
                    startActivity(login);
                    return;
                }
                // Marks the cart as needing a refresh, then opens MainActivity with status 2 and
                // closes this screen.
                UserInfoContext.setUserInfoForm(mActivity, "refresh_shopcar", true);
                Intent intent = new Intent();
                intent.setClass(mActivity, MainActivity.class);
                intent.putExtra("status", 2);
                startActivity(intent);
                finish();
                break;
            // 商品购买 type="1"
            case R.id.btn_buy:
                if (CkxTrans.isNull(UserInfoContext.getUser_ID(mActivity))) {
                    Intent login = new Intent();
                    login.setClass(mActivity, LoginActivity.class);
                    startActivity(login);
                    return;
                }
                if (goods_num > 0) {
                    new_cart_add(1);
                } else {
                    Toast.makeText(mActivity, "请选择购买数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.header_title_right_img:
                // The header button toggles the menu. A dismissed menu is rebuilt from scratch on
                // the next tap.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView();
                }
                break;
            // 查看店铺商品列表
            case R.id.liear_exc_point_phone:
                // Opens the shop's goods list with s_type 1 and the shop id.
                Intent phoneIntent = new Intent(mActivity, ShopGoodListActivity.class);
                phoneIntent.putExtra("s_type", 1);
                phoneIntent.putExtra("sid", g_shopid);
                startActivity(phoneIntent);
                break;

        }
    }

    /**
     * 评价等级 参数 type int 评价等级 不填/0：全部 1：好评 2：中评 3：差评 4：有图评价
     */
    private void new_goods_goods_comment() {

        // Requests comments for the current type, pagenum and listnum. The response either builds
        // a new adapter or notifies the existing one.
        final Map params = new HashMap();

        try {
            params.put("gid", gid);// 商品id
            params.put("type", type);
            params.put("pagenum", pagenum);// (int) 1
            params.put("listnum", listnum);
            // 数据签名
            String s = CkxTrans.sort_param(params);
            String sign = RSAUtils.sign(s.substring(0, s.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The NetTask returns the raw response string, which is passed to the UiTask together with
        // any error.
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().Home_get_eval_list(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception error) {
                try {

                    if (!CkxTrans.isNull(result)) {
                        Map datas1 = CkxTrans.getMap(result);
                        // Only code "200" is read as success, and the comments sit at
                        // data.eval_list. A missing code key makes toString throw, and that
                        // exception is caught below.
                        if ("200".equals(datas1.get("code").toString())) {
                            Map datas = CkxTrans.getMap("" + datas1.get("data"));
                            // 下一级信息集合
                            eval_list = CkxTrans.getList(datas.get("eval_list").toString());
                            // A null adapter means this is the first load or the filter was just
                            // changed, so a new adapter is bound and the scroll view is reset to
                            // the top.
                            if (commenAdapter == null) {
                                commenAdapter = new HRFC_GoodsCommentAdapter(mActivity, eval_list);
                                commentListView.setAdapter(commenAdapter);
                                scroll_goodsshop_commen.scrollTo(0, 0);
                            } else {
                                commenAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(mActivity, "获取评论信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    } else Toast.makeText(mActivity, "服务器访问失败，请稍后再试", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    // 显示错误详情
    private void show_dialog(String msg) {
        // A new Dialog is created for every message and stored in dialog_tips, so the confirm
        // button dismisses the dialog it belongs to.
        dialog_tips = new Dialog(mActivity, R.style.myYYDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.hrfc_com_dialog_onekey, null);
        TextView tv_content_msg = (TextView) view.findViewById(R.id.tv_content_msg);
        tv_content_msg.setText(msg);
        TextView commit_text = (TextView) view.findViewById(R.id.commit);
        commit_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_tips.dismiss();
            }
        });

        dialog_tips.setContentView(view);
        dialog_tips.show();
    }

    // 显示 错误 并关闭页面
    private void show_dialog_finish(String msg) {
        // Same layout as show_dialog, but confirming also finishes the activity. It is used when
        // the detail request reports failure.
        dialog_tips_finish = new Dialog(mActivity, R.style.myYYDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.hrfc_com_dialog_onekey, null);
        TextView tv_content_msg = (TextView) view.findViewById(R.id.tv_content_msg);
        tv_content_msg.setText(msg);
        TextView commit_text = (TextView) view.findViewById(R.id.commit);
        commit_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_tips_finish.dismiss();
                finish();
            }
        });

        dialog_tips_finish.setContentView(view);
        dialog_tips_finish.show();
    }

    /**
     * 商品加入购物车(type 0)或立即购买(type 1)
     */
    private void new_cart_add(int type) {

        // The checks run in order: "0" stock first, then a missing combination. Only when both
        // pass does type 0 add to the cart and type 1 go straight to ordering.
        if ("0".equals(nowcount)) {
            show_dialog("库存不足");
        } else if ("".equals(attr_id_arr)) {
            show_dialog("请选择商品属性");
        } else {
            // 加入购物车
            if (type == 0) {
                // Posts uid, gid, gnum and attr_id_arr, signed the same way as every other request
                // here.
                final Map params = new HashMap();
                try {
                    params.put("uid", UserInfoContext.getUser_ID(mActivity));// 用户id
                    params.put("gid", gid);
                    params.put("gnum", goods_num);// 购买数量
                    params.put("attr_id_arr", attr_id_arr);// 商品属性ID
                    // 数据签名
                    String s = CkxTrans.sort_param(params);
                    String sign = RSAUtils.sign(s.substring(0, s.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
                    params.put("sign", sign);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
                    @Override
                    public String execute() throws Exception {
                        return HRFCService.getInstance().Home_get_cart_add(params);
                    }
                }, new HttpUtil.UiTask<String>() {
                    @Override
                    public void execute(String result, Exception error) {
                        try {
                            if (!CkxTrans.isNull(result)) {
                                Map datas1 = CkxTrans.getMap(result);
                                if ("200".equals(datas1.get("code").toString())) {
                                    Map datas = CkxTrans.getMap(datas1.get("data").toString());
                                    String status = datas.get("status").toString();
                                    // A data.status of "1" means added. The cart is then flagged
                                    // for refresh and the badge count is reloaded; any other
                                    // status is shown as out of stock.
                                    if ("1".equals(status)) {
                                        Toast.makeText(mActivity, "商品已加入购物车", Toast.LENGTH_SHORT).show();
                                        UserInfoContext.setUserInfoForm(mActivity, "refresh_shopcar", true);
                                        Home_cart_get_cartgoodsnum();
                                    } else Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                                } else Toast.makeText(mActivity, "请检查商品信息", Toast.LENGTH_SHORT).show();
                            } else Toast.makeText(mActivity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
            } else {
                // 立即购买
                Intent intent = new Intent(mActivity, MyOrderActivity.class);
                intent.putExtra("putid", "1");// 立刻下单 参数 1 表示从详情页跳转过去的 直接订单提交
                intent.putExtra("goods_number", goods_num + "");
                intent.putExtra("goods_id", gid);// 商品id
                intent.putExtra("goods_attr", attr_id_arr);// 商品属性
                intent.putExtra("nowcount", nowcount);// 库存
                startActivity(intent);
            }
        }


    }

    /**
     * 商品收藏
     */
    private void Home_Goodsinfo_goods_collect() {
        // One endpoint serves both collect and uncollect. data.status decides the result: "1"
        // selects the heart icon, anything else deselects it. A non-200 code shows nothing.
        final Map params = new HashMap();
        try {
            params.put("uid", UserInfoContext.getUser_ID(mActivity));// 用户id
            params.put("gid", gid);
            // 数据签名
            String s = CkxTrans.sort_param(params);
            String sign = RSAUtils.sign(s.substring(0, s.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().Home_Goodsinfo_goods_collect(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception error) {
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map datas1 = CkxTrans.getMap(result);
                        if ("200".equals("" + datas1.get("code"))) {
                            Map datas = CkxTrans.getMap("" + datas1.get("data"));
                            String collectState = datas.get("status") + "";
                            if ("1".equals(collectState)) {
                                // 收藏成功
                                Toast.makeText(mActivity, "收藏成功", Toast.LENGTH_SHORT).show();
                                collectIcon.setSelected(true);
                            } else {
                                Toast.makeText(mActivity, "取消收藏", Toast.LENGTH_SHORT).show();
                                collectIcon.setSelected(false);
                            }
                        }
                    } else Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    private WebView detailinfo_webview;

    /**
     * Loads g_description as HTML with an about:blank base URL, with zoom controls and a wide
     * viewport. It is called only on the first visit to page 1 and uses whatever g_description
     * holds at that moment.
     */
    private void showGoodsInfo() {
        WebSettings ws = detailinfo_webview.getSettings();
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        detailinfo_webview.setInitialScale(1);
        detailinfo_webview.loadDataWithBaseURL("about:blank", g_description, "text/html", "UTF-8", null);
    }

    /**
     * 获取商品详情接口
     */
    private void Home_Goodsinfo() {

        // Fetches the product and fills most of the screen from data in the response. The refresh
        // menu item calls this again, after clearing views_img and resetting the quantity.
        final Map params = new HashMap();
        try {
            params.put("uid", UserInfoContext.getUser_ID(mActivity));// 用户id
            params.put("gid", gid);
            // 数据签名
            String s = CkxTrans.sort_param(params);
            String sign = RSAUtils.sign(s.substring(0, s.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().Home_Goodsinfo(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception error) {
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map datas1 = CkxTrans.getMap(result);
                        if ("200".equals(datas1.get("code").toString())) {
                            // Values are read as mapDate.get(key) + "", so a missing key becomes
                            // the text "null" rather than a null reference.
                            mapDate = CkxTrans.getMap("" + datas1.get("data"));

                            g_shopid = mapDate.get("g_shopid") + "";
                            // 从后台传过来的本店的店铺价
                            String g_shopprice = mapDate.get("g_shopprice") + "";
                            // 从后台传过来的市场价
                            String g_marketprice = mapDate.get("g_marketprice") + "";

                            // Float.valueOf throws on "null" or any other non-numeric text, and
                            // both prices then become 0.
                            try {
                                f_g_shopprice = Float.valueOf(g_shopprice);
                                f_g_marketprice = Float.valueOf(g_marketprice);
                            } catch (Exception e) {
                                f_g_shopprice = 0;
                                f_g_marketprice = 0;
                                e.printStackTrace();
                            }

                            // attr_info.param1 lists the attribute classes, each with a class_name
                            // and an attr list of option names. param2 lists the purchasable
                            // combinations with gat_name_one, gat_name_two, goods_attr_id,
                            // goods_attr_price and goods_num.
                            Map map = CkxTrans.getMap(mapDate.get("attr_info") + "");
                            List<Map> param1 = CkxTrans.getList("" + map.get("param1"));
                            final List param2 = CkxTrans.getList("" + map.get("param2"));


                            // With no attribute classes the whole selection area is hidden.
                            // attr_id_arr then stays empty, and new_cart_add rejects purchases.
                            if (param1.size() > 0) {
                                customView.removeAllViews();
                                for (int i = 0; i < param1.size(); i++) {
                                    LinearLayout newLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.activity_anew_alinear, null);
                                    TextView gh_tv = (TextView) newLayout.findViewById(R.id.gh_tv);
                                    FlowRadioGroup group = (FlowRadioGroup) newLayout.findViewById(R.id.gh_linear);
                                    // The group's id is its class index, so the checked-change
                                    // listener can tell the first class (0) from the second (1).
                                    group.setId(i);
                                    customView.addView(newLayout);
                                    Map hashMap = param1.get(i);
                                    gh_tv.setText("选择" + hashMap.get("class_name") + "：");
                                    List<String> list = CkxTrans.getStringList(hashMap.get("attr") + "：");
                                    for (int j = 0; j < list.size(); j++) {
                                        RadioButton newRb = (RadioButton) LayoutInflater.from(mActivity).inflate(R.layout.aaigo_activity_radiobtn, null);
                                        String rbName = list.get(j);
                                        newRb.setText(rbName);
                                        group.addView(newRb);

                                        // 默认选中第一组属性组合
                                        if (param2.size() > 0) {
                                            if (rbName.equals("" + ((Map) param2.get(0)).get("gat_name_one"))) {
                                                arrtr_value_one = rbName;
                                                newRb.setChecked(true);
                                            }
                                            if (rbName.equals("" + ((Map) param2.get(0)).get("gat_name_two"))) {
                                                arrtr_value_two = rbName;
                                                newRb.setChecked(true);
                                            }


                                            attr_id_arr = ((Map) param2.get(0)).get("goods_attr_id") + ""; // 商品属性ID
                                            String goods_attr_price = ((Map) param2.get(0)).get("goods_attr_price") + "";
                                            if (CkxTrans.isNull(goods_attr_price)) {
                                                // Example: shop price 99.0 and goods_attr_price "10"
                                                // show 109 through CkxTrans.dtostr, and the market
                                                // price gets the same 10 added. When CkxTrans.isNull
                                                // reports the attribute price as empty, the base
                                                // price is shown alone.
                                                goodsPrice.setText(Html.fromHtml("<font color='#ef3030'><small>￥</small><big>" + CkxTrans.dtostr(0 + f_g_shopprice) + "</big></font>"));
                                                marketPrice.setText(Html.fromHtml("<font color='#ef3030'><small>￥</small><big>" + CkxTrans.dtostr(0 + f_g_marketprice) + "</big></font>"));

                                            } else {
                                                goodsPrice.setText(Html.fromHtml("<font color='#ef3030'><small>￥</small><big>" + CkxTrans.dtostr(f_g_shopprice + Float.valueOf(goods_attr_price)) + "</big></font>"));
                                                marketPrice.setText(Html.fromHtml("<font color='#ef3030'><small>￥</small><big>" + CkxTrans.dtostr(f_g_marketprice + Float.valueOf(goods_attr_price)) + "</big></font>"));

                                            }

                                            nowcount = "" + ((Map) param2.get(0)).get("goods_num");// 商品属性库存

                                            // The quantity starts at 1 only when the stock exceeds
                                            // 1; otherwise it is 0. The stock label shows nowcount
                                            // followed by 件.
                                            if (Integer.valueOf(nowcount) > 1) {
                                                goods_num = 1;
                                            } else goods_num = 0;
                                            goodsNum.setText(String.valueOf(goods_num));// 商品购买数量
                                            stockNum.setText(nowcount + "件");// 商品库存
                                        }
                                    }
                                    // The listener is attached only after the default buttons are
                                    // checked, so those initial checks do not run this lookup.
                                    group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                                        public void onCheckedChanged(RadioGroup group, int checkId) {

                                            // 获取到当前 选中的 id
                                            int url = group.getId();
                                            int radioButtonId = group.getCheckedRadioButtonId();
                                            // 拿到选中的RadiuBtn的id
                                            View rd = group.findViewById(radioButtonId);
                                            RadioButton rb = (RadioButton) rd;

                                            if (url == 0) {
                                                arrtr_value_one = rb.getText().toString();

                                            } else if (url == 1) {
                                                arrtr_value_two = rb.getText().toString();

                                            }

                                            Log.i("HRFC_MXH", "arrtr_value_one:" + arrtr_value_one);
                                            Log.i("HRFC_MXH", "arrtr_value_two:" + arrtr_value_two);


                                            // Scans combinations in order. Every non-matching
                                            // entry resets the state to no combination, price 0
                                            // and stock "0"; the first entry matching both names
                                            // overwrites that and returns. Example: entries
                                            // (红,S),(红,M) and a choice of 红 and M reset on the
                                            // first entry and settle on the second.
                                            for (int i = 0; i < param2.size(); i++) {
                                                Map map2 = (Map) param2.get(i);
                                                if (arrtr_value_one.equals(map2.get("gat_name_one")) && arrtr_value_two.equals(map2.get("gat_name_two"))) {

                                                    attr_id_arr = map2.get("goods_attr_id") + ""; // 商品属性ID
                                                    String goods_attr_price = map2.get("goods_attr_price") + "";
                                                    if (CkxTrans.isNull(goods_attr_price)) {
                                                        goodsPrice.setText(Html.fromHtml("<font color='#ef3030'><small>￥</small><big>" + CkxTrans.dtostr(0 + f_g_shopprice) + "</big></font>"));
                                                        marketPrice.setText(Html.fromHtml("<font color='#ef3030'><small>￥</small><big>" + CkxTrans.dtostr(0 + f_g_marketprice) + "</big></font>"));

                                                    } else {
                                                        goodsPrice.setText(Html.fromHtml("<font color='#ef3030'><small>￥</small><big>" + CkxTrans.dtostr(f_g_shopprice + Float.valueOf(goods_attr_price)) + "</big></font>"));
                                                        marketPrice.setText(Html.fromHtml("<font color='#ef3030'><small>￥</small><big>" + CkxTrans.dtostr(f_g_marketprice + Float.valueOf(goods_attr_price)) + "</big></font>"));

                                                    }

                                                    nowcount = "" + map2.get("goods_num");// 商品属性库存

                                                    if (Integer.valueOf(nowcount) > 1) {
                                                        goods_num = 1;
                                                    } else goods_num = 0;
                                                    goodsNum.setText(String.valueOf(goods_num));// 商品购买数量
                                                    stockNum.setText(map2.get("goods_num") + "件");// 商品库存
                                                    return;
                                                } else {
                                                    attr_id_arr = "";
                                                    goodsPrice.setText(Html.fromHtml("<font color='#ef3030'><small>￥</small><big>" + CkxTrans.dtostr(0) + "</big></font>"));
                                                    marketPrice.setText(Html.fromHtml("<font color='#ef3030'><small>￥</small><big>" + CkxTrans.dtostr(0) + "</big></font>"));
                                                    nowcount = "0";// 商品属性库存
                                                    if (Integer.valueOf(nowcount) > 1) {
                                                        goods_num = 1;
                                                    } else goods_num = 0;
                                                    goodsNum.setText(String.valueOf(goods_num));// 商品购买数量
                                                    stockNum.setText(nowcount + "件");// 商品库存
                                                }


                                            }
                                            // Reached only when no combination matched, because a
                                            // match returns early, so nowcount is "0" here.
                                            if ("0".equals(nowcount)) {
                                                Toast.makeText(mActivity, "库存不足！", Toast.LENGTH_SHORT).show();
                                            }


                                        }
                                    });
                                }
                                // The refresh_shopcar flag is set whenever attribute groups were
                                // built.
                                UserInfoContext.setUserInfoForm(mActivity, "refresh_shopcar", true);

                            } else {
                                customView.setVisibility(View.GONE);
                            }


                            // 是否是新品
                            String g_isnew = mapDate.get("g_isnew") + "";
                            if ("1".equals(g_isnew)) {
                                tv_g_isnew.setVisibility(View.VISIBLE);
                            } else {
                                tv_g_isnew.setVisibility(View.GONE);
                            }

                            // 是自营
                            String is_self = mapDate.get("is_self") + "";
                            tv_g_iszy.setVisibility(View.VISIBLE);
                            tv_g_iszy.setText(is_self);


                            // 商品描述
                            g_description = mapDate.get("g_description") + "";
                            commentList = CkxTrans.getList(mapDate.get("comment_list") + "");

                            // These values feed the share and chat actions in onClick.
                            g_name = mapDate.get("g_name") + "";
                            qqnum = mapDate.get("qqnum") + "";
                            share_url = mapDate.get("share_url") + "";

                            goodsName.setText(g_name);// 商品名称
                            String fanli = mapDate.get("fanli") + "";
                            if (!CkxTrans.isNull(fanli)) {
                                fanli_price.setText("商家返利：" + fanli + "元");
                            } else fanli_price.setText("商家返利：" + 0 + "元");
                            // Strikes through the market price; the price text itself was set
                            // while building the attribute groups.
                            marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 给控件加上删除线
                            goodsWeight.setText(mapDate.get("g_weight") + "kg");// 商品重量
                            // Shows the current quantity, which is 0 unless an attribute group set
                            // it from the default combination's stock.
                            goodsNum.setText("" + goods_num);// 商品购买数量
                            img_chinashop_xp.setText("浏览量：" + mapDate.get("g_looknum") + "");

                            String g_month_sale = mapDate.get("g_month_sale") + "";// 月销量的赋值
                            if (!CkxTrans.isNull(g_month_sale)) {
                                img_chinashop_mxl.setText("月销量：" + g_month_sale + "件");
                            } else img_chinashop_mxl.setText("月销量：0件");

                            String g_prov_name = mapDate.get("g_prov_name") + "";
                            String g_city_name = mapDate.get("g_city_name") + "";
                            String g_dist_name = mapDate.get("g_dist_name") + "";

                            // Joins province, city and district, adding each with a leading space
                            // only when present. Example: province 广东, no city, district 天河 gives
                            // "广东 天河". If all three are absent, the label is cleared.
                            StringBuilder builderGoogle = new StringBuilder();
                            builderGoogle.append("");
                            if (!CkxTrans.isNull(g_prov_name)) {
                                builderGoogle.append(g_prov_name);
                            }

                            if (!CkxTrans.isNull(g_city_name)) {
                                builderGoogle.append(" ");
                                builderGoogle.append(g_city_name);
                            }
                            if (!CkxTrans.isNull(g_dist_name)) {
                                builderGoogle.append(" ");
                                builderGoogle.append(g_dist_name);
                            }

                            if (CkxTrans.isNull(g_prov_name) && CkxTrans.isNull(g_city_name) && CkxTrans.isNull(g_dist_name)) {
                                img_chinashop_scd.setText("");
                            } else {
                                img_chinashop_scd.setText(builderGoogle + "");
                            }
                            String reducePrice = mapDate.get("g_reduce_price") + "";

                            // A missing or non-numeric g_reduce_price leaves p at 0, which hides
                            // the reward row. A positive value is shown in 元.
                            double p = 0;
                            try {
                                p = Double.valueOf(reducePrice);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (p > 0) {// 乐分 奖励
                                goods_point_num.setText(CkxTrans.dtostr(p) + "元");
                                linaer_fanli.setVisibility(View.VISIBLE);
                            } else {
                                linaer_fanli.setVisibility(View.GONE);
                            }
                            // 店铺信息
                            Map shop_info = CkxTrans.getMap(mapDate.get("shop_info") + "");

                            String shop_name = shop_info.get("ds_name") + "";
                            String g_allnum = shop_info.get("g_allnum") + "";
                            String ds_shop_logo = shop_info.get("ds_shop_logo") + "";
                            tv_count.setText("全部商品" + g_allnum);

                            shopsInfo.setText(shop_name);
                            String fun_num = shop_info.get("fun_num") + "";
                            if (!CkxTrans.isNull(fun_num)) {
                                shops_fans.setText(fun_num + " 粉丝");
                            } else shops_fans.setText("0" + " 粉丝");


                            manager.setViewImage(shop_logo, ds_shop_logo, R.drawable.img_default_ing);
                            // The initial collect state comes from is_collect; "1" selects the
                            // icon.
                            String isCollect = mapDate.get("is_collect") + "";
                            if ("1".equals(isCollect)) {
                                collectIcon.setSelected(true);
                            } else {
                                collectIcon.setSelected(false);
                            }

                            // 处理图片
                            totalImageList = CkxTrans.getList("" + mapDate.get("g_img"));

                            for (int i = 0; i < totalImageList.size(); i++) {
                                views_img.add(ViewFactory.getImageView(mActivity, "" + totalImageList.get(i).get("i_thumburl")));
                            }
                            wordViewPager.setData(views_img, totalImageList, null);// 加载图片



                        } else {
                            // A non-200 code shows the server's msg, and confirming it closes the
                            // screen.
                            show_dialog_finish(datas1.get("msg").toString());
                        }
                    } else {
                        // An empty response sets nowcount to "-1". Because the popup is shown when
                        // it is not already open, the menu with its refresh item appears together
                        // with the failure toast.
                        nowcount = "-1";// 当前库存为-1

                        if (popupwindow != null && popupwindow.isShowing()) {
                            popupwindow.dismiss();
                        } else {
                            initmPopupWindowView();
                            Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * 获取购物车中商品个数
     */
    private void Home_cart_get_cartgoodsnum() {

        // Asks for the number of goods in the user's cart and updates the badge. It runs at start
        // for logged-in users and again after each successful add to the cart.
        final Map params = new HashMap();

        try {
            params.put("uid", UserInfoContext.getUser_ID(mActivity));// 用户id
            // 数据签名
            String s = CkxTrans.sort_param(params);
            String sign = RSAUtils.sign(s.substring(0, s.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().Home_cart_get_cartgoodsnum(params);
            }
        }, new HttpUtil.UiTask<String>() {
            // Belongs to this callback object and is overwritten on each response.
            int max_number = 0;// 商品数量

            @Override
            public void execute(String result, Exception error) {
                try {

                    if (!CkxTrans.isNull(result)) {
                        Map datas1 = CkxTrans.getMap(result);
                        if ("200".equals(datas1.get("code").toString())) {
                            // The count is read from a top-level num field, not from data. A value
                            // that does not parse throws, and the catch leaves the badge
                            // unchanged.
                            max_number = Integer.valueOf(datas1.get("num") + "");
                            if (max_number > 0) {
                                badge_shopcar_count.setText("" + max_number);
                                badge_shopcar_count.setTextSize(10f);
                                badge_shopcar_count.setTextColor(Color.WHITE);
                                badge_shopcar_count.setBadgeBackgroundColor(CkxTrans.parseToColor("#ef3030"));
                                badge_shopcar_count.show();
                            } else {
                                badge_shopcar_count.hide();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * 加载右上角更多菜单 popwindow
     */
    private void initmPopupWindowView() {
        // 获取自定义布局文件aaigo_activity_redpack_popview_item.xml的视图
        View customView = getLayoutInflater().inflate(R.layout.aaigo_activity_redpack_popview_item, null, false);
        // 创建PopupWindow实例
        popupwindow = new PopupWindow(customView, getWindowManager().getDefaultDisplay().getWidth() / 4, LayoutParams.WRAP_CONTENT);
        popupwindow.showAsDropDown(header_title_right_img, getWindowManager().getDefaultDisplay().getWidth(), 29);

        // 点击其他地方消失
        customView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话,touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用,这样点击外部区域无法dismiss
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                // Returning false lets the touch continue to the list, so item clicks still reach
                // the adapter.
                return false;
            }
        });
        s_lv = (ListView) customView.findViewById(R.id.s_lv);
        initNameData();
    }

    /**
     * 加载弹出菜单内容
     */
    private void initNameData() {

        // Builds three menu entries in a fixed order; popOnClick relies on their positions.
        ArrayList<Map<String, Object>> name = new ArrayList<Map<String, Object>>();
        Map<String, Object> nameTypeO = new HashMap<String, Object>();
        nameTypeO.put("txt", "首页");
        nameTypeO.put("img", "drawable://2131100170");

        name.add(nameTypeO);
        Map<String, Object> nameTypeTw = new HashMap<String, Object>();
        nameTypeTw.put("txt", "搜索");
        nameTypeTw.put("img", "drawable://2131100171");

        name.add(nameTypeTw);
        Map<String, Object> nameTypeTh = new HashMap<String, Object>();
        nameTypeTh.put("txt", "刷新");
        nameTypeTh.put("img", "drawable://2131100172");

        name.add(nameTypeTh);
        // 弹出菜单适配器
        aigobzc = new AigoPopAdapter(mActivity, name, manager);
        s_lv.setAdapter(aigobzc);

        aigobzc.setListener(new AigoPopAdapter.ItemElementPopListener() {
            @Override
            public void popOnClick(int item) {

                // Position 0 opens MainActivity and closes this screen, position 1 opens search,
                // and any other position reloads the product.
                if (item == 0) {// 回到首页
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (item == 1) {// 回到搜索
                    Intent intent = new Intent(mActivity, SearchActivity.class);
                    startActivity(intent);
                } else {// 回到刷新
                    // The quantity is reset to 1 and the carousel list is cleared before the
                    // detail request. The response then rebuilds the groups, prices and images
                    // from scratch.
                    goods_num = 1;
                    goodsNum.setText(goods_num + "");
                    views_img.clear();
                    Home_Goodsinfo();
                }
                // The menu is dismissed after whichever action ran, including after finish.
                popupwindow.dismiss();
            }
        });

    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     */
    @SuppressWarnings("deprecation")
    private class MyOnPageChangeListener implements OnPageChangeListener {

        /**
         * Slides the cursor from the previous tab's position to the new one, then recolours the
         * labels so the selected tab is red and the others grey. It also runs the one-time loads
         * for pages 1 and 2.
         */
        @Override
        public void onPageSelected(int curr) {
            Animation animation = null;
            // one is a tab slot width: 2 * offSet + bmWidth equals screenW / 6 up to truncation.
            // Example: offSet 60 and bmWidth 60 give one = 180 and two = 360, so moving from page
            // 0 to page 2 animates from 60 to 360.
            int one = offSet * 2 + bmWidth;// 页卡1 -> 页卡2 偏移量
            int two = one * 2;// 页卡1 -> 页卡3 偏移量

            switch (curr) {
                case 0:
                    if (currentItem == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currentItem == 0) {
                        animation = new TranslateAnimation(offSet, one, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    break;
                case 2:
                    if (currentItem == 0) {
                        animation = new TranslateAnimation(offSet, two, 0, 0);
                    } else if (currentItem == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    break;
            }
            // Saved before the animation starts, so the next selection starts its slide from this
            // page.
            currentItem = curr;
            animation.setDuration(300);
            // Keeps the cursor at the end position after the animation, since the view itself is
            // not moved.
            animation.setFillAfter(true);// true表示图片停在动画结束位置
            cursor.startAnimation(animation);

            if (curr == 0) {
                excinfo_tv_sp.setTextColor(mActivity.getResources().getColor(R.color.c_ef3030));
                excinfo_tv_info.setTextColor(mActivity.getResources().getColor(R.color.th_a8));
                excinfo_tv_circle.setTextColor(mActivity.getResources().getColor(R.color.th_a8));
            }
            if (curr == 1) {
                excinfo_tv_info.setTextColor(mActivity.getResources().getColor(R.color.c_ef3030));
                excinfo_tv_sp.setTextColor(mActivity.getResources().getColor(R.color.th_a8));
                excinfo_tv_circle.setTextColor(mActivity.getResources().getColor(R.color.th_a8));
                // The first visit to page 1 renders the description; later visits keep what the
                // web view already shows.
                i++;
                if (i == 1) {
                    // 首次进入时加载图文详情
                    showGoodsInfo();
                }
            }
            if (curr == 2) {
                excinfo_tv_circle.setTextColor(mActivity.getResources().getColor(R.color.c_ef3030));
                excinfo_tv_sp.setTextColor(mActivity.getResources().getColor(R.color.th_a8));
                excinfo_tv_info.setTextColor(mActivity.getResources().getColor(R.color.th_a8));
                j++;
                if (j == 1) {
                    new_goods_goods_comment();
                }
            }
        }


        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {


        }


        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * ViewPager视图适配器
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        /**
         * Holds the three page views built in initViewPager; their count fixes the number of
         * pages.
         */
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching only removes the view from the pager; it stays in the list and is
            // reattached by instantiateItem.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which is why isViewFromObject compares by
            // identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Keeps goods_num in step with the goodsNum field and caps typed values at nowcount. Setting
     * text from inside these callbacks fires them again; the second pass sees a value within stock
     * and stops.
     */
    class OnTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            // Acts only when the edit starts at index 2 or later, meaning the third or a later
            // digit. Example: with stock 50, typing a third digit to make 123 resets the field to
            // "50".
            if (start > 1) {
                if ((MIN_MARK != -1) && ((Integer.valueOf(nowcount) != -1))) {
                    int inputNum = Integer.parseInt(s.toString());
                    // Values over stock are replaced by the stock; the branch below MIN_MARK sets
                    // no text.
                    if (inputNum > Integer.valueOf(nowcount)) {
                        String useNum = String.valueOf(Integer.valueOf(nowcount));
                        goodsNum.setText(useNum);
                    } else if (inputNum < MIN_MARK) {
                        String useNum = String.valueOf(MIN_MARK);
                    }
                } else {
                    return;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            int inputNum = 0;
            // Returns early when nowcount is "-1" or MIN_MARK is -1, leaving goods_num unchanged.
            // Integer.valueOf(nowcount) throws if nowcount is not an integer.
            if ((null != s) && (!s.equals("")) && ((MIN_MARK != -1)) && ((Integer.valueOf(nowcount) != -1))) {
                try {
                    inputNum = Integer.parseInt(s.toString());
                    goods_num = Integer.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    // Text that is not a number, such as an empty field after deleting every
                    // digit, becomes 0. Writing "0" back fires this callback again, where it
                    // parses cleanly.
                    goods_num = 0;
                    goodsNum.setText(String.valueOf(goods_num));
                    goodsNum.setSelection(goodsNum.getText().toString().length());
                }
            } else {
                return;
            }
            // Example: typing 12 with stock 5 shows the stock toast, rewrites the field to "5",
            // sets goods_num to 5 and moves the cursor to the end.
            if (inputNum > Integer.valueOf(nowcount)) {
                Toast.makeText(getBaseContext(), "库存不足", Toast.LENGTH_SHORT).show();
                goodsNum.setText(String.valueOf(Integer.valueOf(nowcount)));
                goods_num = Integer.valueOf(nowcount);
                goodsNum.setSelection(goodsNum.getText().toString().length());
            }


        }

    }


}
