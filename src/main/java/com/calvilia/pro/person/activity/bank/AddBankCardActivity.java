/*
 * Lets the user enter a bank card and submits it to the service as a signed request. A click on
 * the bind button reads the input fields and stops with a prompt when the card number is empty;
 * otherwise it calls the submit method. That method builds the parameters, signs them with the
 * stored private key and posts them. A success code closes the screen, and any other code shows
 * the server's message.
 */
package com.calvilia.pro.person.activity.bank;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加银行卡
 */
public class AddBankCardActivity extends Activity implements View.OnClickListener {
	
	private EditText edit_username,edit_bankname,edit_phonenum;
	private Button add_bankcard_btn;
	private TopBarManager mTopBarManager;
	/**
	 * Filled on each bind click from the input fields. bankcardid is what the submit method reads,
	 * so it must be set before that call.
	 */
	private String band_name,bankcardid,band_mobile;
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_bankcard_add);
		mActivity=this;
	    
		initView();
		initTopbar();
	}
	private void initView() {
		edit_username=(EditText) findViewById(R.id.edit_username);
		edit_bankname=(EditText) findViewById(R.id.edit_bankname);
		edit_phonenum=(EditText) findViewById(R.id.edit_phonenum);
		add_bankcard_btn=(Button) findViewById(R.id.add_bankcard_btn);
		add_bankcard_btn.setOnClickListener(this);
	}
	
	private void initTopbar() {
		View tb = findViewById(R.id.topbar_yhk);
	    mTopBarManager = new TopBarManager(tb, this);
	    mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
	    mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            finish();
	        }
	    });
	    mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	    mTopBarManager.setChannelText("添加银行卡");
	}
	
	/**
	 * 添加银行卡接口
	 */
	private void personal_center_add_bank_card() {
		final Map params=new HashMap<>();
	    try {
			// The request carries the user id, the typed card number and a fixed placeholder card
			// name.
			params.put("b_uid", UserInfoContext.getUser_ID(mActivity));
			params.put("b_card_num", bankcardid);
			params.put("b_card_name", "未知的银行卡");
			
			// The sign is computed from the other entries before it is put into params, so it
			// never covers itself. The text that gets signed is the sorted string with its last
			// character dropped.
			String str=CkxTrans.sort_param(params);
			String truestr=str.substring(0, str.length()-1);//去除最后一位
			
			String sign=RSAUtils.sign(truestr.getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_add_bank_card(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					// When CkxTrans.isNull reports no result, nothing happens and the screen stays
					// open.
					if (!CkxTrans.isNull(result)) {
						Map rmap = CkxTrans.getMap(result);
						// Appending "" lets both a numeric 200 and the string "200" match. A
						// missing code becomes "null" and falls through to the message toast.
						if ("200".equals(rmap.get("code")+"")) {
							finish();
						} else {
							Toast.makeText(mActivity, rmap.get("msg")+"", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity,"请求服务器失败",Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.add_bankcard_btn://绑定
			band_name=edit_username.getText().toString();
			bankcardid=edit_bankname.getText().toString();
			band_mobile=edit_phonenum.getText().toString();
			
			// Only the card number is checked, so the other two fields may be blank.
			if (CkxTrans.isNull(bankcardid)) {
				Toast.makeText(mActivity, "请输入银行卡号！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			personal_center_add_bank_card();
			break;

		default:
			break;
		}
		
	}
}
