/*
 * Loads notifications the first time this fragment becomes visible and fills its frame with a
 * NotifyFragment for a non-empty list or a NotifyEmptyFragment for an empty one.
 * setUserVisibleHint shows a LoadingDialog and starts MessageService.GetNotification with this
 * fragment as the callback. OnRequestComplete then shows a timeout toast or adds the child
 * fragment, and dismisses the dialog either way. onCreateView must run before the callback,
 * because it stores the FragmentManager the callback uses.
 */
package com.syveza.medimage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.bean.vo.NotificationVO;
import com.syveza.medimage.service.MessageService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.LoadingDialog;

import java.util.ArrayList;

public class SetNotifyFragment extends Fragment implements
        OnRequestCompleteListener {
    private NotifyFragment notifyFragment;
    private NotifyEmptyFragment emptyFragment;
    private LoadingDialog loadingDialog;
    private ArrayList<NotificationVO> notificationDatas;
    private FragmentManager fragmentManager;
    /**
     * Set after the first request so that later visibility changes do not fetch again.
     */
    private boolean mHasLoadedOnce = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible is false until the view is attached and shown, so a hint arriving earlier
        // starts no request and leaves mHasLoadedOnce false.
        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            if (isVisibleToUser && !mHasLoadedOnce) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.show();
                MessageService messageService = new MessageService();
                messageService.GetNotification(null, this);
                mHasLoadedOnce = true;

            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setnotify, null, false);
        // The activity's manager is used, so children are added to the activity at the frame id
        // found inside this fragment's layout.
        fragmentManager = getActivity().getSupportFragmentManager();
        return view;
    }


    @Override
    public void OnRequestComplete(RequestID requestID, Object resultObject) {

        // Failure arrives as the string -1 or TimeOut in place of a list; both give the same
        // timeout toast.
        if (resultObject.equals("-1") || resultObject.equals("TimeOut")) {
            Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
        } else {
            if (requestID.equals(MessageService.NOTIFYMESSAGE)) {
                // Any other result for NOTIFYMESSAGE is cast to the notification list.
                notificationDatas = (ArrayList<NotificationVO>) resultObject;
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction();
                // A null list adds nothing, yet the empty transaction is still committed below.
                if (notificationDatas != null) {
                    if (notificationDatas.size() != 0) {
                        // Each child fragment is built once and kept in its field for later calls.
                        if (notifyFragment == null) {
                            notifyFragment = new NotifyFragment(
                                    notificationDatas);
                        }
                        transaction.add(R.id.fragment_setnotify_framelayout,
                                notifyFragment);
                        transaction.show(notifyFragment);
                    } else {
                        if (emptyFragment == null) {
                            emptyFragment = new NotifyEmptyFragment();
                        }
                        transaction.add(R.id.fragment_setnotify_framelayout,
                                emptyFragment);
                        transaction.show(emptyFragment);
                    }
                }
                // commitAllowingStateLoss lets the commit proceed even if the activity saved its
                // state before the network answer arrived, at the cost of losing this change on
                // restore.
                transaction.commitAllowingStateLoss();
            }
        }
        // Runs after success and failure alike, so the dialog from setUserVisibleHint closes
        // whatever the result.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }
}
