/*
 * Shows one exchangeable goods item whose id arrives as the "goodsid" intent extra. initView
 * builds the views and asks PointService for the details, passing this activity as the listener.
 * OnRequestComplete then stores the result in goodsVO and fills the views from it. goodsVO is the
 * state shared by the callback, the share sheet and the bottom button. It stays null until a
 * detail response has been bound.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.pg.PG;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.GoodsVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.PointService;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.bottomsheet.ShareBottomSheet;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener,OnRequestCompleteListener
{
	private TextView goodsNameTv;
	private SimpleDraweeView goodsImg;
	private TextView fromTv;
	private TextView goodsParamsTv;
	private TextView goodsDetailTv;
	private TextView exchangeRuleTv;
	private Button bottomBtn;
	private String goodUuid;
	private GoodsVO goodsVO;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		goodUuid= getIntent().getStringExtra("goodsid");
		// Runs before the toolbar setup; it finds the views and already sends the detail request,
		// so any reply lands on views that exist.
		initView();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and just
		// closes the screen.
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	private void initView()
	{
		goodsNameTv = (TextView) findViewById(R.id.goods_detail_name_tv);
		goodsImg = (SimpleDraweeView) findViewById(R.id.goods_detail_img);
		// The image height is kept at three quarters of the stored screen width. Multiplying
		// before dividing keeps the integer result exact: a width of 1080 gives 3240 / 4 = 810.
		goodsImg.getLayoutParams().height = MedimageApplication.mWidth * 3 / 4;
		fromTv = (TextView) findViewById(R.id.goods_detail_from_tv);
		goodsParamsTv = (TextView) findViewById(R.id.goods_detail_goods_params);
		goodsDetailTv = (TextView) findViewById(R.id.goods_detail_goodsdetail_tv);
		exchangeRuleTv = (TextView) findViewById(R.id.goods_detail_exchange_rule_tv);
		bottomBtn = (Button) findViewById(R.id.goods_detail_action_btn);
		RelativeLayout moreBtn = (RelativeLayout) findViewById(R.id.goods_detail_top_morebtn);
		moreBtn.setOnClickListener(this);
		// Reads the id again from the intent rather than from goodUuid; the reply comes back
		// through OnRequestComplete.
		new PointService().GetGoodsDetail(getIntent().getStringExtra("goodsid"), this);
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.goods_detail_top_morebtn:
			ShareBottomSheet shareBottomSheet=new ShareBottomSheet();
			Bundle bundle=new Bundle();
			// Passes whatever goodsVO the last detail response set, so a tap before the reply
			// arrives passes null.
			bundle.putParcelable("goodsvo", PG.convertParcelable(goodsVO));
			bundle.putInt("type",6);
			shareBottomSheet.setArguments(bundle);
			shareBottomSheet.show(getSupportFragmentManager(),shareBottomSheet.getTag());
			// The group and chat share targets are hidden after show() has been called.
			shareBottomSheet.setGroupListener(View.GONE);
			shareBottomSheet.setChatListener(View.GONE);
			break;
		}
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object)
	{
		// The "TimeOut" and "-1" markers are checked before requestID, so a timeout ("connection
		// timed out") or network error ("network connection error") toast is shown for any
		// request.
		if(object.equals("TimeOut")){
			Toast.makeText(this,"连接超时",Toast.LENGTH_SHORT).show();
		}else if(object.equals("-1")){
			Toast.makeText(this,"网络连接异常",Toast.LENGTH_SHORT).show();
		}
		else if (requestID == PointService.GETGOODSDETAIL_ID)
		{
			// A bad cast or another error while binding is caught, printed and shown as a toast,
			// and the views keep whatever was set before it. An empty image list leaves the image unset.
			try{
			goodsVO = (GoodsVO) object;
			if(goodsVO.getGoodsImages()!=null && !goodsVO.getGoodsImages().isEmpty()){
				goodsImg.setImageURI(Uri.parse(goodsVO.getGoodsImages().get(0).getImageUrl()));
			}
			// The name is parsed as HTML, so markup in it is rendered rather than shown as text.
			goodsNameTv.setText(Html.fromHtml(goodsVO.getName()));
			fromTv.setText("来自 "+goodsVO.getGoodsSource());
			goodsParamsTv.setText(goodsVO.getGoodsSpec());
			goodsDetailTv.setText(goodsVO.getDescription());
			exchangeRuleTv.setText(goodsVO.getExchangeRule());
			// Only displayStatus 1 gets the blue, white-text style; every other value gets the
			// grey divider colour and grey text.
			if(goodsVO.getDisplayStatus()==1){
				bottomBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_noround_bg));
				bottomBtn.setTextColor(getResources().getColor(R.color.white));
			}else{
				bottomBtn.setBackgroundColor(getResources().getColor(R.color.divide_line));
				bottomBtn.setTextColor(getResources().getColor(R.color.text_777777));
			}
			bottomBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Reads goodsVO when tapped, not when bound. Status 2 asks the user to submit
					// certification again, status 1 opens the address screen, and any other status
					// does nothing.
					if(goodsVO.getDisplayStatus()==2)
					{
						Toast.makeText(GoodsDetailActivity.this,"您的认证信息有误，请提交认证后再次尝试",Toast.LENGTH_LONG).show();
					}else if(goodsVO.getDisplayStatus()==1){
						Intent intent=new Intent(GoodsDetailActivity.this,EditAdressActivity.class);
						// Type 1 sends virtual=false; any other type, such as 2, sends
						// virtual=true.
						if(goodsVO.getType().byteValue()==1){
							intent.putExtra("virtual",false);
						}else{
							intent.putExtra("virtual",true);
						}
						intent.putExtra("goodsuuid",goodsVO.getUuid());
						startActivity(intent);
					}
				}
			});
			// The label joins price and message: a price of 500 and message "M" give "500积分 | M"
			// (points).
			bottomBtn.setText(goodsVO.getPrice()+"积分 | "+goodsVO.getMessage());
			}catch (Exception e){
				e.printStackTrace();
				Toast.makeText(this,"商品信息加载失败",Toast.LENGTH_SHORT).show();
			}
		}
		// Runs after every branch, including the timeout and error toasts.
		super.OnRequestComplete(requestID, object);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
