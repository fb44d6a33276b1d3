/*
 * Runs the side drawer that lists channel groups and offers favorite, video config and video
 * quality entries, passing each action to the host activity through NavigationDrawerCallbacks.
 * onAttach requires the activity to implement those callbacks. onCreate builds the group adapter
 * and onCreateView wires the list and the buttons. The host must call setUp with the drawer frame
 * and the DrawerLayout before closeDrawer, toggleDrawer or the toggle-based handlers are used. A
 * tap on a group goes through selectItem, which records the position, closes the drawer, notifies
 * the host and moves the current flag; updateGroupList syncs the selection again from a
 * ChannelList.
 */
package tv.bririlio.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tv.bririlio.R;
import tv.bririlio.model.ChannelList;
import tv.bririlio.model.Group;
import tv.bririlio.view.adapter.GroupListAdapter;

public class NavigationDrawerFragment extends Fragment implements GroupListAdapter.ItemEvents {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected (int index);
        void showFavoriteDialog ();
        void showVideoConfig();
        void showVideoQuality();
    }

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private RecyclerView mDrawerListView;
    private View config;
    private View mFragmentContainerView;
    /**
     * Index into the adapter's group list; it starts at 1, is restored from saved state in
     * onCreate, and is saved in onSaveInstanceState.
     */
    private int mCurrentSelectedPosition = 1;

    private GroupListAdapter groupListAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message naming the interface the activity must
            // implement.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    public void onClick(int index) {
        selectItem(index);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relies on setUp having created the toggle.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so the adapter and the selected
        // position survive when the activity is recreated.
        this.setRetainInstance(true);

        // Sets the learned-drawer flag each time the fragment is created.
        PreferenceManager.getDefaultSharedPreferences(this.getActivity())
            .edit()
            .putBoolean(PREF_USER_LEARNED_DRAWER, true)
            .apply();

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }

        groupListAdapter = new GroupListAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.drawer_playlist, container, false);

        mDrawerListView = v.findViewById(R.id.listView);
        mDrawerListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDrawerListView.setAdapter(groupListAdapter);

        // Each of the three entries calls the host first and then closes the drawer, but only once
        // setUp has supplied a DrawerLayout.
        v.findViewById(R.id.manage_preference_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.showFavoriteDialog();
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
            }
        });

        config = v.findViewById(R.id.video_config);
        config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.showVideoConfig();
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
            }
        });

        v.findViewById(R.id.video_quality).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.showVideoQuality();
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the activity reference makes selectItem skip notifying the host, since it
        // checks for null.
        mCallbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first, which handles the home button; any item it does not
        // consume goes to the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    /**
     * The index comes from a bound row, so it lies inside the adapter's list.
     */
    private void selectItem(int index){
        mCurrentSelectedPosition = index;
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(index);
        }

        // Changes the flags in the adapter's own list, then notifies it so every row redraws with
        // the new highlight.
        ArrayList<Group> gList = groupListAdapter.getGroupList();
        for (Group g : gList) {
            g.setCurrent(false);
        }

        gList.get(mCurrentSelectedPosition).setCurrent(true);
        groupListAdapter.notifyDataSetChanged();
    }

    public void setUp (int frameId, DrawerLayout drawerLayout)
    {
        mFragmentContainerView = getActivity().findViewById(frameId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(),
                mDrawerLayout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // Puts focus on the selected group so D-pad navigation starts there. Nothing is
                // focused when that position has no laid-out row.
                View focusedView = mDrawerListView.getLayoutManager().findViewByPosition(mCurrentSelectedPosition);
                if (focusedView != null) {
                    focusedView.requestFocus();
                }
            }
        };

        // syncState is posted so it runs after the layout has settled the drawer's open or closed
        // state, which keeps the indicator in step.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Requires setUp; unlike isDrawerOpen, it does not check for a missing layout.
     */
    public void closeDrawer () { mDrawerLayout.closeDrawer(mFragmentContainerView); }

    public boolean isDrawerOpen () {
        // Returns false before setUp has supplied a layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void toggleDrawer()
    {
        // The open branch also uses mDrawerLayout, so setUp must have run first.
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        } else {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    public void updateGroupList (ChannelList list) {
        // The selection is taken from the list's current group id before the adapter is filled.
        mCurrentSelectedPosition = list.getGroupPositionById(list.getCurrentGroupId());
        groupListAdapter.setGroupList(list.getGroupList());

        ArrayList<Group> gList = groupListAdapter.getGroupList();
        // When the position is not below the size, no flags are touched, and the groups keep
        // whatever current flags they already carry.
        if (mCurrentSelectedPosition < gList.size()) {
            for (Group g : gList) {
                g.setCurrent(false);
                gList.get(mCurrentSelectedPosition).setCurrent(true);
            }
        }

        groupListAdapter.notifyDataSetChanged();
    }
}
