package com.syveza.medimage.fragment.group;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.GroupRecListAdapter;
import com.syveza.medimage.bean.vo.GroupVO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Discovering groups: the groups tab of HomeActivity's second page, all groups and my groups. */
public class GroupListFragmentTest extends AppTest {

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (GroupVO g : ((GroupRecListAdapter) list.getAdapter()).getDatas()) {
            names.add(g.getName());
        }
        return names;
    }

    @Test
    public void explore() {
        home();
        tap(R.id.bottom_navigation_plant_layout);
        ((TabLayout) host.current().findViewById(R.id.group_and_planet_tabs)).getTabAt(1).select();
        host.settle();
        final Activity a = host.current();
        RecyclerView list = ((UltimateRecyclerView) a.findViewById(R.id.group_list_recyclerview)).mRecyclerView;
        until(() -> !names(list).isEmpty());
        System.out.println("NAMES " + names(list));
        System.out.println("TEXTS " + Host.texts(a.getWindow().getDecorView()));
        tap(R.id.group_list_all_tv);
        System.out.println("OPENED " + host.opened);
        System.out.println("TEXTS " + Host.texts(host.current().getWindow().getDecorView()));
        RecyclerView all = ((UltimateRecyclerView) host.current().findViewById(R.id.all_group_listview)).mRecyclerView;
        System.out.println("ALL " + names(all) + " count=" + all.getAdapter().getItemCount() + " children=" + all.getChildCount());
        for (int i = 0; i < all.getChildCount(); i++) System.out.println("CHILD " + i + " " + all.getChildAdapterPosition(all.getChildAt(i)) + " " + all.getChildViewHolder(all.getChildAt(i)).getItemViewType()+ " " + Host.texts(all.getChildAt(i)));
        host.current().finish();
        host.settle();
        tap(R.id.group_list_mine_layout);
        System.out.println("OPENED " + host.opened);
        System.out.println("TEXTS " + Host.texts(host.current().getWindow().getDecorView()));
    }
}
