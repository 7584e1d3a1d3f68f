package com.fenrazo.FenrazoAndroid.utils;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fenrazo.FenrazoAndroid.R;

public class ImageUtils {

    public static void setImage(ImageView v, int resId, boolean centerCrop) {
        if (centerCrop) {
            Glide.with(v.getContext()).load(resId).centerCrop().into(v);
        } else {
            Glide.with(v.getContext()).load(resId).into(v);
        }
    }

    public static void setImage(ImageView v, String path, int res, boolean centerCrop) {
        if (path != null && !path.contains("http://"))
            path = "http://backend.example:80/media/" + path;
        if (centerCrop) {
            Glide.with(v.getContext()).load(path).placeholder(res).centerCrop().into(v);
        } else {
            Glide.with(v.getContext()).load(path).placeholder(res).into(v);
        }
    }

    /**
     * An empty path sets the placeholder straight away without Glide; otherwise the bitmap is
     * center-cropped and wrapped in a circular RoundedBitmapDrawable in setResource. No base URL
     * is prepended here.
     */
    public static void setRoundedImage(final ImageView imageView, String path, int placeHolder) {
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(placeHolder);
        } else {
            Glide.with(imageView.getContext()).load(path).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(imageView.getContext().getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
    }

    /**
     * Unknown categories, including CATEGORY_FENRAZO and CATEGORY_OTHERS, fall back to the app
     * icon.
     */
    public static int getImageResIdFromCategory(int category) {
        int resId;
        switch(category) {
            case Defines.CATEGORY_FAIM:
                resId = R.drawable.petitefaim_pastille;
                break;
            case Defines.CATEGORY_LIFESTYLE:
                resId = R.drawable.lifestyle_pastille;
                break;
            case Defines.CATEGORY_SORTIES:
                resId = R.drawable.sortie_pastille;
                break;
            case Defines.CATEGORY_ACTIVITIES:
                resId = R.drawable.activites_pastille;
                break;
            default:
                resId = R.drawable.fenrazo_icon;
                break;
        }
        return resId;
    }

    /**
     * Picks the empty-state drawable for a category; any id other than the four handled ones gets
     * the generic one.
     */
    public static int getPlaceHolderFromCategory(int category) {
        int resId;
        switch(category) {
            case Defines.CATEGORY_FAIM:
                resId = R.drawable.emptystate_petitefaim;
                break;
            case Defines.CATEGORY_LIFESTYLE:
                resId = R.drawable.emptystate_lifestyle;
                break;
            case Defines.CATEGORY_SORTIES:
                resId = R.drawable.emptystate_sorties;
                break;
            case Defines.CATEGORY_ACTIVITIES:
                resId = R.drawable.emptystate_activites;
                break;
            default:
                resId = R.drawable.emptystate_fenrazo;
                break;
        }
        return resId;
    }
}
