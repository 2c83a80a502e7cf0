/*
 * Hosts two tabs, planet and group, in a ViewPager linked to a TabLayout, and runs a two-step
 * highlight guide until it is finished or skipped. initGuide posts step one on the tabs after a
 * delay. Clicking that highlight calls onHightLightClick, which moves to step two on addImage.
 * Clicking step two or skipping calls setSkipCallBack, which stores the flag, re-enables
 * HomeActivity's tab buttons and hides addImage again.
 */
package com.syveza.medimage.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.HomeActivity;
import com.syveza.medimage.fragment.group.GroupListFragment;
import com.syveza.medimage.mysharepreference.MySharePreference;
import com.syveza.medimage.utils.ShowGuideUtils;
import com.syveza.medimage.view.HighLight;

public class GroupPlanetFragment extends Fragment implements HighLight.OnClickCallback {
    @Bind(R.id.group_and_planet_tabs)
    TabLayout groupAndPlanetTabs;
    @Bind(R.id.group_and_planet_pager)
    ViewPager groupAndPlanetPager;
    @Bind(R.id.add_image)
    FloatingActionButton addImage;

    /**
     * Gives both the page count and the tab labels, and its order matches getItem's cases 0 and 1.
     */
    private String[] titles = {"星球", "小组"};
    /**
     * Cached so getItem hands back the same instance each time it is called for that position.
     */
    private Fragment planetFragment;
    private Fragment groupFragment;
    /**
     * Preference key: once it is stored as true, initGuide shows nothing.
     */
    private static final String SKIP_GUIDE_PLANET = "skip_guide_planet";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_planet, null, false);
        ButterKnife.bind(this, view);
        MyAdapter adapter = new MyAdapter(getChildFragmentManager(), titles);
        groupAndPlanetPager.setAdapter(adapter);
        groupAndPlanetTabs.setupWithViewPager(groupAndPlanetPager);
        // Called after binding because the delayed task reads addImage.
        initGuide();
        return view;
    }

    // 初始化新手引导
    private void initGuide() {
        // Defaults to false, so the guide runs whenever the key was never stored.
        if (!MySharePreference.getBoolean(getActivity(), SKIP_GUIDE_PLANET, false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view may have been unbound within those 300 ms, as on leaving or rotating.
                    if (addImage == null) {
                        return;
                    }
                    // Step one highlights the tabs, and the guide's click then comes back with
                    // this id.
                    showGuide(R.id.group_and_planet_tabs, getString(R.string.guide_plant_1));
                    ((HomeActivity) getActivity()).setTabButtonEnable(false);
                    // Shown only so that step two has a target to highlight, and hidden again in
                    // setSkipCallBack.
                    addImage.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    @Override
    public void onHightLightClick(int id) {
        // The id is the resId given to setClickCallback in showGuide, so each click moves on from
        // the step that produced it.
        switch (id) {
            case R.id.group_and_planet_tabs:
                showGuide(R.id.add_image, getString(R.string.guide_plant_2));
                break;
            case R.id.add_image:
                setSkipCallBack();
                break;
            default:
                break;
        }
    }

    // 展示高亮引导界面
    private void showGuide(int resId, String text) {
        // Highlights resId inside group_planet_layout with the centred guide layout and text, and
        // routes both clicks and skips back to this fragment.
        ShowGuideUtils.showGuide(getActivity(), R.layout.layout_guide_center, R.id.group_planet_layout,
                resId, text).setClickCallback(this, resId)
                .setSkipClickCallback(new HighLight.OnSkipClickCallback() {
                    @Override
                    public void onSkipClick() {
                        setSkipCallBack();
                    }
                });
    }

    // 跳过或完成引导时记录标志，恢复tab按钮可点击并隐藏addImage
    private void setSkipCallBack() {
        // Stored first, so the guide stays finished on later views of the fragment.
        MySharePreference.putBoolean(getActivity(), SKIP_GUIDE_PLANET, true);
        ((HomeActivity) getActivity()).setTabButtonEnable(true);
        addImage.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    private class MyAdapter extends FragmentPagerAdapter {
        String[] _titles;

        public MyAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            _titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position is limited to 0 or 1 by getCount.
            return _titles[position];
        }

        @Override
        public int getCount() {
            return _titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Any position other than 0 or 1 would return null, which getCount's length of 2
            // prevents.
            switch (position) {
                case 0:
                    if (planetFragment == null) {
                        planetFragment = new PlanetNewFragment();
                    }
                    fragment = planetFragment;
                    break;
                case 1:
                    if (groupFragment == null) {
                        groupFragment = new GroupListFragment();
                    }
                    fragment = groupFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
