/*
 * Shows a landing dialog with no title and a transparent background, whose pages come from the
 * LandingPageVo kept in the arguments. Each page is a LandingFragment inside a JellyViewPager, and
 * the three callbacks handed to LandingPagerAdapter decide what a tap does. A plain tap or the
 * close control moves to the next page, or dismisses the dialog on the last one. A tap on the
 * image reads the page's action string, opens the matching screen and logs an analytics event, and
 * falls back to next-or-dismiss when the action is unknown or fails.
 */
package com.syveza.medimage.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.baoyz.pg.PG;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.DetailActivity;
import com.syveza.medimage.activity.OtherPageActivity;
import com.syveza.medimage.activity.WebActivity;
import com.syveza.medimage.activity.group.ShowGroupActivity;
import com.syveza.medimage.adapter.LandingPagerAdapter;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.vo.LandingPageVo;
import com.syveza.medimage.fragment.LandingFragment;
import com.umeng.analytics.MobclickAgent;

public class DialogFragmentLanding extends DialogFragment {
    private JellyViewPager jellyViewPager;
    private LandingPageVo landingPageVo;

    public DialogFragmentLanding() {
    }

    /**
     * The pages go into the arguments, which the system keeps when it recreates the dialog with
     * the constructor above.
     */
    public DialogFragmentLanding(LandingPageVo landingPageVo) {
        Bundle arguments = new Bundle();
        // PG.convertParcelable turns the value object into a Parcelable so it can be stored in the
        // Bundle.
        arguments.putParcelable("landingPageVo", PG.convertParcelable(landingPageVo));
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is dropped before the layout is inflated below, and the transparent
        // background lets the pager's own layout show through.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Read back from the arguments on every view creation, so the page list is the same after
        // the dialog is recreated.
        landingPageVo = getArguments().getParcelable("landingPageVo");
        View view = inflater.inflate(R.layout.pop_landingpage, container);
        jellyViewPager = (JellyViewPager) view.findViewById(R.id.pop_landing_viewpager_fuck);
        // The child fragment manager ties the page fragments to this dialog rather than to the
        // activity.
        jellyViewPager.setAdapter(new LandingPagerAdapter(getChildFragmentManager(), landingPageVo.getLandingPageList(), new LandingFragment.CallBack() {
            @Override
            public void onItemClickListener(View v, int position) {
                // Position is compared with the last index: with 3 pages, taps on 0 and 1 advance
                // and a tap on 2 dismisses.
                if (position != landingPageVo.getLandingPageList().size() - 1) {
                    jellyViewPager.showNext();
                } else {
                    getDialog().dismiss();
                }
            }
        }, new LandingFragment.ImgCallBack() {
            @Override
            public void onItemClickListener(View v, int position, LandingPage landingPage) {
                try {
                    // The limit of 2 splits only at the first dash, so topic-12-3 gives the prefix
                    // topic and keeps 12-3 whole as the target.
                    String[] clickStrs = landingPage.getAction().split("-", 2);
                    // An action with no dash gives a single element; if that prefix matches a
                    // known kind, reading clickStrs[1] throws and the catch below takes over.
                    if (clickStrs != null && clickStrs.length > 0) {
                        if (clickStrs[0].equals("feed")) {
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            intent.putExtra("feeduuid", clickStrs[1]);
                            startActivity(intent);
                            MobclickAgent.onEvent(getActivity(), "activity4Feed");
                        } else if (clickStrs[0].equals("topic")) {
                            Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                            intent.putExtra("topicId", clickStrs[1]);
                            intent.putExtra("topicTitle", "专题");
                            startActivity(intent);
                            MobclickAgent.onEvent(getActivity(), "activity4Topic");
                        } else if (clickStrs[0].equals("group")) {
                            Intent intent = new Intent(getActivity(), ShowGroupActivity.class);
                            intent.putExtra("groupid", clickStrs[1]);
                            startActivity(intent);
                            MobclickAgent.onEvent(getActivity(), "activity4Group");
                        } else if (clickStrs[0].equals("profile")) {
                            Intent intent = new Intent(getActivity(), OtherPageActivity.class);
                            intent.putExtra("userUUID", clickStrs[1]);
                            startActivity(intent);
                            MobclickAgent.onEvent(getActivity(), "activity4Profile");
                        } else if (clickStrs[0].equals("dlapp")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(clickStrs[1]);
                            intent.setData(content_url);
                            startActivity(intent);
                            MobclickAgent.onEvent(getActivity(), "activity4DownloadApp");
                        } else if (clickStrs[0].equals("weburl")) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("weburl", clickStrs[1]);
                            startActivity(intent);
                            MobclickAgent.onEvent(getActivity(), "activity4Web");
                        } else {
                            // Unknown prefixes behave like a close tap: advance, or dismiss on the
                            // last page, logging activityCloseTap in both cases.
                            if (position != landingPageVo.getLandingPageList().size() - 1) {
                                jellyViewPager.showNext();
                                MobclickAgent.onEvent(getActivity(), "activityCloseTap");
                            } else {
                                getDialog().dismiss();
                                MobclickAgent.onEvent(getActivity(), "activityCloseTap");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a null action, a missing target after the dash or no
                    // app for a view intent, gets the same next-or-dismiss handling as an unknown
                    // prefix.
                    if (position != landingPageVo.getLandingPageList().size() - 1) {
                        jellyViewPager.showNext();
                        MobclickAgent.onEvent(getActivity(), "activityCloseTap");
                    } else {
                        getDialog().dismiss();
                        MobclickAgent.onEvent(getActivity(), "activityCloseTap");
                    }
                    e.printStackTrace();
                }


            }
        }, new LandingFragment.CloseCallBack() {
            @Override
            public void onCloseCallBack(View v, int position) {
                // The close control follows the same next-or-dismiss rule as a plain tap and logs
                // no event.
                if (position != landingPageVo.getLandingPageList().size() - 1) {
                    jellyViewPager.showNext();
                } else {
                    getDialog().dismiss();
                }
            }
        }));
        return view;
    }
}
