/*
 * Hosts a three-tab pager for the main feed, the followed feed and the group list, with a tab
 * strip bound to the pager and a notification badge the host can show or hide. The pager's adapter
 * builds each page fragment once and keeps it in a field, so getGroupFragment returns the same
 * instance the pager shows. Views are found in onCreateView, so setNotifyImg works only after
 * that.
 */
package com.syveza.medimage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.HomepageActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.fragment.group.GroupListFragment;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.indicator.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

public class MainFragment extends Fragment implements View.OnClickListener,OnRequestCompleteListener{

    private View rootView;
    private PagerSlidingTabStrip tabs;
    private ImageView notifyImageView;

    private String[] titles = new String[]{"全部","关注","小组"};
    private Fragment groupFragment;
    private Fragment mainpaFragment;
    private Fragment mainFollowFragment;
    private ViewPager pager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_1, null);
        findView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void findView(){
        notifyImageView = (ImageView)rootView.findViewById(R.id.group_chat_new_notify_img);
        notifyImageView.bringToFront();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) notifyImageView.getLayoutParams();
        // The right margin is mWidth / 6 minus 30 times mDensity, cast to int. With mWidth 1080
        // and mDensity 3.0 that is 180 - 90 = 90.
        params.setMargins(0, 0, (int) (MedimageApplication.mWidth / 6 - 30.0F * MedimageApplication.mDensity), 0);
        pager = (ViewPager)rootView.findViewById(R.id.main_pager);
        tabs = (PagerSlidingTabStrip)rootView.findViewById(R.id.main_tabs);
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        pager.setAdapter(new MyAdapter(getChildFragmentManager(),titles));
        tabs.setViewPager(pager);
        pager.setCurrentItem(0);
        // A limit of 3 covers both neighbours of any of the three pages, so each page stays alive
        // once created and is not rebuilt on swipes.
        pager.setOffscreenPageLimit(3);
    }

    /**
     * Returns null until the pager has asked for page 2.
     */
    public GroupListFragment getGroupFragment() {
        if (groupFragment != null) {
            return (GroupListFragment) groupFragment;
        }
        return null;
    }

    public class MyAdapter extends FragmentPagerAdapter{

        /**
         * getCount uses this array's length, but getItem handles only positions 0 to 2. The number
         * of titles must therefore match the cases in getItem.
         */
        String[] _titles;
        public MyAdapter(FragmentManager fm,String[] titles) {
            super(fm);
            _titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position];
        }

        @Override
        public int getCount() {
            return _titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position){
                case 0:
                    if (mainpaFragment == null)
                        mainpaFragment = new MainpageFragment();
                    fragment = mainpaFragment;
                    break;
                case 1:
                    // The first request builds the fragment. A later request for the cached
                    // fragment counts as a view and is logged.
                    if(mainFollowFragment == null){
                        mainFollowFragment = new MainFollowFragment();
                    }else {
                        MobclickAgent.onEvent(getActivity(), "viewFollowFeed");
                    }
                    fragment = mainFollowFragment;
                    break;
                case 2:
                    // Each request for this page also calls the host's refreshGroupUI, so the host
                    // must be a HomepageActivity or the cast fails.
                    if(groupFragment == null){
                        groupFragment = new GroupListFragment();
                    }else {
                        MobclickAgent.onEvent(getActivity(), "groupList");
                    }
                    ((HomepageActivity)getActivity()).refreshGroupUI();

                    fragment = groupFragment;
                    break;

            }
            return fragment;
        }

    }

    /**
     * Needs findView to have run, since notifyImageView is set there.
     */
    public void setNotifyImg(Boolean visibility){
        if (visibility) {
            notifyImageView.setVisibility(View.VISIBLE);
        } else {
            notifyImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();

    }

    @Override
    public void OnRequestComplete(RequestID requestID,Object object) {
        // Shows a failure toast for null or for either failure marker; other results are ignored.
        if (object == null || object == "-1" || object == "TimeOut") {
            Toast.makeText(getActivity(), "请求失败，请检查网络连接", Toast.LENGTH_SHORT).show();
        }

    }

}
