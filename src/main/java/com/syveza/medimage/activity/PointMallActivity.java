/*
 * Shows a points mall screen: the user's point balance, an image banner of top goods, a horizontal
 * strip of goods and a list of point log entries. onCreate builds the views and adapters with
 * empty lists and asks PointService for the mall data once, while onResume asks for the account
 * again every time the screen returns. Both answers arrive in OnRequestComplete, told apart by
 * RequestID: the mall answer is a JSON string split into account, banner goods, strip goods and
 * log entries, while the account answer is already an Account. Clicks on goods or log rows open
 * detail or lottery screens, and three fixed controls open the rules page, the point history and
 * all goods.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.PointGoodsRecAdapter;
import com.syveza.medimage.adapter.PointUserAdapter;
import com.syveza.medimage.adapter.viewholder.LocalImageHolderView;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.Account;
import com.syveza.medimage.bean.vo.GoodsVO;
import com.syveza.medimage.bean.vo.PointLogVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.PointService;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.ListViewForScrollView;
import com.syveza.medimage.view.advertpager.ConvenientBanner;
import com.syveza.medimage.view.advertpager.holder.CBViewHolderCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PointMallActivity extends BaseActivity implements View.OnClickListener, OnRequestCompleteListener {

    private ConvenientBanner convenientBanner;

    private TextView pointTv;
    private RecyclerView pointRecyclerView;
    private ListViewForScrollView listViewForScrollView;
    /**
     * Source list for the banner; it is replaced by the parsed "topGoodsList" and then handed to
     * setPages.
     */
    private List<GoodsVO> mDatas;

    private PointGoodsRecAdapter goodsRecAdapter;
    /**
     * After the mall answer this field and pointLogVOList point at freshly parsed lists, which
     * reach the adapters through addDatas rather than through the constructors.
     */
    private List<GoodsVO> adapterGoodsVOList;
    private List<PointLogVO> pointLogVOList;
    private PointUserAdapter pointUserAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_mall);
        initView();
        // The mall data is fetched only once per creation; only the balance is refreshed on
        // resume.
        new PointService().GetPointMall(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The answer comes back under GETACCOUNT_ID, so the balance text is updated each time the
        // screen comes to the front.
        new PointService().GetAccount(this);

        //开始自动翻页
        if (convenientBanner.isCanLoop())
            convenientBanner.startTurning(3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止翻页
        if (convenientBanner.isCanLoop())
            convenientBanner.stopTurning();

    }

    private void initView() {
        ImageView questionImg = (ImageView) findViewById(R.id.point_question_img);
        TextView viewAllGoodsTv = (TextView) findViewById(R.id.point_mall_view_all_tv);
        convenientBanner = (ConvenientBanner) findViewById(R.id.point_advert_banner);
        // Integer math on the screen width, so a width of 1080 gives a banner height of 810; it is
        // set in onCreate, before the first layout pass.
        convenientBanner.getLayoutParams().height = MedimageApplication.mWidth * 3 / 4; // 高宽比例为 3：4
        pointTv = (TextView) findViewById(R.id.point_mall_point_number_tv);
        RelativeLayout pointDetailBtn = (RelativeLayout) findViewById(R.id.check_point_detail_btn);
        pointRecyclerView = (RecyclerView) findViewById(R.id.discover_recycle);
        listViewForScrollView = (ListViewForScrollView) findViewById(R.id.point_mall_lv);
        mDatas = new ArrayList<GoodsVO>();
        adapterGoodsVOList = new ArrayList<GoodsVO>();
        pointLogVOList=new ArrayList<PointLogVO>();
        goodsRecAdapter=new PointGoodsRecAdapter(this,adapterGoodsVOList);
        // position indexes the adapter's own data, and that item's uuid is sent as "goodsid".
        goodsRecAdapter.setOnItemClickLitener(new PointGoodsRecAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(PointMallActivity.this, GoodsDetailActivity.class);
                intent.putExtra("goodsid", goodsRecAdapter.getDatas().get(position).getUuid());
                startActivity(intent);
            }
        });
        pointUserAdapter=new PointUserAdapter(this,pointLogVOList);
        listViewForScrollView.setAdapter(pointUserAdapter);
        listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Type 2 opens goods detail with refId sent as "goodsid", types 3 and 4 open the
                // lottery, and any other type does nothing.
                if (pointUserAdapter.getData().get(position).getType() == 2) {
                    Intent intent = new Intent(PointMallActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goodsid", pointUserAdapter.getData().get(position).getRefId());
                    startActivity(intent);
                } else if (pointUserAdapter.getData().get(position).getType() == 3||pointUserAdapter.getData().get(position).getType()==4) {
                    Intent intent = new Intent(PointMallActivity.this, LotteryActivity.class);
                    startActivity(intent);
                }
            }
        });

        pointRecyclerView.setAdapter(goodsRecAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pointRecyclerView.setLayoutManager(linearLayoutManager);
        questionImg.setOnClickListener(this);
        pointDetailBtn.setOnClickListener(this);
        viewAllGoodsTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the three ids wired at the end of initView are handled; any other id falls through.
        switch (v.getId()) {
            case R.id.point_question_img:
                Intent intent = new Intent(PointMallActivity.this, WebActivity.class);
                intent.putExtra("weburl", "http://rules.example/pointrule.html");
                intent.putExtra("title", "积分攻略");
                startActivity(intent);
                break;
            case R.id.check_point_detail_btn:
                Intent intent1 = new Intent(PointMallActivity.this, PointDetailActivity.class);
                startActivity(intent1);
                break;
            case R.id.point_mall_view_all_tv:
                Intent intent2 = new Intent(PointMallActivity.this, AllGoodsActivity.class);
                startActivity(intent2);
                break;

        }
    }


    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // The failure markers are checked first, for any request id, so neither branch below runs
        // when the network fails.
        if (object.equals("TimeOut") || object.equals("-1")) {
            Toast.makeText(PointMallActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
        } else if (requestID == PointService.GETPOINTMALL_ID) {
            Gson gson = new Gson();
            try {
                // fastjson reads the body, and each needed key is turned back into a string so
                // Gson can map it to a typed object or list.
                JSONObject jsonObject = JSON.parseObject(object.toString());
                Log.e("GETPOINTMALL_ID", jsonObject.toString());
                Account account =
                        gson.fromJson(jsonObject.get("account").toString(), Account.class);
                pointTv.setText("" + account.getAmount());
                Type GoodsType = new TypeToken<List<GoodsVO>>() {}.getType(); // 一级轮播通过gson解析到list
                Type PointLogType=new TypeToken<List<PointLogVO>>() {}.getType();
                mDatas = gson.fromJson(jsonObject.get("topGoodsList").toString(), GoodsType);
                adapterGoodsVOList=gson.fromJson(jsonObject.get("goodsList").toString(),GoodsType);
                pointLogVOList=gson.fromJson(jsonObject.get("pointLogVO").toString(),PointLogType);

            } catch (Exception e) {
                // A parse failure is only logged; the fields keep whatever they held before the
                // step that failed, and the code below still runs with them. For example, if
                // reading "pointLogVO" fails, the banner and strip use the new lists while the log
                // list keeps its old contents.
                e.printStackTrace();
            }

            // Each banner page is built from one item of mDatas through a new
            // LocalImageHolderView.
            convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                @Override
                public LocalImageHolderView createHolder() {
                    return new LocalImageHolderView();
                }
            }, mDatas);
            //设置是否循环播放
            //例如有四个item，那设置为true之后，就是无限播放，到第四个后又跳到第一个滑动
            //设置为false, 则只显示一次，第四个后不滑动
            if (mDatas.size() > 1) {
                // With more than one item, say 4, the pages loop from the fourth back to the first
                // and dots are shown; with 0 or 1 items the banner stays still and no indicator is
                // set.
                convenientBanner.setCanLoop(true);
                //设置指示器及其方向,居中
                convenientBanner.setPageIndicator(new int[]{R.mipmap.indicator_white_circle, R.mipmap.indicator_gray_circle}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            } else {
                convenientBanner.setCanLoop(false);
            }
            goodsRecAdapter.addDatas(adapterGoodsVOList);
            pointUserAdapter.addDatas(pointLogVOList);
        } else if (requestID == PointService.GETACCOUNT_ID) {
            // This answer is cast directly, because the account request delivers an Account
            // object, not JSON.
            Account account = (Account) object;
            pointTv.setText("" + account.getAmount());
        }
    }
}
