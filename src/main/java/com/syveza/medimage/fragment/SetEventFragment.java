/*
 * Shows the user's event list inside this fragment. onCreateView sets up the toolbar and posts
 * SetEventImg(1) on the default EventBus. It then opens a loading dialog and sends two requests,
 * one for the events and one to clear the event count, and both report back to OnRequestComplete.
 * That callback adds an EventFragment holding the list, or an EventEmptyFragment when the list is
 * empty. It closes the dialog after every response, so whichever of the two requests answers first
 * ends the loading state.
 */
package com.syveza.medimage.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.bean.vo.EventVO;
import com.syveza.medimage.event.SetEventImg;
import com.syveza.medimage.service.MessageService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SetEventFragment extends Fragment implements OnRequestCompleteListener {

    private FragmentManager fragmentManager;
    private EventFragment eventFragment;

    private EventEmptyFragment emptyFragment;

    private LoadingDialog loadingDialog;

    private ArrayList<EventVO> eventDatas;

    private View toolbarShadow;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set,null, false);

        // Uses this fragment's child fragment manager, so the child fragments are placed into
        // R.id.fragment_set_framelayout inside this fragment's view and go away with it.
        fragmentManager = getChildFragmentManager();

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // Before Lollipop the toolbar casts no elevation shadow, so a separate shadow view is made
        // visible on those versions instead.
        toolbarShadow = view.findViewById(R.id.toolbar_shadow);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }

        // Posted on every view creation; any subscriber to SetEventImg on the default bus receives
        // the value 1.
        EventBus.getDefault().post(new SetEventImg(1));

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        MessageService messageService = new MessageService();
        // Both requests name this fragment as their listener, so their results arrive in
        // OnRequestComplete in whatever order the services complete.
        messageService.GetEvent(null, this);

        UserService service = new UserService();
        service.ClearEventCount(this);

        return view;
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // "-1" and "TimeOut" mark a failed or timed-out request. Any other value counts as a
        // result, and the failure branch only shows a short toast.
        if(!object.equals("-1") && !object.equals("TimeOut")) {
            // Only the event request carries data here. The clear-count response skips this block
            // and just reaches the dialog check below.
            if (requestID.equals(MessageService.EVENTMESSAGE)) {
                eventDatas = (ArrayList<EventVO>) object;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (eventDatas != null) {
                    if (eventDatas.size() != 0) {
                        // Built once and kept, so a later event response reuses the same instance
                        // with the list it was first created with.
                        if (eventFragment == null) {
                            eventFragment = new EventFragment(eventDatas);
                        }
                        transaction.add(R.id.fragment_set_framelayout, eventFragment);
                        transaction.show(eventFragment);}

                       else {
                        if (emptyFragment == null) {
                            emptyFragment = new EventEmptyFragment();
                        }
                        transaction.add(R.id.fragment_set_framelayout, emptyFragment);
                        transaction.show(emptyFragment);
                        }


                }
                // commitAllowingStateLoss lets the transaction go through even if the response
                // arrives after the host has saved its state, where a plain commit would throw.
                // When eventDatas is null the transaction has no operations.
                transaction.commitAllowingStateLoss();
            }

        }else{
            Toast.makeText(getActivity(),"连接超时",Toast.LENGTH_SHORT).show();
        }
        // Both responses reach this point, and the first one may already have closed the dialog,
        // hence the check.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

}
