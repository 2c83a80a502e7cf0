/*
 * Shows a placeholder view with one button. Tapping it requests the current user's profile, and a
 * successful reply opens VerifyActivity with that profile and logs an analytics event. The
 * fragment is both the click listener and the request callback, so the tap and the reply are
 * linked only through UserService.
 */
package com.syveza.medimage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baoyz.pg.PG;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.VerifyActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

/** 填写信息fragment
 */
public class EventEmptyFragment extends android.support.v4.app.Fragment implements View.OnClickListener,OnRequestCompleteListener{
    private View rootView;
    private Button identification;
    public EventEmptyFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_empty_fragment, null);
        identification = (Button)rootView.findViewById(R.id.btn_identification);
        identification.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The request is keyed by the uuid held by the application singleton, and the reply
        // arrives in OnRequestComplete.
        new UserService().UserGetProfile(MedimageApplication.getInstance().getUuid(), this);
    }

    @Override
    public void OnRequestComplete(RequestID id, Object result) {
        if(result == null || result == "-1" || result == "TimeOut") {
        }else {
            // Any result that passes the failure check is cast to UserProfile, so on success the
            // service must deliver that type.
            UserProfile userProfile = (UserProfile) result;
            Intent intent = new Intent(getActivity(), VerifyActivity.class);
            intent.putExtra("userProfile", PG.convertParcelable(userProfile));
            startActivity(intent);
            MobclickAgent.onEvent(getActivity(), "startAuthNow");
        }
    }
}
