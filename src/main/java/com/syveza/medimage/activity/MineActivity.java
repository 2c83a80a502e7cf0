/*
 * Shows the user's own area. Four rows open the user's pictures, case reports, planet posts and
 * comments in their own screens, and a tab strip over a pager holds three favourites lists. The
 * pager's page count and tab labels both come from the titles array. The tabs are bound to the
 * pager after its adapter is set, so they pick up those labels.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.fragment.FavouriteFeedFragment;
import com.syveza.medimage.fragment.FavouriteMedicalFragment;
import com.syveza.medimage.fragment.FavouriteTopicFragment;

/**
 * One's own content: links to one's pictures, case reports, planet posts and comments, and the
 * favourites (pictures, case reports, exams) in tabs below.
 */
public class MineActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab labels in page order. Its length is the page count, so a fourth label would add a page
     * that getItem also fills with FavouriteMedicalFragment.
     */
    private String[] titles = {"临床图片", "病例报告", "学习天地"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("我的");
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        findViewById(R.id.mine_pic_layout).setOnClickListener(this);
        findViewById(R.id.mine_article_layout).setOnClickListener(this);
        findViewById(R.id.mine_planet_layout).setOnClickListener(this);
        findViewById(R.id.mine_comment_layout).setOnClickListener(this);

        ViewPager pager = (ViewPager) findViewById(R.id.mine_fav_viewpager);
        // FragmentPagerAdapter calls getItem only when a page has no fragment yet and keeps the
        // fragments it created in the fragment manager. Each list is therefore built once while
        // this screen lives.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the pictures list and 1 the case reports; position 2 and any later
                // one get the exam favourites.
                if (position == 0) {
                    return new FavouriteFeedFragment();
                } else if (position == 1) {
                    return new FavouriteTopicFragment();
                }
                return new FavouriteMedicalFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.mine_fav_tab)).setupWithViewPager(pager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_pic_layout:
                startActivity(new Intent(this, MyPicActivity.class));
                break;
            case R.id.mine_article_layout:
                startActivity(new Intent(this, MyArticalActivity.class));
                break;
            case R.id.mine_planet_layout:
                startActivity(new Intent(this, MyPlanetActivity.class));
                break;
            // Only the comments screen is given the user's uuid, taken from the application object
            // and put in the userUUID extra. The other three screens start with no extras.
            case R.id.mine_comment_layout:
                Intent intent = new Intent(this, MyCommentActivity.class);
                intent.putExtra("userUUID", MedimageApplication.getInstance().getUuid());
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
