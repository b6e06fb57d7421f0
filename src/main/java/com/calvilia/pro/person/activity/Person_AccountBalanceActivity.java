/*
 * Shows the signed-in user's current balance and the amount being withdrawn, and opens the
 * withdrawal or account-detail screen from two rows. Each onResume calls personal_center_my_money,
 * which signs the user id with RSA and posts it through HttpUtil: the NetTask runs the service
 * call and the UiTask parses the reply and fills both TextViews. The balance from the latest reply
 * with code 200 is kept in up_nowmoney and handed to the withdrawal screen when its row is tapped.
 */
package com.calvilia.pro.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.person.activity.zhye.AccountDetailsActivity;
import com.calvilia.pro.person.activity.zhye.BalanceEmbodyActivity;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.HttpUtil.NetTask;
import com.calvilia.pro.utils.HttpUtil.UiTask;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public class Person_AccountBalanceActivity extends Activity implements OnClickListener{
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private TextView person_ye_tv_money;
	private TextView person_ye_tv_money_ing;
	/**
	 * Balance text from the latest reply with code 200; null until such a reply has been handled,
	 * and that current value is what onClick puts into the withdrawal Intent.
	 */
	protected String up_nowmoney;
	RelativeLayout rl_person_account_balance_tx,rl_person_account_balance_mx;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_account_balance);
		mActivity = this;
		initUI();
		initTopBar();
		
	}
	private void initUI() {
		person_ye_tv_money = (TextView) findViewById(R.id.person_ye_tv_money);
		person_ye_tv_money_ing = (TextView) findViewById(R.id.person_ye_tv_money_ing);
		
		rl_person_account_balance_tx = (RelativeLayout) findViewById(R.id.rl_person_account_balance_tx);
		rl_person_account_balance_tx.setOnClickListener(this);
		
		rl_person_account_balance_mx = (RelativeLayout) findViewById(R.id.rl_person_account_balance_mx);
		rl_person_account_balance_mx.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means the figures are fetched again each time the
		// user comes back from the withdrawal or details screen.
		personal_center_my_money();
	}
	private void initTopBar() {
		View v = findViewById(R.id.topbar_zhye);
		mTopBarManager = new TopBarManager(v, mActivity);
		mTopBarManager.setChannelText(R.string.zhye);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}
	
	private void personal_center_my_money() {
		final Map<String,Object> params = new HashMap<String, Object>();
		// If reading the id, sorting or signing throws, the exception is only printed and the
		// request is still posted, without a "sign" entry.
		try {
			params.put("up_uiid",UserInfoContext.getUser_ID(mActivity));
			String s= CkxTrans.sort_param(params);
			// sign the sorted parameter string without its trailing separator
			params.put("sign", RSAUtils.sign(s.substring(0,s.length()-1).getBytes(), CkxTrans.get_privateKey(mActivity)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_my_money(params);
			}

		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					// An empty result leaves the old texts in place and shows nothing; only an
					// exception while parsing or reading the reply reaches the toast.
					if(!CkxTrans.isNull(result)){
						Map<String,Object> m= CkxTrans.getMap(result);
						// Concatenating with "" makes a numeric 200 and the string "200" compare
						// the same way.
						if("200".equals(m.get("code")+"")){
							Map<String,Object>	data=CkxTrans.getMap(m.get("data")+"");
							// A missing key becomes the text "null" through the concatenation, not
							// an exception.
							up_nowmoney=data.get("up_nowmoney")+"";
							String us_withdrawal=data.get("up_withdrawal")+""; 
							person_ye_tv_money.setText(up_nowmoney);
							// The prefix reads "balance being withdrawn:" before the amount.
							person_ye_tv_money_ing.setText("提现中余额："+us_withdrawal);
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
		Intent	mIntent =null;
		switch (v.getId()) {
		case R.id.rl_person_account_balance_tx:
			mIntent = new Intent(mActivity,BalanceEmbodyActivity.class);
			mIntent.putExtra("up_nowmoney", up_nowmoney);
			startActivity(mIntent);
			break;
		case R.id.rl_person_account_balance_mx:
			mIntent = new Intent(mActivity,AccountDetailsActivity.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}
		
	}
	
	
}
