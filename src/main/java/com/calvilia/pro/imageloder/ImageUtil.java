/*
 * Downloads one image on a new thread and hands the decoded bitmap back, through a Handler, to the
 * thread that called onLoadImage. That calling thread needs a Looper, since the no-argument
 * Handler binds to the current thread's Looper when created.
 */
package com.calvilia.pro.imageloder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {
    public interface OnLoadImageListener { // 获取图片接口
        void OnLoadImage(Bitmap bitmap, String src);
    }

    public static void onLoadImage(final URL imageUrl, final OnLoadImageListener onLoadImageListener) { // handler收到消息后通过监听器回传图片
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bitmap bitmap = (Bitmap) msg.obj;
                // src is always passed as null, and the bitmap is null when the stream cannot be
                // decoded.
                onLoadImageListener.OnLoadImage(bitmap, null);
            }
        };
        new Thread(new Runnable() { // 子线程获取网络图片，通过handler传递给主线程
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) imageUrl
                            .openConnection();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    Message msg = new Message();
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    // On a connection or read failure no message is sent, so the listener is never
                    // called.
                    e.printStackTrace();
                }

            }
        }).start();
    }
}
