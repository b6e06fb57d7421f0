/*
 * Exercises HRFCService and HttpUtil directly, outside any screen, against the server that
 * startApp brings up. post runs each request as a NetTask through HttpUtil.postTask on a plain
 * Activity, records the UiTask's result, exception and looper in fields, and idles until done is
 * set. The tests cover a form post, a post carrying a File and a null field, a refused connection,
 * and a request signed as the screens sign it. The server accepts that signed request but refuses
 * it once a field changes after signing.
 */
package com.calvilia.pro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;

import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.testing.ShopTestSupport;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** HRFCService's requests through HttpUtil reach the stand-in server, signed as the screens sign them. */
@RunWith(RobolectricTestRunner.class)
public class HRFCServiceTest {

    /**
     * Context handed to postTask.
     */
    private Activity activity;
    private String result;
    private Exception error;
    /**
     * Set last in the callback and polled by idleUntil. It stays true until a test clears it, so a
     * second post in one test must reset it first.
     */
    private boolean done;
    /**
     * Looper the callback ran on, used to prove the answer arrives on the main thread.
     */
    private Looper uiLooper;

    @Before
    public void setUp() {
        ShopTestSupport.startApp();
        // A bare Activity is enough as the context postTask needs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the call through HttpUtil.postTask as the screens do, and waits for its UiTask. */
    private void post(HttpUtil.NetTask<String> call) {
        HttpUtil.postTask(activity, call, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String r, Exception e) {
                result = r;
                error = e;
                uiLooper = Looper.myLooper();
                done = true;
            }
        }, true);
        ShopTestSupport.idleUntil(() -> done);
    }

    private static void signed(Map<String, Object> params) throws Exception {
        // The last character of the sorted string is cut off before signing. sign is added only
        // after sorting, so it is not part of the signed text.
        String prestr = CkxTrans.sort_param(params);
        params.put("sign", RSAUtils.sign(prestr.substring(0, prestr.length() - 1).getBytes(),
                CkxTrans.get_privateKey(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void formPostGetsTheAnswerOnTheMainThread() {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", "1");
        // The seeded cart of user 1 holds 2 goods.
        post(() -> HRFCService.getInstance().Home_cart_get_cartgoodsnum(params));
        assertSame(Looper.getMainLooper(), uiLooper);
        assertNull(error);
        // Appending "" turns the parsed value into a string, whatever type getMap gives it.
        assertEquals("2", CkxTrans.getMap(result).get("num") + "");
    }

    @Test
    public void multipartPostCarriesTheFileAndTheFields() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", "1");
        // The File value and the null entry must not change the answer: it is the same as for the
        // plain form post.
        params.put("ui_pic", photo);
        params.put("skipped", null);
        post(() -> HRFCService.getInstance().Home_cart_get_cartgoodsnum(params));
        assertEquals("2", CkxTrans.getMap(result).get("num") + "");
    }

    @Test
    public void serverDownGivesNullAndTheException() throws Exception {
        int closedPort;
        // Port 0 gets a free port. Closing the socket leaves nothing listening there, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final String url = "http://127.0.0.1:" + closedPort + "/index.php?m=Home&c=cart&a=get_cartgoodsnum";
        // A call with no params to the closed port.
        post(() -> HttpUtil.postRequestWithFile(url, null));
        assertNull(result);
        assertNotNull(error);
        // The exception may arrive wrapped, so the deepest cause is compared.
        assertEquals(ConnectException.class, rootCause(error).getClass());
    }

    @Test
    public void signedRequestIsAcceptedAndAChangedOneRefused() throws Exception {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", "1");
        signed(params);
        post(() -> HRFCService.getInstance().Home_cart_get_cartgoodsnum(params));
        // Code 200 means the server accepted the signature.
        assertEquals("200", CkxTrans.getMap(result).get("code") + "");

        // Reset, or the next wait would end at once on the first call's flag.
        done = false;
        // Changing uid after signing keeps the old sign, so the server answers 403.
        params.put("uid", "2");
        post(() -> HRFCService.getInstance().Home_cart_get_cartgoodsnum(params));
        assertEquals("403", CkxTrans.getMap(result).get("code") + "");
    }

    /**
     * Follows getCause until it runs out and returns the innermost throwable.
     */
    private static Throwable rootCause(Throwable t) {
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t;
    }
}
