/*
 * Collects three images for a company registration, one per thumbnail, and posts them with the
 * account details from the launching Intent. Tapping a thumbnail records the active slot in
 * status, makes sure camera and storage permissions are held, and offers a bottom dialog to take a
 * photo or pick from the gallery. The result comes back through onActivityResult, is decoded and
 * rescaled, and saveFile writes it as PNG to that slot's fixed path and shows it. status links the
 * tap, dialog, result and save, and it survives recreation through the saved instance state. The
 * next button submits only after all three file fields are set.
 */
package com.calvilia.pro;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.ImageTools;
import com.calvilia.pro.utils.MPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles the clicks of the three thumbnails and the next button itself, so onClick dispatches on
 * the view id.
 */
public class RegCompanyHYActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private TopBarManager mTopBarManager;
    private ImageView img_seller_person_sfzm,img_seller_person_sfbm,img_seller_person_yyzz;
    private TextView tv_dadang_next;
    /**
     * Read once from the launching Intent in onCreate; a missing extra stays null and goes into
     * the request map as null.
     */
    private String mobile,password,referee_mobile;
    /**
     * Request codes passed to startActivityForResult: 0 for the gallery pick and 1 for the camera,
     * and onActivityResult branches on them.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Slot being filled: 0 before any tap, then 1, 2 or 3 for the sfzm, sfbm and yyzz images. The
     * camera target, the file saveFile writes and the thumbnail it updates all follow this value.
     */
    private int status = 0;
    /**
     * Fixed paths under the MPermissions image directory, built in onCreate; the camera writes to
     * these same paths and the upload reads from them.
     */
    private String srcPath_sfzm, srcPath_sfbm, srcPath_yyzz;
    /**
     * Stay null until saveFile writes the matching image, and the next button refuses to submit
     * while any is null. Only status is saved across recreation, so these start null again on a
     * new instance.
     */
    private File myfile_sfzm = null,myfile_sfbm = null,myfile_yyzz = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_person_rzchy);

        this.mActivity = this;
        // Restores the active slot, so a camera result delivered to a recreated screen still goes
        // to the image that was tapped.
        if (savedInstanceState != null) {
            status = savedInstanceState.getInt("status", 0);
        }

        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        password = intent.getStringExtra("password");
        referee_mobile = intent.getStringExtra("referee_mobile");

        // sel_type_dialog rebuilds these same three file names for the camera output, so renaming
        // one here means renaming it there too.
        srcPath_sfzm = MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_qyhy_sfzm_pic.png";
        srcPath_sfbm = MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_qyhy_sfbm_pic.png";
        srcPath_yyzz = MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_qyhy_yyzz_pic.png";

        initUI();
        initTopbar();
    }

    private void initUI() {
        img_seller_person_sfzm = (ImageView) findViewById(R.id.img_seller_person_sfzm);
        img_seller_person_sfzm.setOnClickListener(this);
        img_seller_person_sfbm = (ImageView) findViewById(R.id.img_seller_person_sfbm);
        img_seller_person_sfbm.setOnClickListener(this);
        img_seller_person_yyzz = (ImageView) findViewById(R.id.img_seller_person_yyzz);
        img_seller_person_yyzz.setOnClickListener(this);
        tv_dadang_next = (TextView) findViewById(R.id.tv_dadang_next);
        tv_dadang_next.setOnClickListener(this);
    }

    private void initTopbar() {
        View topbar = findViewById(R.id.topbar_seller_center_rzc);
        mTopBarManager = new TopBarManager(topbar, mActivity);
        mTopBarManager.setChannelText(R.string.seller_sfrz);
        mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBarManager.setRightImgVisibile(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // status is set before the chooser opens because the dialog's camera target and the
            // later result both read it.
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
            case R.id.tv_dadang_next:
                // The checks run in slot order and stop at the first missing image, so each tap
                // shows at most one toast.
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
                personal_center_corp_register();
                break;
        }
    }

    private void takePhotoDialog(){
        // Below API 23 permissions are granted at install, so the chooser opens directly.
        // Otherwise a missing permission triggers a request with code 0x1002, and
        // onRequestPermissionsResult opens the chooser once both are held.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!MPermissions.getInstance(this).checkPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x1002);
            } else {
                sel_type_dialog();
            }
        } else {
            sel_type_dialog();
        }
    }

    private void personal_center_corp_register(){
        // Object values let the text fields and the File entries share one map for HRFCService.
        final Map<String, Object> params = new HashMap<>();
        try {
            params.put("mobile", mobile);
            params.put("password", password);
            params.put("referee_mobile", referee_mobile);

            // The signed text is taken here, before the File entries are put, so the signature
            // covers only mobile, password and referee_mobile; moving those puts above this line
            // would change what is signed.
            String param_line = CkxTrans.sort_param(params);
            params.put("id_front", new File(srcPath_sfzm));
            params.put("id_back", new File(srcPath_sfbm));
            params.put("ds_license", new File(srcPath_yyzz));

            // The last character of the sort_param result is dropped before signing with the key
            // from CkxTrans.get_privateKey. The sign entry itself is added after the text was
            // built, so it is not part of what it signs.
            params.put("sign", RSAUtils.sign(param_line.substring(0, param_line.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The service call runs in the NetTask, and its string reply is handed to the UiTask,
        // which reports success or the server's message.
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().personal_center_corp_register(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String s, Exception e) {
                try {
                    if (!CkxTrans.isNull(s)) {
                        Map maps = CkxTrans.getMap(s);
                        // Concatenating with an empty string lets both a numeric 200 and the
                        // string "200" match; a missing code becomes "null" and falls through to
                        // the msg toast.
                        if ("200".equals(maps.get("code") + "")) {
                            Toast.makeText(mActivity, "申请成功，等待审核", Toast.LENGTH_SHORT).show();
                            // Success closes the screen; on any other code the user stays and can
                            // submit again.
                            finish();
                        } else {
                            Toast.makeText(mActivity, maps.get("msg") + "", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "访问服务器失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }, true);
    }

    private void sel_type_dialog() {
        // Reuses a shared bottom layout and relabels its two text rows here for the camera and the
        // gallery.
        final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
        View inflate = getLayoutInflater().inflate(R.layout.hrfc_com_dialog_bottom, null);
        TextView sel_man = (TextView) inflate.findViewById(R.id.sel_man);
        sel_man.setText("拍照");
        sel_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its full-size picture to the slot's fixed path through a
                // content URI from the app's FileProvider, whose authority is the package name
                // plus .fileprovider; onActivityResult later reads that same file.
                if (status == 1) {
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider",
                            new File(MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_qyhy_sfzm_pic.png")));
                }else if(status == 2){
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider",
                            new File(MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_qyhy_sfbm_pic.png")));
                }else if(status == 3){
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider",
                            new File(MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_qyhy_yyzz_pic.png")));
                }
                // Without both permissions the tap does nothing and the dialog stays open; the
                // dialog is dismissed only after the activity has started.
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(intent1, CAMERA_REQUEST_CODE);
                    dialog.dismiss();
                }
            }
        });
        TextView sel_woman = (TextView) inflate.findViewById(R.id.sel_woman);
        sel_woman.setText("选择相册");
        sel_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pick targets external image media, and only storage permission is checked
                // because the gallery does not use the camera.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(intent, IMAGE_REQUEST_CODE);
                    dialog.dismiss();
                }
            }
        });
        TextView dismis = (TextView) inflate.findViewById(R.id.dismis);
        dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);

        dialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_CANCELED is handled here; codes other than RESULT_OK fall
        // into the failure toasts below.
        if (resultCode != this.RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE://相册返回
                    // A gallery result with no data Intent is treated as a cancelled upload.
                    if (data == null) {
                        Toast.makeText(mActivity, "取消上传", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (resultCode == RESULT_OK) {
                        // Both branches stop here if external storage is not mounted, before any
                        // file is touched.
                        if (!Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            Toast.makeText(mActivity, "SD卡不能用", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // The picked content URI is decoded, rescaled and saved to the current
                        // slot; an IOException from saveFile is only printed.
                        Uri originalUri = data.getData();
                        try {
                            saveFile(getBitmapFromUri(originalUri));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mActivity, "照片获取失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case CAMERA_REQUEST_CODE://相机返回
                    if (resultCode == RESULT_OK) {
                        if (!Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            Toast.makeText(mActivity, "SD卡不能用", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // The photo file is picked by status, which was set when the thumbnail was
                        // tapped and is kept across a recreation of this screen.
                        File myfile = null;
                        if(status == 1){
                            myfile = new File(srcPath_sfzm);
                        }else if(status == 2){
                            myfile = new File(srcPath_sfbm);
                        }else if(status == 3){
                            myfile = new File(srcPath_yyzz);
                        }
                        try {
                            // The camera has already written to myfile, so it is decoded back from
                            // a file URI, rescaled, and then overwritten as PNG by saveFile.
                            saveFile(getBitmapFromUri_photo(Uri.fromFile(myfile)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    } else {
                        Toast.makeText(mActivity, "取消上传", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the photo the camera stored and rescales it by width. For example, 800x600 becomes
     * 1600x1200 because dividing by 0.5 doubles it, 1500x1200 becomes 750x600, and 4000x3000
     * becomes 1000x750. A width of exactly 1000 passes neither of the first two tests and is
     * quartered to 250. Any exception yields null, which saveFile reports with a toast.
     */
    private Bitmap getBitmapFromUri_photo(Uri uri) {
        try {
            // 读取uri所在的图片
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            // 按宽度缩放图片
            if (bitmap.getWidth() < 1000) {
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 0.5, bitmap
                        .getHeight() / 0.5);
            } else if (1000 < bitmap.getWidth() && bitmap.getWidth() < 2000) {
                // This is integer division, so an odd width such as 1501 gives 750.
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap
                        .getHeight() / 2);
            } else {
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 4, bitmap
                        .getHeight() / 4);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Applies the same width-based scaling as getBitmapFromUri_photo to a gallery pick, after an
     * optional re-read from the file path.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        try {
            // 读取uri所在的图片
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            // 从真实路径重新读取图片
            if (bitmap != null && !"".equals(bitmap)) {
                // The picked image is decoded a second time from the file path that the MediaStore
                // DATA column reports. If that column is null or the cursor is empty, the first
                // decode is kept.
                try {
                    // createNewFile creates the file only when it is absent, so an existing
                    // picture is left as it is before the re-read.
                    File file = new File(getRealPathFromUri(mActivity, uri));
                    file.createNewFile();
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If the decode produced null, this call throws and the outer catch returns null.
            if (bitmap.getWidth() < 1000) {
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 0.5, bitmap
                        .getHeight() / 0.5);
            } else if (1000 < bitmap.getWidth() && bitmap.getWidth() < 2000) {
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap
                        .getHeight() / 2);
            } else {
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 4, bitmap
                        .getHeight() / 4);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the DATA column of the first row for the given content URI. The cursor is closed in
     * finally whether the read succeeds or throws, and callers get the raw column value, which may
     * be null.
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


    /**
     * Writes the bitmap to the current slot's file and shows it in that slot's thumbnail; setting
     * the myfile field here is what allows submission. A null bitmap gives a toast and leaves the
     * slot unchanged, and a status outside 1 to 3 does nothing.
     */
    public void saveFile(Bitmap bm) throws IOException {
        if (bm == null) {
            Toast.makeText(mActivity, "照片获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if(status == 1){
            myfile_sfzm = new File(srcPath_sfzm);
            // An old file is deleted and recreated so the new image fully replaces it; a failure
            // to create a missing file is ignored here, and opening the stream below decides what
            // happens.
            if (!myfile_sfzm.exists()) {
                try {
                    myfile_sfzm.createNewFile();
                } catch (Exception e) {
                }
            } else {
                myfile_sfzm.delete();
                myfile_sfzm.createNewFile();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(myfile_sfzm);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // PNG is lossless, so the quality value 100 has no effect on the output.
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

            // The thumbnail shows the scaled bitmap held in memory, not a re-read of the file just
            // written.
            img_seller_person_sfzm.setImageBitmap(bm);
        }else if(status == 2){
            // Same steps as slot 1, for the sfbm path and thumbnail.
            myfile_sfbm = new File(srcPath_sfbm);
            if (!myfile_sfbm.exists()) {
                try {
                    myfile_sfbm.createNewFile();
                } catch (Exception e) {
                }
            } else {
                myfile_sfbm.delete();
                myfile_sfbm.createNewFile();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(myfile_sfbm);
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
        }else if(status == 3){
            // Same steps as slot 1, for the yyzz path and thumbnail.
            myfile_yyzz = new File(srcPath_yyzz);
            if (!myfile_yyzz.exists()) {
                try {
                    myfile_yyzz.createNewFile();
                } catch (Exception e) {
                }
            } else {
                myfile_yyzz.delete();
                myfile_yyzz.createNewFile();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(myfile_yyzz);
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
        }

    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only status is saved; the chosen images stay on disk at their fixed paths.
        outState.putInt("status", status);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the live permission state rather than grantResults, so the chooser opens only
        // when both permissions are now held; any other request code gets the generic toast.
        if (requestCode == 0x1002) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                sel_type_dialog();
            } else {
                Toast.makeText(mActivity, "请允许相机和存储权限，才能正常使用", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "请允许应用权限，才能正常使用", Toast.LENGTH_SHORT).show();
        }
    }
}
