/*
 * Collects six certificate photos for a seller application, then uploads them with seller details
 * passed in by the previous screen. Tapping an image slot sets status to that slot's index. Once
 * camera and storage permissions are held, it opens a bottom dialog offering camera or gallery.
 * The picked image comes back in onActivityResult and is decoded and rescaled. saveFile then
 * writes it to the slot's fixed PNG path, marks the slot as set and shows it. The submit button
 * checks that all six slots are set, signs the text parameters with RSA and posts them with seven
 * image files. status must stay correct between opening the dialog and receiving the result, so it
 * is saved with the set flags across recreation.
 */
package com.calvilia.pro.person.activity.seller;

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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.ImageTools;
import com.calvilia.pro.utils.MPermissions;
import com.calvilia.pro.utils.UserInfoContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, so one onClick switch handles the submit button and all six
 * image slots by view id.
 */
public class RZCompanyActivity extends Activity implements View.OnClickListener {
    private TopBarManager mTopBarManager;
    private Activity mActivity;

    /**
     * Six tappable slots; saveFile shows each saved bitmap in the slot that matches the current
     * status.
     */
    private ImageView img_seller_person_bsz, img_seller_person_sfzm, img_seller_person_sfbm, img_seller_person_yyzz, img_seller_person_jgdm, img_seller_person_swdj;
    private TextView tv_dadang_next;
    // Which certificate photo is being set: 0 bsz, 1 sfzm, 2 sfbm, 3 yyzz, 4 jgdm, 5 swdj
    private int status = 0;

    /**
     * A non-null entry means that slot has a saved photo on disk. The submit check and
     * onSaveInstanceState only test whether each one is null; the upload itself reads the
     * srcPath_* strings.
     */
    private File myfile_bsz = null, myfile_sfzm = null, myfile_sfbm = null, myfile_yyzz = null, myfile_jgdm = null, myfile_swdj = null;

    /**
     * Values received through the intent in onCreate and forwarded unchanged as request
     * parameters; srcPath names the file uploaded as shop_avatar.
     */
    private String srcPath, sellerName, sellerDetail, ds_backadd, is_company,
            ds_business_name, ds_company, ds_address, ds_service_qq, ds_wechat, ds_starttime, ds_endtime, ds_buy_note,
            ds_company_intro, ds_mid, ds_mobile, ds_tellphone, ds_company_mobile, ds_provinid, ds_cityid;
    /**
     * Fixed per-slot PNG paths built in onCreate from the system image directory. The camera
     * output URIs in sel_type_dialog repeat the same file names, so a rename must be made in both
     * places.
     */
    private String srcPath_bsz, srcPath_sfzm, srcPath_sfbm, srcPath_yyzz, srcPath_jgdm, srcPath_swdj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_person_seller_rzc);

        // Kept as a field so the anonymous listeners and the network callback can reach the
        // activity as a Context.
        mActivity = this;

        Intent intent = getIntent();
        // srcPath is not shown or checked on this screen; it is only wrapped in a File when the
        // upload is built.
        srcPath = intent.getStringExtra("srcPath");

        is_company = intent.getStringExtra("is_company");
        ds_mid = intent.getStringExtra("ds_mid");
        sellerName = intent.getStringExtra("sellerName");
        sellerDetail = intent.getStringExtra("sellerDetail");
        ds_backadd = intent.getStringExtra("ds_backadd");
        ds_mobile = intent.getStringExtra("ds_mobile");
        ds_tellphone = intent.getStringExtra("ds_tellphone");
        ds_business_name = intent.getStringExtra("ds_business_name");
        ds_company = intent.getStringExtra("ds_company");
        ds_company_mobile = intent.getStringExtra("ds_company_mobile");
        ds_provinid = intent.getStringExtra("ds_provinid");
        ds_cityid = intent.getStringExtra("ds_cityid");
        ds_address = intent.getStringExtra("ds_address");
        ds_service_qq = intent.getStringExtra("ds_service_qq");
        ds_wechat = intent.getStringExtra("ds_wechat");
        ds_starttime = intent.getStringExtra("ds_starttime");
        ds_endtime = intent.getStringExtra("ds_endtime");
        ds_buy_note = intent.getStringExtra("ds_buy_note");
        ds_company_intro = intent.getStringExtra("ds_company_intro");

        // Each path is the MPermissions image directory plus a fixed name, so a slot always maps
        // to the same file across launches and a newer photo overwrites the older one.
        srcPath_bsz = MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_seller_bsz_pic.png";
        srcPath_sfzm = MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_seller_sfzm_pic.png";
        srcPath_sfbm = MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_seller_sfbm_pic.png";
        srcPath_yyzz = MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_seller_yyzz_pic.png";
        srcPath_jgdm = MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_seller_jgdm_pic.png";
        srcPath_swdj = MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_seller_swdj_pic.png";

        // After recreation, for example when the system destroys this activity while the camera
        // app is in front, the slot index and set flags come back. The File objects are rebuilt
        // from the fixed paths because only booleans were saved.
        if (savedInstanceState != null) {
            status = savedInstanceState.getInt("status", 0);
            if (savedInstanceState.getBoolean("myfile_bsz")) myfile_bsz = new File(srcPath_bsz);
            if (savedInstanceState.getBoolean("myfile_sfzm")) myfile_sfzm = new File(srcPath_sfzm);
            if (savedInstanceState.getBoolean("myfile_sfbm")) myfile_sfbm = new File(srcPath_sfbm);
            if (savedInstanceState.getBoolean("myfile_yyzz")) myfile_yyzz = new File(srcPath_yyzz);
            if (savedInstanceState.getBoolean("myfile_jgdm")) myfile_jgdm = new File(srcPath_jgdm);
            if (savedInstanceState.getBoolean("myfile_swdj")) myfile_swdj = new File(srcPath_swdj);
        }

        // initUI must run before any saveFile call, since saveFile writes into the ImageViews
        // looked up there.
        initUI();
        initTopbar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paths are fixed, so one flag per slot is enough to rebuild the fields. status is saved
        // so a result that arrives after recreation goes to the slot that opened the picker.
        outState.putInt("status", status);
        outState.putBoolean("myfile_bsz", myfile_bsz != null);
        outState.putBoolean("myfile_sfzm", myfile_sfzm != null);
        outState.putBoolean("myfile_sfbm", myfile_sfbm != null);
        outState.putBoolean("myfile_yyzz", myfile_yyzz != null);
        outState.putBoolean("myfile_jgdm", myfile_jgdm != null);
        outState.putBoolean("myfile_swdj", myfile_swdj != null);
    }

    private void initUI() {
        // Every slot and the submit button share this activity as listener; onClick tells them
        // apart by view id.
        img_seller_person_bsz = findViewById(R.id.img_seller_person_bsz);
        img_seller_person_bsz.setOnClickListener(this);
        img_seller_person_sfzm = findViewById(R.id.img_seller_person_sfzm);
        img_seller_person_sfzm.setOnClickListener(this);
        img_seller_person_sfbm = (ImageView) findViewById(R.id.img_seller_person_sfbm);
        img_seller_person_sfbm.setOnClickListener(this);
        img_seller_person_jgdm = (ImageView) findViewById(R.id.img_seller_person_jgdm);
        img_seller_person_jgdm.setOnClickListener(this);
        img_seller_person_yyzz = (ImageView) findViewById(R.id.img_seller_person_yyzz);
        img_seller_person_yyzz.setOnClickListener(this);
        img_seller_person_swdj = (ImageView) findViewById(R.id.img_seller_person_swdj);
        img_seller_person_swdj.setOnClickListener(this);

        tv_dadang_next = findViewById(R.id.tv_dadang_next);
        tv_dadang_next.setOnClickListener(this);
    }

    private void initTopbar() {
        View topBar = findViewById(R.id.topbar_seller_center_rzc);
        mTopBarManager = new TopBarManager(topBar, mActivity);
        mTopBarManager.setChannelText(R.string.seller_sfrz);
        mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
        // The left top-bar image closes the screen; photos already written stay on disk at their
        // fixed paths.
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE hides the right image but keeps its space, so the bar layout does not shift.
        mTopBarManager.setRightImgVisibile(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Slots are checked in a fixed order: bsz, sfzm, sfbm, yyzz, jgdm, swdj. Only the
            // first missing one is reported, so a user with three unset slots sees one prompt per
            // tap.
            case R.id.tv_dadang_next:
                if (myfile_bsz == null) {
                    Toast.makeText(mActivity, "请设置半身照！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (myfile_sfzm == null) {
                    Toast.makeText(mActivity, "请设置身份正面照！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (myfile_sfbm == null) {
                    Toast.makeText(mActivity, "请设置身份背面照！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (myfile_yyzz == null) {
                    Toast.makeText(mActivity, "请设置营业执照！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (myfile_jgdm == null) {
                    Toast.makeText(mActivity, "请设置代理授权证书！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (myfile_swdj == null) {
                    Toast.makeText(mActivity, "请设置商家资质证书！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only when all six myfile_* fields are non-null.
                personal_center_set_new_shop();
                break;
            case R.id.img_seller_person_bsz:
                // status is set before the dialog opens because the camera output path,
                // onActivityResult and saveFile all read it later. The indexes here match the
                // status field comment.
                status = 0;
                takePhotoDialog();
                break;
            case R.id.img_seller_person_sfzm:
                status = 1;
                takePhotoDialog();
                break;
            case R.id.img_seller_person_sfbm:
                status = 2;
                takePhotoDialog();
                break;
            case R.id.img_seller_person_yyzz:
                status = 3;
                takePhotoDialog();
                break;
            case R.id.img_seller_person_jgdm:
                status = 4;
                takePhotoDialog();
                break;
            case R.id.img_seller_person_swdj:
                status = 5;
                takePhotoDialog();
                break;
        }
    }

    private void takePhotoDialog() {
        // Runtime permission requests exist only from API 23; older versions go straight to the
        // dialog.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!MPermissions.getInstance(this).checkPermissions(
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
            )) {
                // The dialog is not shown here. onRequestPermissionsResult opens it when request
                // code 4098 comes back with both permissions granted.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4098);
            } else {
                sel_type_dialog();
            }
        } else {
            sel_type_dialog();
        }
    }

    /**
     * Builds the parameter map, signs the text part and posts it. The UI callback then either
     * opens MainActivity or shows the server's message.
     */
    private void personal_center_set_new_shop() {
        final Map params = new HashMap();
        try {
            // User id and account come from stored user data, not from the intent.
            params.put("ds_uid", UserInfoContext.getUser_ID(mActivity));
            params.put("ds_account", UserInfoContext.getMobile(mActivity));
            params.put("ds_mobile", ds_mobile);
            params.put("ds_name", sellerName);
            params.put("ds_backadd", ds_backadd);
            params.put("ds_describe", sellerDetail);
            params.put("ds_business_name", ds_business_name);
            params.put("ds_mid", ds_mid);
            params.put("is_company", is_company);
            params.put("ds_company", ds_company);
            params.put("ds_tellphone", ds_tellphone);
            params.put("ds_company_mobile", ds_company_mobile);
            params.put("ds_provinid", ds_provinid);
            params.put("ds_cityid", ds_cityid);
            params.put("ds_address", ds_address);
            params.put("ds_service_qq", ds_service_qq);
            params.put("ds_wechat", ds_wechat);
            params.put("ds_starttime", ds_starttime);
            params.put("ds_endtime", ds_endtime);
            params.put("ds_buy_note", ds_buy_note);
            params.put("ds_company_intro", ds_company_intro);
            // The sorted string is captured before any File is put into the map, so the signature
            // covers only the text parameters above.
            String originData = CkxTrans.sort_param(params);
            // Seven files are uploaded: the shop avatar from the intent plus the six slot files.
            // Each is opened by its fixed path, not through the myfile_* fields.
            params.put("shop_avatar", new File(srcPath));
            params.put("half_body", new File(srcPath_bsz));
            params.put("id_front", new File(srcPath_sfzm));
            params.put("id_back", new File(srcPath_sfbm));
            params.put("ds_license", new File(srcPath_yyzz));
            params.put("ds_tissue", new File(srcPath_jgdm));
            params.put("ds_tax", new File(srcPath_swdj));
            // The final character of the sorted string is dropped before signing. For a string of
            // length n, the bytes of its first n minus 1 characters are signed, encoded in the
            // platform default charset.
            byte[] secData = originData.substring(0, originData.length() - 1).getBytes();
            // The signature goes in last, after originData was captured, so it is never part of
            // what it signs.
            params.put("sign", RSAUtils.sign(secData, CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The NetTask result is handed to the UiTask as s. The callback shown never reads e and
        // decides only from s.
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                String result = HRFCService.getInstance().personal_center_set_new_shop(params);
                return result;
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String s, Exception e) {
                try {
                    // A response that CkxTrans.isNull accepts ends the callback with no toast and
                    // no navigation.
                    if (CkxTrans.isNull(s)) {
                        return;
                    } else {
                        Map m = CkxTrans.getMap(s);
                        Log.i("HRFC_MXH", "" + m.get("code"));
                        // The code is turned into text before comparing, so both a numeric 200 and
                        // the string 200 count as success; for example, an Integer 200 becomes
                        // "200".
                        if ("200".equals("" + m.get("code"))) {
                            Intent intent = new Intent(mActivity, MainActivity.class);
                            // MainActivity receives status 3. This activity is not finished here,
                            // so it stays on the back stack.
                            intent.putExtra("status", 3);
                            startActivity(intent);
                        } else {
                            Toast.makeText(mActivity, "" + m.get("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // Any failure while parsing or reading the response map ends here with the
                    // generic server-failure toast.
                    Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }


    /**
     * Builds a bottom sheet style dialog with three choices: camera, gallery and close. Each
     * launching choice dismisses the dialog only after its intent starts.
     */
    private void sel_type_dialog() {
        final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
        View view = getLayoutInflater().inflate(R.layout.hrfc_com_dialog_bottom, null);
        //从相机获取
        TextView sel_woman = (TextView) view.findViewById(R.id.sel_man);
        sel_woman.setText("拍照");
        sel_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera app writes the full image straight into the slot's fixed file through
                // a FileProvider URI. The authority, package name plus .fileprovider, must match a
                // provider declared for the app, or getUriForFile throws.
                if (status == 0) {
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", new File(MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_seller_bsz_pic.png")));
                } else if (status == 1) {
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", new File(MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_seller_sfzm_pic.png")));
                } else if (status == 2) {
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", new File(MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_seller_sfbm_pic.png")));
                } else if (status == 3) {
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", new File(MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_seller_yyzz_pic.png")));
                } else if (status == 4) {
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", new File(MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_seller_jgdm_pic.png")));
                } else if (status == 5) {
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", new File(MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_seller_swdj_pic.png")));
                }
                // The intent starts only when both permissions are still granted. Otherwise the
                // tap does nothing and the dialog stays open.
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
                    dialog.dismiss();
                }
            }
        });

        //从相册获取
        TextView sel_man = (TextView) view.findViewById(R.id.sel_woman);
        sel_man.setText("选择相册");
        sel_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A gallery pick returns a content URI in the result data, which onActivityResult
                // decodes through getBitmapFromUri.
                Intent getImage = new Intent(Intent.ACTION_PICK, null);
                getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Only storage permission is checked for the gallery path.
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(getImage, IMAGE_REQUEST_CODE);
                    dialog.dismiss();
                }
            }
        });

        //关闭对话框
        TextView dismis = view.findViewById(R.id.dismis);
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
     * Request codes for startActivityForResult; onActivityResult switches on them to choose how to
     * decode the image.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result skips both branches, so no slot or field changes.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // A gallery result that is not cancelled but carries no data is reported as a
                    // cancel.
                    if (data == null) {
                        Toast.makeText(mActivity, "取消上传", Toast.LENGTH_SHORT).show();
                        return;

                    } else {
                        if (resultCode == RESULT_OK && null != data) {
                            // Any result is dropped when external storage is not mounted, before
                            // anything is decoded.
                            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                Toast.makeText(mActivity, "SD卡不能用", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            Uri uri = data.getData();
                            try {
                                // getBitmapFromUri returns null on failure, and saveFile reports
                                // that with a toast instead of saving.
                                saveFile(this.getBitmapFromUri(uri));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(mActivity, "照片获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case CAMERA_REQUEST_CODE:
                    if (resultCode == RESULT_OK) {
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Toast.makeText(mActivity, "SD卡不能用", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The target file is chosen by status, which is why status must survive
                        // recreation; the camera has already written the image there.
                        File myfile = null;
                        if (status == 0) {
                            myfile = new File(srcPath_bsz);
                        } else if (status == 1) {
                            myfile = new File(srcPath_sfzm);
                        } else if (status == 2) {
                            myfile = new File(srcPath_sfbm);
                        } else if (status == 3) {
                            myfile = new File(srcPath_yyzz);
                        } else if (status == 4) {
                            myfile = new File(srcPath_jgdm);
                        } else if (status == 5) {
                            myfile = new File(srcPath_swdj);
                        }

                        try {
                            // The image is read back from the file and rescaled. saveFile then
                            // deletes that same file and writes the scaled PNG in its place.
                            saveFile(this.getBitmapFromUri_photo(Uri.fromFile(myfile)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mActivity, "取消上传", Toast.LENGTH_SHORT).show();
                    }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the URI and rescales by width. Under 1000 it doubles: 800x600 gives targets 1600 and
     * 1200. Between 1000 and 2000 exclusive it halves with integer division: 1501x1000 gives 750
     * and 500. Exactly 1000, or 2000 and above, quarter: 1000x800 gives 250 and 200. Any exception
     * returns null.
     */
    private Bitmap getBitmapFromUri_photo(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            if (bitmap.getWidth() < 1000) {
                // Dividing by the double 0.5 doubles each side, so here the targets are passed as
                // doubles, not ints.
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 0.5D, bitmap.getHeight() / 0.5D);
            } else if (1000 < bitmap.getWidth() && bitmap.getWidth() < 2000) {
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            } else {
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4);
            }

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same scaling as getBitmapFromUri_photo. It first reloads the image through its file system
     * path, using the "_data" column, instead of the content URI. If the lookup fails, the image
     * loaded from the content URI is used.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            if (bitmap != null && !"".equals(bitmap)) {
                try {
                    // createNewFile leaves an existing file untouched; it only creates an empty
                    // file when nothing exists at that path yet.
                    File file = new File(this.getRealPathFromUri(mActivity, uri));
                    file.createNewFile();
                    Bitmap fileBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(file));
                    if (fileBitmap != null) {
                        bitmap = fileBitmap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Same width thresholds and divisors as getBitmapFromUri_photo, applied to whichever
            // bitmap was kept above.
            if (bitmap.getWidth() < 1000) {
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 0.5D, bitmap.getHeight() / 0.5D);
            } else if (1000 < bitmap.getWidth() && bitmap.getWidth() < 2000) {
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            } else {
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4);
            }

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the _data value of the first row. getColumnIndexOrThrow throws
     * IllegalArgumentException when the provider has no such column, and that propagates to the
     * caller. Whenever the query returned a cursor, it is closed in finally.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"_data"};
            cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            return path;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Writes the bitmap as a PNG to the fixed file for the current status and shows it in the
     * matching ImageView. Each branch sets its myfile_* field first, and the submit check relies
     * on that field. A null bitmap is not saved and no field is set.
     */
    public void saveFile(Bitmap bm) throws IOException {
        if (bm == null) {
            Toast.makeText(mActivity, "照片获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (status == 0) {
            myfile_bsz = new File(srcPath_bsz);
            // An existing file is deleted and recreated so the PNG written below replaces it
            // entirely.
            if (!this.myfile_bsz.exists()) {
                try {
                    this.myfile_bsz.createNewFile();
                } catch (Exception e) {
                }
            } else {
                this.myfile_bsz.delete();
                this.myfile_bsz.createNewFile();
            }

            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(this.myfile_bsz);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Quality 100 has no effect on PNG, which is lossless; the bitmap is written at the
            // size the decode step produced.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);

            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The slot shows the in-memory bitmap directly; the written file is not read back.
            img_seller_person_bsz.setImageBitmap(bm);
        } else if (status == 1) {
            myfile_sfzm = new File(srcPath_sfzm);
            if (!this.myfile_sfzm.exists()) {
                try {
                    this.myfile_sfzm.createNewFile();
                } catch (Exception e) {
                }
            } else {
                this.myfile_sfzm.delete();
                this.myfile_sfzm.createNewFile();
            }

            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(this.myfile_sfzm);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);

            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            img_seller_person_sfzm.setImageBitmap(bm);
        } else if (status == 2) {
            myfile_sfbm = new File(srcPath_sfbm);
            if (!this.myfile_sfbm.exists()) {
                try {
                    this.myfile_sfbm.createNewFile();
                } catch (Exception e) {
                }
            } else {
                this.myfile_sfbm.delete();
                this.myfile_sfbm.createNewFile();
            }

            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(this.myfile_sfbm);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);

            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            img_seller_person_sfbm.setImageBitmap(bm);
        } else if (status == 3) {
            myfile_yyzz = new File(srcPath_yyzz);
            if (!this.myfile_yyzz.exists()) {
                try {
                    this.myfile_yyzz.createNewFile();
                } catch (Exception e) {
                }
            } else {
                this.myfile_yyzz.delete();
                this.myfile_yyzz.createNewFile();
            }

            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(this.myfile_yyzz);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);

            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            img_seller_person_yyzz.setImageBitmap(bm);

        } else if (status == 4) {
            myfile_jgdm = new File(srcPath_jgdm);
            if (!this.myfile_jgdm.exists()) {
                try {
                    this.myfile_jgdm.createNewFile();
                } catch (Exception e) {
                }
            } else {
                this.myfile_jgdm.delete();
                this.myfile_jgdm.createNewFile();
            }

            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(this.myfile_jgdm);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);

            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            img_seller_person_jgdm.setImageBitmap(bm);
        } else if (status == 5) {
            myfile_swdj = new File(srcPath_swdj);
            if (!this.myfile_swdj.exists()) {
                try {
                    this.myfile_swdj.createNewFile();
                } catch (Exception e) {
                }
            } else {
                this.myfile_swdj.delete();
                this.myfile_swdj.createNewFile();
            }

            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(this.myfile_swdj);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);

            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            img_seller_person_swdj.setImageBitmap(bm);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4098) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                sel_type_dialog();
            } else {
                Toast.makeText(mActivity, "请允许相机和存储权限，才能正常使用", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other request code gets the generic permission toast.
            Toast.makeText(mActivity, "请允许应用权限，才能正常使用", Toast.LENGTH_SHORT).show();
        }
    }
}
