package com.syveza.medimage.activity;

import android.app.Activity;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.PointAllGoodsAdapter;
import com.syveza.medimage.bean.vo.GoodsVO;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The points mall: MyCenter's points row opens PointsActivity (PointMallFragment), all goods and the rules page. */
public class PointsActivityTest extends AppTest {

    /** The returning seed user opens the mall from the account tab; it shows once the mall page has come. */
    private Activity mall() {
        home();
        tap(R.id.bottom_navigation_account_layout);
        final Activity mall = tap(R.id.center_points_layout);
        until(() -> Host.texts(mall.getWindow().getDecorView()).contains("听诊器"));
        return mall;
    }

    @Test
    public void theMallShowsMyPointsAndTheGoodsAndOpensAllGoodsAndTheRules() {
        Activity mall = mall();
        assertEquals(PointsActivity.class, mall.getClass());
        List<String> texts = Host.texts(mall.getWindow().getDecorView());
        // 120 points and 5 for today's log-in; the newest goods; who exchanged what lately
        assertEquals("125", texts.get(texts.indexOf("积分明细") - 1));
        assertTrue(texts.containsAll(Arrays.asList("听诊器", "200积分", "文献下载券", "50积分", "读片课程月卡", "吴教授", "兑换文献下载券")));

        final Activity all = tap(R.id.point_mall_view_all_tv);
        assertEquals(AllGoodsActivity.class, all.getClass());
        final PointAllGoodsAdapter goods = (PointAllGoodsAdapter) ((UltimateRecyclerView) all.findViewById(R.id.all_goods_recyclerview)).getAdapter();
        assertTrue(until(() -> goods.getAdapterItemCount() > 0));
        host.settle();
        Set<String> names = new LinkedHashSet<>(); // each once: a load-more may fetch the first page again
        for (GoodsVO g : goods.getDatas()) {
            names.add(g.getName());
        }
        assertEquals(Arrays.asList("听诊器", "文献下载券", "读片课程月卡"), new ArrayList<>(names));
        all.finish();
        host.settle();

        Activity rules = tap(R.id.point_question_img);
        assertEquals(WebActivity.class, rules.getClass());
        assertEquals("http://pointmall.example/pointrule.html", rules.getIntent().getStringExtra("weburl"));
        assertEquals("积分攻略", rules.getTitle().toString());
    }
}
