/*
 * Collects a new shop's details and a logo image, then passes them as string extras to
 * RZ_SellerHTActivity. Tapping the logo view checks camera and storage permissions, requesting
 * them on API 23 and above, and opens a bottom dialog to take a photo or pick one from the
 * gallery. onActivityResult decodes and rescales the image, and saveFile writes it as PNG to
 * srcPath, sets myfile and updates the preview. The submit button and the keyboard "go" action on
 * the owner-name field run the same checks, and both need myfile to be set, so a logo must be
 * saved before the next screen opens.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.rounded.RoundedImageView;
import com.calvilia.pro.custom.view.ClearEditText;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.ImageTools;
import com.calvilia.pro.utils.MPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description： 免费开店
 */
public class RZ_FreeOpenShopActivity extends Activity implements View.OnClickListener {
    /**
     * Set to this in onCreate and used as the Context for toasts, dialogs and intents, including
     * inside the anonymous listeners.
     */
    Activity mActivity;
    /**
     * 用来标识请求照相功能的activity
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * 用来标识请求gallery的activity
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private Uri uritempFile;
    private TopBarManager mTopBarManager;
    /**
     * Stays null until saveFile writes a logo; both submit paths treat null as "no logo chosen"
     * and stop there.
     */
    private File myfile;
    /**
     * 获取图片的加载器
     */
    private ImageLoaderManager manager;
    /**
     * Shows the saved logo and is the tap target that starts the permission check and the photo
     * source dialog.
     */
    private RoundedImageView goods_list_img;
    /**
     * Fixed file path for the logo: the camera writes its capture here, and saveFile overwrites it
     * with the rescaled bitmap. This path, not the image data, is what gets passed to the next
     * screen.
     */
    private String srcPath;
    private ClearEditText et_freeopenshop_sellername;
    private ClearEditText et_freeopenshop_sellerdetail;
    private ClearEditText et_freeopenshop_sellerusername;
    private ClearEditText et_freeopenshop_sellerthdz;
    private ClearEditText et_freeopenshop_dpsj;
    private ClearEditText et_freeopenshop_dpzj;
    private ClearEditText et_freeopenshop_thdh;
    private TextView tv_freeopenshop_commit;

    /**
     * The content view is set before initUI so its findViewById lookups find the views, and
     * srcPath is ready before any click can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_person_seller_center_freeopenshop);
        mActivity = this;
        // The camera branch of sel_type_dialog builds this same path again, so the captured photo
        // lands where onActivityResult later reads it.
        srcPath = MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_seller_logo_pic.png";
        manager = new ImageLoaderManager(mActivity);
        initUI();
        initTopbar();
    }

    /**
     * Configures the top bar: title text, a back icon that only finishes this activity, and a
     * hidden right-hand image.
     */
    private void initTopbar() {
        View topbar = findViewById(R.id.topbar_seller_center_freeopenshop);
        mTopBarManager = new TopBarManager(topbar, this);
        //设置频道名称
        mTopBarManager.setChannelText(R.string.free_open_shop);
        //设置标题栏左侧返回图标
        mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
        //设置标题栏左侧返回图标点击监听
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置右侧搜索按钮不可见
        mTopBarManager.setRightImgVisibile(View.INVISIBLE);
    }

    /**
     * Binds the logo view, the seven text fields and the submit button, and attaches editor-action
     * listeners to the shop name and owner name fields.
     */
    private void initUI() {

        goods_list_img = (RoundedImageView) findViewById(R.id.goods_list_img);
        goods_list_img.setOnClickListener(this);
        et_freeopenshop_sellername = (ClearEditText) findViewById(R.id.et_freeopenshop_sellername);
        et_freeopenshop_sellerdetail = (ClearEditText) findViewById(R.id.et_freeopenshop_sellerdetail);
        et_freeopenshop_sellerusername = (ClearEditText) findViewById(R.id.et_freeopenshop_sellerusername);
        //店铺手机
        et_freeopenshop_dpsj = (ClearEditText) findViewById(R.id.et_freeopenshop_dpsj);
        //店铺电话
        et_freeopenshop_dpzj = (ClearEditText) findViewById(R.id.et_freeopenshop_dpzj);
        //提货电话
        et_freeopenshop_thdh = (ClearEditText) findViewById(R.id.et_freeopenshop_thdh);
        et_freeopenshop_sellerthdz = (ClearEditText) findViewById(R.id.et_freeopenshop_sellerthdz);
        tv_freeopenshop_commit = (TextView) findViewById(R.id.tv_freeopenshop_commit);
        tv_freeopenshop_commit.setOnClickListener(this);
        // Returning false never consumes the action, so the keyboard's default handling for the
        // shop name field is kept.
        et_freeopenshop_sellername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        et_freeopenshop_sellerusername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME "go" action submits; it repeats the checks from the submit button
                // in onClick so the form can be sent from the keyboard.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    //店铺名称
                    String ds_name = et_freeopenshop_sellername.getText().toString();
                    //店铺描述
                    String ds_effect = et_freeopenshop_sellerdetail.getText().toString();
                    //店主名称
                    String ds_business = et_freeopenshop_sellerusername.getText().toString();
                    //提货地址
                    String ds_backadd = et_freeopenshop_sellerthdz.getText().toString();
                    //店铺手机
                    String ds_mobile = et_freeopenshop_dpsj.getText().toString();
                    //店铺电话
                    String ds_tellphone = et_freeopenshop_dpzj.getText().toString();
                    //提货电话
                    String ds_company_mobile = et_freeopenshop_thdh.getText().toString();
                    // Fields are checked in this order, and the first empty one shows a toast;
                    // returning true consumes the action. Pickup address, shop phone and pickup
                    // phone are not checked and may be sent empty.
                    if (ds_name.equals("")) {
                        Toast.makeText(mActivity, "请输入店铺名称！", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if (ds_effect.equals("")) {
                        Toast.makeText(mActivity, "请输入店铺描述！", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if (ds_business.equals("")) {
                        Toast.makeText(mActivity, "请输入店主名称！", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if (ds_mobile.equals("")) {
                        Toast.makeText(mActivity, "请输入店铺手机号！", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // The logo check runs last, so a form whose text is filled in but that has no
                    // saved image stops here.
                    if (myfile == null) {
                        Toast.makeText(mActivity, "请设置店铺LOGO！", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // This activity is not finished after startActivity, so going back returns to
                    // the filled-in form.
                    Intent intent = new Intent(mActivity, RZ_SellerHTActivity.class);
                    intent.putExtra("srcPath", srcPath);
                    intent.putExtra("ds_business_name", ds_business);
                    intent.putExtra("sellerName", ds_name);
                    intent.putExtra("sellerDetail", ds_effect);
                    intent.putExtra("ds_backadd", ds_backadd);
                    intent.putExtra("ds_mobile", ds_mobile);
                    intent.putExtra("ds_tellphone", ds_tellphone);
                    intent.putExtra("ds_company_mobile", ds_company_mobile);
                    startActivity(intent);
                }
                // After a successful launch the method returns false, so the action is not marked
                // as consumed.
                return false;
            }
        });
    }

    /**
     * Builds a bottom dialog with three options: camera, gallery and dismiss. Camera and gallery
     * start an activity for result only when the needed permissions are already granted; otherwise
     * the tap does nothing and the dialog stays open.
     */
    private void sel_type_dialog() {
        final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
        View view = getLayoutInflater().inflate(R.layout.hrfc_com_dialog_bottom, null);
        TextView sel_man = (TextView) view.findViewById(R.id.sel_man);
        sel_man.setText("拍照");
        sel_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentFromCapture = new Intent("android.media.action.IMAGE_CAPTURE");
                File fout = new File(MPermissions.getInstance(mActivity).getSysImagePath() + "hrfc_seller_logo_pic.png");
                // The capture target is exposed through a FileProvider content URI with authority
                // "<package>.fileprovider" so the camera app can write to the file;
                // onActivityResult later reads it back through srcPath.
                Uri contentUri = FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", fout);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                // Needs both camera and storage permission; the dialog is dismissed only after the
                // camera activity has been started.
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat
                        .checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(intentFromCapture,
                            CAMERA_REQUEST_CODE);
                    dialog.dismiss();
                }
            }
        });
        TextView sel_wman = (TextView) view.findViewById(R.id.sel_woman);
        sel_wman.setText("选择相册");
        sel_wman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_PICK over the external images collection returns the chosen image's
                // content URI as the data of the result intent.
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                intentFromGallery
                        .setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                //检测是否有存储权限
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Only storage permission is checked on the gallery path.
                    startActivityForResult(
                            intentFromGallery,
                            IMAGE_REQUEST_CODE);
                    dialog.dismiss();
                }
            }
        });
        // The third option closes the dialog without starting anything.
        TextView dismis = (TextView) view.findViewById(R.id.dismis);
        dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Routes image results by request code; both successful branches end in saveFile, which writes
     * the PNG, sets myfile and updates the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result skips both branches with no message, so the cancel toasts inside them
        // show only for other non-OK result codes or a missing intent.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // A gallery result without an intent has no URI to read, so it is treated as
                    // cancelled.
                    if (data == null) {
                        Toast.makeText(mActivity, "取消上传", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (resultCode == RESULT_OK) {
                        Bitmap img = null;
                        String sdStatus = Environment.getExternalStorageState();
                        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                            Toast.makeText(mActivity, "SD卡不能用", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The gallery returns a content URI; getBitmapFromUri decodes it and may
                        // read it again by file path.
                        Uri selectedImage = data.getData();
                        img = getBitmapFromUri(selectedImage);
                        try {
                            saveFile(img);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mActivity, "照片获取失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    if (resultCode == RESULT_OK) {
                        Bitmap img = null;
                        String sdStatus = Environment.getExternalStorageState();
                        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                            Toast.makeText(mActivity, "SD卡不能用", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The camera result intent is not used: the photo was written to srcPath
                        // through EXTRA_OUTPUT, so it is read back from that file.
                        File f2 = new File(srcPath);
                        Uri uri = Uri.fromFile(f2);
                        img = getBitmapFromUri_photo(uri);
                        try {
                            saveFile(img);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mActivity, "取消上传", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached after either branch finishes normally or for other request codes; the early
        // returns above skip it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the camera file and rescales it by width through ImageTools.zoomBitmap. A width
     * below 1000 is doubled (800x600 becomes 1600x1200). A width strictly between 1000 and 2000 is
     * halved (1500 becomes 750). Any other width, including exactly 1000 or 2000, is quartered
     * (2400 becomes 600, 1000 becomes 250). Any exception is printed and null is returned, which
     * saveFile reports as a failed photo.
     */
    private Bitmap getBitmapFromUri_photo(Uri uri) {
        Bitmap bit = null;
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                    this.getContentResolver(), uri);
            if (bitmap.getWidth() < 1000) {
                bit = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 0.5, bitmap.getHeight() / 0.5);
            } else if (1000 < bitmap.getWidth() && bitmap.getWidth() < 2000) {
                bit = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            } else {
                bit = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bit;
    }


    /**
     * Applies the same width scaling as getBitmapFromUri_photo, but to a gallery content URI. A
     * failure in the first decode or in the scaling is printed and returns null.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bit = null;
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                    this.getContentResolver(), uri);
            // The bitmap is read a second time from the file path returned by the MediaStore DATA
            // column. If that column is null or missing, the first decode is kept.
            if (bitmap != null && !"".equals(bitmap)) {
                try {
                    //按图片的真实路径重新读取
                    File file = new File(getRealPathFromUri(mActivity, uri));
                    // createNewFile leaves an existing file untouched and returns false, so the
                    // picked image itself is not overwritten.
                    file.createNewFile();
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bitmap.getWidth() < 1000) {
                bit = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 0.5, bitmap.getHeight() / 0.5);
            } else if (1000 < bitmap.getWidth() && bitmap.getWidth() < 2000) {
                bit = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            } else {
                bit = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bit;
    }

    /**
     * Finds the file path behind a content URI by querying the MediaStore DATA column and reading
     * the first row. The cursor is closed in finally, and any exception goes to the caller;
     * getBitmapFromUri catches it.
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
     * Writes the bitmap as PNG to srcPath, replacing any earlier file, then shows it in the logo
     * view. A null bitmap from a failed decode shows a toast and leaves myfile unchanged, so an
     * earlier logo still counts as set.
     */
    public void saveFile(Bitmap bm) throws IOException {
        if (bm == null) {
            Toast.makeText(mActivity, "照片获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Assigning myfile here marks the logo as set for both submit checks.
        myfile = new File(srcPath);
        if (!myfile.exists()) {
            try {
                myfile.createNewFile();
            } catch (Exception e) {
            }
        } else {
            // Deleting and recreating empties the file before the new PNG is written; on the
            // camera path this is the same file the photo was just decoded from into memory.
            myfile.delete();
            myfile.createNewFile();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myfile);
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
        // The preview shows the scaled bitmap held in memory, not a fresh read of the saved file.
        goods_list_img.setImageBitmap(bm);

    }


    /**
     * Handles the two views given this listener in initUI: the logo image and the submit button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_list_img:
                // Runtime permissions exist from API 23; below that the dialog opens directly.
                // Request code 4098 links this request to onRequestPermissionsResult, which opens
                // the dialog once both permissions are granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    boolean isAllGranted = MPermissions.getInstance(this).checkPermissions(
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    if (!isAllGranted) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest
                                        .permission.WRITE_EXTERNAL_STORAGE},
                                4098);
                        return;
                    } else {
                        sel_type_dialog();
                    }
                } else {
                    sel_type_dialog();
                }
                break;
            case R.id.tv_freeopenshop_commit:
                //店铺名称
                String ds_name = et_freeopenshop_sellername.getText().toString();
                //店铺描述
                String ds_effect = et_freeopenshop_sellerdetail.getText().toString();
                //店主
                String ds_business = et_freeopenshop_sellerusername.getText().toString();
                //提货地址
                String ds_backadd = et_freeopenshop_sellerthdz.getText().toString();
                //店铺手机
                String ds_mobile = et_freeopenshop_dpsj.getText().toString();
                //店铺电话
                String ds_tellphone = et_freeopenshop_dpzj.getText().toString();
                //提货电话
                String ds_company_mobile = et_freeopenshop_thdh.getText().toString();
                if (ds_name.equals("")) {
                    Toast.makeText(mActivity, "请输入店铺名称！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ds_effect.equals("")) {
                    Toast.makeText(mActivity, "请输入店铺描述！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ds_business.equals("")) {
                    Toast.makeText(mActivity, "请输入店主名称！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ds_mobile.equals("")) {
                    Toast.makeText(mActivity, "请输入店铺手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same validation order and extras as the IME "go" path in initUI; change both
                // together to keep the two submit routes in step.
                if (myfile == null) {
                    Toast.makeText(mActivity, "请设置店铺LOGO！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(mActivity, RZ_SellerHTActivity.class);
                intent.putExtra("srcPath", srcPath);
                intent.putExtra("ds_business_name", ds_business);
                intent.putExtra("sellerName", ds_name);
                intent.putExtra("sellerDetail", ds_effect);
                intent.putExtra("ds_backadd", ds_backadd);
                intent.putExtra("ds_mobile", ds_mobile);
                intent.putExtra("ds_tellphone", ds_tellphone);
                intent.putExtra("ds_company_mobile", ds_company_mobile);
                startActivity(intent);
                break;
        }
    }

    /**
     * For request code 4098 it checks both permissions again instead of reading grantResults, and
     * opens the photo dialog only if both are granted (PERMISSION_GRANTED is 0). Any other request
     * code shows a general permission toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4098) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == 0
                    &&
                    PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                sel_type_dialog();
            } else {
                Toast.makeText(mActivity, "请允许相机和存储权限，才能正常使用", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "请允许应用权限，才能正常使用", Toast.LENGTH_SHORT).show();
        }
    }
}
