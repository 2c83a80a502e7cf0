/*
 * Checks the points log for the seeded user "ulin" after the test calls PointService to share and
 * to exchange. It reaches PointDetailActivity through the account tab and the mall, then reads the
 * first four rows of its RecyclerView. Each row is reduced to its first and last text, the item
 * and the point change. The rows must come newest first.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.service.PointService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The points log: what earned points and what spent them, newest first, from the mall's "积分明细". */
public class PointDetailActivityTest extends AppTest {

    @Test
    public void theLogListsSharesExchangesLogInsAndPublishing() {
        home();
        // Both service calls ignore their callbacks. The settle after each lets the request reach
        // the backend before the next step.
        new PointService().NewShare("1", "wechat", "f2", (id, reply) -> { });
        host.settle();
        new PointService().ExchangeGoods("gd2", (id, reply) -> { });
        host.settle();
        tap(R.id.bottom_navigation_account_layout);
        tap(R.id.center_points_layout);
        // tap returns the activity that the click brings to the front.
        final Activity log = tap(R.id.check_point_detail_btn);
        assertEquals(PointDetailActivity.class, log.getClass());
        final RecyclerView list = ((UltimateRecyclerView) log.findViewById(R.id.point_detail_recyclerview)).mRecyclerView;
        // The log loads asynchronously, so the test waits for at least the four rows it reads.
        until(() -> list.getChildCount() >= 4);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            List<String> texts = Host.texts(list.getChildAt(i));
            rows.add(texts.get(0) + " " + texts.get(texts.size() - 1));
        }
        // The exchange (-50) happened last, so it comes first, ahead of the share, today's log-in
        // and the seeded publication.
        assertEquals(Arrays.asList("兑换文献下载券 -50", "分享内容 +5", "每日登录 +5", "发布病例 +120"), rows);
    }
}
