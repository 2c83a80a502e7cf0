/*
 * Shows a list of emotions as swipeable pages, with a circle indicator tied to the pager. The
 * list, and a flag that picks one of two layouts, travel through the fragment arguments.
 * onCreateView reads them back, inflates the matching layout and hands the list to an inner
 * FragmentPagerAdapter, which builds one ItemEmotionFragment per page.
 */
package com.syveza.medimage.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.Emotion;
import com.syveza.medimage.view.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class EmotionNewFragment extends Fragment {

    private ViewPager mViewPager;
    private ItemViewpagerAdapter adapter;
    private List<Emotion> emotions = new ArrayList<Emotion>();
    private boolean isSubject = false;

    /**
     * The list and the flag are kept in the fragment arguments, so they are restored when the
     * framework recreates the fragment through the no-arg constructor.
     */
    @SuppressLint("ValidFragment")
    public EmotionNewFragment(List<Emotion> emotions, boolean isSubject) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("emotions", new ArrayList<Emotion>(emotions));
        arguments.putBoolean("isSubject", isSubject);
        setArguments(arguments);
    }

    public EmotionNewFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView;
        // Reads from the arguments rather than from constructor fields, so recreation through the
        // no-arg constructor still works. getArguments is non-null only if the two-argument
        // constructor ran first.
        emotions = (List<Emotion>) getArguments().getSerializable("emotions");
        isSubject = getArguments().getBoolean("isSubject");
        if (isSubject)
            rootView = inflater.inflate(R.layout.fragment_new_subject_emotion, null, false);
        else
            rootView = inflater.inflate(R.layout.fragment_new_emotion, null, false);
        mViewPager = (ViewPager) rootView.findViewById(R.id.emotion_new_viewpager);
        // Uses the child fragment manager because the page fragments live inside this fragment.
        adapter = new ItemViewpagerAdapter(getChildFragmentManager(), emotions);
        mViewPager.setAdapter(adapter);
        CirclePageIndicator mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.circle_indicator);
        mIndicator.setViewPager(mViewPager);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private class ItemViewpagerAdapter extends
            FragmentPagerAdapter {
        /**
         * Holds the same list object as the fragment's emotions field, not a copy.
         */
        private List<Emotion> emotionList;

        public ItemViewpagerAdapter(FragmentManager fm, List<Emotion> emotionList) {
            super(fm);
            this.emotionList = emotionList;
        }

        /**
         * Pages 0 to 2 take slices of up to eight, cut short at the end of the list; later
         * positions get the whole list.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ItemEmotionFragment(emotionList.subList(0, Math.min(8, emotionList.size())));
                case 1:
                    return new ItemEmotionFragment(emotionList.subList(8, Math.min(16, emotionList.size())));
                case 2:
                    return new ItemEmotionFragment(emotionList.subList(16, Math.min(24, emotionList.size())));
                default:
                    return new ItemEmotionFragment(emotionList);
            }
        }

        @Override
        public int getCount() {
            // Rounds size / 8 up. For example, 17 emotions give 2.125 > 2, so 3 pages; 16 give
            // 2.0, which is not greater, so 2 pages; an empty list gives 0 pages. A slice in
            // getItem is therefore only requested once the list reaches its start.
            return emotionList.size() / 8.0 > emotionList.size() / 8 ? emotionList.size() / 8 + 1 : emotionList.size() / 8;
        }

        /**
         * Appends to the list the pages slice from, then asks the pager to recount its pages.
         */
        public void addData(List<Emotion> emotions) {
            emotionList.addAll(emotions);
            notifyDataSetChanged();
        }
    }
}
