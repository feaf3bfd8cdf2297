// Stand-in for the Tencent GDT ad SDK's native ad data (not served by any registry), for this
// app's build under Robolectric: a plain ad the in-process ad server hands out; binding it reports
// the exposure, clicks on the click views report a click, and its image can be put into views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import java.net.URL;
import java.util.List;

public class NativeUnifiedADDataImpl implements NativeUnifiedADData {
    private final String title;
    private final String desc;
    private final String imgUrl;
    private final List<String> imgList;
    private final String iconUrl;
    private final int adPatternType;
    private NativeADEventListener listener;

    public NativeUnifiedADDataImpl(String title, String desc, String imgUrl, List<String> imgList, String iconUrl,
            int adPatternType) {
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.imgList = imgList;
        this.iconUrl = iconUrl;
        this.adPatternType = adPatternType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public List<String> getImgList() {
        return imgList;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int getAdPatternType() {
        return adPatternType;
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
            List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
        }
        if (listener != null) {
            listener.onADExposed();
        }
    }

    @Override
    public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
        String url = imgUrl;
        if ((url == null || url.isEmpty()) && imgList != null && !imgList.isEmpty()) {
            url = imgList.get(0);
        }
        if (url == null || url.isEmpty()) {
            url = iconUrl;
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        String imageUrl = url;
        new Thread(() -> {
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
            } catch (Exception e) {
                return;
            }
            if (bitmap == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                for (ImageView imageView : imageViews) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }).start();
    }
}
