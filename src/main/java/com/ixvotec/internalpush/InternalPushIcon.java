package com.ixvotec.internalpush;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvotec.R;
import com.ixvotec.base.util.AsyncTaskEx;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A floating gift icon over the activity's content. Its picture loads from imgUrl off the main thread;
 * until it arrives, or when it fails, a placeholder shows. A click opens redirectUrl.
 */
public class InternalPushIcon {
    private static final String TAG = "InternalPushIcon";

    /**
     * Shows a w by h icon centred at (x, y), in place of any icon shown before.
     */
    public static void showGifIcon(final Activity activity, int x, int y, int w, int h, String imgUrl,
                                   final String redirectUrl) {
        hideGifIcon(activity);
        final ImageView icon = new ImageView(activity);
        icon.setTag(TAG);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setImageResource(R.drawable.gift_icon_placeholder);
        icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.LEFT);
        params.leftMargin = x - w / 2;
        params.topMargin = y - h / 2;
        content(activity).addView(icon, params);
        new AsyncTaskEx<String, Void, Bitmap>() {
            protected Bitmap doInBackground2(String... urls) {
                try (InputStream in = new URL(urls[0]).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return null;
                }
            }

            protected void onPostExecute(Bitmap picture) {
                if (picture != null) {
                    icon.setImageBitmap(picture);
                }
            }
        }.execute(imgUrl);
    }

    public static void hideGifIcon(Activity activity) {
        FrameLayout content = content(activity);
        View icon = content.findViewWithTag(TAG);
        if (icon != null) {
            content.removeView(icon);
        }
    }

    private static FrameLayout content(Activity activity) {
        return (FrameLayout) activity.findViewById(android.R.id.content);
    }
}
