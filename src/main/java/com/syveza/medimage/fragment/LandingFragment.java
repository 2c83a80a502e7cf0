/*
 * Shows one landing-page image over a full-screen backdrop and reports taps to callbacks supplied
 * by its creator. The five-argument constructor stores the page, the position and three callbacks
 * in fields. initUI sizes the views and attaches this fragment as the click listener. onClick then
 * forwards each tap, with the stored position, to the callback for the tapped view.
 */
package com.syveza.medimage.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.LandingPage;

public class LandingFragment extends Fragment implements View.OnClickListener {
    private CallBack mCallBack = null;//实例化的回调接口
    /**
     * Index passed back to every callback; it stays -1 when the empty constructor was used.
     */
    private int position = -1;
    private ImgCallBack imgCallBack = null;
    private LandingPage landingPage;
    private CloseCallBack  closeCallBack=null;
    public LandingFragment() {
    }

    /**
     * Values live only in fields, not in the arguments. A fragment rebuilt through the empty
     * constructor therefore has a null landingPage, and initUI stops before attaching any
     * listener.
     */
    @SuppressLint("ValidFragment")
    public LandingFragment(LandingPage landingPage,CallBack callBack, int position, ImgCallBack
            imgCallBack, CloseCallBack  closeCallBack) {
        this.landingPage = landingPage;
        this.mCallBack = callBack;
        this.position = position;
        this.imgCallBack = imgCallBack;
        this.closeCallBack=closeCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_landingpage, container, false);
        initUI(rootView);
        return rootView;
    }
    private void initUI(View root) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) root.findViewById(R.id.landing_fragment_img);
        RelativeLayout transparentLayout = (RelativeLayout) root.findViewById(R.id.landing_fragment_bg);
        RelativeLayout parentLayout = (RelativeLayout) root.findViewById(R.id.landing_fragment_parent_layout);
        View dimissView= root.findViewById(R.id.landing_fragment_dimiss_view);
        // Raised above its siblings so it is drawn on top and gets its touches before the image
        // does.
        dimissView.bringToFront();
        // The backdrop takes the screen size stored in MedimageApplication and is sized even when
        // there is no page.
        transparentLayout.getLayoutParams().height = MedimageApplication.mHeight;
        transparentLayout.getLayoutParams().width = MedimageApplication.mWidth;
        if (landingPage == null) {
            return;
        }
        // The page's width and height are multiplied by the screen density; for example, width 300
        // at density 2.0 gives 600 pixels, and the int cast drops any fraction.
        parentLayout.getLayoutParams().height = (int) (landingPage.getHeight() *
                MedimageApplication.mDensity);
        parentLayout.getLayoutParams().width = (int) (landingPage.getWidth() *
                MedimageApplication.mDensity);
        simpleDraweeView.setImageURI(Uri.parse(landingPage.getImageUrl()));
        transparentLayout.setOnClickListener(this);
        simpleDraweeView.setOnClickListener(this);
        dimissView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Backdrop taps go to CallBack, image taps go to ImgCallBack together with the page, and
        // taps on the dismiss view go to CloseCallBack.
        switch (v.getId()){
            case R.id.landing_fragment_bg:
                mCallBack.onItemClickListener(v,position);
                break;
            case R.id.landing_fragment_img:
                imgCallBack.onItemClickListener(v, position,landingPage);
                break;
            case R.id.landing_fragment_dimiss_view:
                closeCallBack.onCloseCallBack(v,position);
                break;
        }
    }

    // 定义 回调接口
    public interface CallBack {
        public void onItemClickListener(View v, int position);
         }
    public interface ImgCallBack {
        /**
         * Also receives the LandingPage, so the receiver knows which page's image was tapped.
         */
        public void onItemClickListener(View v, int position, LandingPage landingPage);
    }

    public interface CloseCallBack {
        public void onCloseCallBack(View v, int position);
    }
}
