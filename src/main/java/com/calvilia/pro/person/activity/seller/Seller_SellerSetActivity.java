/*
 * Shop settings screen for a seller: on every resume it loads the shop's id, name, description and
 * avatar, shows the name and avatar, and lets the user replace the avatar or the shop sign-board
 * picture from the camera or the photo album. Each captured or picked image is decoded and
 * rescaled by width. It is then written as a PNG to a fixed file under the path from
 * MPermissions.getSysImagePath and posted to the server with ds_id and an RSA signature. The ds_id
 * from the last load is shared state that both uploads and the name and description screens rely
 * on, and it stays null until a load succeeds. The avatar and sign-board flows are kept apart only
 * by their request codes: 0 and 1 for the avatar, 8 and 7 for the sign board, and 4098 and 4099
 * for the permission prompts.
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
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.CircleImageView;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 店铺设置
 */
public class Seller_SellerSetActivity extends Activity implements View.OnClickListener {
    private TopBarManager mTopBarManager;
    /**
     * Same object as this; kept so the anonymous listeners and network callbacks below can pass
     * the activity as a Context.
     */
    private Activity mActivity;
    private TextView tv_nick;
    private RelativeLayout rl_information_nick, rl_information_sex, rl_information_address;
    private CircleImageView my_img_touxiang;
    private String ui_birth;
    private String ui_gender;
    private String ui_nickname;
    private ImageLoaderManager manager;
    /**
     * Shop id from the latest successful load; both uploads and both edit screens send it, and it
     * is null until the first load succeeds.
     */
    private String ds_id;
    /**
     * Copied from the load response with +"", so a key missing from the response is stored as the
     * text "null" rather than as null.
     */
    private String shop_avatar;
    private String shop_name;
    private String shop_describe;
    /**
     * Files last written by saveFile and saveFile_dz; they point at the same paths as
     * srcPath_seller_logo and srcPath_seller_bg.
     */
    private File myfile_logo;
    private File myfile_dz;
    /**
     * Fixed paths for the avatar and sign-board images; the camera intents in the two dialogs
     * build the same paths from the same file names, and onActivityResult reads captured pictures
     * back from these fields.
     */
    private String srcPath_seller_logo;
    private String srcPath_seller_bg;

    /**
     * Sign-board camera and album codes; they must differ from IMAGE_REQUEST_CODE and
     * CAMERA_REQUEST_CODE, because onActivityResult tells the two images apart by code alone.
     */
    public static final int REQUESTCODE_UPLOADAVATAR_CAMERA = 7;
    public static final int REQUESTCODE_UPLOADAVATAR_LOCATION = 8;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_person_seller_set);
        mActivity=this;
        // Both paths are set here, before any dialog can open, because onActivityResult and the
        // save methods read them.
        srcPath_seller_logo = MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_seller_logo_pic.png";
        srcPath_seller_bg = MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_seller_bg_pic.png";
        manager = new ImageLoaderManager(mActivity);
        // initUI must run before any load reply arrives, since the load callback writes into
        // tv_nick and my_img_touxiang.
        initUI();
        initTopBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the name or description screen, which are
        // started without a result code, shows the updated shop data.
        personal_center_merchant_index();
    }

    /**
     * Fetches the shop data for the logged-in user: signs ds_uid, posts it through
     * HttpUtil.postTask, and on a "200" code parses the data object into the shop fields and
     * refreshes the name and avatar views.
     */
    private void personal_center_merchant_index() {
        final Map<String,Object> params= new HashMap<String,Object>();
        try {
            params.put("ds_uid",UserInfoContext.getUser_ID(mActivity));
            // The signed text is the output of CkxTrans.sort_param with its final character
            // dropped, signed with the key from CkxTrans.get_privateKey; sign is put in
            // afterwards, so it is not part of the signed text.
            String s1= CkxTrans.sort_param(params);
            String s2= s1.substring(0,s1.length()-1).toString();
            String sign= RSAUtils.sign(s2.getBytes(),CkxTrans.get_privateKey(mActivity));
            params.put("sign",sign);
        } catch (Exception e) {
            // If building the signature throws, the trace is printed and the request below is
            // still sent, without a sign entry.
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                // The NetTask only returns the raw reply text from HRFCService; all parsing and
                // view updates happen in the UiTask that receives it.
                String serviceResult=HRFCService.getInstance().personal_center_merchant_index(params);
                return serviceResult;
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String resultJson, Exception e)  {
                try {
                    Map<String,Object> returnMap= CkxTrans.getMap(resultJson);
                    // The code is compared as text, so a numeric 200 and the string "200" both
                    // pass, while a missing code becomes "null" and fails.
                    if("200".equals(returnMap.get("code")+"")){
                        //成功

                        Map<String,Object> returnListr = CkxTrans.getMap(returnMap.get("data")+"");
                         ds_id=returnListr.get("ds_id")+"";
                         shop_avatar=returnListr.get("shop_avatar")+"";
                         shop_name=returnListr.get("shop_name")+"";
                         shop_describe=returnListr.get("shop_describe")+"";
                        tv_nick.setText(shop_name);

                        // A missing shop_avatar key has already become "null", which is not empty,
                        // so the error image here is chosen only when the server sends an empty
                        // string.
                        if(!"".equals(shop_avatar)){
                            manager.setViewImage_false(my_img_touxiang,shop_avatar,R.drawable.img_default_ing,R.drawable.img_default_error);
                        }else{
                            my_img_touxiang.setImageResource(R.drawable.img_default_error);
                        }
                    }
                } catch (Exception e2) {
                    // Any exception while parsing or updating views is only printed, and the views
                    // keep their previous content.
                    e2.printStackTrace();
                }

            }
        }, true);
    }

    /**
     * Sets the title and back arrow; the arrow only finishes this screen, and the right icon is
     * INVISIBLE rather than GONE, so it still takes up its space.
     */
    private void initTopBar() {
        View topbar = this.findViewById(R.id.topbar_seller_shopset);
        mTopBarManager = new TopBarManager(topbar,mActivity);
        mTopBarManager.setChannelText(R.string.shop_set);
        mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBarManager.setRightImgVisibile(View.INVISIBLE);
    }

    /**
     * rl_information_nick, rl_information_sex and rl_information_address open, in that order, the
     * shop name screen, the description screen and the sign-board dialog, as dispatched in
     * onClick.
     */
    private void initUI() {
        tv_nick = (TextView) this.findViewById(R.id.tv_nick);
        my_img_touxiang = (CircleImageView) this.findViewById(R.id.my_img_touxiang);
        my_img_touxiang.setOnClickListener(this);
        rl_information_nick = (RelativeLayout) this.findViewById(R.id.rl_information_nick);
        rl_information_nick.setOnClickListener(this);
        rl_information_sex = (RelativeLayout) this.findViewById(R.id.rl_information_sex);
        rl_information_sex.setOnClickListener(this);
        rl_information_address = (RelativeLayout) this.findViewById(R.id.rl_information_address);
        rl_information_address.setOnClickListener(this);
    }

    //选择图片的类型
    private void sel_type_dialog(){
        // Bottom dialog for the avatar: the first button captures with the camera, the second
        // picks from the album, and the third closes the dialog; each button dismisses the dialog
        // after starting its action.
        final Dialog dialog=new Dialog(mActivity,R.style.myYYDialogTheme);
        View v=this.getLayoutInflater().inflate(R.layout.hrfc_com_dialog_bottom,null);
        TextView sel_man = (TextView) v.findViewById(R.id.sel_man);
        sel_man.setText("拍照");
        sel_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture is written, through a content Uri from the app's FileProvider, to
                // the file that srcPath_seller_logo names; the CAMERA_REQUEST_CODE case of
                // onActivityResult reads it back from that path.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider",new File(MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_seller_logo_pic.png")));
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                dialog.dismiss();
            }
        });
        TextView sel_woman = (TextView) v.findViewById(R.id.sel_woman);
        sel_woman.setText("相册");
        sel_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断android版本
                if(Build.VERSION.SDK_INT>=23){
                    // Permission request code 0 matches neither specific branch of
                    // onRequestPermissionsResult, so its answer shows the generic hint; the pick
                    // intent below starts without waiting for that answer.
                    requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
                }
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
                dialog.dismiss();
            }
        });
        TextView dismis= (TextView) v.findViewById(R.id.dismis);
        dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }
    /**
     * Avatar album pick and avatar camera capture; these codes route results into saveFile rather
     * than saveFile_dz.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any cancelled pick or capture, for any request code, returns here before the switch, so the
    // per-case cancel toasts below fire only for other non-OK codes.
    if (resultCode == Activity.RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                // An album result with no data intent is handled as a cancel, before the result
                // code is looked at.
                if(null==data){
                    Toast.makeText(mActivity, "取消上传",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    //判断手机状态是否可用
                    String rss = Environment.getExternalStorageState();
                    // Storage must be mounted; otherwise nothing is decoded, written or uploaded.
                    if(rss.equals(Environment.MEDIA_MOUNTED)){//存储卡可用
                        Uri uri=data.getData();
                        Bitmap bit=null;
                            try {
                                // getBitmapFromUri returns null on any decode failure, and
                                // saveFile then shows its own failure toast instead of uploading.
                                bit= getBitmapFromUri(uri);
                                saveFile(bit);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }else{
                        Toast.makeText(mActivity, "SD卡不能用",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{
                    Toast.makeText(mActivity, "照片获取失败",Toast.LENGTH_SHORT).show();
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (resultCode ==Activity.RESULT_OK) {
                    String rss = Environment.getExternalStorageState();
                    if(rss.equals(Environment.MEDIA_MOUNTED)){//存储卡可用
                        // The camera returns no image data in the intent, so the capture is read
                        // back from srcPath_seller_logo, the file that was passed as EXTRA_OUTPUT.
                        File tempFile = new File(srcPath_seller_logo);
                        Uri uri=Uri.fromFile(tempFile);
                        Bitmap bit=null;
                            try {
                                bit=getBitmapFromUri_photo(uri);
                                saveFile(bit);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }else{
                        Toast.makeText(mActivity, "SD卡不能用",Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(mActivity, "取消上传",Toast.LENGTH_SHORT).show();
                }
            break;
            // The captured sign-board picture is read from srcPath_seller_bg.
            case REQUESTCODE_UPLOADAVATAR_CAMERA://相机返回

            if (resultCode == Activity.RESULT_OK) {
                String rss = Environment.getExternalStorageState();
                if(rss.equals(Environment.MEDIA_MOUNTED)){//存储卡可用
                    File tempFile = new File(srcPath_seller_bg);
                    Uri uri=Uri.fromFile(tempFile);
                    Bitmap bit=null;
                    try {
                        bit=getBitmapFromUri_photo(uri);
                        // The decoded capture overwrites srcPath_seller_bg in saveFile_dz and is
                        // then uploaded as sign_board.
                        saveFile_dz(bit);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(mActivity, "SD卡不能用",Toast.LENGTH_LONG).show();
                    return;
                }
            }else {
                Toast.makeText(mActivity, "照片获取失败，请重新选择",Toast.LENGTH_LONG).show();
            }
                break;
            // An album pick for the sign board.
            case REQUESTCODE_UPLOADAVATAR_LOCATION: //本地选择图片返回

                if(null==data){
                    Toast.makeText(mActivity, "取消上传",Toast.LENGTH_LONG).show();
                    return;
                }
                if (resultCode ==Activity.RESULT_OK) {
                    //判断手机状态是否可用
                    String rss = Environment.getExternalStorageState();
                    if(rss.equals(Environment.MEDIA_MOUNTED)){//存储卡可用
                        // Same decode path as the avatar album pick, but the result is saved and
                        // uploaded as the sign board.
                        Uri uri=data.getData();
                        Bitmap bit=null;
                        try {
                            bit=getBitmapFromUri(uri);
                            saveFile_dz(bit);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(mActivity, "SD卡不能用",Toast.LENGTH_LONG).show();
                        return;
                    }
                }else{
                    Toast.makeText(mActivity, "照片获取失败，请重新选择",Toast.LENGTH_LONG).show();
                }
            break;
            default :
                break;
        }
        // Reached only when a case ends with break; the early returns above skip this super call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes a camera capture and picks a target size from its width for ImageTools.zoomBitmap:
     * under 1000 pixels both sides are doubled (600 by 800 asks for 1200 by 1600), between 1000
     * and 2000 they are halved with integer division (1501 wide asks for 750), and otherwise
     * quartered (4000 wide asks for 1000). Any exception yields null.
     */
    private Bitmap getBitmapFromUri_photo(Uri uri) {
        Bitmap bit=null;
        try {
            bit = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            if(bit.getWidth()<1000){
                bit= ImageTools.zoomBitmap(bit, bit.getWidth() / (0.5d), bit.getHeight() / (0.5d));
            }else if(1000<bit.getWidth()&&bit.getWidth()<2000){
                bit= ImageTools.zoomBitmap(bit, bit.getWidth() / (2), bit.getHeight() / (2));
            }else{
                bit= ImageTools.zoomBitmap(bit, bit.getWidth() / (4), bit.getHeight() / (4));
            }
        } catch (Exception e) {
            e.printStackTrace();
            bit=null;
        }
        return bit;
    }

    //从相册选择的图片uri生成bitmap对象
    private Bitmap getBitmapFromUri(Uri uri) {
        // Decodes an album pick, then applies the same width-based target sizes as
        // getBitmapFromUri_photo; an exception in the first decode or in scaling returns null.
        Bitmap bitmap=null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            // The comparison with "" is always false for a Bitmap, so this check reduces to a null
            // test. After the first decode, the image is decoded again from the file path that the
            // media store reports for the picked Uri; without such a path the first decode is kept.
            if(null!=bitmap&&!"".equals(bitmap)){
                try {
                    // getRealPathFromUri reads the file path stored for the picked Uri;
                    // createNewFile below creates an empty file only when nothing exists at that
                    // path.
                    String filename=getRealPathFromUri(mActivity,uri);
                    File tempFile=new File(filename);
                    tempFile.createNewFile();
                    Uri uri_other=Uri.fromFile(tempFile);
                    bitmap=MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri_other);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(bitmap.getWidth()<1000){
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / (0.5d), bitmap.getHeight() / (0.5d));
            }else if(1000<bitmap.getWidth()&&bitmap.getWidth()<2000){
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / (2), bitmap.getHeight() / (2));
            }else{
                bitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / (4), bitmap.getHeight() / (4));
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap=null;
        }
        return bitmap;
    }
    /**
     * Returns the DATA column of the first row for contentUri as a file path and closes the cursor
     * in every case. A null cursor or an empty result throws instead of returning, and
     * getBitmapFromUri catches that.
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
    /*保存店铺招牌图片并上传*/
    public void saveFile_dz(Bitmap bm) throws IOException {
        // A null bitmap means the decode failed, so nothing is written or uploaded.
        if (bm == null) {
            Toast.makeText(mActivity, "照片获取失败，请重新选择",Toast.LENGTH_LONG).show();
            return;
        }
        myfile_dz = new File(srcPath_seller_bg);

        // FileOutputStream truncates an existing file, so an earlier sign board is replaced
        // without being deleted first; a failing createNewFile is ignored here.
        if (!myfile_dz.exists()) {
            try {
                myfile_dz.createNewFile();
            } catch ( IOException e ) {
            }
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(myfile_dz));
        } catch ( FileNotFoundException e ) {
            e.printStackTrace();
        }
        // PNG is lossless, so the quality value of 100 does not change the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
        try {
            bos.flush();
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        try {
            bos.close();
        } catch ( IOException e ) {
            e.printStackTrace();
        }

        // The upload starts only after the stream is flushed and closed, so the file on disk is
        // complete when it is sent.
        personal_center_set_shop_sign_board(myfile_dz);
    }

    /*保存店铺头像并上传*/
    public void saveFile(Bitmap bm) throws IOException {
        if (bm == null) {
            Toast.makeText(mActivity, "照片获取失败",Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike saveFile_dz, an existing logo file is deleted and recreated before it is written.
        myfile_logo = new File(srcPath_seller_logo);
        if (!myfile_logo.exists()){
            try {
                myfile_logo.createNewFile();
            }catch (Exception e){
            }
        }else {
            myfile_logo.delete();
            myfile_logo.createNewFile();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myfile_logo);
        } catch ( FileNotFoundException e ) {
            e.printStackTrace();
        }
        bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.flush();
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch ( IOException e ) {
            e.printStackTrace();
        }


        // The avatar view is refreshed only from the upload reply, not from this local file.
        personal_center_set_shop_avatar(myfile_logo);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.my_img_touxiang:
                // From API 23 on, the avatar flow needs both camera and storage permission; if
                // either is missing, code 4098 lets onRequestPermissionsResult open the dialog
                // once both are granted. Below API 23 permissions are granted at install, so the
                // dialog opens at once.
                if(Build.VERSION.SDK_INT>=23){
                    if(!MPermissions.getInstance(this).checkPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})){
                        requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},4098);
                    }else{
                        sel_type_dialog();
                    }
                }else{
                    sel_type_dialog();
                }

                break;
            case R.id.rl_information_address: //设置商家背景
                // Same permission gate as the avatar, with code 4099 so that the answer reopens
                // the sign-board dialog instead.
                if(Build.VERSION.SDK_INT>=23){
                    if(!MPermissions.getInstance(this).checkPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})){
                        requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},4099);
                    }else{
                        sel_photo_dialog();
                    }
                }else{
                    sel_photo_dialog();
                }
                break;
            case R.id.rl_information_nick: //设置商家名字
                // Passes the current ds_id and name, which may still be null if no load has
                // succeeded; onResume reloads after the name screen returns.
                Intent intent_name=new Intent(mActivity,Seller_SetShopnameActivity.class);
                intent_name.putExtra("ds_id",ds_id);
                intent_name.putExtra("shop_name",shop_name);
                startActivity(intent_name);
                break;
            case R.id.rl_information_sex://简介
                // Passes ds_id and the current description, with the same null case and reload on
                // return as the name screen.
                Intent intent_sex=new Intent(mActivity,Seller_SetShopdetailActivity.class);
                intent_sex.putExtra("ds_id",ds_id);
                intent_sex.putExtra("shop_describe",shop_describe);
                startActivity(intent_sex);
                break;
        }
    }

    /**
     * Bottom dialog for the sign board; unlike sel_type_dialog, each button checks its permissions
     * first, and when they are missing the tap does nothing and the dialog stays open.
     */
    private void sel_photo_dialog() {
        final Dialog dialog=new Dialog(mActivity,R.style.myYYDialogTheme);
        View v=this.getLayoutInflater().inflate(R.layout.hrfc_com_dialog_bottom,null);
        TextView sel_man = (TextView) v.findViewById(R.id.sel_man);
        sel_man.setText("拍照");
        sel_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to the same path held in srcPath_seller_bg, which is the file
                // that the REQUESTCODE_UPLOADAVATAR_CAMERA case of onActivityResult decodes.
                // Renaming either string breaks the hand-off.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider",new File(MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_seller_bg_pic.png")));
                if ((ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                        (ActivityCompat.checkSelfPermission(mActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    startActivityForResult(intentFromCapture, REQUESTCODE_UPLOADAVATAR_CAMERA);
                    dialog.dismiss();
                }

            }
        });
        TextView sel_woman = (TextView) v.findViewById(R.id.sel_woman);
        sel_woman.setText("相册");
        sel_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                // The album pick needs only storage permission, while the camera button above
                // needs camera permission as well.
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(intent, REQUESTCODE_UPLOADAVATAR_LOCATION);
                    dialog.dismiss();
                }

            }
        });
        TextView dismis= (TextView) v.findViewById(R.id.dismis);
        dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Posts the new avatar file with ds_id and a signature, and on a "200" reply shows the avatar
     * URL returned in the data object.
     */
    private void personal_center_set_shop_avatar(File myfile_logo){
        final Map<String,Object> params= new HashMap<String,Object>();
        try {
            params.put("ds_id",ds_id);
            // s1 is taken before shop_avatar is added, so only ds_id is in the signed text, while
            // the File travels in the same map that HRFCService receives.
            String s1= CkxTrans.sort_param(params);
            params.put("shop_avatar",myfile_logo);
            String s2= s1.substring(0,s1.length()-1).toString();
            String sign= RSAUtils.sign(s2.getBytes(),CkxTrans.get_privateKey(mActivity));
            params.put("sign",sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                String serviceResult=HRFCService.getInstance().personal_center_set_shop_avatar(params);
                return serviceResult;
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String resultJson, Exception e) {
                try {
                    // A reply that CkxTrans.isNull flags is skipped silently, and so is any code
                    // other than "200".
                    if (!CkxTrans.isNull(resultJson)) {
                        Map<String, Object> returnMap = CkxTrans.getMap(resultJson);
                        if ("200".equals(returnMap.get("code") + "")) {
                            //成功
                            Map<String,Object> returnListr = CkxTrans.getMap(returnMap.get("data")+"");
                            // This is a local variable, so the shop_avatar field keeps the value
                            // from the last load until onResume fetches again.
                            String shop_avatar=returnListr.get("shop_avatar")+"";
                            if(!"".equals(shop_avatar)){
                                manager.setViewImage_false(my_img_touxiang,shop_avatar,R.drawable.img_default_ing,R.drawable.img_default_error);
                            }else{
                                my_img_touxiang.setImageResource(R.drawable.img_default_error);
                            }
                        }

                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // The failure toast appears only when parsing or a view update throws, not
                    // when the reply carries a code other than "200".
                    Toast.makeText(mActivity, "请求服务器失败",Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    /**
     * Posts the sign-board file in the same way as the avatar upload; the reply is used only for a
     * success toast, because this screen shows no sign-board image.
     */
    private void personal_center_set_shop_sign_board(File myfile_dz){
        final Map<String,Object> params= new HashMap<String,Object>();
        try {
            params.put("ds_id",ds_id);
            // As in the avatar upload, the string to sign is built before sign_board is added:
            // the server signs the text fields only.
            String s1= CkxTrans.sort_param(params);
            params.put("sign_board",myfile_dz);
            String s2= s1.substring(0,s1.length()-1).toString();
            String sign= RSAUtils.sign(s2.getBytes(),CkxTrans.get_privateKey(mActivity));
            params.put("sign",sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                String serviceResult=HRFCService.getInstance().personal_center_set_shop_sign_board(params);
                return serviceResult;
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String resultJson, Exception e) {
                try {
                    if (!CkxTrans.isNull(resultJson)) {
                        Map<String, Object> returnMap = CkxTrans.getMap(resultJson);
                        if ("200".equals(returnMap.get("code") + "")) {
                            //成功
                            Toast.makeText(mActivity, "上传成功",Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Toast.makeText(mActivity, "请求服务器失败",Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }
    /**
     * Single-field update: signs ui_id plus the given key and value, posts them, and on a "200"
     * reply shows tv_str in textView. The view changes only after the server accepts, so a
     * rejected update leaves the old text.
     */
    private void personal_center_update_personal_info(String key, String value, final TextView textView, final String tv_str){
        final Map<String,Object> params= new HashMap<String,Object>();
        try {
            params.put("ui_id",UserInfoContext.getUser_ID(mActivity));
            // key is added before sorting, so here the changed value is part of the signed text,
            // unlike the file in the two uploads.
            params.put(key,value);
            String s1= CkxTrans.sort_param(params);
            String s2= s1.substring(0,s1.length()-1).toString();
            String sign= RSAUtils.sign(s2.getBytes(),CkxTrans.get_privateKey(mActivity));
            params.put("sign",sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                String serviceResult=HRFCService.getInstance().personal_center_update_personal_info(params);
                return serviceResult;
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String resultJson, Exception e) {
                try {
                    if (!CkxTrans.isNull(resultJson)) {
                        Map<String, Object> returnMap = CkxTrans.getMap(resultJson);
                        if ("200".equals(returnMap.get("code") + "")) {
                            //成功
                            textView.setText(tv_str);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Toast.makeText(mActivity, "请求服务器失败",Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 4098 and 4099 come from onClick; the grant state is read again directly instead of from
        // grantResults, so both permissions must be held for the matching dialog to open.
        if(requestCode==4098){
            if (PermissionChecker.checkSelfPermission(this,Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED&&
                    PermissionChecker.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) { // 获取到权限，作相应处理
                sel_type_dialog();
            }else{
                // 没有获取到权限，做特殊处理
                Toast.makeText(mActivity, "请允许相机和存储权限，才能正常使用",Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode==4099){
            if (PermissionChecker.checkSelfPermission(this,Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED&&
                    PermissionChecker.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) { // 获取到权限，作相应处理
                sel_photo_dialog();
            }else{
                // 没有获取到权限，做特殊处理
                Toast.makeText(mActivity, "请允许相机和存储权限，才能正常使用",Toast.LENGTH_SHORT).show();
            }
        }
        else{
            // Any other code, including 0 from the avatar album button, only shows a generic hint
            // and opens no dialog.
            Toast.makeText(mActivity, "请允许应用权限，才能正常使用",Toast.LENGTH_SHORT).show();
        }

    }
}
