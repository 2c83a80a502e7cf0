/*
 * Shows a landing-page banner image and, when it is tapped, turns the page's action string into a
 * screen launch plus an analytics event. The pager calls createView once to build the image view,
 * then calls UpdateUI for each item shown, which sets the image and replaces the click listener.
 * The action has the form "kind-value": the kind picks the target screen, and the value becomes
 * that screen's id extra or URL.
 */
package com.syveza.medimage.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.activity.ActWebActivity;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.GoodsDetailActivity;
import com.syveza.medimage.activity.LotteryNewActivity;
import com.syveza.medimage.activity.MedicalExamDetailActivity;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.activity.SubjectDetailActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.activity.group.ShowGroupActivity;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.utils.UrlParamsUtils;
import com.syveza.medimage.view.advertpager.holder.Holder;
import com.umeng.analytics.MobclickAgent;

public class ArticleBannerHolder implements Holder<LandingPage>{
	/**
	 * Created in createView and reused by every UpdateUI call, so createView must run first.
	 */
	private SimpleDraweeView imageView;
	
	@Override
	public View createView(Context context) {
		imageView = new SimpleDraweeView(context);
		return imageView;
	}

	@Override
	public void UpdateUI(final Context context, int position, final LandingPage landingPage) {
		imageView.setImageURI(Uri.parse(landingPage.getImageUrl()));
		// A fresh listener is set on each update so a recycled view opens the action of the item
		// it now shows, captured through the final parameters.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// The limit of 2 splits only at the first dash, so "feed-ab-12" gives "feed"
					// and "ab-12", and values that contain dashes stay whole. With no dash the
					// array has one element, and any branch that reads action[1] throws into the
					// catch below.
					String[] action = landingPage.getAction().split("-", 2);
					if(action != null && action.length>0){
						if(action[0].equals("feed")){
							// Each branch starts its screen and then records an event named after
							// the kind; the extra keys differ per screen and must match what that
							// screen reads.
							Intent intent = new Intent(context,FeedDetailActivity.class);
							intent.putExtra("feeduuid", action[1]);
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "activity4Feed");
						}else if(action[0].equals("topic")){
							Intent intent = new Intent(context,ArticleDetailActivity.class);
							intent.putExtra("topicId", action[1]);
							intent.putExtra("topicTitle","专题");
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "activity4Topic");
						}else if(action[0].equals("subject")){//专栏
							Intent intent = new Intent(context,SubjectDetailActivity.class);
							intent.putExtra("feedUuid", action[1]);
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "activity4Subject");
						}else if(action[0].equals("group")){
							Intent intent = new Intent(context,ShowGroupActivity.class);
							intent.putExtra("groupid", action[1]);
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "activity4Group");
						}else if(action[0].equals("profile")){
							Intent intent = new Intent(context, ProfileActivity.class);
							intent.putExtra("userUUID", action[1]);
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "activity4Profile");
						}else if(action[0].equals("dlapp")){
							// Implicit view intent: the system chooses an app that can open the
							// URL in action[1]; if no app can, startActivity throws and the catch
							// handles it.
							Intent intent = new Intent();        
							intent.setAction("android.intent.action.VIEW");    
							Uri content_url = Uri.parse(action[1]);   
							intent.setData(content_url);  
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "activity4DownloadApp");
						}else if(action[0].equals("weburl")){
							Intent intent = new Intent(context, ActWebActivity.class);
							intent.putExtra("weburl", UrlParamsUtils.getParamsHtml(action[1]));
							intent.putExtra("invite", false);
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "activity4Web");
						}else if(action[0].equals("tag")){
							Intent intent = new Intent(context, TagActivity.class);
							intent.putExtra("tagId", action[1]);
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "activity4Tag");
						}else if(action[0].equals("dice")){
							Intent intent = new Intent(context, LotteryNewActivity.class);
							context.startActivity(intent);
						}else if(action[0].equals("medTest")){
							Intent intent = new Intent(context, MedicalExamDetailActivity.class);
							intent.putExtra("medicalId", action[1]);
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "medicalDetail");
						}else if(action[0].equals("goods")){
							Intent intent  = new Intent(context, GoodsDetailActivity.class);
							intent.putExtra("goodsid", action[1]);
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "goodsDetail");
						}
					}
				}catch(Exception e){
					// A bad action string or a missing target only logs the error, so the tap does
					// nothing instead of crashing.
					e.printStackTrace();
				}
			}
		});
	}
}
