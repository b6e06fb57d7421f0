/*
 * Collects three identity photos (half-body, ID front, ID back) for a seller application and
 * submits them, with seller details taken from the launching intent, as a signed upload. Tapping a
 * photo slot sets status to that slot, checks camera and storage permissions, then opens a
 * camera-or-gallery dialog. The returned image is decoded, rescaled by width, and written as a PNG
 * to a fixed per-slot path, which marks the slot as filled. The shared status field carries the
 * slot through the permission request, the dialog and onActivityResult, and it is saved across
 * recreation. The next button requires all three slots, then posts the form and opens MainActivity
 * when the server answers code 200.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
 * Handles clicks for the three photo slots and the next button itself, so onClick switches on the
 * view id.
 */
public class RZPersonActivity extends Activity implements OnClickListener{
	
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	
	private ImageView img_seller_person_bsz;
	private ImageView img_seller_person_sfzm;
	private ImageView img_seller_person_sfbm;
	private TextView tv_dadang_next;
	
	private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Path passed in by the caller; it is uploaded as shop_avatar together with the three photos.
     */
    private String srcPath;
    
    //0 半身照，1 身份证正面，2 身份证背面
    private int status = 0;
    /**
     * Each file stays null until saveFile writes that slot, and the next button uses these nulls
     * to decide what is still missing.
     */
    private File myfile_bsz = null;
    private File myfile_sfzm = null;
    private File myfile_sfbm = null;
    
    /**
     * Fixed per-slot target paths: the camera writes its output here and saveFile overwrites the
     * same file, so a slot keeps only its latest photo.
     */
    private String srcPath_bsz;
    private String srcPath_sfzm;
    private String srcPath_sfbm;
    
	
	/**
	 * Seller details copied from the launching intent in onCreate and posted unchanged; a missing
	 * extra stays null.
	 */
	private String is_company;
	private String ds_mid;
	private String sellerName;
	private String sellerDetail;
	private String ds_backadd;
	private String ds_mobile;
	private String ds_tellphone;
	private String ds_company_mobile;
	private String ds_business_name;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_seller_rzp);
		mActivity = this;
		// Restores the slot that was being filled, so a result that arrives after the activity was
		// recreated still goes to the right image.
		if (savedInstanceState != null) {
			status = savedInstanceState.getInt("status", status);
		}
		
		// These three names must match the ones built for the camera's EXTRA_OUTPUT in
		// sel_type_dialog, because onActivityResult reads the camera image back from these paths.
		srcPath_bsz = MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_seller_bsz_pic.png";
		srcPath_sfzm = MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_seller_sfzm_pic.png";
		srcPath_sfbm = MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_seller_sfbm_pic.png";
		
		Intent intent = getIntent();
		srcPath = intent.getStringExtra("srcPath");
		
		is_company = intent.getStringExtra("is_company");
		ds_mid = intent.getStringExtra("ds_mid");
		
		sellerName = intent.getStringExtra("sellerName");
		sellerDetail = intent.getStringExtra("sellerDetail");
		ds_backadd = intent.getStringExtra("ds_backadd");
		ds_mobile = intent.getStringExtra("ds_mobile");
		ds_tellphone = intent.getStringExtra("ds_tellphone");
		ds_company_mobile = intent.getStringExtra("ds_company_mobile");
		ds_business_name = intent.getStringExtra("ds_business_name");
		
		initUI();
		initTopbar();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the current slot across recreation; onCreate reads it back.
		outState.putInt("status", status);
	}

	private void initUI() {
		img_seller_person_bsz = (ImageView)findViewById(R.id.img_seller_person_bsz);
		img_seller_person_bsz.setOnClickListener(this);
		
		img_seller_person_sfzm = (ImageView)findViewById(R.id.img_seller_person_sfzm);
		img_seller_person_sfzm.setOnClickListener(this);
		
		img_seller_person_sfbm = (ImageView)findViewById(R.id.img_seller_person_sfbm);
		img_seller_person_sfbm.setOnClickListener(this);
		
		tv_dadang_next = (TextView)findViewById(R.id.tv_dadang_next);
		tv_dadang_next.setOnClickListener(this);
		
	}

	private void initTopbar(){
		View view = findViewById(R.id.topbar_seller_center_rzp);
		mTopBarManager=new TopBarManager(view,mActivity);
		mTopBarManager.setChannelText(R.string.seller_sfrz);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		
		// A photo slot sets status before the dialog opens, and every later step reads that value
		// to pick its file and image view.
		switch (v.getId()) {
			case R.id.tv_dadang_next:
				// Slots are checked in order (half-body, front, back), and only the first missing
				// one is reported.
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
				// Reached only when saveFile has set all three files.
				personal_center_set_new_shop();
				break;
			case R.id.img_seller_person_bsz:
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
			default:
				break;
		}
		
	}

	private void takePhotoDialog(){
		
		// Runtime permissions exist only from API 23. Below that the dialog opens at once;
		// otherwise a missing permission triggers request 4098, which onRequestPermissionsResult
		// answers by opening the dialog.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!MPermissions.getInstance(this).checkPermissions(new String[] {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
				this.requestPermissions(
						new String[] {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
						4098);
			}else
				sel_type_dialog();//拍照/相册选择弹框
		}else
			sel_type_dialog();//拍照/相册选择弹框

	}

	private void personal_center_set_new_shop(){
		// Raw map, because it mixes String values and File values for the multipart upload.
		final Map params = new HashMap();
		try {
			params.put("ds_uid", UserInfoContext.getUser_ID(mActivity));
			params.put("ds_account", UserInfoContext.getMobile(mActivity));
			params.put("ds_mobile", ds_mobile);//联系人手机
			params.put("ds_tellphone", ds_tellphone);//联系人座机
			params.put("ds_name", sellerName);//商家名称
			params.put("ds_describe", sellerDetail);//商家简介
			params.put("ds_company_mobile", ds_company_mobile);//公司电话
			params.put("ds_backadd", ds_backadd);//公司注册地址
			params.put("ds_business_name", ds_business_name);//营业执照名称
			params.put("ds_mid", ds_mid);//商家 id
			params.put("is_company", is_company);//是否公司
			// The signature string is built before the file entries and the sign entry are added,
			// so only the text fields are signed.
			String signStr = CkxTrans.sort_param(params);
			params.put("shop_avatar",new File(srcPath));
			params.put("half_body", new File(srcPath_bsz));
			params.put("id_front", new File(srcPath_sfzm));
			params.put("id_back", new File(srcPath_sfbm));
			// Drops the last character of the sorted string before signing its bytes, encoded in
			// the platform default charset, with the stored private key.
			params.put("sign", RSAUtils.sign(signStr.substring(0,signStr.length()-1).getBytes(),CkxTrans.get_privateKey(mActivity)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The NetTask runs the service call, and the UiTask receives its result string; the
		// callback reads only rlt, so a null or empty result does nothing.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_set_new_shop(params);
			}
		}, new HttpUtil.UiTask<String>(){

			@Override
			public void execute(String rlt, Exception e) {
				try {
					if(!CkxTrans.isNull(rlt)){
						Map map=CkxTrans.getMap(rlt);
						Log.i("HRFC_MXH",""+map.get("code"));
						// The code is compared as text, so a numeric 200 and the string "200" both
						// match; any other code leaves the user on this screen with no message.
						if("200".equals(""+map.get("code"))){
							//提交成功跳转到主界面
							Intent intent = new Intent(mActivity,MainActivity.class);
							// Status 3 is passed for MainActivity to read.
							intent.putExtra("status", 3);
							startActivity(intent);
						}

					}
				} catch (Exception e1) {
					e1.printStackTrace();
					// Shown only when parsing the response throws, not for a non-200 code.
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}

			}

		},true);
	}
	private void sel_type_dialog(){
		// Bottom dialog with camera, gallery and dismiss options, reusing a shared layout whose
		// text views are relabelled here.
		final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
		View view = getLayoutInflater().inflate(R.layout.hrfc_com_dialog_bottom, null);
		TextView temp = (TextView)view.findViewById(R.id.sel_man);
		temp.setText("拍照");
		temp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Picks the output file from status so the camera writes the full image into that
				// slot's file; values other than 0 to 2 add no output.
				if(status==0){
					intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity,getPackageName() + ".fileprovider", new File(MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_seller_bsz_pic.png")));
				}else if(status==1){
					intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity,getPackageName() + ".fileprovider", new File(MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_seller_sfzm_pic.png")));
				}else if(status==2){
					intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity,getPackageName() + ".fileprovider", new File(MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_seller_sfbm_pic.png")));
				}
				// Permissions are checked after the intent is built; if either is missing, the
				// click returns and the dialog stays open.
				if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
						|| ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				startActivityForResult(intent, CAMERA_REQUEST_CODE);
				dialog.dismiss();
			}
		});
		temp = (TextView)view.findViewById(R.id.sel_woman);
		temp.setText("选择相册");
		temp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Gallery picking needs only storage permission, and the chosen image comes back
				// as a content URI in the result data.
				Intent intent = new Intent(Intent.ACTION_PICK,null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
				dialog.dismiss();

			}
		});
		temp = (TextView)view.findViewById(R.id.dismis);
		temp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED skips the whole switch silently, so the cancel toasts further down
		// appear only for result codes that are neither OK nor canceled.
		if (resultCode != Activity.RESULT_CANCELED) {
	    switch (requestCode) {
        case IMAGE_REQUEST_CODE:
            // Gallery results need data because the picked URI is read from it.
            if (data == null) {
            	Toast.makeText(mActivity, "取消上传", Toast.LENGTH_SHORT).show();
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Uri uri = data.getData();
                    try {
						// A null bitmap from a failed decode reaches saveFile, which shows the
						// failure toast.
						saveFile(getBitmapFromUri(uri));
					} catch (IOException e) {
						e.printStackTrace();
					}
                } else {
                	Toast.makeText(mActivity, "SD卡不能用", Toast.LENGTH_SHORT).show();
                	return;
                }
            }else{
    			Toast.makeText(mActivity, "照片获取失败", Toast.LENGTH_SHORT).show();
    		}
            break;
        case CAMERA_REQUEST_CODE:
            if (resultCode == Activity.RESULT_OK) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // The camera returns no data, so the image is read back from the slot's fixed
                    // path chosen by status.
                    File myPath = null;
                    if(status==0){
                    	myPath = new File(srcPath_bsz);
                    }else if(status==1){
                    	myPath = new File(srcPath_sfzm);
                    }else if(status==2){
                    	myPath = new File(srcPath_sfbm);
                    }
                    try {
						// Decodes the file the camera wrote through a file URI and rescales it
						// before saving.
						saveFile(getBitmapFromUri_photo(Uri.fromFile(myPath)));
					} catch (IOException e) {
						e.printStackTrace();
					}
                } else {
                	Toast.makeText(mActivity, "SD卡不能用", Toast.LENGTH_SHORT).show();
                	return;
                }
            }else{
    			Toast.makeText(mActivity, "取消上传", Toast.LENGTH_SHORT).show();
    		}
        	break;
        }
		}
	    super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Checks the current permission state rather than grantResults, so the dialog opens only
		// when both permissions are granted.
		if(requestCode==4098){
			if(PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && PermissionChecker
					.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
				sel_type_dialog();
			}else{
				Toast.makeText(mActivity, "请允许相机和存储权限，才能正常使用", Toast.LENGTH_SHORT).show();
			}
		}else{
			// Any other request code only shows a generic permission toast.
			Toast.makeText(mActivity, "请允许应用权限，才能正常使用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Decodes the image and scales it by width: 800 wide doubles to 1600, 1500 halves to 750, and
	 * 3000 quarters to 750. Widths of exactly 1000 or 2000 fail the middle test and are quartered,
	 * to 250 and 500. Any exception, including a null bitmap, returns null.
	 */
	private Bitmap getBitmapFromUri_photo(Uri uri) {
		try {
			// 读取uri所在的图片
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
			if(bitmap.getWidth()<1000){
				// Dividing by 0.5 multiplies by 2 and yields doubles, so this branch enlarges
				// narrow images.
				return ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 0.5, bitmap.getHeight() / 0.5 );
			}else if(1000<bitmap.getWidth()&&bitmap.getWidth()<2000){
				return ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			}else{
				return ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
    /**
     * Same width-based scaling as getBitmapFromUri_photo, but the bitmap is first reloaded from
     * the file path resolved through the media store; a path that cannot be resolved keeps the
     * first decode. Returns null on any other failure.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        try {
            // 读取uri所在的图片
        	Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        	if (bitmap!=null && !"".equals(bitmap)) {
				try {
					// Resolves the picked URI to a file path through the media store's DATA column
					// and decodes again from that file. createNewFile has no effect when the file
					// already exists.
					File myPath = new File(getRealPathFromUri(mActivity, uri));
					myPath.createNewFile();
					bitmap =  MediaStore.Images.Media.getBitmap(this.getContentResolver(),Uri.fromFile(myPath));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            if(bitmap.getWidth()<1000){
    			return ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 0.5, bitmap.getHeight() / 0.5 );
    		}else if(1000<bitmap.getWidth()&&bitmap.getWidth()<2000){
    			return ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    		}else{
    			return ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4);
    		}
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the DATA column of the query's first row. The cursor is closed in finally even when
     * the query or read throws, and the exception then passes to the caller.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
    	Cursor cursor = null;
    	try {
    		String[] proj = { MediaStore.Images.Media.DATA };
    		cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
    		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    		cursor.moveToFirst();
    		return cursor.getString(column_index);
    	} finally {
    		if (cursor != null)
    			cursor.close();
    	}
    }
    
    /**
     * Writes the bitmap to the file of the slot chosen by status and shows it in that slot's image
     * view. A null bitmap only shows a toast and leaves the slot as it was.
     */
    public void saveFile(Bitmap bm) throws IOException {
    	FileOutputStream fOut = null;
    	if (bm == null) {
    		Toast.makeText(mActivity, "照片获取失败", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	// Each branch assigns the slot's file field before writing, deletes any existing file and
    	// creates it again, then writes a PNG; PNG is lossless, so the quality of 100 has no
    	// effect.
    	if(status==0){
            myfile_bsz = new File(srcPath_bsz);
        	if (!myfile_bsz.exists()) {
        		try {
        			myfile_bsz.createNewFile();
        		} catch (Exception e) {
        			//Do Nothing
        		}
        	}else{
        		// Deleting first makes sure no leftover bytes from an older, longer image remain
        		// in the file.
        		myfile_bsz.delete();
        		myfile_bsz.createNewFile();
        	}
        	try {
        		fOut = new FileOutputStream(myfile_bsz);
        	} catch (FileNotFoundException e) {
        		e.printStackTrace();
        	}
            // A null fOut (when opening failed) throws here and leaves the slot field
            // set to a file that may be empty.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        	try {
        		fOut.flush();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	try {
        		fOut.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	// The image view shows the in-memory bitmap, not the file that was just written.
        	img_seller_person_bsz.setImageBitmap(bm);
    	}else if(status==1){
            // Same steps as the half-body branch, for the ID front file and view.
            myfile_sfzm = new File(srcPath_sfzm);
        	if (!myfile_sfzm.exists()) {
        		try {
        			myfile_sfzm.createNewFile();
        		} catch (Exception e) {
        			//Do Nothing
        		}
        	}else{
        		myfile_sfzm.delete();
        		myfile_sfzm.createNewFile();
        	}
        	try {
        		fOut = new FileOutputStream(myfile_sfzm);
        	} catch (FileNotFoundException e) {
        		e.printStackTrace();
        	}
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        	try {
        		fOut.flush();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	try {
        		fOut.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	img_seller_person_sfzm.setImageBitmap(bm);
    	}else if(status==2){
            // Same steps again for the ID back file and view; a status outside 0 to 2 writes
            // nothing.
            myfile_sfbm = new File(srcPath_sfbm);
        	if (!myfile_sfbm.exists()) {
        		try {
        			myfile_sfbm.createNewFile();
        		} catch (Exception e) {
        			//Do Nothing
        		}
        	}else{
        		myfile_sfbm.delete();
        		myfile_sfbm.createNewFile();
        	}
        	try {
        		fOut = new FileOutputStream(myfile_sfbm);
        	} catch (FileNotFoundException e) {
        		e.printStackTrace();
        	}
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        	try {
        		fOut.flush();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	try {
        		fOut.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	img_seller_person_sfbm.setImageBitmap(bm);
    	}

    }

}
