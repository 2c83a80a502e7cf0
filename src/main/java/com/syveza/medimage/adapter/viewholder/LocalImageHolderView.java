/*
 * Shows the first image of a goods item in an ad pager and opens a screen chosen by the item's
 * type when tapped; createView builds the view that UpdateUI later fills, so it must run first.
 */
package com.syveza.medimage.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.activity.GoodsDetailActivity;
import com.syveza.medimage.activity.LotteryActivity;
import com.syveza.medimage.activity.WebActivity;
import com.syveza.medimage.bean.vo.GoodsVO;
import com.syveza.medimage.view.advertpager.holder.Holder;

public class LocalImageHolderView implements Holder<GoodsVO> {

	private SimpleDraweeView imageView;

	@Override
	public View createView(Context context) {
		imageView = new SimpleDraweeView(context);
		return imageView;
	}

	@Override
	public void UpdateUI(final Context context, int position, final GoodsVO data) {
		if (!data.getGoodsImages().isEmpty()) {
			imageView.setImageURI(Uri.parse(data.getGoodsImages().get(0)
					.getImageUrl()));
		} else {
			// Clearing the URI keeps a reused view from showing the previous item's picture.
			imageView.setImageURI((Uri) null);
		}
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Types 1 and 2 both open goods detail with the uuid, 3 opens the lottery screen,
				// and 4 opens the web screen only for a non-empty ext02; other types ignore the
				// tap.
				switch (data.getType()) {
				case 1:
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("goodsid", data.getUuid());
					context.startActivity(intent);
					break;
				case 2:
					intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("goodsid", data.getUuid());
					context.startActivity(intent);
					break;
				case 3:
					intent = new Intent(context, LotteryActivity.class);
					context.startActivity(intent);
					break;
				case 4:
					if(data.getExt02() != null && !data.getExt02().equals("")){
						intent = new Intent(context, WebActivity.class);
						intent.putExtra("weburl", data.getExt02());
						context.startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		});
		
	}

}
