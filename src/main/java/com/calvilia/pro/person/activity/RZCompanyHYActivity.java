/*
 * Lets the user supply three images, one per image view, by camera or gallery, and then uploads
 * them in one signed request. Tapping an image view records a slot number in status, checks
 * runtime permissions, and opens a bottom dialog to choose camera or gallery. onActivityResult
 * reads the returned picture, scales it by width, and saveFile writes it as a PNG to that slot's
 * fixed path and shows it in the view. The next button posts the three files only once every slot
 * has been written, and opens MainActivity when the server answers with code 200.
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
 * 企业认证，采用拍照方式
 */
public class RZCompanyHYActivity extends Activity implements View.OnClickListener{

	/**
	 * Request codes for startActivityForResult, so onActivityResult can tell a gallery pick (0)
	 * from a camera capture (1).
	 */
	private final static int IMAGE_REQUEST_CODE = 0;
	private final static int CAMERA_REQUEST_CODE = 1;
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private ImageView img_seller_person_sfzm,img_seller_person_sfbm,img_seller_person_yyzz;
	private TextView tv_dadang_next;
	/**
	 * Which image slot the next picture goes to: 1, 2 or 3 as set by the three image views in
	 * onClick, and 0 before any tap. It is saved in onSaveInstanceState and restored in onCreate,
	 * so a result that arrives after the activity was recreated still lands in the right slot.
	 */
	private int status=0;
	/**
	 * Fixed file paths under MPermissions' image directory. The camera writes straight to them,
	 * saveFile rewrites them as scaled PNGs, and the upload sends them.
	 */
	private String srcPath_sfzm,srcPath_sfbm,srcPath_yyzz;
	/**
	 * Each stays null until saveFile has written that slot, and the next button treats null here
	 * as a missing image.
	 */
	private File myfile_sfzm=null,myfile_sfbm=null,myfile_yyzz=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_rzchy);
		mActivity = this;
		if (savedInstanceState != null) {
			status = savedInstanceState.getInt("status", 0);
		}
		srcPath_sfzm=MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_qyhy_sfzm_pic.png";
		srcPath_sfbm=MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_qyhy_sfbm_pic.png";
		srcPath_yyzz=MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_qyhy_yyzz_pic.png";
		initUI();
		initTopbar();
	}
	
	private void initUI() {
		img_seller_person_sfzm=(ImageView) findViewById(R.id.img_seller_person_sfzm);
		img_seller_person_sfzm.setOnClickListener(this);
		img_seller_person_sfbm=(ImageView) findViewById(R.id.img_seller_person_sfbm);
		img_seller_person_sfbm.setOnClickListener(this);
		img_seller_person_yyzz=(ImageView) findViewById(R.id.img_seller_person_yyzz);
		img_seller_person_yyzz.setOnClickListener(this);
		tv_dadang_next=(TextView) findViewById(R.id.tv_dadang_next);
		tv_dadang_next.setOnClickListener(this);
	}


	private void initTopbar() {
		View mTopBar=findViewById(R.id.topbar_seller_center_rzc);
		mTopBarManager=new TopBarManager(mTopBar, mActivity);
		mTopBarManager.setChannelText(R.string.seller_sfrz);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RZCompanyHYActivity.this.finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}
	@Override
	public void onClick(View v) {
		// The three image views only record a slot and open the picker. The next button checks the
		// slots in order and stops with a toast at the first empty one, so the upload starts only
		// when all three files have been written.
		switch (v.getId()) {
		case R.id.img_seller_person_sfzm:
			status=1;
			takePhotoDialog();
			break;
		case R.id.img_seller_person_sfbm:
			status=2;
			takePhotoDialog();
			break;
		case R.id.img_seller_person_yyzz:
			status=3;
			takePhotoDialog();
			break;
		case R.id.tv_dadang_next:
			if(myfile_sfzm==null){
				Toast.makeText(mActivity, "请设置身份正面照！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(myfile_sfbm==null){
				Toast.makeText(mActivity, "请设置身份背面照！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(myfile_yyzz==null){
				Toast.makeText(mActivity, "请设置营业执照！", Toast.LENGTH_SHORT).show();
				return;
			}
			personal_center_corp_apply();
			break;
		default:
			break;
		}
	}

	/** 提示 选择 */
	private void takePhotoDialog() {
		// Below API 23 the picker opens directly. From 23 on, a missing camera or storage
		// permission triggers a runtime request whose answer arrives in onRequestPermissionsResult
		// with code 4098.
		if (Build.VERSION.SDK_INT >= 23) {
			// 先判断 是否有权限
			if (!MPermissions.getInstance(this).checkPermissions(new String[]{ Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE} )) {
				requestPermissions( new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4098);
			} else {
				// 已获得权限
				sel_type_dialog();
			}
		}else{
			sel_type_dialog();
		}
	}

	/** 提交申请*/
	private void personal_center_corp_apply(){
		// Only ui_id is in the map when the sign string is built, so the three files added
		// afterwards are not part of the signed data. The last character of that string is cut off
		// before its bytes are signed with the key from CkxTrans.get_privateKey.
		final Map params = new HashMap();
		try {
			params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
			String signList=CkxTrans.sort_param(params);
	        params.put("id_front", new File(srcPath_sfzm));
	        params.put("id_back", new File(srcPath_sfbm));
	        params.put("ds_license", new File(srcPath_yyzz));
	        byte[] signBytes = signList.substring(0, signList.length() - 1).getBytes();
	        params.put("sign", RSAUtils.sign(signBytes, CkxTrans.get_privateKey(mActivity)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The NetTask sends the map through HRFCService, and its string result is handed to the
		// UiTask, which parses it into a map.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_corp_apply(params);
 			}
 		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(final String result, Exception e) {
				try {
					// When CkxTrans.isNull reports the result as null, no toast is shown at all.
					if (!CkxTrans.isNull(result)) {
						Map map =CkxTrans.getMap(result);
						Log.i("HRFC_MXH", ""+map.get("code"));
						// The code is compared as text, so an Integer 200 and the string "200"
						// both count as success. On success MainActivity is started with extra
						// status 3 while this activity stays in the back stack; any other code
						// shows the server's msg value.
						if("200".equals(""+map.get("code"))){
							Toast.makeText(mActivity, "申请成功，等待审核", Toast.LENGTH_SHORT).show();
							// 跳转至首页
							Intent intent = new Intent(mActivity, MainActivity.class);
							intent.putExtra("status", 3);
							startActivity(intent);
						}else{
							Toast.makeText(mActivity, ""+map.get("msg"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e1) {
					// An exception while parsing shows a failure toast instead of the server
					// message.
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/** 相机 或 相册选择器 */
	private void sel_type_dialog(){
		// Bottom dialog with three choices: camera, gallery and dismiss. The camera intent asks
		// the camera app to write into the current slot's file through a FileProvider URI with the
		// package name plus ".fileprovider" as authority, at the same path kept in srcPath_*.
		final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
		View view = this.getLayoutInflater().inflate(R.layout.hrfc_com_dialog_bottom, null);
		TextView sel_man=(TextView)view.findViewById(R.id.sel_man);
		sel_man.setText("拍照");
		sel_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if(status==1){
					camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider.getUriForFile(mActivity, getPackageName()+".fileprovider",new File(MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_qyhy_sfzm_pic.png")));
				}else if(status==2){
					camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider.getUriForFile(mActivity, getPackageName()+".fileprovider",new File(MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_qyhy_sfbm_pic.png")));
				}else if(status==3){
					camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider.getUriForFile(mActivity, getPackageName()+".fileprovider",new File(MPermissions.getInstance(mActivity).getSysImagePath()+"hrfc_qyhy_yyzz_pic.png")));
				}
				// The camera starts only when both permissions are held; otherwise the tap does
				// nothing and the dialog stays open.
				if (ActivityCompat.checkSelfPermission(mActivity,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        &&ActivityCompat.checkSelfPermission(mActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					startActivityForResult(camera_intent, CAMERA_REQUEST_CODE);
					dialog.dismiss();
				}
			}
		});
		TextView sel_woman=(TextView)view.findViewById(R.id.sel_woman);
		sel_woman.setText("选择相册");
		sel_woman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent image_intent =new Intent(Intent.ACTION_PICK,null);
				image_intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// The gallery pick needs only the storage permission, and the picked content URI
				// comes back in the result intent.
				if(ActivityCompat.checkSelfPermission(mActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					startActivityForResult(image_intent,IMAGE_REQUEST_CODE);
					dialog.dismiss();
				}
			}
		});
		TextView dismis=(TextView)view.findViewById(R.id.dismis);
		dismis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		// A result code of 0 (RESULT_CANCELED) skips all handling, so the toasts below show only
		// for a null gallery intent or for result codes other than OK and 0.
		if (resultCode != 0) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				if (intent == null) {
					Toast.makeText(mActivity, "取消上传", Toast.LENGTH_SHORT).show();
					return;
				}
				if (resultCode == RESULT_OK) {
					// Both branches stop with a toast when external storage is not mounted.
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Toast.makeText(mActivity, "SD卡不能用", Toast.LENGTH_SHORT).show();
						return;
					}
					Uri uri = intent.getData();
					try {
						saveFile(getBitmapFromUri(uri));
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mActivity, "照片获取失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case CAMERA_REQUEST_CODE:
				if (resultCode == RESULT_OK) {
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Toast.makeText(mActivity, "SD卡不能用", Toast.LENGTH_SHORT).show();
						return;
					}
                    // The picture is read back from the slot file that the EXTRA_OUTPUT URI
                    // pointed to, chosen again by status, and saveFile then overwrites that same
                    // file with the scaled PNG.
                    File file=null;
					if(status==1){
						file= new File(srcPath_sfzm);
					}else if(status==2){
						file= new File(srcPath_sfbm);
					}else if(status==3){
						file= new File(srcPath_yyzz);
					}
					try {
						saveFile(getBitmapFromUri_photo(Uri.fromFile(file)));
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mActivity, "取消上传", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Scaling depends on width. Under 1000 pixels the size is doubled, so 800x600 becomes
	 * 1600x1200. From 1001 to 1999 it is halved, so 1500x1000 becomes 750x500. Anything else,
	 * including exactly 1000 or 2000, is quartered, so 1000x800 becomes 250x200. Any failure
	 * returns null, which saveFile reports with a toast.
	 */
	private Bitmap getBitmapFromUri_photo(Uri uri) {
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			Bitmap bitmap_img;
			if(bitmap.getWidth()<1000){
				bitmap_img=ImageTools.zoomBitmap(bitmap,  bitmap.getWidth() /0.5, bitmap.getHeight() /0.5);
			}else if(1000<bitmap.getWidth()&&bitmap.getWidth()<2000){
				bitmap_img=ImageTools.zoomBitmap(bitmap,  bitmap.getWidth() /2, bitmap.getHeight() /2);
			}else{
				bitmap_img=ImageTools.zoomBitmap(bitmap,  bitmap.getWidth() /4, bitmap.getHeight() /4);
			}
			return bitmap_img;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Applies the same width rule as getBitmapFromUri_photo to a gallery pick, after the optional
	 * re-decode from the file path.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			if(bitmap!=null&&!"".equals(bitmap)){
				// The image is re-decoded from the file path found through the MediaStore DATA
				// column, not from the content URI. If that column is null for the picked item,
				// the bitmap decoded from the content URI is kept.
				String realPath = getRealPathFromUri(mActivity,uri);
				if(realPath!=null){
					File file = new File(realPath);
					file.createNewFile();
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(file));
				}
			}
			Bitmap bitmap_img;
			if(bitmap.getWidth()<1000){
				bitmap_img=ImageTools.zoomBitmap(bitmap,  bitmap.getWidth() /0.5, bitmap.getHeight() /0.5);
			}else if(1000<bitmap.getWidth()&&bitmap.getWidth()<2000){
				bitmap_img=ImageTools.zoomBitmap(bitmap,  bitmap.getWidth() /2, bitmap.getHeight() /2);
			}else{
				bitmap_img=ImageTools.zoomBitmap(bitmap,  bitmap.getWidth() /4, bitmap.getHeight() /4);
			}
			return bitmap_img;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Queries the content URI for the MediaStore DATA column and returns its value from the first
	 * row. The cursor is closed in finally even when the query or the column lookup throws.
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
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/** 保存文件  */
	public void saveFile(Bitmap bm) throws IOException {
		// A null bitmap from a failed decode shows a toast and leaves the slot's field unchanged.
		if (bm == null) {
			Toast.makeText(mActivity, "照片获取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// For the slot chosen by status, the field is set first, any old file is deleted and
		// recreated, the bitmap is written as PNG, and the slot's image view shows it. A status
		// outside 1 to 3 writes nothing.
		if(status==1){
			myfile_sfzm=new File(srcPath_sfzm);
			if(!myfile_sfzm.exists()) {
				try {
					myfile_sfzm.createNewFile();
				} catch (Exception e) {
				}
			}else{
				myfile_sfzm.delete();
				myfile_sfzm.createNewFile();
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(myfile_sfzm);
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
		}else if(status==2){
			myfile_sfbm=new File(srcPath_sfbm);
			if(!myfile_sfbm.exists()) {
				try {
					myfile_sfbm.createNewFile();
				} catch (Exception e) {
				}
			}else{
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
		}else if(status==3){
			myfile_yyzz=new File(srcPath_yyzz);
			if(!myfile_yyzz.exists()) {
				try {
					myfile_yyzz.createNewFile();
				} catch (Exception e) {
				}
			}else{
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
		outState.putInt("status", status);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permissions are checked again rather than read from grantResults, and the picker opens
		// only when both camera and storage are granted. Any other request code only shows the
		// generic permission toast.
		if (requestCode==4098){
			if((PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
					&& PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)){
				sel_type_dialog();
			}else{
				Toast.makeText(mActivity, "请允许相机和存储权限，才能正常使用", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(mActivity, "请允许应用权限，才能正常使用", Toast.LENGTH_SHORT).show();
		}
	}
}
