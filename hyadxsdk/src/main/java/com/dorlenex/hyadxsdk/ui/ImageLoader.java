/*
 * Downloads an image on a new thread for each call and shows it in the given ImageView. The
 * request and the decoding run off the main thread, and the finished bitmap is posted to a Handler
 * on the main looper, because views may only be changed on that thread.
 */
package com.dorlenex.hyadxsdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void loadImage(Context context, String url, ImageView imageView) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10000);

                    int responseCode = connection.getResponseCode();
                    // Any other status leaves the ImageView as it was.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        // decodeStream returns null for data it cannot decode, and that null is
                        // posted as is, which clears the ImageView.
                        final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    // On an I/O failure only the stack trace is printed and nothing is posted.
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }
}
