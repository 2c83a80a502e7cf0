/*
 * Shows a three-tab message screen: a TabLayout tied to a ViewPager whose adapter creates one
 * child fragment per tab on first request and reuses it, with two badge icons drawn over the tabs.
 * The badges start from the "chat" and "event" arguments and are then toggled by EventBus events
 * on the main thread or by setNotifyImg. The toolbar is bound by ButterKnife in onCreateView and
 * installed as the support action bar, so the host must be an AppCompatActivity. The fragment
 * registers on the default EventBus when its view is created and unregisters in onDestroy.
 */
package com.syveza.medimage.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.event.SetEventImg;
import com.syveza.medimage.event.UpdateMessageUIEvent;

import de.greenrobot.event.EventBus;

public class MessageMainFragment extends Fragment implements View.OnClickListener {

    private ViewPager pager;
    private TabLayout tabs;

    private ImageView notifyImageView;
    private ImageView eventnotifyImg;
    private View rootView;
    /**
     * Order sets tab order and length sets getCount, so every index here needs a matching case in
     * getItem, which returns null for any other position.
     */
    private String[] titles = {"通知", "动态", "私信"};
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Page fragments are cached here by getItem; chatListFragment is also reassigned in
     * instantiateItem, so it points at the instance the child FragmentManager actually holds.
     */
    private Fragment notifyFragment;
    private Fragment setEventFragment;
    private Fragment chatListFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_fragment_main, null);
        // Must run before the toolbar is touched below, since toolbar stays null until ButterKnife
        // binds it.
        ButterKnife.bind(this, rootView);
        // onCreateView can run again for the same instance after its view is destroyed, while the
        // fragment is still registered; EventBus refuses a second registration of the same
        // subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // findView reads rootView, so it must come after the inflate above.
        findView();
        return rootView;
    }

    private void findView() {
        notifyImageView = (ImageView) rootView.findViewById(R.id.chat_new_notify_img);
        // Raises the badge above its siblings so the tab strip doesn't cover it.
        notifyImageView.bringToFront();
        eventnotifyImg = (ImageView) rootView.findViewById(R.id.event_notify_img);
        eventnotifyImg.bringToFront();
        // A missing "chat" key reads as false, which leaves the badge at the visibility set in the
        // layout.
        try {
            boolean notify = getArguments().getBoolean("chat", false); //true, 表示有新消息; false, 表示没有新消息
            if(notify) {
                notifyImageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {} //参数可能为空

        try {
            boolean notify = getArguments().getBoolean("event", false); //true, 表示有新消息; false, 表示没有新消息
            if(notify) {
                eventnotifyImg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {} //参数可能为空

        // Right margins place each badge by screen width, assuming a RelativeLayout parent for the
        // casts; for example, width 1080 and density 3 give the chat badge 1080/6 - 90 = 90 px and
        // the event badge 1080/2 - 90 = 450 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) notifyImageView.getLayoutParams();
        layoutParams.setMargins(0,0, (int) (MedimageApplication.mWidth/6-30*MedimageApplication.mDensity),0);

        RelativeLayout.LayoutParams eventLayoutParams = (RelativeLayout.LayoutParams) eventnotifyImg.getLayoutParams();
        eventLayoutParams.setMargins(0, 0, (int) (MedimageApplication.mWidth / 2 - 30 * MedimageApplication.mDensity), 0);

        pager = (ViewPager) rootView.findViewById(R.id.message_viewpager);
        tabs = (TabLayout) rootView.findViewById(R.id.message_tab);

        // The child FragmentManager makes the pages belong to this fragment rather than to the
        // activity.
        pager.setAdapter(new MyAdapter(getChildFragmentManager(), titles));

        // Tab labels come from MyAdapter.getPageTitle, so they follow titles.
        tabs.setupWithViewPager(pager);
        // A limit of 3 exceeds the two off-screen pages, so once created all three pages stay
        // alive while switching tabs.
        pager.setOffscreenPageLimit(3);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the ViewBinder's unbind, which sets toolbar back to null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Null until the third page has been created by getItem or restored by instantiateItem.
     */
    public ChatAllHistoryFragment getChatFragment() {
        return chatListFragment != null ? (ChatAllHistoryFragment) chatListFragment : null;
    }

    /**
     * Needs onCreateView to have run; pager is null before that.
     */
    public int getCurrentItem() { return pager.getCurrentItem(); }

    /**
     * Non-static so that getItem can fill the outer fragment's cached fields and read its
     * arguments.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        String[] _titles;

        public MyAdapter(FragmentManager fm, String[] titles) {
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
            switch (position) {
                case 0:
                    if(notifyFragment == null) {
                        notifyFragment = new NotifyFragment();
                    }
                    fragment = notifyFragment;
                    break;
                case 1:
                    if(setEventFragment == null) {
                        setEventFragment = new SetEventFragment();
                        // Passes the outer "push" flag on to the second page; if reading it
                        // throws, the bundle stays empty and the child sees no "push" key.
                        Bundle bundle = new Bundle();
                        try {
                            boolean pushFlag = getArguments().getBoolean("push", false);
                            bundle.putBoolean("push", pushFlag);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setEventFragment.setArguments(bundle);
                    }
                    fragment =  setEventFragment;
                    break;
                case 2:
                    if(chatListFragment == null) {
                        chatListFragment = new ChatAllHistoryFragment();
                    }
                    fragment = chatListFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the child FragmentManager already holds a fragment for this position, super
            // returns it without calling getItem, so the cache could be stale; position 2 is
            // resynced here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 2) {
                chatListFragment = fragment;
            }
            return fragment;
        }
    }

    /**
     * The Boolean is unboxed, so b must not be null; the view must already exist since
     * notifyImageView is set in findView.
     */
    public void setNotifyImg(Boolean b) {
        if (b) {
            Log.e("notifyImageView", "VISIBLE");
            notifyImageView.setVisibility(View.VISIBLE);
            notifyImageView.bringToFront();
        } else {
            Log.e("notifyImageView", "GONE");
            notifyImageView.setVisibility(View.GONE);
        }
    }

    /**
     * A message of 1 shows the chat badge; any other value hides it.
     */
    public void onEventMainThread(UpdateMessageUIEvent event) {
        if (event.getMsg() == 1){
            notifyImageView.setVisibility(View.VISIBLE);
        } else {
            notifyImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Reversed from the chat badge: a message of 1 hides the event badge, and any other value
     * shows it.
     */
    public void onEventMainThread(SetEventImg event) {
        if (event.getMsg() == 1){
            eventnotifyImg.setVisibility(View.GONE);
        } else {
            eventnotifyImg.setVisibility(View.VISIBLE);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the fragment stays subscribed from first
        // view creation until destruction.
        EventBus.getDefault().unregister(this);
    }
}
