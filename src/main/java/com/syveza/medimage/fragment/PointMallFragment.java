/*
 * Shows a points store screen: a toolbar, an advert banner, the user's point total, a horizontal
 * goods row and a list of point log entries. onCreateView binds views and wires adapters and click
 * handlers around empty lists, then asks PointService for the mall data. onResume asks for the
 * account again so the total is refreshed. Both replies arrive in OnRequestComplete and are told
 * apart by request id. The banner turns only while the fragment is resumed, and only after a mall
 * reply with more than one banner item has set it to loop.
 */
package com.syveza.medimage.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.AllGoodsActivity;
import com.syveza.medimage.activity.GoodsDetailActivity;
import com.syveza.medimage.activity.LotteryActivity;
import com.syveza.medimage.activity.PointDetailActivity;
import com.syveza.medimage.activity.WebActivity;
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
import com.syveza.medimage.view.LvScrollView;
import com.syveza.medimage.view.advertpager.ConvenientBanner;
import com.syveza.medimage.view.advertpager.holder.CBViewHolderCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PointMallFragment extends Fragment implements OnRequestCompleteListener,View.OnClickListener{

    @Bind(R.id.point_mall_new_tv)
    TextView pointMallNewTv;
    @Bind(R.id.point_mall_view_all_tv)
    TextView pointMallViewAllTv;
    @Bind(R.id.discover_recycle)
    RecyclerView discoverRecycle;
    @Bind(R.id.point_mall_lv)
    ListViewForScrollView pointMallLv;
    @Bind(R.id.point_mall_scrollview)
    LvScrollView pointMallScrollview;
    @Bind(R.id.toolbar_shadow)
    View toolbarShadow;
    private ConvenientBanner convenientBanner;
    private PointGoodsRecAdapter goodsRecAdapter;
    private ListViewForScrollView listViewForScrollView;
    private PointUserAdapter pointUserAdapter;
    private RecyclerView pointRecyclerView;
    private TextView pointTv;
    private List<GoodsVO> mDatas;
    private List<GoodsVO> adapterGoodsVOList;
    private List<PointLogVO> pointLogVOList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_point_mall, null, false);
        // Binding must come before initView, because initView may show toolbarShadow, which only
        // this call assigns.
        ButterKnife.bind(this, view);
        initView(view);
        // The request goes out after initView, so the banner, adapters and pointTv already exist
        // when OnRequestComplete uses them.
        new PointService().GetPointMall(this);
        return view;
    }

    private void initView(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        toolbar.setTitle("积分商城");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // Before API 21 the separate shadow view is made visible. From API 21 on it keeps the
        // visibility set in the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }
        ImageView questionImg = (ImageView) view.findViewById(R.id.point_question_img);
        TextView viewAllGoodsTv = (TextView) view.findViewById(R.id.point_mall_view_all_tv);
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.point_advert_banner);
        // The banner height is three quarters of MedimageApplication.mWidth. The multiplication
        // happens before the integer division, so a width of 1080 gives 3240 / 4 = 810, and a
        // width of 1081 gives 3243 / 4 = 810.
        convenientBanner.getLayoutParams().height = MedimageApplication.mWidth * 3 / 4;
        pointTv = (TextView) view.findViewById(R.id.point_mall_point_number_tv);
        RelativeLayout pointDetailBtn = (RelativeLayout) view.findViewById(R.id.check_point_detail_btn);
        pointRecyclerView = (RecyclerView) view.findViewById(R.id.discover_recycle);
        listViewForScrollView = (ListViewForScrollView) view.findViewById(R.id.point_mall_lv);
        //数据初始化
        mDatas = new ArrayList<>();
        // The adapters are built around these empty lists. The mall reply later reassigns the
        // fields and passes the new lists to addDatas.
        adapterGoodsVOList = new ArrayList<>();
        pointLogVOList=new ArrayList<>();
        goodsRecAdapter = new PointGoodsRecAdapter(getActivity(), adapterGoodsVOList);
        goodsRecAdapter.setOnItemClickLitener(new PointGoodsRecAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                // The goods id is read from the adapter's own data at the clicked position, not
                // from the fragment's list field.
                intent.putExtra("goodsid",goodsRecAdapter.getDatas().get(position).getUuid());
                startActivity(intent);
            }
        });

        pointUserAdapter = new PointUserAdapter(getActivity(), pointLogVOList);
        listViewForScrollView.setAdapter(pointUserAdapter);
        listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View paramView, int position,
                                    long paramLong) {
                // A log entry of type 2 opens the goods detail for its refId. Types 3 and 4 open
                // the lottery screen. Any other type does nothing.
                if(pointUserAdapter.getData().get(position).getType()==2) {
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("goodsid", pointUserAdapter.getData().get(position).getRefId());
                    startActivity(intent);
                }else if(pointUserAdapter.getData().get(position).getType()==3||pointUserAdapter.getData().get(position).getType()==4){
                    Intent intent=new Intent(getActivity(),LotteryActivity.class);
                    startActivity(intent);
                }
            }
        });

        pointRecyclerView.setAdapter(goodsRecAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Horizontal orientation makes the goods row scroll sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pointRecyclerView.setLayoutManager(linearLayoutManager);

        // All three click targets share onClick, which picks the action by view id.
        questionImg.setOnClickListener(this);
        pointDetailBtn.setOnClickListener(this);
        viewAllGoodsTv.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The account request goes out on every resume, including the first, so the point total is
        // set both here and by the mall reply.
        new PointService().GetAccount(this);
        // Turning starts only if an earlier mall reply set the banner to loop.
        if(convenientBanner.isCanLoop()){
            convenientBanner.startTurning(3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停广告图片轮播
        if (convenientBanner.isCanLoop()) {
            convenientBanner.stopTurning();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.point_question_img://积分攻略
                Intent intent=new Intent(getActivity(), WebActivity.class);
                // The web screen receives a page address and a title through extras.
                intent.putExtra("weburl","http://pointmall.example/pointrule.html");
                intent.putExtra("title","积分攻略");
                startActivity(intent);
                break;
            case R.id.check_point_detail_btn://查看积分明细
                Intent intent1=new Intent(getActivity(), PointDetailActivity.class);
                startActivity(intent1);
                break;
            case R.id.point_mall_view_all_tv://查看所有商品
                Intent intent2=new Intent(getActivity(), AllGoodsActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // "TimeOut" and "-1" are the service's failure markers. On failure only a toast is shown
        // and nothing on screen changes. The toast is skipped when the fragment is detached.
        if (object.equals("TimeOut") || object.equals("-1")) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The mall reply is a JSON string. fastjson parses it, and each field is turned back
            // into text for Gson to decode into typed objects.
            if (requestID == PointService.GETPOINTMALL_ID) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = JSON.parseObject(object.toString());
                    Log.e("GETPOINTMALL_ID", jsonObject.toString());
                    // If the "account" key is missing, get returns null and toString throws. The
                    // catch below then leaves all three lists with their earlier values, which are
                    // empty on the first reply.
                    Account account = gson.fromJson(jsonObject.get("account").toString(), Account.class);
                    pointTv.setText(account.getAmount() + "");
                    // The anonymous TypeToken subclasses capture the generic list types, so Gson
                    // builds GoodsVO and PointLogVO elements.
                    Type goodstoptype = new TypeToken<List<GoodsVO>>() {
                    }.getType();
                    Type pointloglisttype = new TypeToken<List<PointLogVO>>() {
                    }.getType();
                    // topGoodsList feeds the banner, goodsList feeds the horizontal row, and
                    // pointLogVO feeds the log list.
                    mDatas = gson.fromJson(jsonObject.get("topGoodsList").toString(), goodstoptype);
                    adapterGoodsVOList = gson.fromJson(jsonObject.get("goodsList").toString(),goodstoptype);
                    pointLogVOList = gson.fromJson(jsonObject.get("pointLogVO").toString(),pointloglisttype);
                } catch (Exception e) {
                    // A parse error is only printed. The banner and adapter updates below still
                    // run with whatever the list fields hold.
                    e.printStackTrace();
                }
                // Each banner page is drawn by a new LocalImageHolderView over the matching
                // element of mDatas.
                convenientBanner.setPages(
                        new CBViewHolderCreator<LocalImageHolderView>() {
                            @Override
                            public LocalImageHolderView createHolder() {
                                return new LocalImageHolderView();
                            }
                        }, mDatas);
                // Looping and the two-image page indicator apply only with two or more items. With
                // zero or one item looping is off, so onResume and onPause do not start or stop
                // turning.
                if(mDatas.size()>1) {
                    //设置两个点图片作为翻页指示器
                    convenientBanner.setCanLoop(true);
                    convenientBanner.setPageIndicator(new int[]{R.mipmap.indicator_gray_circle, R.mipmap.indicator_white_circle})
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                }else{
                    convenientBanner.setCanLoop(false);
                }
                // Both adapters receive the freshly parsed lists rather than the lists they were
                // built with.
                goodsRecAdapter.addDatas(adapterGoodsVOList);
                pointUserAdapter.addDatas(pointLogVOList);
            }else if(requestID == PointService.GETACCOUNT_ID){
                // The account reply arrives as an Account object, not JSON, so it is cast
                // directly.
                Account account=(Account)object;
                pointTv.setText(account.getAmount() + "");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the six @Bind fields are null. The private fields filled through findViewById
        // in initView still refer to their views.
        ButterKnife.unbind(this);
    }
}
