/*
 * Displays one full-size image inside a pager page, taken either from a direct URL or from an
 * Event's content images at a given index. The two factories fill fields through setters rather
 * than an arguments bundle, and onViewCreated reads those fields once to load the image through
 * ImageUtils. Only the event-based variant makes the image clickable, posting an OnZoomImageEvent
 * on the default EventBus.
 */
package com.fenrazo.FenrazoAndroid.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.events.OnZoomImageEvent;
import com.fenrazo.FenrazoAndroid.models.ContentDetail;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.Image;
import com.fenrazo.FenrazoAndroid.utils.ImageUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ImagePagerItemFragment extends Fragment
{
    /**
     * Index into the event's image list; the URL factory sets it too, but only the event branch
     * reads it.
     */
    private int mPosition;
    private int mEventId;
    private Event mEvent;
    private String mImageUrl;
    private ImageView mImage;

    /**
     * Event-based variant: the image is picked from the event by position, and tapping it requests
     * a zoom.
     */
    public static ImagePagerItemFragment newInstance(int eventId, int position, Event event)
    {
        ImagePagerItemFragment fragment = new ImagePagerItemFragment();
        fragment.setEventId(eventId);
        fragment.setPosition(position);
        fragment.setEvent(event);

        return fragment;
    }

    /**
     * URL-based variant: a non-empty URL takes precedence at display time and no click handling is
     * added.
     */
    public static ImagePagerItemFragment newInstance(String imageUrl, int position)
    {
        ImagePagerItemFragment fragment = new ImagePagerItemFragment();
        fragment.setImageUrl(imageUrl);
        fragment.setPosition(position);

        return fragment;
    }

    public void setEvent(Event event)
    {
        mEvent = event;
    }

    public void setImageUrl(String imageUrl)
    {
        mImageUrl = imageUrl;
    }

    public void setPosition(int position)
    {
        mPosition = position;
    }

    public void setEventId(int eventId)
    {
        mEventId = eventId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_pager_item_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mImage = (ImageView) view.findViewById(R.id.image);

        // If we have an url for the image we render it
        if (!TextUtils.isEmpty(mImageUrl))
        {
            ImageUtils.setImage(mImage, mImageUrl, 0, true);
        }
        // Otherwise take the image from the event and add the zoom feature
        else if (mEvent != null)
        {
            ContentDetail contentDetail = mEvent.getContentDetail();

            if (contentDetail != null)
            {
                List<Image> images = contentDetail.getImages();

                // Upper bounds check on the position: with 3 images, positions 0 to 2 load, while
                // position 3 leaves the ImageView unset and unclickable.
                if (images != null && images.size() > mPosition)
                {
                    final String imageUrl = images.get(mPosition).getImage();
                    ImageUtils.setImage(mImage, imageUrl, 0, true);

                    // The URL is captured as final so the listener posts the same string that was
                    // loaded; the first event argument is passed as null.
                    mImage.setOnClickListener(v -> EventBus.getDefault().post(new OnZoomImageEvent(null, imageUrl)));
                }
            }
        }
    }
}
