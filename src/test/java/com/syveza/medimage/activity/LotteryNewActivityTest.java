package com.syveza.medimage.activity;

import android.app.DialogFragment;
import android.content.Intent;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LotteryNewActivityTest extends AppTest {
    @Test
    public void explore() {
        home();
        host.start(new Intent(RuntimeEnvironment.getApplication(), LotteryNewActivity.class));
        host.settle();
        System.out.println("FRAGS " + host.current().getFragmentManager().getFragments());
        for (android.app.Fragment f : host.current().getFragmentManager().getFragments()) if (f instanceof DialogFragment) ((DialogFragment) f).dismiss();
        for (int i = 0; i < 5; i++) {
            tap(R.id.start_btn);
            host.settle(5000);
            System.out.println("FRAGS " + host.current().getFragmentManager().getFragments() + backend.store().find("users","uuid","ulin").get("_point"));
            for (android.app.Fragment f : host.current().getFragmentManager().getFragments()) if (f instanceof DialogFragment) ((DialogFragment) f).dismiss();
            host.settle();
        }
        tap(R.id.lottery_share_btn);
        System.out.println("FRAGS " + ((android.support.v7.app.AppCompatActivity) host.current()).getSupportFragmentManager().getFragments());
    }
}
