/*
 * Hosts the topics screen: a toolbar, a search icon that opens SearchActivity, and a ViewPager
 * with a single SubjectFragment page. On the first-ever view creation it plays an animated landing
 * overlay, which a tap on the image hides. ButterKnife binds the views in onCreateView and unbinds
 * them in onDestroyView, so the bound fields are valid only between those two calls. The toolbar
 * becomes the action bar only when the host is HomeActivity.
 */
package com.syveza.medimage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.HomeActivity;
import com.syveza.medimage.activity.search.SearchActivity;
import com.syveza.medimage.bean.dao.entity.SubjectPage;
import com.syveza.medimage.mysharepreference.MySharePreference;
import com.syveza.medimage.utils.AnimationUtils;

public class PlanetFragment extends Fragment implements View.OnClickListener {
    private SubjectPage subjectPage;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.search_icon)
    ImageView searchIcon;
    /**
     * The page count and titles come from this array, so its single entry yields exactly one page.
     */
    private String[] titles = new String[]{"话题"};

    @Bind(R.id.planet_viewpager)
    ViewPager planetViewpager;


    @Bind(R.id.landing_img)
    ImageView landingImg;
    @Bind(R.id.landing_rl)
    RelativeLayout landingRl;
    /**
     * Cached so that getItem returns the same SubjectFragment instance each time.
     */
    private SubjectFragment subjectFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_planet, null, false);
        ButterKnife.bind(this, view);

        //判断是否为第一次进入程序
        initLandingPager();

        // Other hosts leave the toolbar as a plain view, without the menu icon.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar ab = ((HomeActivity) getActivity()).getSupportActionBar();
            ab.setHomeAsUpIndicator(R.mipmap.white_menu);
            ab.setDisplayHomeAsUpEnabled(true);
        }


        // The child fragment manager is used because the pages are nested inside this fragment.
        PlanetPagerAdapter adapter = new PlanetPagerAdapter(getChildFragmentManager(), titles);
        planetViewpager.setAdapter(adapter);
        searchIcon.setOnClickListener(this);

        return view;
    }

    /**
     * 判断是否为第一次进入程序
     */
    private void initLandingPager() {
        //判断是否为第一次进入程序
        if (!MySharePreference.getBoolean(getActivity(), "isFirstLand", false)) {
            // The flag is saved right after the animation starts, so the overlay appears on this
            // first view creation only, even if it is never tapped.
            AnimationUtils.setLandingAnimation(landingImg);
            MySharePreference.putBoolean(getActivity(), "isFirstLand", true);
        } else {
            landingImg.setVisibility(View.GONE);
            landingRl.setVisibility(View.GONE);
        }
    }

    /**
     * Two onClick overloads exist: this one is called by the generated binder for the landing
     * image, while onClick(View) handles only the search icon.
     */
    @OnClick(R.id.landing_img)
    public void onClick() {
        //隐藏第一次进入程序的引导页
        landingImg.setVisibility(View.GONE);
        landingRl.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
        // The search screen slides in from the right while this one fades out.
        getActivity().overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
    }


    public class PlanetPagerAdapter extends FragmentPagerAdapter {

        String[] _titles;

        public PlanetPagerAdapter(FragmentManager fm, String[] titles) {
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
            // Positions other than 0 return null; with one title, only position 0 is ever
            // requested.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (subjectFragment == null) {
                        subjectFragment = new SubjectFragment();
                    }
                    fragment = subjectFragment;
                    break;
            }
            return fragment;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields once the view is gone, matching the bind call in onCreateView.
        ButterKnife.unbind(this);
    }
}
