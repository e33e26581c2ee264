package com.brironex.BriroNex.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brironex.ui.view.WebImageView;

import java.util.ArrayList;

/** One page per barcode image URL; a tap on a page goes to the click listener, if any. */
public class BarcodesAdapter extends PagerAdapter {
    private final Context mContext;
    private final ArrayList<String> mBarcodeUrls;
    private final View.OnClickListener mClickListener;

    public BarcodesAdapter(Context context, ArrayList<String> barcodeUrls, View.OnClickListener clickListener) {
        mContext = context;
        mBarcodeUrls = barcodeUrls;
        mClickListener = clickListener;
    }

    @Override
    public int getCount() {
        return mBarcodeUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        WebImageView image = new WebImageView(mContext);
        image.setImageURI(Uri.parse(mBarcodeUrls.get(position)));
        image.setOnClickListener(mClickListener);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
