/*
 * Wraps a subclass's screen in a shared modal frame that has a back button, a right button and a
 * content container. onCreateView inflates the frame, and onViewCreated inflates the subclass
 * layout from getLayout into the container. It then sends back presses to the host activity, and
 * sets the right button's drawable and click action from the subclass. The button fields stay null
 * until onViewCreated runs, so the protected setters only work after it.
 */
package com.fenrazo.FenrazoAndroid.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.fenrazo.FenrazoAndroid.R;

public abstract class BaseModalFragment extends Fragment
{
    private ImageButton mBackButton;

    private ImageButton mRightButton;

    /**
     * Needs onViewCreated to have run first, because mRightButton is null before that.
     */
    protected void setRightButtonResId(int drawable)
    {
        mRightButton.setImageResource(drawable);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_base_modal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The content is inflated with a null root, so the layout_ attributes on its root are
        // dropped, and addView gives it the FrameLayout's default params.
        View inflatedView = LayoutInflater.from(getActivity()).inflate(getLayout(), null, false);
        ((FrameLayout) view.findViewById(R.id.content_container)).addView(inflatedView);
        mBackButton = (ImageButton) view.findViewById(R.id.btn_back);
        mRightButton = (ImageButton) view.findViewById(R.id.btn_right);

        mBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().onBackPressed();
            }
        });

        // getRightButtonResId is read here during onViewCreated, so any state a subclass uses for
        // it must already be set, for example in onCreate.
        mRightButton.setImageResource(getRightButtonResId());
        mRightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onRightButtonClick();
            }
        });
    }

    protected void setBackButtonResId(int drawable)
    {
        mBackButton.setImageResource(drawable);
    }

    protected void hideBackButton()
    {
        mBackButton.setVisibility(View.GONE);
    }

    public abstract int getLayout();

    public abstract int getRightButtonResId();

    public abstract void onRightButtonClick();
}
