/*
 * Shows the home list of highlights and themes in a vertical RecyclerView, with a header offering
 * the favorites screen, a favorites count badge and a popup menu. The view starts from
 * DataManager's cached data, or in error mode when the MODE_ERROR argument is true. A refresh,
 * triggered by pull to refresh or by a location change received on the EventBus between onStart
 * and onStop, reloads themes and their events for the current location and then hands off to
 * FenrazoFragmentManager.displayMain. Network results arrive through RxJava subscribers observed
 * on the main thread.
 */
package com.fenrazo.FenrazoAndroid.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.events.OnLocationChangedEvent;
import com.fenrazo.FenrazoAndroid.managers.DataManager;
import com.fenrazo.FenrazoAndroid.managers.FavoriteManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoLocationManager;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.Theme;
import com.fenrazo.FenrazoAndroid.network.ServiceManager;
import com.fenrazo.FenrazoAndroid.network.response.FavoriteResponse;
import com.fenrazo.FenrazoAndroid.network.response.ThemeResponse;
import com.fenrazo.FenrazoAndroid.ui.activities.MainActivity;
import com.fenrazo.FenrazoAndroid.ui.adapters.MainListAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class MainFragment extends Fragment
{
    /**
     * Arguments key for a boolean; when true the view opens in error mode and no adapter is built.
     * A successful refresh writes it back to false in the arguments.
     */
    public static final String MODE_ERROR = "error";

    private MainListAdapter mAdapter;
    private Toolbar mToolbar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RelativeLayout mErrorLayout;
    private boolean mIsLoadingMore = false;
    private ImageView mFavoriteButton;
    private ImageView mMoreButton;
    private TextView mNbFavoris;
    private TextView mNoEvent;

    private int mSelectedId = 0;
    private List<Theme> mThemes;
    private boolean mIsFirstLocationChange = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Retrieve views
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mErrorLayout = (RelativeLayout) view.findViewById(R.id.layout_error);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mFavoriteButton = (ImageView) view.findViewById(R.id.btn_favorite);
        mMoreButton = (ImageView) view.findViewById(R.id.btn_more);
        mNbFavoris = (TextView) view.findViewById(R.id.tv_nb_favoris);
        mNoEvent = (TextView) view.findViewById(R.id.tv_no_event);

        initHeader();

        // Configure recyclerview
        configureRecyclerView();

        Bundle bundle = getArguments();

        // Check if we have to show error layout
        if (bundle != null && bundle.getBoolean(MODE_ERROR))
            enableErrorMode(true);
        else
        {
            // Configure adapter for recycler (if needed)
            if (mAdapter == null)
            {
                // Initial content comes from DataManager's cached themes and highlights, with no
                // network call; the adapter is built only once per fragment instance.
                mThemes = DataManager.getInstance().getThemes();
                List<Event> highlights = DataManager.getInstance().getHighlights();
                mAdapter = new MainListAdapter(this, highlights, mThemes, false);

                mRecyclerView.setAdapter(mAdapter);
            }
        }

        // Configure pull to refresh
        mSwipeRefreshLayout.setOnRefreshListener(() -> refresh(false));

        configureFavorite();
    }

    private void configureFavorite()
    {
        // The badge is refreshed from the server only when favorites exist; a null or empty list
        // hides it directly.
        List<Integer> favorites = FavoriteManager.getInstance().getFavoriteIds();

        if (favorites != null && !favorites.isEmpty())
        {
            ServiceManager.getInstance().getNumberFavorite(favorites)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FavoriteResponse>()
                    {
                        @Override
                        public void onCompleted()
                        {
                        }

                        // Errors are swallowed, leaving the badge as it was.
                        @Override
                        public void onError(Throwable e)
                        {

                        }

                        @Override
                        public void onNext(FavoriteResponse favoriteResponse)
                        {
                            if (favoriteResponse != null)
                            {
                                int nb = favoriteResponse.getCount();

                                // A count of zero leaves the badge's visibility unchanged, so only
                                // positive counts are written and shown.
                                if (nb > 0)
                                {
                                    mNbFavoris.setVisibility(View.VISIBLE);
                                    mNbFavoris.setText(String.valueOf(nb));
                                }
                            }
                        }
                    });
        }
        else
        {
            mNbFavoris.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the toolbar and list against the error layout, so one of the two states is visible
     * at a time.
     */
    private void enableErrorMode(Boolean value)
    {
        if (value)
        {
            mToolbar.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        else
        {
            mToolbar.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initHeader()
    {
        // getContext() is cast to FragmentActivity, so the fragment must be attached to one when
        // the button is tapped.
        mFavoriteButton.setOnClickListener(view -> FenrazoFragmentManager.displayFavorite((FragmentActivity) getContext()));

        mMoreButton.setOnClickListener(v ->
        {
            PopupMenu popup = new PopupMenu(getActivity(), mMoreButton);
            popup.getMenuInflater()
                    .inflate(R.menu.main_menu, popup.getMenu());

            // Every item of the popup menu opens the same external page through an ACTION_VIEW
            // intent; the clicked item is not inspected.
            popup.setOnMenuItemClickListener(item ->
            {
                String url = "http://www.terms-site.example/cgu-app.html";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                return true;
            });

            popup.show();
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Registration lasts from onStart to onStop, so location events posted while the fragment
        // is stopped do not reach onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    private void configureRecyclerView()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // On the first view creation mAdapter is still null here, so this attaches nothing; when
        // the view is rebuilt while the fragment instance survives, it reattaches the existing
        // adapter and onViewCreated skips building a new one.
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Called by greenrobot EventBus through its onEvent naming convention, hence the suppressed
     * unused warning. The first location change after creation is ignored and each later one
     * refreshes with the activity progress shown; for example, fixes A, B and C trigger refreshes
     * for B and C only.
     */
    @SuppressWarnings("unused")
    public void onEvent(OnLocationChangedEvent event)
    {
        if (!mIsFirstLocationChange)
            refresh(true);

        mIsFirstLocationChange = false;
    }

    /**
     * Pull to refresh calls this with false, since the swipe spinner is already visible; location
     * changes pass true to show the activity's progress instead. Without a current location it
     * goes straight into error mode.
     */
    private void refresh(boolean showProgress)
    {
        if (showProgress)
            ((MainActivity) getActivity()).showProgress();

        if (FenrazoLocationManager.getInstance().getCurrentLocation() != null)
        {
            // The location is read once into finals so every request in the chain uses the same
            // coordinates.
            final double lat = FenrazoLocationManager.getInstance().getCurrentLocation().getLatitude();
            final double lng = FenrazoLocationManager.getInstance().getCurrentLocation().getLongitude();

            // Fetches the themes, saves them to DataManager, then fans out one events request per
            // theme. doOnNext stores the results and next-page link on the theme, takeLast(1)
            // keeps only the final emission, and map turns it back into the theme. toList gathers
            // them so the subscriber gets a single list once all requests finish; with 3 themes
            // that is 4 requests and one onNext. An empty theme list still yields one empty list,
            // and a failure in any request goes to onError.
            ServiceManager.getInstance().getThemes(lat, lng)
                    .map(new Func1<ThemeResponse, List<Theme>>()
                    {
                        @Override
                        public List<Theme> call(ThemeResponse themeResponse)
                        {
                            DataManager.getInstance().saveThemes(themeResponse.getResults());

                            return themeResponse.getResults();
                        }
                    })
                    .flatMapIterable(themes -> themes)
                    .flatMap(theme -> ServiceManager.getInstance().getEventsForTheme(theme.getId(), lat, lng)
                            .doOnNext(eventResponse -> {
                                theme.setEvents(eventResponse.getResults());
                                theme.setNextPage(eventResponse.getNext());
                            })
                            .takeLast(1)
                            .map(eventResponse -> theme))
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Theme>>()
                    {
                        @Override
                        public void onCompleted()
                        {
                            // Runs after a successful onNext and hands over to
                            // FenrazoFragmentManager.displayMain, unless this fragment has been
                            // replaced meanwhile.
                            if (getActivity() != null)
                                FenrazoFragmentManager.displayMain(MainFragment.this.getActivity());
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            // The spinner is stopped unconditionally, while activity-dependent
                            // work is skipped if the fragment has been detached by the time the
                            // error arrives.
                            mSwipeRefreshLayout.setRefreshing(false);

                            if (getActivity() != null)
                            {
                                ((MainActivity) getActivity()).hideProgress();
                                enableErrorMode(true);
                            }
                        }

                        @Override
                        public void onNext(List<Theme> themes)
                        {
                            enableErrorMode(false);
                            // The list shown is re-read from DataManager rather than taken from
                            // the themes parameter.
                            mThemes = DataManager.getInstance().getThemes();

                            Bundle bundle = getArguments();

                            // Clearing the flag in the arguments keeps a later view recreation
                            // from reopening error mode.
                            if (bundle != null)
                                getArguments().putBoolean(MainFragment.MODE_ERROR, false);

                            List<Event> highlights = DataManager.getInstance().getHighlights();

                            // An existing adapter only receives the new themes; highlights are
                            // passed only when the adapter is first created here.
                            if (mAdapter != null)
                                mAdapter.setThemes(mThemes);
                            else
                            {
                                mAdapter = new MainListAdapter(MainFragment.this, highlights, mThemes, false);
                                mRecyclerView.setAdapter(mAdapter);
                            }

                            // Both branches hide the progress; they differ only in whether the
                            // no-event message is shown, which happens for a null or empty theme
                            // list.
                            if (mThemes != null && mThemes.size() > 0)
                            {
                                mNoEvent.setVisibility(View.GONE);

                                if (getActivity() != null)
                                    ((MainActivity) getActivity()).hideProgress();
                            }
                            else
                            {
                                mNoEvent.setVisibility(View.VISIBLE);

                                if (getActivity() != null)
                                    ((MainActivity) getActivity()).hideProgress();
                            }

                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
        }
        else
        {
            mSwipeRefreshLayout.setRefreshing(false);

            if (getActivity() != null)
            {
                ((MainActivity) getActivity()).hideProgress();
                enableErrorMode(true);
            }
        }
    }
}
