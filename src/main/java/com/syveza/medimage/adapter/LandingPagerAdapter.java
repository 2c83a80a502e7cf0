/*
 * Gives a fragment pager one LandingFragment per landing page, handing each the page, its index
 * and three callbacks. FragmentPagerAdapter calls getItem only when no fragment exists yet for
 * that position.
 */
package com.syveza.medimage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.fragment.LandingFragment;

import java.util.List;

public class LandingPagerAdapter extends FragmentPagerAdapter{
	private List<LandingPage> landingPageList;
	private LandingFragment.CallBack callBack;
	private LandingFragment.ImgCallBack imgCallBack;
	private LandingFragment.CloseCallBack closeCallBack;
	public LandingPagerAdapter(FragmentManager fm, List<LandingPage> landingPageList, LandingFragment.CallBack callBack, 
			LandingFragment.ImgCallBack imgCallBack, LandingFragment.CloseCallBack closeCallBack){
		super(fm);
		this.landingPageList = landingPageList;
		this.callBack = callBack;
		this.imgCallBack = imgCallBack;
		this.closeCallBack = closeCallBack;
		
	}
	
	@Override
	public Fragment getItem(int position)
	{
		// For any position below the count the modulo leaves the index unchanged, e.g. 2 % 5 = 2.
		return new LandingFragment(landingPageList.get(position % getCount()),
				callBack, position % getCount(), imgCallBack, closeCallBack);
	}
	
	@Override
	public int getCount(){
		return landingPageList.size();
	}
}
