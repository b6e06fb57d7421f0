/*
 * Shows and edits the signed-in user's profile: nickname, phone number, gender, birth date and
 * avatar. onResume fetches the profile, fills the text views and sets temp_* (the shown date,
 * month counted from 1) and dp_* (the picker date, month counted from 0). Gender and birth-date
 * changes go through the string overload of personal_center_update_personal_info, which shows the
 * new text and copies dp_* into temp_* on success. An avatar photo from the camera or gallery is
 * scaled, written by saveFile to the fixed srcPath file and uploaded through the File overload.
 * Nickname and address editing open other activities.
 */
package com.calvilia.pro.person.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.CircleImageView;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.person.activity.address.Person_AddressListActivity;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.ImageTools;
import com.calvilia.pro.utils.MPermissions;
import com.calvilia.pro.utils.UserInfoContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * One onClick serves the avatar image and the four profile rows, routing on the view id.
 */
public class Person_InformationActivity extends Activity implements View.OnClickListener{

    /**
     * Always this activity; the anonymous listeners and network callbacks use it as their Context.
     */
    private Activity mActivity;
    private TopBarManager mTopBarManager;
    /**
     * Loads the stored avatar URL into my_img_touxiang, with placeholder and error drawables.
     */
    private ImageLoaderManager manager;
    private CircleImageView my_img_touxiang;

    private RelativeLayout rl_information_nick;
    private RelativeLayout rl_information_sex;
    private RelativeLayout rl_information_sron;
    private RelativeLayout rl_information_address;

    /**照片获取所用参数*/
    private String srcPath;//图片路径
    /**
     * The file saveFile last wrote at srcPath and handed to the avatar upload.
     */
    private File myfile;//头像文件
    /**照片获取所用参数*/

    /**请求码*/
    private static final int IMAGE_REQUEST_CODE = 0;//相册
    /**
     * Both codes are matched in onActivityResult; permission requests use the separate code 4098.
     */
    private static final int CAMERA_REQUEST_CODE = 1;//拍照

    /**获取用户信息所用参数*/
    private String ui_nickname;//用户昵称
    private TextView tv_mobile;//手机号
    private TextView tv_nick;//昵称
    private TextView tv_sex;//性别
    private TextView tv_born;//生日
    private String ui_gender;//性别
    private String ui_birth;//生日
    /**获取用户信息所用参数*/

    int temp_year = 0;//当前选中年
    /**
     * temp_year, temp_month and temp_day hold the shown birth date, with temp_month counted from
     * 1, so May is 5.
     */
    int temp_month = 0;//当前选中月
    int temp_day = 0;//当前选中日

    /**
     * The same date in DatePicker form, so dp_month counts from 0: May is 4.
     */
    int dp_year = 0;
    int dp_month = 0;
    int dp_day = 0;

    /**
     * Birth date as the long that CkxTrans.getLongTime_ymd returns; it is sent as text in the
     * ui_birth field.
     */
    private long sorn_time;
    /**
     * The picker's date formatted "yyyy-MM-dd"; it is shown in tv_born after a successful save.
     */
    private String str_sorn_time = "";//时间字符串

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_person_information);
        mActivity = this;
        // The camera intent in sel_type_dialog writes to this same path, and saveFile overwrites
        // it with the scaled PNG before upload.
        srcPath = MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_ui_pic.png";//sd卡存储路径
        manager = new ImageLoaderManager(mActivity);
        // Views must exist before onResume's fetch, whose callback writes into them.
        initUI();
        initTopBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a nickname changed in Person_NameActivity is
        // shown on coming back.
        personal_center_get_personal_info();
    }

    /** 初始化顶部导航栏
     */
    private void initTopBar() {
        View view = findViewById(R.id.topbar_info);
        mTopBarManager = new TopBarManager(view, mActivity);
        mTopBarManager.setChannelText(R.string.person_info);
        mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
        // The left image closes this screen; the right image is hidden below, so it takes no
        // clicks.
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBarManager.setRightImgVisibile(View.INVISIBLE);
    }

    private void initUI() {
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_born = (TextView) findViewById(R.id.tv_born);

        my_img_touxiang = (CircleImageView) findViewById(R.id.my_img_touxiang);
        // The avatar shares the activity's click handler with the rows below.
        my_img_touxiang.setOnClickListener(this);

        rl_information_nick = (RelativeLayout) findViewById(R.id.rl_information_nick);
        rl_information_nick.setOnClickListener(this);
        rl_information_sex = (RelativeLayout) findViewById(R.id.rl_information_sex);
        rl_information_sex.setOnClickListener(this);
        rl_information_sron = (RelativeLayout) findViewById(R.id.rl_information_sron);
        rl_information_sron.setOnClickListener(this);
        rl_information_address = (RelativeLayout) findViewById(R.id.rl_information_address);
        rl_information_address.setOnClickListener(this);
    }

    /**获取用户信息*/
    private void personal_center_get_personal_info() {
        final Map<String, Object> params = new HashMap<>();
        try {
            // Builds the signed request: the sorted text of the parameters is signed, then the
            // signature is added under "sign".
            params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
            String geturl = CkxTrans.sort_param(params);
            // The last character of the sorted string is cut off before signing, using the private
            // key CkxTrans reads for this context.
            String sign = RSAUtils.sign(geturl.substring(0, geturl.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", sign);
        } catch (Exception e) {
            // If any step throws, the trace is printed and the request still goes out with
            // whatever entries were already put.
            e.printStackTrace();
        }

        // The NetTask calls the service with the params; the UiTask receives its string result and
        // does not read the exception argument.
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().personal_center_get_personal_info(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception ex) {
                try {
                    // An empty result or a code other than "200" leaves every view as it was.
                    if (!CkxTrans.isNull(result)) {
                        Map<String, Object> result_Map = CkxTrans.getMap(result);
                        if ("200".equals(result_Map.get("code") + "")) {
                            Map<String, Object> user_Map = CkxTrans.getMap(result_Map.get("data") + "");
                            //设置获取到的用户信息
                            ui_nickname = user_Map.get("ui_nickname") + ""; //昵称
                            tv_nick.setText(ui_nickname);
                            tv_mobile.setText(user_Map.get("ui_accountnum") + "");

                            ui_gender = user_Map.get("ui_gender") + "";//性别

                            ui_birth = user_Map.get("ui_birth") + "";//生日

                            Calendar calendar = Calendar.getInstance();
                            // "", "null" (a missing or null value) and "0" all mean no birth date,
                            // so today's date is shown and stored in temp_*.
                            if (("").equals(ui_birth) || "null".equals(ui_birth) || "0".equals(ui_birth)) {
                                //设置通过系统获得的时间
                                temp_year = calendar.get(Calendar.YEAR);
                                temp_month = calendar.get(Calendar.MONTH) + 1;
                                temp_day = calendar.get(Calendar.DAY_OF_MONTH);
                                tv_born.setText(temp_year + "-" + temp_month + "-" + temp_day);
                            } else {
                                // CkxTrans turns the stored value into a dash-separated
                                // year-month-day string, which is split into three parts.
                                String time = CkxTrans.getStrTime_ymd(ui_birth);
                                //将时间进行分割
                                String times[] = time.split("-");
                                try {
                                    temp_year = Integer.valueOf(times[0]);
                                    temp_month = Integer.valueOf(times[1]);
                                    temp_day = Integer.valueOf(times[2]);
                                } catch (Exception e) {
                                    temp_year = calendar.get(Calendar.YEAR);
                                    temp_month = calendar.get(Calendar.MONTH) + 1;
                                    temp_day = calendar.get(Calendar.DAY_OF_MONTH);
                                }
                                tv_born.setText(time);
                            }
                            // dp_* start as the shown date, so a save of another field, which
                            // copies them back, keeps it.
                            dp_year = temp_year;
                            // Minus one turns the shown month into DatePicker's form, e.g. 5
                            // becomes 4.
                            dp_month = temp_month - 1;
                            dp_day = temp_day;
                            tv_sex.setText(ui_gender);
                            // The avatar comes from the URL saved in UserInfoContext, not from
                            // this response; an empty stored value shows the error drawable.
                            if (!"".equals(UserInfoContext.getUi_Pic(mActivity))) {
                                manager.setViewImage_false(my_img_touxiang, UserInfoContext.getUi_Pic(mActivity), R.drawable.img_default_ing, R.drawable.img_default_error);
                            } else {
                                my_img_touxiang.setImageResource(R.drawable.img_default_error);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure or any exception while filling the views shows a
                    // server-failure toast.
                    Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    /** 选择头像要拍照还是选择相册
     */
    private void sel_type_dialog() {
        // Reuses the bottom dialog layout and relabels its two options for camera and gallery.
        final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);

        View view = this.getLayoutInflater().inflate(R.layout.hrfc_com_dialog_bottom, null);
        TextView sel_man = (TextView) view.findViewById(R.id.sel_man);
        sel_man.setText("拍照");
        sel_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //下面这句指定调用相机拍照后的照片存储的路径
                Uri uri_photo = FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", new File(MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_ui_pic.png"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri_photo);
                // Only with both camera and storage permission is the camera started; otherwise
                // the click does nothing and the dialog stays open.
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                                startActivityForResult(intent, CAMERA_REQUEST_CODE);
                                dialog.dismiss();

                        }
                    }
                }
        });

        TextView sel_woman = (TextView) view.findViewById(R.id.sel_woman);
        sel_woman.setText("选择相册");
        sel_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks one image from the external media store; this path needs only the storage
                // permission.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                        startActivityForResult(intent, IMAGE_REQUEST_CODE);
                        dialog.dismiss();
                    }
                }

        });

        // The cancel entry just closes the dialog.
        TextView dismis = (TextView) view.findViewById(R.id.dismis);
        dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 权限检查回调
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 4098 is the code onClick uses when asking for camera and storage together.
            case 4098:
                // Rechecks both permissions directly instead of reading grantResults, and opens
                // the chooser only when both are granted.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                                PermissionChecker.PERMISSION_GRANTED &&
                                PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                        PermissionChecker.PERMISSION_GRANTED) {
                    sel_type_dialog();
                } else {
                    Toast.makeText(mActivity, "请允许相机和存储权限，才能正常使用", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other request code only shows a generic permission toast.
                Toast.makeText(mActivity, "请允许应用权限，才能正常使用", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    /** 图片获取成功后直接交给修改头像方法*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageUri) {
        // A cancelled result skips all handling without a toast; super is still called below.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // A gallery result without data is treated as a cancel.
                    if (imageUri == null) {
                        Toast.makeText(mActivity, "取消上传", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (resultCode == RESULT_OK) {//判断返回标签
                        // Needs mounted external storage, since the scaled image is written to
                        // srcPath on it.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // 将保存在本地的图片取出并缩小后显示在界面上
                            Uri uri = imageUri.getData();
                            try {
                                // getBitmapFromUri returns null on failure, which makes saveFile
                                // throw an IOException that is printed here and nothing is
                                // uploaded.
                                Bitmap bitmap = getBitmapFromUri(uri);
                                saveFile(bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mActivity, "SD卡不能用", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(mActivity, "照片获取失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 拍照点击
                case CAMERA_REQUEST_CODE:
                    if (resultCode == RESULT_OK) {//判断返回标签
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // 将保存在本地的图片取出并缩小后显示在界面上
                            File pic = new File(srcPath);
                            Uri uri_photo = Uri.fromFile(pic);
                            try {
                                Bitmap bitmap = getBitmapFromUri_photo(uri_photo);
                                saveFile(bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mActivity, "SD卡不能用", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        // A non-OK camera result other than cancel shows the cancel toast.
                        Toast.makeText(mActivity, "取消上传", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        // Called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, imageUri);
    }

    //相机返回按钮时,获取到的图片压缩
    private Bitmap getBitmapFromUri_photo(Uri uri) {
        try {
            // 读取uri所在的图片
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            //对bitmap进行三级压缩
            Bitmap resultBitmap;
            // Three size bands by width, e.g. 800 wide gives 1600 (dividing by 0.5 doubles), 1500
            // gives 750, 3000 gives 750; exactly 1000 fails both earlier tests and gets the
            // quarter branch, giving 250.
            if (bitmap.getWidth() < 1000) {//最大压缩为2倍
                // Doubles are passed here and ints in the other bands; both go to
                // ImageTools.zoomBitmap.
                double w = bitmap.getWidth() / 0.5;
                double h = bitmap.getHeight() / 0.5;
                resultBitmap = ImageTools.zoomBitmap(bitmap, w, h);
            } else if (1000 < bitmap.getWidth() && bitmap.getWidth() < 2000) {
                int w = bitmap.getWidth() / 2;
                int h = bitmap.getHeight() / 2;
                resultBitmap = ImageTools.zoomBitmap(bitmap, w, h);
            } else {
                int w = bitmap.getWidth() / 4;
                int h = bitmap.getHeight() / 4;
                resultBitmap = ImageTools.zoomBitmap(bitmap, w, h);
            }
            return resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null bitmap reaching getWidth, returns null, which saveFile
            // turns into an IOException.
            return null;
        }
    }

    //照片返回时,获取当前点击到的图片并进行压缩
    private Bitmap getBitmapFromUri(Uri uri) {
        try {
            // 读取uri所在的图片
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            // The image is reloaded from its file path resolved through the MediaStore DATA
            // column; if the path lookup fails, the first decode is kept.
            if (bitmap != null && !"".equals(bitmap)) {
                try {
                    // Reloads the image from the file path that getRealPathFromUri finds;
                    // createNewFile leaves an existing file untouched.
                    File pic = new File(getRealPathFromUri(mActivity, uri));
                    pic.createNewFile();
                    Uri uri_photo = Uri.fromFile(pic);
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri_photo);
                } catch (Exception e) {
                    // On failure the first decode from the content Uri is kept and scaled.
                    e.printStackTrace();
                }
            }
            //对bitmap进行三级压缩
            Bitmap resultBitmap;
            // Same width bands as getBitmapFromUri_photo, e.g. 1200 wide gives 600.
            if (bitmap.getWidth() < 1000) {//最大压缩为2倍
                double w = bitmap.getWidth() / 0.5;
                double h = bitmap.getHeight() / 0.5;
                resultBitmap = ImageTools.zoomBitmap(bitmap, w, h);
            } else if (1000 < bitmap.getWidth() && bitmap.getWidth() < 2000) {
                int w = bitmap.getWidth() / 2;
                int h = bitmap.getHeight() / 2;
                resultBitmap = ImageTools.zoomBitmap(bitmap, w, h);
            } else {
                int w = bitmap.getWidth() / 4;
                int h = bitmap.getHeight() / 4;
                resultBitmap = ImageTools.zoomBitmap(bitmap, w, h);
            }
            return resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null on any failure, so the caller's saveFile rejects it.
            return null;
        }
    }

    /**
     * 获取原图的真实路径
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Asks the content resolver only for the DATA column of the image.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // With no row, moveToFirst returns false and getString throws; a null cursor throws on
            // the previous line, and either exception reaches the caller.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            // The cursor is closed on every path, including when a lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 将获取到的图片,保存到本地
     */
    public void saveFile(Bitmap bm) throws IOException {
        if (bm == null) {
            throw new IOException("bitmap is null");
        }
        //拼接出路径名称
        myfile = new File(srcPath);
        // The old file is deleted and recreated so each save starts from an empty file.
        if (!myfile.exists()) {
            try {
                myfile.createNewFile();
            } catch (Exception e) {
            }
        } else {
            myfile.delete();
            myfile.createNewFile();
        }
        FileOutputStream outStream = new FileOutputStream(myfile);
        // A null bitmap from the loaders was already rejected above with an IOException, which
        // the callers' IOException handlers catch.
        bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        // Flush and close failures are only printed; the upload below still runs.
        try {
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Uploads the file just written; the server reply sets the new avatar URL.
        personal_center_update_personal_info(myfile);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        //安卓6.0以上需要添加权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            switch (v.getId()) {
                //用户信息
                case R.id.my_img_touxiang:
                    //启动相机
                    if (!MPermissions.getInstance(this).checkPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                4098);
                    } else {
                        sel_type_dialog();
                    }
                    break;
                case R.id.rl_information_nick://修改昵称
                    // Passes the current nickname on; the new one shows after onResume refetches
                    // the profile.
                    intent = new Intent(mActivity,Person_NameActivity.class);
                    intent.putExtra("ui_nickname",ui_nickname);
                    startActivity(intent);
                    break;
                case R.id.rl_information_sex:
                    sel_sex_dialog();
                    break;
                case R.id.rl_information_sron:
                    sel_sorn_dialog();
                    break;
                case R.id.rl_information_address:
                    startActivity(new Intent(mActivity,Person_AddressListActivity.class));
                    break;
            }
        } else {
            // Below Android 6.0 the same routing runs without a permission step.
            switch (v.getId()) {
                //用户信息
                case R.id.my_img_touxiang:
                    sel_type_dialog();
                    break;
                case R.id.rl_information_nick://修改昵称
                    intent = new Intent(mActivity,Person_NameActivity.class);
                    intent.putExtra("ui_nickname",ui_nickname);
                    startActivity(intent);
                    break;
                case R.id.rl_information_sex:
                    sel_sex_dialog();
                    break;
                case R.id.rl_information_sron:
                    sel_sorn_dialog();
                    break;
                case R.id.rl_information_address:
                    startActivity(new Intent(mActivity,Person_AddressListActivity.class));
                    break;
            }
        }
    }

    /** 选择性别dialog*/
    private void sel_sex_dialog() {
        final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
        View view = this.getLayoutInflater().inflate(R.layout.hrfc_com_dialog_bottom, null);
        TextView sel_man = (TextView) view.findViewById(R.id.sel_man);
        sel_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ui_gender changes at once, but tv_sex is only updated when the server answers
                // with code "200".
                ui_gender = "男";
                personal_center_update_personal_info("ui_gender",ui_gender,tv_sex,ui_gender);
                dialog.dismiss();
            }
        });

        TextView sel_woman = (TextView) view.findViewById(R.id.sel_woman);
        sel_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ui_gender = "女";
                // Same request as the first option, with the other value.
                personal_center_update_personal_info("ui_gender",ui_gender,tv_sex,ui_gender);
                dialog.dismiss();
            }

        });

        TextView dismis = (TextView) view.findViewById(R.id.dismis);
        dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /** 选择生日dialog*/
    private void sel_sorn_dialog() {
        final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);

        View view = this.getLayoutInflater().inflate(R.layout.hrfc_com_dialog_sorn, null);


        DatePicker datePicker_born = (DatePicker) view.findViewById(R.id.datePicker_born);

        // The calendar and formatter start from the shown date so str_sorn_time is valid even if
        // the picker is never moved.
        Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // temp_month counts from 1, so one is subtracted for Calendar, e.g. 5 becomes 4 for May.
        calendar.set(temp_year,temp_month-1,temp_day);
        // The picker opens on the shown date, which an unmoved picker saves and shows.
        dp_year = temp_year;
        dp_month = temp_month - 1;
        dp_day = temp_day;
        str_sorn_time = format.format(calendar.getTime());

        // The picker opens on the shown date; each change updates dp_* and reformats
        // str_sorn_time, e.g. 1990, 4, 7 gives "1990-05-07".
        datePicker_born.init(temp_year, temp_month - 1, temp_day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dp_year = year;
                dp_month = monthOfYear;
                dp_day = dayOfMonth;
                // The one calendar is reused for every change and later read for formatting.
                calendar.set(year, monthOfYear, dayOfMonth);
                str_sorn_time = format.format(calendar.getTime());
            }
        });

        TextView commit = (TextView) view.findViewById(R.id.commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // str_sorn_time holds the picker's date ("yyyy-MM-dd"); when it is empty the last
                // shown date is sent instead. For example, 1990, 5, 7 gives "1990-5-7".
                if(CkxTrans.isNull(str_sorn_time)){
                    // temp_month is already counted from 1 here, so no adjustment is made.
                    sorn_time = CkxTrans.getLongTime_ymd(temp_year+"-"+temp_month+"-"+temp_day);
                }else{
                    sorn_time = CkxTrans.getLongTime_ymd(str_sorn_time);
                }
                // str_sorn_time is what gets shown on success.
                personal_center_update_personal_info("ui_birth",sorn_time+"",tv_born,str_sorn_time);
                // The dialog closes at once; tv_born changes only if the update succeeds.
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /** 修改用户信息*/
    private void personal_center_update_personal_info(File ui_pic) {
        final Map<String, Object> params = new HashMap<>();
        // ui_pic is added after the sorted string is built, so only ui_id is covered by the
        // signature; the File itself is put in the map.
        try {
            params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
            String geturl = CkxTrans.sort_param(params);
            params.put("ui_pic", ui_pic);
            String sign = RSAUtils.sign(geturl.substring(0, geturl.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", sign);
        } catch (Exception e) {
            // A failure here still sends the request, possibly without a signature.
            e.printStackTrace();
        }

        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                // The File overload and the string overload call the same service method.
                return HRFCService.getInstance().personal_center_update_personal_info(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception ex) {
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map<String, Object> result_Map = CkxTrans.getMap(result);
                        if ("200".equals(result_Map.get("code") + "")) {
                            Map<String, Object> user_Map = CkxTrans.getMap(result_Map.get("data") + "");
                            // The returned avatar URL is saved in UserInfoContext; a missing key
                            // is saved as "null".
                            String pic_url = user_Map.get("ui_pic")+"";
                            UserInfoContext.setUserInfoForm(mActivity, "ui_pic",pic_url);
                            // The refresh_my flag is set so another screen that reads it can
                            // reload the avatar.
                            UserInfoContext.setUserInfoForm(mActivity, "refresh_my",true);//刷新我的头像
                            // Reloads the avatar from the URL just saved, using the same rule as
                            // the profile fetch.
                            if (!"".equals(UserInfoContext.getUi_Pic(mActivity))) {
                                manager.setViewImage_false(my_img_touxiang, UserInfoContext.getUi_Pic(mActivity), R.drawable.img_default_ing, R.drawable.img_default_error);
                            } else {
                                my_img_touxiang.setImageResource(R.drawable.img_default_error);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed reply only shows a toast; the written file stays at srcPath.
                    Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    /** 修改用户信息*/
    private void personal_center_update_personal_info(String str,String oper,TextView tv,String tvStr) {
        // Generic single-field update: str is the field name, oper its value, and tvStr the text
        // shown in tv on success.
        final Map<String, Object> params = new HashMap<>();
        try {
            params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
            // The field is put before sorting, so unlike the avatar upload it is covered by the
            // signature.
            params.put(str,oper);
            String geturl = CkxTrans.sort_param(params);
            String sign = RSAUtils.sign(geturl.substring(0, geturl.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                // The request carries only ui_id, the one field and sign.
                return HRFCService.getInstance().personal_center_update_personal_info(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception ex) {
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map<String, Object> result_Map = CkxTrans.getMap(result);
                        if ("200".equals(result_Map.get("code") + "")) {
                            // Views change only after the server answers with code "200"; other
                            // codes leave the old text.
                            tv.setText(tvStr);
                            // These copies run after any successful update, including a gender
                            // change; dp_* start as the shown date, so an unmoved picker keeps it.
                            temp_year = dp_year;
                            // dp_month counts from 0, so one is added back, e.g. 4 becomes 5.
                            temp_month = dp_month+1;
                            temp_day = dp_day;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions while parsing the reply leave the views unchanged and show a
                    // toast.
                    Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }



}
