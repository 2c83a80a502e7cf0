/*
 * Checks the groups tab under the home screen's planet button against the test backend. It covers
 * the tab's list sorted by members and then by newest, the all-groups screen and the my-groups
 * screen. groupsTab is public so other tests can open the same tab; names reads the group names
 * from the adapter behind a list.
 */
package com.syveza.medimage.fragment.group;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.group.AllGroupActivity;
import com.syveza.medimage.activity.group.MyGroupActivity;
import com.syveza.medimage.adapter.GroupRecListAdapter;
import com.syveza.medimage.bean.vo.GroupVO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Discovering groups: the groups tab of HomeActivity's second page, all groups and my groups. */
public class GroupListFragmentTest extends AppTest {

    static List<String> names(Activity a, int id) {
        List<String> names = new ArrayList<>();
        // The view found is an UltimateRecyclerView; the adapter sits on its inner mRecyclerView.
        RecyclerView list = ((UltimateRecyclerView) a.findViewById(id)).mRecyclerView;
        for (GroupVO g : ((GroupRecListAdapter) list.getAdapter()).getDatas()) {
            names.add(g.getName());
        }
        return names;
    }

    /** Opens the groups tab of the home screen's second page (HomeActivity's planet button). */
    public static void groupsTab(Host host) {
        host.current().findViewById(R.id.bottom_navigation_plant_layout).performClick();
        // Settling between the page switch and the tab selection lets the tabs exist before tab 1,
        // the groups tab, is chosen.
        host.settle();
        ((TabLayout) host.current().findViewById(R.id.group_and_planet_tabs)).getTabAt(1).select();
        host.settle();
    }

    @Test
    public void groupsTabListsHotAndNewestGroupsAllGroupsAndMine() {
        final Activity home = home();
        groupsTab(host);
        List<String> hot = Arrays.asList("心血管影像交流", "神经影像读片会"); // most members first
        assertTrue(until(() -> names(home, R.id.group_list_recyclerview).equals(hot)));
        // The time button re-sorts the same two groups newest first, which here reverses the
        // order.
        tap(R.id.group_list_time_btn);
        assertTrue(until(() -> names(home, R.id.group_list_recyclerview).equals(Arrays.asList("神经影像读片会", "心血管影像交流"))));

        Activity all = tap(R.id.group_list_all_tv);
        assertTrue(all instanceof AllGroupActivity);
        // The all-groups screen lists the groups in the same member order as the hot list.
        assertTrue(until(() -> names(all, R.id.all_group_listview).equals(hot)));
        all.finish();
        host.settle();

        Activity mine = tap(R.id.group_list_mine_layout);
        assertTrue(mine instanceof MyGroupActivity);
        assertTrue(until(() -> Host.texts(mine.getWindow().getDecorView()).contains("心血管影像交流")));
        // The my-groups screen shows one of the two groups and not the other.
        assertFalse(Host.texts(mine.getWindow().getDecorView()).contains("神经影像读片会"));
    }
}
