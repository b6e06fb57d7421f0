/*
 * Lets the user review one goods item of an order: they rate it, write text and attach up to five
 * photos, and the review is sent as a signed request. The intent extras supply the order, shop and
 * user fields and a goods string, which is parsed into goods_list. A radio button in each goods
 * row sets the shared index, which picks the goods item to review. Photos go from tv_selphoto
 * through a permission check and a camera or gallery dialog to onActivityResult. There they are
 * scaled, and saveFile stores each one in the next slot of file_map and photo_list. When the
 * review is accepted, a second signed call reports success for the order, sets a refresh flag and
 * closes the screen.
 */
package com.calvilia.pro.person.activity.order;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.rounded.RoundedImageView;
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.ImageTools;
import com.calvilia.pro.utils.MPermissions;
import com.calvilia.pro.utils.UserInfoContext;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论晒单
 */
public class OrderListPLActivity extends Activity implements View.OnClickListener {
    // 请求码
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * Request codes tell onActivityResult whether the result comes from the gallery pick or from
     * the camera capture.
     */
    private static final int CAMERA_REQUEST_CODE = 1;

    Activity mActivity;
    private ImageLoaderManager mImageLoader;
    private TopBarManager mTopBarManager;
    // 本页面传递过来的订单id
    private String e_belong_order_id, e_belong_shop_id, e_belong_shop_name, e_belong_user_name;
    private NoScrollListView nolv_myorderinfo_list;
    @SuppressWarnings("rawtypes")
    private List<Map> goods_list;
    private OrderListPLItemAdapter mAdapter;
    private String goods;
    private RatingBar ratingbar_un_commlist_item;
    private TextView tv_selphoto, tv_plfb;
    private ImageView orderinfo_pl_img;

    private OrderListPLPhotoAdapter photoAdapter;
    private EditText edit_pl;
    private String e_content;
    /**
     * Star count read from the rating bar on submit; the 5 is only the starting value until the
     * first submit overwrites it.
     */
    private int e_star = 5;
    /**
     * Level derived from e_star on submit: below 3 stars gives 3, exactly 3 gives 2, above 3 gives
     * 1.
     */
    private int e_level;
    /**
     * Divisor for pictures whose width is exactly 1000 or at least 2000, e.g. a 4000x3000 photo is
     * scaled to 1000x750.
     */
    private static int SCALE = 4;// 照片缩小比例
    private File myfile;
    /**
     * Photo slots keyed "0" to "4"; the submit sends them as pic_1 to pic_5, and get on an empty
     * key puts null for that field.
     */
    private Map<String, File> file_map = new HashMap<>();
    private String img_name = "hrfc_order_pl_pic.png";
    /**
     * Path of the camera output file, set when the camera option is tapped and read back in
     * onActivityResult.
     */
    private String photopath = "";
    String photoname;
    /**
     * Scaled bitmaps shown in the photo grid, in the order they were saved.
     */
    private ArrayList<Bitmap> photo_list = new ArrayList<>();
    /**
     * 1-based number of the next photo slot; saveFile picks its file by this value and increments
     * it, and tv_selphoto stops new picks once it reaches 6.
     */
    int photoi = 1;

    String temp_pics = "", pics = "";
    /**
     * Position of the goods row whose radio button is checked; the review request reads its id,
     * name and attribute from goods_list at this position.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_person_order_list_pl);
        mActivity = this;
        mImageLoader = new ImageLoaderManager(mActivity);

        e_belong_shop_id = getIntent().getStringExtra("e_belong_shop_id");

        goods = getIntent().getStringExtra("goods");

        e_belong_order_id = getIntent().getStringExtra("e_belong_order_id");

        e_belong_shop_name = getIntent().getStringExtra("e_belong_shop_name");

        e_belong_user_name = getIntent().getStringExtra("e_belong_user_name");

        // goods_list must be parsed before initUI, because the goods adapter is built from it.
        goods_list = CkxTrans.getList(goods);

        initUI();

        initTopBar();
    }

    private void initTopBar() {
        View view = findViewById(R.id.topbar_myorder_pl);
        mTopBarManager = new TopBarManager(view, this);
        mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
        mTopBarManager.setRightImgVisibile(View.INVISIBLE);
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBarManager.setChannelText(R.string.pl);
    }

    // 评论接口
    public void personal_center_order_evaluation() {
        // The text is read when the user taps submit, so any edits up to that moment are included.
        e_content = edit_pl.getText().toString();
        CkxTrans.replaceBlank(e_content);

        // getRating returns a float, and the cast truncates it, e.g. 3.5 becomes 3, which then
        // maps to level 2.
        e_star = (int) ratingbar_un_commlist_item.getRating();

        if (e_star < 3) {
            e_level = 3;
        } else if (e_star == 3) {
            e_level = 2;
        } else if (e_star > 3) {
            e_level = 1;
        }

        // Raw Map so that String, int and File values can share one parameter set.
        final Map params = new HashMap<>();

        try {
            params.put("e_belong_user_id", UserInfoContext.getUser_ID(mActivity));
            params.put("e_belong_shop_id", e_belong_shop_id);
            params.put("e_belong_goods_id", "" + goods_list.get(index).get("og_goods_id"));
            params.put("e_content", e_content);
            params.put("e_star", e_star);
            params.put("e_level", e_level);
            params.put("e_belong_order_id", e_belong_order_id);
            params.put("e_belong_shop_name", e_belong_shop_name);
            params.put("e_belong_goods_name", "" + goods_list.get(index).get("og_goods_name"));
            params.put("e_belong_user_name", e_belong_user_name);
            params.put("e_attr", "" + goods_list.get(index).get("og_goods_attr"));

            // The sorted string is built before the pic_ entries are added, so the photo files are
            // not part of the signed text.
            String sort_param = CkxTrans.sort_param(params);

            params.put("pic_1", file_map.get("0"));
            params.put("pic_2", file_map.get("1"));
            params.put("pic_3", file_map.get("2"));
            params.put("pic_4", file_map.get("3"));
            params.put("pic_5", file_map.get("4"));

            // Drops the last character of the sorted string before it is signed.
            String sign_pl = sort_param.substring(0, sort_param.length() - 1);

            // The RSA signature over the trimmed string goes in as "sign"; if any step throws, the
            // exception is only logged and the request is still posted.
            params.put("sign", RSAUtils.sign(sign_pl.getBytes(), CkxTrans.get_privateKey(mActivity)));

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Posts the request through HttpUtil; the UI callback handles the reply.
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().personal_center_order_evaluation(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception e) {
                try {
                    // A null or empty reply shows nothing; only code "200" moves on to the success
                    // call, and any other code shows a failure toast.
                    if (!CkxTrans.isNull(result)) {
                        Map result_map = CkxTrans.getMap(result);
                        String code = result_map.get("code").toString();
                        if ("200".equals(code)) {
                            personal_center_evaluation_success();
                        } else {
                            Toast.makeText(mActivity, "评论失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(mActivity, "请求服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    // 评论成功调用此接口
    public void personal_center_evaluation_success() {

        // Second request, signed the same way but only over the user id and the order id.
        final Map params = new HashMap<>();

        try {
            params.put("uid", UserInfoContext.getUser_ID(mActivity));
            params.put("order_id", e_belong_order_id);

            String sort_param = CkxTrans.sort_param(params);

            String sign_arg = sort_param.substring(0, sort_param.length() - 1);

            params.put("sign", RSAUtils.sign(sign_arg.getBytes(), CkxTrans.get_privateKey(mActivity)));

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().personal_center_evaluation_success(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception e) {
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map result_map = CkxTrans.getMap(result);
                        String code = result_map.get("code").toString();
                        // On "200" the refresh_my flag is stored so the personal screen reloads
                        // its data, and then this screen closes.
                        if ("200".equals(code)) {
                            // 返回需要刷新我的数据
                            UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);
                            Toast.makeText(mActivity, "评论成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(mActivity, "评论失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(mActivity, "请求服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    /**
     * Bottom dialog with camera, gallery and cancel entries. The camera and gallery entries start
     * their activity only when the needed permissions are already granted; otherwise tapping them
     * does nothing and the dialog stays open.
     */
    private void sel_photo_dialog() {
        final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
        View view = getLayoutInflater().inflate(R.layout.hrfc_com_dialog_bottom, null);

        TextView sel_man = (TextView) view.findViewById(R.id.sel_man);
        sel_man.setText("拍照");

        sel_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The same fixed file name is used for every capture, so each new photo overwrites
                // the previous camera output before saveFile copies it into its slot.
                photopath = MPermissions.getInstance(mActivity).getSysImagePath() + img_name;

                // 需要通过FileProvider创建一个content类型的Uri
                Uri imageUri =
                        FileProvider.getUriForFile(mActivity, OrderListPLActivity.this.getPackageName() + ".fileprovider",
                                new File(MPermissions.getInstance(mActivity).getSysImagePath() + img_name));
                // The camera app writes its full picture to the content Uri, so no data intent is
                // needed when the result comes back.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                // 判断权限,有则启动拍照
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                    dialog.dismiss();
                }

            }
        });

        TextView sel_woman = (TextView) view.findViewById(R.id.sel_woman);
        sel_woman.setText("相册");

        sel_woman.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_PICK on the external images collection returns the chosen image's content
                // Uri in the result data.
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                // 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                // 判断权限,有则启动相册
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                    dialog.dismiss();
                }
            }
        });

        TextView item_cancel = (TextView) view.findViewById(R.id.dismis);

        item_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Sets up the goods list with its single-choice radio buttons, the rating bar, the photo
     * picker button, the photo grid and the submit button.
     */
    private void initUI() {

        edit_pl = (EditText) findViewById(R.id.edit_pl);

        nolv_myorderinfo_list = (NoScrollListView) findViewById(R.id.nolv_myorderinfo_list);
        nolv_myorderinfo_list.setVisibility(View.VISIBLE);
        mAdapter = new OrderListPLItemAdapter(mActivity, goods_list);
        nolv_myorderinfo_list.setAdapter(mAdapter);

        ratingbar_un_commlist_item = (RatingBar) findViewById(R.id.ratingbar_un_commlist_item);

        tv_selphoto = (TextView) findViewById(R.id.tv_selphoto);
        tv_selphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photoi starts at 1 and grows after each save, so at most five photos can be
                // picked; the sixth tap shows a dialog instead.
                if (photoi < 6) {
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    // On API 23 and above, runtime permissions for the camera and storage are
                    // asked for first, and the dialog opens from onRequestPermissionsResult once
                    // they are granted.
                    if (currentapiVersion >= 23) {
                        if (!MPermissions.getInstance(mActivity).checkPermissions(
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                            OrderListPLActivity.this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x1002);
                        } else {
                            sel_photo_dialog();
                        }
                    } else {
                        sel_photo_dialog();
                    }
                } else {
                    CkxTrans.show_dialog_onekey(mActivity, "选择不能超过5张图片");
                }
            }
        });

        // The grid shares photo_list with saveFile, which calls notifyDataSetChanged after each
        // photo it adds.
        NoScrollGridView noscroll_gv = (NoScrollGridView) findViewById(R.id.noscroll_gv);
        photoAdapter = new OrderListPLPhotoAdapter(mActivity, photo_list);
        noscroll_gv.setAdapter(photoAdapter);

        tv_plfb = (TextView) findViewById(R.id.tv_plfb);
        tv_plfb.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the submit button is routed here; other views have their own listeners.
        switch (v.getId()) {

            case R.id.tv_plfb:
                personal_center_order_evaluation();
                break;

            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: a null intent is treated as a cancel; otherwise the image is loaded from
        // the returned Uri.
        if (requestCode == IMAGE_REQUEST_CODE) {
            if (data == null) {
                Toast.makeText(mActivity, "取消上传", Toast.LENGTH_LONG).show();
                return;
            } else if (resultCode == RESULT_OK) {
                // Saving needs mounted external storage, because saveFile writes under the
                // external storage directory.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(mActivity, "SD卡不能用", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    Bitmap bitmap = getBitmapFromUri(data.getData());
                    saveFile(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mActivity, "照片获取失败，请重新选择", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(mActivity, "SD卡不能用", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // Camera result: the data intent is not used, and the picture is read from
                    // photopath, which was set when the camera option was tapped.
                    Bitmap bitmap = getBitmapFromUri_photo(Uri.fromFile(new File(photopath)));

                    saveFile(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mActivity, "照片获取失败，请重新选择", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Loads the bitmap and rescales it by width. Below 1000 the size is doubled (800x600 becomes
     * 1600x1200). Between 1000 and 2000 it is halved with integer division (1500x1000 becomes
     * 750x500). Anything else is divided by SCALE. Returns null on any failure, and saveFile then
     * skips it.
     */
    private Bitmap getBitmapFromUri_photo(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            if (bitmap.getWidth() < 1000) {
                return ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 0.5, bitmap.getHeight() / 0.5);
            } else if (1000 < bitmap.getWidth() && bitmap.getWidth() < 2000) {
                return ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            } else {
                return ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same scaling as getBitmapFromUri_photo, but the picked image is loaded a second time through
     * the file path that the media store reports for the content Uri. If the path cannot be
     * resolved, the bitmap already loaded from the content Uri is kept.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            // When the resolved file path works, the second load replaces the first bitmap; if
            // anything in the inner block throws, the bitmap from the content Uri is kept.
            if (bitmap != null && !"".equals(bitmap)) {
                try {
                    // 获取找到的资源
                    String imagePath = getRealPathFromUri(mActivity, uri);

                    File file = new File(imagePath);

                    file.createNewFile();

                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(file));
                } catch (Exception pathError) {
                    pathError.printStackTrace();
                }
            }

            // Same width bands as getBitmapFromUri_photo.
            if (bitmap.getWidth() < 1000) {
                return ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 0.5, bitmap.getHeight() / 0.5);
            } else if (1000 < bitmap.getWidth() && bitmap.getWidth() < 2000) {
                return ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            } else {
                return ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Queries the media store DATA column for the Uri and returns the value in the first row. The
     * cursor is always closed; a missing column throws from getColumnIndexOrThrow.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // 将上传的图片返回到商品评价里
    // 保存文件到指定路径
    public void saveFile(Bitmap bm) throws IOException {
        // 图片读取失败时不保存
        if (bm == null) {
            return;
        }
        // Target folder under the external storage root; mkdirs below creates it if it is not
        // there yet.
        String subForder = "/HRFCAlliance/image/";
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + subForder;

        // Each slot number 1 to 5 has its own fixed file name and file_map key, e.g. photoi 3
        // writes c_ghi.png under key "2", which is sent as pic_3.
        if (photoi == 1) {
            myfile = new File(path + "c_abc.png");
            file_map.put("0", myfile);
        }
        if (photoi == 2) {
            myfile = new File(path + "c_def.png");
            file_map.put("1", myfile);
        }
        if (photoi == 3) {
            myfile = new File(path + "c_ghi.png");
            file_map.put("2", myfile);
        }
        if (photoi == 4) {
            myfile = new File(path + "c_jkl.png");
            file_map.put("3", myfile);
        }
        if (photoi == 5) {
            myfile = new File(path + "c_mno.png");
            file_map.put("4", myfile);
        }
        // The folder has to exist before the file can be created and opened for writing.
        new File(path).mkdirs();
        if (!myfile.exists()) {
            try {
                myfile.createNewFile();
            } catch (IOException e) {
            }
        }

        // The bitmap is written as PNG; a write failure in FileOutputStream or compress is passed
        // on to the caller, where onActivityResult logs it.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myfile));
        bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
        try {
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The grid and the slot counter are updated only after the file is written, so photo_list
        // and file_map stay in step.
        photo_list.add(bm);
        photoAdapter.notifyDataSetChanged();
        photoi++;

    }

    /**
     * Handles the reply to the 0x1002 request from tv_selphoto: when both camera and storage are
     * granted, the dialog opens; otherwise a toast asks for them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 0x1002:
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                    sel_photo_dialog();
                } else {
                    Toast.makeText(mActivity, "请允许相机和存储权限，才能正常使用", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                Toast.makeText(mActivity, "请允许应用权限，才能正常使用", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Lists the order's goods with a picture, a name and a radio button; the checked row sets the
     * outer index that the review request uses.
     */
    public class OrderListPLItemAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater flater;

        @SuppressWarnings("rawtypes")
        List<Map> list;

        @SuppressWarnings("rawtypes")
        public OrderListPLItemAdapter(Context context, List<Map> list) {
            this.context = context;

            this.flater = LayoutInflater.from(this.context);

            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        /**
         * getItem and getItemId return fixed values, so rows are read straight from list by
         * position in getView.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        private class ViewHolder {
            LinearLayout orderinfo_layout;
            RoundedImageView orderinfo_touxiang;
            TextView orderinfo_name;
            public RadioButton radioB_default;
            public LinearLayout linear_temp;

        }

        /**
         * Rows are reused through the ViewHolder tag, so the name, picture and radio state are
         * rebound every time a row is shown.
         */
        public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
            ViewHolder holder = null;
            if (paramView == null) {
                holder = new ViewHolder();
                paramView = this.flater.inflate(R.layout.hrfc_activity_person_order_pl_item, null);

                holder.orderinfo_layout = (LinearLayout) paramView.findViewById(R.id.orderinfo_layout);
                holder.orderinfo_touxiang = (RoundedImageView) paramView.findViewById(R.id.orderinfo_touxiang);
                holder.orderinfo_name = (TextView) paramView.findViewById(R.id.orderinfo_name);
                holder.linear_temp = (LinearLayout) paramView.findViewById(R.id.linear_temp);
                holder.radioB_default = (RadioButton) paramView.findViewById(R.id.radioB_default);

                paramView.setTag(holder);
            } else {
                holder = (ViewHolder) paramView.getTag();
            }

            @SuppressWarnings("rawtypes")
            final Map map_mgl = list.get(position);

            String og_goods_name = "" + map_mgl.get("og_goods_name");
            holder.orderinfo_name.setText(og_goods_name);

            // String concatenation turns a missing key into "null", which is not empty and so goes
            // to the image loader.
            final String good_pic = "" + map_mgl.get("good_pic");
            if (!"".equals(good_pic)) {
                ImageLoaderManager imageLoader = new ImageLoaderManager(context);
                imageLoader.setViewImage(holder.orderinfo_touxiang, good_pic, R.drawable.img_default_ing);
            } else {
                holder.orderinfo_touxiang.setImageResource(R.drawable.img_default_error);
            }

            // Checking a row stores its position and redraws the list, so the other rows are bound
            // unchecked and only one radio button stays on.
            holder.radioB_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        index = position;
                        notifyDataSetChanged();
                    }
                }
            });
            // The checked state is set after the listener is attached, so the state follows index
            // whenever a row is redrawn.
            if (index == position) {
                holder.radioB_default.setChecked(true);
            } else {
                holder.radioB_default.setChecked(false);
            }

            return paramView;
        }
    }
}
