/*
 * Static helpers (plus one instance method) turn JSON text into Maps and Lists, build JSON and
 * sorted key=value strings from Maps, convert between date strings and epoch seconds, check user
 * input, and process bitmaps. The shopping-cart helpers work only on the ShoppingCartBean lists
 * the caller passes in. selectAll, selectGroup and selectOne flip the group and child selection
 * flags, and getShoppingCount, getShoppingSelectGoods and hasSelectedGoods later read those same
 * flags back. The UI helpers act on views, dialogs and text fields that the caller supplies.
 */
package com.calvilia.pro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.shop.activity.DecimalUtil;
import com.calvilia.pro.shop.activity.ShoppingCartBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PrivateKey;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, so calls share no state; only isNetworkAvailable needs an instance.
 */
public class CkxTrans {
	
	// 解析失败返回null，遍历中出错时返回已解析的部分
	public static List<Map> getList(String jsonArrayStr) {
		// Each element goes through getMap, so nested objects and arrays stay as org.json values
		// instead of becoming Maps; getDeepList converts them.
		JSONArray array;
		List<Map> list;
		try {
			array = new JSONArray(jsonArrayStr);
			list = new ArrayList<Map>();
		} catch (Exception e) {
			return null;
		}
		try {
			for (int i = 0; i < array.length(); i++) {
				list.add(getMap(array.getJSONObject(i).toString()));
			}
		} catch (Exception e) {
		}
		return list;
	}
	
	/**
	 * Same flow as getList, but typed as ArrayList for callers that need that concrete type.
	 */
	public static ArrayList<Map> getArrayList(String jsonArrayStr) {
		JSONArray array;
		ArrayList<Map> list;
		try {
			array = new JSONArray(jsonArrayStr);
			list = new ArrayList<Map>();
		} catch (Exception e) {
			return null;
		}
		try {
			for (int i = 0; i < array.length(); i++) {
				list.add(getMap(array.getJSONObject(i).toString()));
			}
		} catch (Exception e) {
		}
		return list;
	}
	
	/**
	 * Elements are read with getString, so the result holds one String per array element; a
	 * non-array input gives null.
	 */
	public static List<String> getStringList(String jsonArrayStr) {
		JSONArray array;
		List<String> list;
		try {
			array = new JSONArray(jsonArrayStr);
			list = new ArrayList<String>();
		} catch (Exception e) {
			return null;
		}
		try {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (Exception e) {
		}
		return list;
	}
	
	public static ArrayList<String> getStringArrayList(String jsonArrayStr) {
		JSONArray array;
		ArrayList<String> list;
		try {
			array = new JSONArray(jsonArrayStr);
			list = new ArrayList<String>();
		} catch (Exception e) {
			return null;
		}
		try {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (Exception e) {
		}
		return list;
	}
	
	/**
	 * Like getList, but each element goes through getDeepMap, so nested objects become Maps and
	 * nested arrays become Lists at every level.
	 */
	public static List<Map> getDeepList(String jsonArrayStr) {
		JSONArray array;
		List<Map> list;
		try {
			array = new JSONArray(jsonArrayStr);
			list = new ArrayList<Map>();
		} catch (Exception e) {
			System.out.println("CkxTrans-getDeepList异常：" + e.getMessage());
			return null;
		}
		try {
			for (int i = 0; i < array.length(); i++) {
				list.add(getDeepMap(array.getJSONObject(i).toString()));
			}
		} catch (Exception e) {
			System.out.println("CkxTrans-getDeepList异常：" + e.getMessage());
		}
		return list;
	}
	
	/**
	 * Builds a one-level Map; if the text is not a JSON object, the exception is printed and the
	 * Map comes back empty.
	 */
	public static Map getMap(String jsonStr) {
		Map map = new HashMap();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String key;
			String value;
			for (Iterator<String> iter = jsonObj.keys(); iter.hasNext();) {
				key = iter.next();
				// JSON null prints as "null", so null, an empty string and the literal text "null"
				// are all stored as "". For example {"a":null,"b":2} gives {a="", b=2}.
				value = "" + jsonObj.get(key);
				if (!CkxTrans.isNull(value))
					map.put(key, jsonObj.get(key));
				else
					map.put(key, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Recurses through getDeepMap and getDeepList. Unlike getMap, it keeps JSON null as
	 * JSONObject.NULL and does not turn it into "". Parse errors are swallowed, so the result may
	 * be empty or partly filled.
	 */
	public static Map getDeepMap(String jsonStr) {
		Map map = new HashMap();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String key;
			Object value;
			for (Iterator<String> iter = jsonObj.keys(); iter.hasNext();) {
				key = iter.next();
				value = jsonObj.get(key);
				// A nested array that fails to parse comes back from getDeepList as null, and that
				// null is stored under the key.
				if (value instanceof JSONObject)
					value = getDeepMap(value.toString());
				else if (value instanceof JSONArray)
					value = getDeepList(value.toString());
				
				map.put(key, value);
			}
		} catch (JSONException e) {
		}
		return map;
	}
	
	/**
	 * Adds "<br>" after every zishu characters, so "abcde" with zishu 2 gives "ab<br>cd<br>e". A
	 * length that is an exact multiple ends with "<br>". A zishu of zero or less never equals the
	 * counter, so the text comes back unchanged.
	 */
	public static String coincide(String content, int zishu) {
		if (null == content)
			return null;
		char[] s = content.toCharArray();
		int t = 0;
		String m = "";
		for (int i = 0; i < s.length; i++) {
			m += s[i];
			t++;
			if (t == zishu) {
				m += "<br>";
				t = 0;
			}
		}
		return m;
	}
	
	/**
	 * Concatenating with "" turns a missing key or null value into "null", which is returned as
	 * null. A stored string "null" is also returned as null.
	 */
	public static String getValue(Map map, String key) {
		if(null==map) return null;
		String val = "" + map.get(key);
		if ("null".equals(val))
			return null;
		return val;
	}
	
	/**
	 * Adding 0.5 before truncating rounds positive results to the nearest pixel: 10.5dp at density
	 * 2.0 is 21.0 + 0.5, which gives 21.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Inverse of dip2px with the same rounding: 33px at density 2.0 is 16.5 + 0.5, which gives 17.
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * Needs a public no-arg constructor. Every public method starting with "set", inherited ones
	 * included, is called with the map entry named after it. A setter with no matching key is
	 * still called, with null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> T map2object(Map map, Class<T> type)
		throws InstantiationException, IllegalAccessException {
		if (map == null) {
			return null;
		}
		T t = type.newInstance();
		Method[] methods = type.getMethods();
		for (Method method : methods) {
			String methodName = method.getName();
			if (methodName.startsWith("set")) {
				String datafield = methodName.substring(3, methodName.length());
				try {
					datafield = datafield.substring(0, 1) + datafield.substring(1, datafield.length());
					// Lower-cases the first letter after "set", so setUserName reads the key
					// "userName". A method named exactly "set" leaves an empty name, and substring
					// throws, so that method is skipped.
					datafield = datafield.substring(0, 1).toLowerCase() + datafield.substring(1);
				} catch (StringIndexOutOfBoundsException ex) {
					continue;
				}
				try {
					Object value = map.get(datafield);
					// A value whose type does not fit the setter makes invoke throw
					// IllegalArgumentException, which is caught here and the setter is skipped.
					method.invoke(t, value);
				} catch (IllegalAccessException ex) {
				} catch (InvocationTargetException ex) {
				} catch (IllegalArgumentException ex) {
				}
			}
		}
		return t;
	}
	
	/**
	 * Treats the four-character text "null" like a real null, which matches what getMap and
	 * getValue produce from JSON nulls.
	 */
	public static boolean isNull(String str) {
		try {
			return ((str == null) || ("".equals(str)) || ("null".equals(str)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

    /**
     * Matches only the exact, case-sensitive texts "nouser" and "no_user"; null gives false.
     */
    public static boolean is_nouser(String str) {
        try {
            return ("nouser".equals(str)||"no_user".equals(str))?true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
	
	/**
	 * Any text Color.parseColor rejects, such as "red1" or "#12", gives Color.BLUE instead of
	 * throwing.
	 */
	public static int parseToColor(String myColor) {
		int color = Color.BLUE;
		try {
			color = Color.parseColor(myColor);
		} catch (IllegalArgumentException e) {
		}
		return color;
	}
	
	public static String replaceBlank(String str) {
		String a = "";
		if (str != null) {
			// The \s* alternative already covers tab, CR and LF, so every whitespace run is
			// removed: " a b\n" becomes "ab". Null input gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			str = m.replaceAll("");
			a = str;
		}
		return a;
	}
	
	/**
	 * Moves the cursor to the end of the current text, for example after setText.
	 */
	public static void selection(EditText e) {
		Editable etable = e.getText();
		Selection.setSelection(etable, etable.length());
	}
	
	// 验证是否是网络地址
	public static boolean isTrueUrl(String str) {
		// Opens a real HEAD connection, so it blocks on the network. Any exception, including a
		// bad URL or failing to connect, gives false.
		try {
			URL url = new URL(str);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("HEAD");
			// Only a response message of exactly "Not Found" counts as invalid; any other status,
			// such as 500, still returns true.
			if (con.getResponseMessage().compareTo("Not Found") == 0) {
				return false;
			}
			con.disconnect();
		} catch (Exception ex) {
			return false;
		}
		return true;
	}
	
	// 验证是否是正确的手机号
	public static boolean isMobileNO(String mobileNumber) {
		if (TextUtils.isEmpty(mobileNumber))
			return false;
		// 对网络进行3456789
		String num = "[1][3456789]\\d{9}";
		// Needs exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. "13812345678"
		// passes, while "12812345678" and "1381234567" fail.
		if (mobileNumber.matches(num))
	           return true;
		   else
			return false;
	}
	
	/**
	 * Draws at the drawable's intrinsic size, so that size must be positive; Bitmap.createBitmap
	 * rejects zero or negative sizes.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Non-opaque drawables need an alpha channel (ARGB_8888), while opaque ones use the
		// smaller RGB_565.
		Bitmap bmp = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bmp;
	}
	
	/**
	 * Paints an opaque rounded rectangle as a mask and then draws the source with SRC_IN, so
	 * source pixels survive only inside the rounded shape. The mask colour matters only for its
	 * alpha.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(rect);
		
		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent, so corners outside the mask stay
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		return output;
	}

    /**<br/>功能简述:检验跨站脚本
     * <br/>功能详细描述:
     * <br/>注意:其中  过滤到一些ascii要转义的字符,以防XSS
     */
    public  static boolean hasCrossScriptRisk(String str) {
    	// Returns true if the trimmed text contains any listed ASCII or full-width symbol,
    	// underscore included, so "a_b" and "50%" are flagged.
    	if (null != str) {
            str = str.trim();
    	   Pattern p1 = Pattern.compile("!|！|@|◎|#|＃|(\\$)|￥|%|％|(\\^)|……|(\\&)|※|(\\*)|×|(\\()|（|(\\))|）|_|——|(\\+)|＋|(\\|)|§", Pattern.CASE_INSENSITIVE);
            Matcher m1 = p1.matcher(str);
    		if(m1.find()){
    			return true;
    		}
    	}
    	return false;
	}
    /**
     * Same list as hasCrossScriptRisk except the first alternative is the two-character sequence
     * "!！". A lone "!" or "！" therefore does not match here.
     */
    public static boolean hasCrossScriptRisk2(String str) {
     	if (null != str) {
             str = str.trim();
     	   Pattern p1 = Pattern.compile("!！|@|◎|#|＃|(\\$)|￥|%|％|(\\^)|……|(\\&)|※|(\\*)|×|(\\()|（|(\\))|）|_|——|(\\+)|＋|(\\|)|§", Pattern.CASE_INSENSITIVE);
             Matcher m1 = p1.matcher(str);
     		if(m1.find()){
     			return true;
     		}
     	}
     	return false;
 	}

	/**
	 * Attaches a watcher that rewrites the field while typing. Each setText fires onTextChanged
	 * again, and that nested pass sees text that already meets the rules.
	 */
	public static void setPricePoint(final EditText editText) {
		//设置价格保留两位小数
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//　　　　　　删除“.”后面超过2位后的数据
				if (s.toString().contains(".")) {
					// Keeps at most two digits after the first dot: "12.345" becomes "12.34", with
					// the cursor at the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
				//　　　　　　只输入“.”时在前面补0
				if (s.toString().trim().substring(0).equals(".")) {
					// A field holding only "." becomes "0.", with the cursor after the dot.
					s = "0" + s;
					editText.setText(s);
					editText.setSelection(2);
				}
				//　　　　　　如果第一个数字为0，第二个不为点，就不允许输入
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					// A leading 0 must be followed by a dot: "05" is cut back to "0", while "0.5"
					// is kept.
					if (!s.toString().substring(1, 2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
						return;
					}
				}
			}
		});
	}
	

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed; that is
	 * logged, and the method returns false.
	 */
	public static boolean isAppInstalled(Context context, String uri) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			// 取得指定包名的应用程序的包信息
			packageInfo = pm.getPackageInfo(uri,0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 将double转换成string，保留两位小数点
	 * @param o  传进去的数是double或者float
	 */
	public static String dtostr(Object o) {
		// Rounds with DecimalFormat's default HALF_EVEN mode, so 3.456 gives "3.46" and 2.5 gives
		// "2.50". The pattern uses the default locale's decimal separator. The argument must be a
		// Number.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(o);
	}
	
	
	/**
	 * Builds JSON text by hand; a null or empty map gives the bare text "null". Every value is
	 * written through String.valueOf and quoted, so {a=1} gives {"a":"1"}. Keys follow the map's
	 * iteration order.
	 */
	public static String MapToJsonStr(Map<String, Object> params) {
		String temp = "";
		if (params == null || params.isEmpty()) {
			temp = "null";
		}
		else {
			temp = "{";
			for (Object key : params.keySet()) {
				// The "list" key must hold a List of Maps; each Map becomes a flat JSON object
				// with quoted string values, and together they form an array.
				if (key.equals("list")) {
					List list = (List) params.get(key);
					String jsonObjTemp = "";
					for (int j = 0; j < list.size(); j++) {
						jsonObjTemp = "" + "{";
						for (Object key2 : ((Map) list.get(j)).keySet()) {
							jsonObjTemp += JSONObject.quote(String.valueOf(key2)) + ":";
							jsonObjTemp += JSONObject.quote(String.valueOf(((Map) list.get(j)).get(key2))) + ",";
						}
						jsonObjTemp = jsonObjTemp.substring(0, jsonObjTemp.length() - 1) + "}";
						if (j == 0) {
							temp += "\"" + key + "\":[" + jsonObjTemp;
						}
						else {
							temp += "," + jsonObjTemp;
						}
					}
					temp += "],";
				}
				else
				temp += JSONObject.quote(String.valueOf(key)) + ":" + JSONObject.quote(String.valueOf(params.get(key))) + ",";
			}
			temp = temp.substring(0, temp.length() - 1) + "}";
		}
		return temp;
	}

    /**
     * Same layout as MapToJsonStr, with two special keys handled differently.
     */
    public static String MapToJsonStr_order(Map<String, Object> params) {
        String temp = "";
        if (params == null || params.isEmpty()) {
            temp = "null";
        }
        else {
            temp = "{";
            for (Object key : params.keySet()) {
                if (key.equals("goods")) {
                    // "goods" holds JSON array text, not a List. It is parsed with getList, and
                    // each element is written back with all its values quoted.
                    List list = CkxTrans.getList(params.get(key)+"");
                    String jsonObjTemp = "";
                    for (int j = 0; j < list.size(); j++) {
                        jsonObjTemp = "" + "{";
                        for (Object key2 : ((Map) list.get(j)).keySet()) {
                            jsonObjTemp += JSONObject.quote(String.valueOf(key2)) + ":";
                            jsonObjTemp += JSONObject.quote(String.valueOf(((Map) list.get(j)).get(key2))) + ",";
                        }
                        jsonObjTemp = jsonObjTemp.substring(0, jsonObjTemp.length() - 1) + "}";
                        if (j == 0) {
                            temp += "\"" + key + "\":[" + jsonObjTemp;
                        } else {
                            temp += "," + jsonObjTemp;
                        }
                    }
                    temp += "],";
                } else if(key.equals("order_option_id")||key.equals("order_option")){
                    // These two values are inserted raw and unquoted, so they must already be
                    // valid JSON text.
                    temp += "\"" + key + "\":" + params.get(key) + ",";
                }
                else
                    temp += JSONObject.quote(String.valueOf(key)) + ":" + JSONObject.quote(String.valueOf(params.get(key))) + ",";
            }
            temp = temp.substring(0, temp.length() - 1) + "}";
        }
        return temp;
    }

	//判是否时一张图片
	public static boolean isImage(String fileType) {
		// Compares the exact, case-sensitive extension including the dot, in the form getFileType
		// returns, so ".JPG" gives false. The list also contains ".amr".
		if (fileType == null)
			return false;
		else if (fileType.equals(".jpg") || fileType.equals(".gif")
				|| fileType.equals(".png") || fileType.equals(".jpeg")
				|| fileType.equals(".bmp") || fileType.equals(".wbmp")
				|| fileType.equals(".ico") || fileType.equals(".jpe") || fileType.equals(".amr")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns everything from the last dot onward: "a/b.png" gives ".png". With no dot,
	 * lastIndexOf is -1 and substring throws, which gives "". Null input also gives "".
	 */
	public static String getFileType(String fileName) {
		String filetype = "";
		try {
			int lastPoint = fileName.lastIndexOf(".");
			filetype = fileName.substring(lastPoint, fileName.length());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return filetype;

	}
	//删除指定的数据库
	public static void cleanDatabaseByName(Context context, String databaseName) {
		context.deleteDatabase(databaseName);
	}

	// 判断网络是否可用
	public boolean isNetworkAvailable(Activity activity) {
		// Returns true as soon as any network reports CONNECTED; otherwise it returns false,
		// including when the service is missing.
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) { return true; }
				}
			}
		}
		return false;
	}

	/**
	 * Prefixes the manifest versionName, so "1.2.0" becomes "V 1.2.0". A lookup failure gives "".
	 */
	public static  String getVersion(Activity activity)
	{
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = activity.getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
			String version = packInfo.versionName;
			return "V " +version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getSysTime(){
		// Formats the current moment in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		return str;

	}

	//把日期转换为秒数
	public static long getLongTime_ymd(String date_ymd) {
		// Parses in the default time zone and divides by 1000, so "1970-01-02" gives 86400 under
		// UTC. A parse failure is logged and gives 0.
		long total = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			total = sdf.parse(date_ymd).getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * Same as getLongTime_ymd, but needs the full date and time down to seconds.
	 */
	public static long getLongTime(String date_ymd) {
		long total = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			total = sdf.parse(date_ymd).getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return total;
	}
	//把秒数转换为时间字符串
	public static String getStrTime(String date_ymd) {

		// Takes epoch seconds as text and multiplies them by 1000L into milliseconds, so "86400"
		// gives "1970-01-02 00:00:00" under UTC. Non-numeric text throws NumberFormatException out
		// of the method.
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lcc_time = Long.valueOf(date_ymd);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}
	public static String getStrTime_Md_Hm(String date_ymd) {

		// Same conversion as getStrTime, but shows only month, day, hour and minute, with no year.
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		long lcc_time = Long.valueOf(date_ymd);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	public static String getStrTime_ymd(String date_ymd) {

		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(date_ymd);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	/**
	 * The dialog is final so the button's listener can dismiss it; the only action shown just
	 * closes it.
	 */
	public static void show_dialog_onekey(Activity activity,String hint){
		final Dialog dialog = new Dialog(activity, R.style.myYYDialogTheme);
		View view = activity.getLayoutInflater().inflate(
				R.layout.hrfc_com_dialog_onekey, null);
		((TextView)view.findViewById(R.id.tv_content_msg)).setText(hint);
		((TextView)view.findViewById(R.id.commit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		dialog.setContentView(view);
		dialog.show();
	}
	/** 一个item被选中 */
	public static boolean checkItem(boolean result,ImageView iv){
		// Swaps the image between the two check icons and returns result unchanged.
		boolean selector = false;
		if (result) {
			iv.setImageResource(R.drawable.ic_checked);
			selector = true;
		} else {
			iv.setImageResource(R.drawable.ic_uncheck);
			selector = false;
		}
		return selector;
	}
	/** 点击全选或者全不选 */
	public static boolean selectAll(List<ShoppingCartBean> groups, boolean result,ImageView iv) {
		// The caller passes the current select-all state, and it is flipped here. Every group flag
		// takes the new value, but children change only when their status is "1". The new state is
		// returned.
		result = !result;
		checkItem(result,iv);
		for (int i = 0; i < groups.size(); i++) {
			groups.get(i).setIsGroupSelected(result);
			for (int j = 0; j < groups.get(i).getGoods().size(); j++) {
				if("1".equals(groups.get(i).getGoods().get(j).getStatus())){//有效商品可以被选择
					groups.get(i).getGoods().get(j).setIsChildSelected(result);
				}
			}
		}
		return result;
	}
	/** 判断有没有选中全部的组元素 */
	private static boolean isSelectAllGroup(List<ShoppingCartBean> groups) {
		// An empty list counts as all selected.
		for (int i = 0; i < groups.size(); i++) {
			if (!groups.get(i).isGroupSelected()) { return false; }
		}
		return true;
	}
	/** 判断有没有选中全部的子元素 */
	private static boolean isSelectAllChild(List<ShoppingCartBean.Goods> childs) {
		// Children whose status is not "1" do not change result, so they never make the group
		// unselected. A group with no selectable children counts as fully selected.
		boolean result=true;
		for (int j = 0; j < childs.size(); j++) {
			if("1".equals(childs.get(j).getStatus()))//有效商品可以被选择
				result = childs.get(j).isChildSelected();
			if (!result) {
				return false;
			}
		}
		return true;
	}
	/** 子item被选择 根据子元素来改变父item */
	public static boolean selectOne(List<ShoppingCartBean> groups, int groupPosition, int childPosition) {
		// Flips one child whether or not its status is "1", sets its group's flag from its
		// selectable children, and returns whether every group is now selected.
		boolean result = groups.get(groupPosition).getGoods().get(childPosition).isChildSelected();
		result = !result;
		groups.get(groupPosition).getGoods().get(childPosition).setIsChildSelected(result);
		result = isSelectAllChild(groups.get(groupPosition).getGoods());
		groups.get(groupPosition).setIsGroupSelected(result);
		result = isSelectAllGroup(groups);
		return result;
	}

	/**
	 * Blocking HTTP GET. Only the first line of the body is parsed as a JSON object, and its
	 * "code" field is returned. Any failure, including a missing "code", gives "100".
	 */
	public static String orderUploadFile(String path){
		String code="100";
		try {
			HttpGet request = new HttpGet(path);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			// 获得我们需要进行解析的内容，其提供的是流的形式
			InputStream content = entity.getContent();
			InputStreamReader streamReader = new InputStreamReader(content, "utf-8");
			BufferedReader reader = new BufferedReader(streamReader);
			String jsonStr = reader.readLine();
			Map map = getMap(jsonStr);
			code = map.get("code").toString();
			content.close();
		} catch (Exception e) {
			e.printStackTrace();
			code = "100";
		}
		return code;
	}

	/**
	 * 商品组被点击 根据组元素的结果来改变子item
	 */
	public static boolean selectGroup(List<ShoppingCartBean> groups,int groupPosition) {
		// Flips the group flag, copies it to the group's children whose status is "1", and returns
		// whether every group is now selected.
		boolean result = groups.get(groupPosition).isGroupSelected();
		result = !result;
		groups.get(groupPosition).setIsGroupSelected(result);
		for (int i = 0; i < groups.get(groupPosition).getGoods().size(); i++) {
			if("1".equals(groups.get(groupPosition).getGoods().get(i).getStatus()))//有效商品可以被选择
				groups.get(groupPosition).getGoods().get(i).setIsChildSelected(result);
		}
		boolean flag = isSelectAllGroup(groups);
		return flag;
	}

	/** 计算购物车数量和总价格  */
	public static String[] getShoppingCount(List<ShoppingCartBean> groups) {
		// Returns {count, price}. Count is the number of selected lines with status "1", not the
		// sum of their quantities. Price adds (g_price - g_reduce_price) times num for those
		// lines.
		String price="0";
		String count="0";
		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < groups.get(i).getGoods().size(); j++) {
				boolean isChecked = (groups.get(i).getGoods().get(j).isChildSelected());
				String goodsStatus = (groups.get(i).getGoods().get(j).getStatus());
				if(isChecked&&("1".equals(goodsStatus))){//只计算有效的商品
					String  g_price = (groups.get(i).getGoods().get(j).getG_price());//售价
					String  g_reduce_price = (groups.get(i).getGoods().get(j).getG_reduce_price());//优惠价
					String num = groups.get(i).getGoods().get(j).getNum();
					// The difference is taken in double and passed as text, so a price of "10"
					// with a reduction of "2" reaches DecimalUtil as "8.0", which is multiplied by
					// num "3".
					price = DecimalUtil.add(price, DecimalUtil.multiply(Double.valueOf(g_price)-Double.valueOf(g_reduce_price)+"", num));
					count = DecimalUtil.add(count, "1");
				}
			}
		}
		return new String[]{count,price};
	}

	/** 获取选中的商品id */
	public static String getShoppingSelectGoods(List<ShoppingCartBean> groups) {
		// Joins the ids of all checked children, whatever their status, each followed by a comma,
		// e.g. "12,15,". With nothing checked it returns "".
		String selectGoods="";
		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < groups.get(i).getGoods().size(); j++) {
				boolean isChecked = (groups.get(i).getGoods().get(j).isChildSelected());
				if(isChecked){
					String country_goodsid  = (groups.get(i).getGoods().get(j).getC_goodsid());
					selectGoods+=country_goodsid;
					selectGoods+=",";
				}
			}
		}
		return selectGoods;
	}

	/** 加减商品的数量 */
	public static void addOrReduceGoodsNum(String type,boolean result,ShoppingCartBean.Goods goods, TextView num) {
		// true adds one and false subtracts one but never goes below 1, so "1" stays 1. The new
		// value goes both to the TextView and to the bean. A non-numeric num throws
		// NumberFormatException.
		int goodsNum = 1;
		String numStr = goods.getNum().trim();
		if (result) {
			goodsNum = Integer.parseInt(numStr) + 1;
			num.setText(goodsNum + "");
		} else {
			goodsNum = Integer.parseInt(numStr);
			if (goodsNum > 1) {
				goodsNum = goodsNum - 1;
			} else {
				goodsNum = 1;
			}
			num.setText(goodsNum + "");
		}
		goods.setNum(goodsNum+"");
	}

	/** 判断选中的商品数量是否为0 */
	public static boolean hasSelectedGoods(List<ShoppingCartBean> groups) {
		// The count is still the starting "0" only when no selected line has status "1".
		if("0".equals(getShoppingCount(groups)[0]))
			return false;
		else
			return true;
	}

	//把元转化为分
	public static String yuan2fen(String yuan){
		// Only prices accepted by isNumber are converted; anything else gives "".
		String fen="";
		if(isNumber(yuan)){
			BigDecimal multiplyData = new BigDecimal(100);
			// Since isNumber allows at most two decimals, the product has no non-zero fraction, so
			// setScale(0) needs no rounding: "12.34" gives "1234" and "0.5" gives "50".
			fen=new BigDecimal(yuan).multiply(multiplyData).setScale(0).toString();
		}
		return fen;
	}
	//判断是不是合法的价格
	public static boolean isNumber(String str){
		// Allows no leading zeros except a single 0, no sign, and up to two decimals. "0.5", "10"
		// and "1." pass; "01", "-1" and "1.234" fail.
		String nub_check = "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$";
		Pattern pattern = Pattern.compile(nub_check); // 判断小数点后2位的数字的正则表达式
		Matcher match = pattern.matcher(str);
		if (!match.matches()) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Base64转Bitmap
	 *
	 * @param base64 Base64编码字符串
	 * @return 图片
	 */
	public static Bitmap base64toBitmap(String base64) {
		// Malformed Base64 throws and is logged, giving null. Bytes that do not decode as an image
		// also leave null.
		Bitmap bit = null;
		try {
			byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
			bit = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bit;
	}

	/**
	 * Copies the entries into a new TreeMap ordered by MapKeyComparator, leaving the source map as
	 * it was; null or empty input gives null.
	 */
	public static Map<String, Object> sortMapByKey(Map<String, Object> sourceMap) {
		if (sourceMap == null || sourceMap.isEmpty()) {
			return null;
		}
		Map<String, Object> sortMap = new TreeMap<String, Object>(new MapKeyComparator());
		sortMap.putAll(sourceMap);
		return sortMap;
	}

	/**
	 * Values are written with their own toString form and are not escaped, so an "&" or "=" inside
	 * a value appears in the output as it is.
	 */
	public static String sort_param(Map<String, Object> sortReq){
		Map<String, Object> sortRe = null;
		StringBuilder sb = new StringBuilder();
		// sortMapByKey returns null for a null or empty map, which gives an empty string.
		sortRe = sortMapByKey(sortReq);//使其按从a-z排序
		String sign_str="";
		if (sortRe == null)
			return sign_str;
		// Each pair is written as key=value& in sorted key order, so the result always ends with
		// "&". For example, {b=2, a=1} gives "a=1&b=2&". A null value is not sent (HttpUtil skips
		// it), so it is not signed either.
		for (Map.Entry<String, Object> entry:sortRe.entrySet()){
			if (entry.getValue() == null)
				continue;
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
			sb.append("&");
		}
		sign_str+=sb;
		return  sign_str;
	}

	/**
	 * Opens the key file from the app's assets and passes the stream to RSAUtils.loadPrivateKey;
	 * any failure is logged and gives null.
	 */
	public static PrivateKey get_privateKey(Context context) {
		try {
			PrivateKey privateKey = RSAUtils.loadPrivateKey(context.getResources().getAssets().open("hrfc_pkcs8_rsa_private_key.pem"));
			return privateKey;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
