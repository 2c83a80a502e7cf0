/*
 * Supplies one EmotionNewFragment page per emotion group, handing each page that group's emotion
 * list and the isSubject flag. It also gives an icon tab indicator each group's name and icon URL.
 */
package com.syveza.medimage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syveza.medimage.bean.vo.EmotionGroupVO;
import com.syveza.medimage.fragment.EmotionNewFragment;
import com.syveza.medimage.view.indicator.IconPagerAdapter;

import java.util.List;

public class TestFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private List<EmotionGroupVO> emotionList = null;
    /**
     * Starts as the number of groups, so the constructor needs a non-null list. setCount later
     * replaces it only with values from 1 to 10 and ignores any other.
     */
    private int mCount = 0;
    private boolean isSubject = false;
    public TestFragmentAdapter(FragmentManager fm, List<EmotionGroupVO> emotionList,boolean isSubject) {
        super(fm);
        this.emotionList = emotionList;
        this.mCount = this.emotionList.size();
        this.isSubject = isSubject;
    }

    @Override
    public Fragment getItem(int position) {
        return  new EmotionNewFragment(emotionList.get(position).getEmotionList(),isSubject);
        }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps the index into the list: with 3 groups, index 4 reads group 1.
        return emotionList.get(position % emotionList.size()).getName();
    }

    @Override
    public String getIconUrl(int index) {
        return emotionList.get(index % emotionList.size()).getGroupIconUrl();
    }

    public void setCount(int count) {
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }
}
