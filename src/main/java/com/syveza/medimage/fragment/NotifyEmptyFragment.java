/*
 * Shows a fixed layout with no logic; SetNotifyFragment places it when the notification list comes
 * back empty.
 */
package com.syveza.medimage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syveza.medimage.R;

public class NotifyEmptyFragment extends Fragment{
   @Override
   public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
       return inflater.inflate(R.layout.notify_empty_fragment, null);
   }
}
