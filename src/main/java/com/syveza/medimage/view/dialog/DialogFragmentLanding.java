/*
 * Shows a transparent, untitled dialog that pages through the landing pages passed in the
 * "landingPageVo" Parcelable argument using a JellyViewPager. Three callbacks handed to
 * LandingPagerAdapter share one rule: on any page but the last, move to the next page, and on the
 * last, dismiss the dialog. The image callback first acts on the page's action string, opening a
 * matching activity or a system view and logging an analytics event. It falls back to that
 * advance-or-dismiss rule for unknown types or any exception.
 */
package com.syveza.medimage.view.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.ActWebActivity;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.activity.group.ShowGroupActivity;
import com.syveza.medimage.adapter.LandingPagerAdapter;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.vo.LandingPageVo;
import com.syveza.medimage.fragment.LandingFragment;
import com.syveza.medimage.utils.UrlParamsUtils;
import com.syveza.medimage.view.JellyViewPager;
import com.umeng.analytics.MobclickAgent;

public class DialogFragmentLanding extends DialogFragment {
    /**
     * Shared with the callbacks below, which call showNext on it.
     */
    private JellyViewPager jellyViewPager;
    /**
     * The callbacks compare click positions against the size of this list.
     */
    private LandingPageVo  landingPageVo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Done here because the dialog's content view is attached only after onCreateView returns,
        // and window features must be requested before that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置背景透明的方法
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // If reading the argument fails, only the message is logged and landingPageVo stays null,
        // so the adapter construction below then throws.
        try
        {
            //解析：传递参数的设置
            landingPageVo = getArguments().getParcelable("landingPageVo");
        } catch(Exception e)
        {
            Log.e("landingPageVo", e.getMessage());
        }
        View view = inflater.inflate(R.layout.pop_landingpage, container);
        jellyViewPager = (JellyViewPager) view.findViewById(R.id.pop_landing_viewpager_fuck);
        LandingPagerAdapter pagerAdapter = new LandingPagerAdapter(getChildFragmentManager(), landingPageVo.getLandingPageList(),
                new LandingFragment.CallBack() {
                    @Override
                    public void onItemClickListener(View v, int pos) {
                        // pos is compared with the last index; e.g. with 3 pages, taps on
                        // positions 0 and 1 show the next page and a tap on position 2 dismisses
                        // the dialog.
                        if (pos != landingPageVo.getLandingPageList().size() -1) {
                            jellyViewPager.showNext();
                        } else {
                            getDialog().dismiss();
                        }
                    }
                },
                new LandingFragment.ImgCallBack() {
                    @Override
                    public void onItemClickListener(View v, int pos, LandingPage landingPage) {
                        try {
                            String action = landingPage.getAction();
                            // The action format is type-value, for example feed-<uuid>. The text
                            // before the first '-' is the type and the rest is the value.
                            String[] detailTypeAndId = action.split("-", 2);
                            // An action without '-' gives a one-element array, so a recognized
                            // type then fails on index 1 and the ArrayIndexOutOfBoundsException
                            // goes to the catch below, as does a null action.
                            if(detailTypeAndId != null && detailTypeAndId.length > 0) {
                                // Each recognized type starts one activity with the value under a
                                // type-specific extra key and records a MobclickAgent event named
                                // for that type; the dialog stays open afterwards.
                                if(detailTypeAndId[0].equals("feed")) {//跳转FEED
                                    Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
                                    intent.putExtra("feeduuid", detailTypeAndId[1]);
                                    startActivity(intent);
                                    MobclickAgent.onEvent(getActivity(), "activity4Feed");
                                } else if(detailTypeAndId[0].equals("topic")) {//跳转TOPIC
                                    Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                                    intent.putExtra("topicId", detailTypeAndId[1]);
                                    intent.putExtra("topicTitle", "专题");
                                    startActivity(intent);
                                    MobclickAgent.onEvent(getActivity(), "activity4Topic");
                                }  else if(detailTypeAndId[0].equals("group")) {//跳转Group
                                    Intent intent = new Intent(getActivity(), ShowGroupActivity.class);
                                    intent.putExtra("groupid", detailTypeAndId[1]);
                                    startActivity(intent);
                                    MobclickAgent.onEvent(getActivity(), "activity4Group");
                                } else if(detailTypeAndId[0].equals("profile")) {//跳转Profile
                                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                    intent.putExtra("userUUID", detailTypeAndId[1]);
                                    startActivity(intent);
                                    MobclickAgent.onEvent(getActivity(), "activity4Profile");
                                } else if(detailTypeAndId[0].equals("dlapp")) {//下载app
                                    // The value is handed to the system as a URI with ACTION_VIEW,
                                    // so whichever app handles it opens it; Uri.parse does not
                                    // validate it, and a missing handler throws
                                    // ActivityNotFoundException, which ends in the fallback below.
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse(detailTypeAndId[1]);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                    MobclickAgent.onEvent(getActivity(), "activity4DownloadApp");
                                } else if(detailTypeAndId[0].equals("weburl")){
                                    Intent intent = new Intent(getActivity(), ActWebActivity.class);
                                    intent.putExtra("weburl", UrlParamsUtils.getParamsHtml(detailTypeAndId[1]));
                                    intent.putExtra("invite", false);
                                    startActivity(intent);
                                    MobclickAgent.onEvent(getActivity(), "activity4Web");
                                } else if(detailTypeAndId[0].equals("tag")) {
                                    Intent intent = new Intent(getActivity(), TagActivity.class);
                                    intent.putExtra("tagId", detailTypeAndId[1]);
                                    startActivity(intent);
                                    MobclickAgent.onEvent(getActivity(), "activity4Tag");
                                } else {
                                    if (pos != landingPageVo.getLandingPageList().size() -1) {
                                        jellyViewPager.showNext();
                                        MobclickAgent.onEvent(getActivity(), "activityCloseTap");
                                    } else {
                                        getDialog().dismiss();
                                        MobclickAgent.onEvent(getActivity(), "activityCloseTap");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from the branches above, including a failed
                            // startActivity, gets the same advance-or-dismiss step before the
                            // stack trace is printed.
                            if (pos != landingPageVo.getLandingPageList().size() -1) {
                                jellyViewPager.showNext();
                                MobclickAgent.onEvent(getActivity(), "activityCloseTap");
                            } else {
                                getDialog().dismiss();
                                MobclickAgent.onEvent(getActivity(), "activityCloseTap");
                            }
                            e.printStackTrace();
                        }
                    }
                },
                new LandingFragment.CloseCallBack() {
                    @Override
                    public void onCloseCallBack(View view, int position) {
                        // Same rule as the page tap; this path logs no analytics event.
                        if (position != landingPageVo.getLandingPageList().size() -1) {
                            jellyViewPager.showNext();
                        } else {
                            getDialog().dismiss();
                        }
                    }
                });
        jellyViewPager.setAdapter(pagerAdapter);
        return view;
    }

}
