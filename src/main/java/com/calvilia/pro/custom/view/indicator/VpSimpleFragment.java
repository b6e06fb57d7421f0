/*
 * Shows one category's list inside a pager page. The title argument supplies the category id, and
 * onCreateView inflates the list and starts the request at once. The parameters are sorted, signed
 * with the app's private key and posted through HttpUtil; a NetTask calls the service and a UiTask
 * parses the JSON reply. Only a reply whose code is "200" sets a new adapter; other replies leave
 * the list unchanged, and a parse exception shows a short toast.
 */
package com.calvilia.pro.custom.view.indicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.home.adapter.HRFC_ZSZXTJBottomAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VpSimpleFragment extends Fragment {
    public static final String BUNDLE_TITLE = "title";

    private String mTitle = "DefaultValue";
    private ListView listView;

    /**
     * Rows taken from the reply's g_list, also handed to the adapter.
     */
    protected List<Map> g_list_list;

    private HRFC_ZSZXTJBottomAdapter gtAdapter;

    protected String cate_id;
    protected int pagenum = 1;

    private List<Map> twocate_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString(BUNDLE_TITLE);
        }
        View view = inflater.inflate(R.layout.hrfc_activity_home_zszx_foot, container, false);
        listView = (ListView) view.findViewById(R.id.lv_news);
        // Only the part before the first '-' is kept: a title "12-News" gives "12", and a title
        // without '-' is used whole.
        cate_id = mTitle.split("-")[0];
        Home_Zhangshangzun_index();
        return view;
    }

    /**
     * Stores the title in the arguments Bundle, which onCreateView reads back.
     */
    public static VpSimpleFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        VpSimpleFragment fragment = new VpSimpleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void Home_Zhangshangzun_index() {
        // 设置参数
        final Map params = new HashMap();
        try {
            params.put("pagenum", pagenum);
            params.put("cate_id", cate_id);
            String rs = CkxTrans.sort_param(params);
            // The sorted string loses its final character before signing, and sign is added only
            // afterwards, so it is not part of the signed text.
            String sign = RSAUtils.sign(rs.substring(0,rs.length()-1).getBytes(), CkxTrans.get_privateKey(getActivity()));
            params.put("sign", sign);
        }catch (Exception e){
            e.printStackTrace();
        }
        HttpUtil.postTask(getActivity(), new HttpUtil.NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().Home_Zhangshangzun_index(params);
            }
        }, new HttpUtil.UiTask<String>() {

            @SuppressWarnings("unchecked")
            @Override
            public void execute(String result, Exception e) {
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map m = CkxTrans.getMap(result);
                        // Concatenation with "" turns a missing code into "null", which never
                        // equals "200".
                        String code = m.get("code") + "";
                        if ("200".equals(code)) {
                            Map m1 = CkxTrans.getMap(m.get("data") + "");
                            g_list_list = CkxTrans.getList(m1.get("g_list") + "");
                            gtAdapter = new HRFC_ZSZXTJBottomAdapter(getActivity(), g_list_list);
                            listView.setAdapter(gtAdapter);
                        }
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(getActivity(), "请求服务器失败", Toast.LENGTH_SHORT).show();
                }

            }
        }, true);
    }
}
