/*
 * Pages through an event's images, one fragment per page. When the content detail has a non-empty
 * imageUrl, page 0 shows that URL and the detail's images follow, shifted by one. Otherwise each
 * page maps straight to an image index.
 */
package com.fenrazo.FenrazoAndroid.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.fenrazo.FenrazoAndroid.models.ContentDetail;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.Image;
import com.fenrazo.FenrazoAndroid.ui.fragment.ImagePagerItemFragment;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private int mEventId;
    private Event mEvent;

    public ImagePagerAdapter(FragmentManager fm, int eventId, Event event) {
        super(fm);
        mEventId = eventId;
        mEvent = event;
    }

    @Override
    public Fragment getItem(int position) {
        // For example, with a URL and 3 images the count is 4: page 0 shows the URL, and page 2
        // asks for image index 1.
        return position == 0 && mEvent.getContentDetail() != null && !TextUtils.isEmpty(mEvent.getContentDetail().getImageUrl())
                ? ImagePagerItemFragment.newInstance(mEvent.getContentDetail().getImageUrl(), position)
                : ImagePagerItemFragment.newInstance(mEventId, (mEvent.getContentDetail() != null &&
                !TextUtils.isEmpty(mEvent.getContentDetail().getImageUrl()) ? position - 1 : position), mEvent);
    }

    @Override
    public int getCount() {
        if (mEvent == null)
            return 0;
        ContentDetail detail = mEvent.getContentDetail();
        if (detail == null)
            return 0;
        List<Image> images = detail.getImages();
        if (images == null)
            return 0;
        // The count is zero whenever the event, its detail or its image list is null, even if a
        // URL is set.
        return images.size() + (TextUtils.isEmpty(detail.getImageUrl()) ? 0 : 1);
    }
}
