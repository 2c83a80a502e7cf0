package com.syveza.medimage.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import backend.Store;

import com.easemob.chat.EMGroupManager;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CreateGroupActivityTest extends AppTest {

    @Test
    public void explore() {
        home();
        host.start(new Intent(host.current(), CreateGroupActivity.class));
        host.settle();
        System.out.println("TEXTS " + Host.texts(host.current().getWindow().getDecorView()));
        Activity step = tap(R.id.start_to_create_group_btn);
        System.out.println("OPENED " + host.opened);
        tap(R.id.create_group_icon_layout);
        final GridView grid = (GridView) host.current().findViewById(R.id.group_icon_grid);
        until(() -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        host.settle();
        System.out.println("OPENED " + host.opened + " top " + host.current());
        ((EditText) step.findViewById(R.id.create_group_name_edt)).setText("骨科影像");
        ((EditText) step.findViewById(R.id.create_group_intro_edt)).setText("骨与关节");
        ((EditText) step.findViewById(R.id.create_group_tags_edt)).setText("骨科 CT");
        tap(R.id.create_group_commit_btn);
        host.settle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " top " + host.current());
        System.out.println("STORE " + backend.store().find("groups", "name", "骨科影像"));
        System.out.println("EM " + EMGroupManager.getInstance().getGroup("1003"));
    }
}
