/*
 * Lists user profiles with an alphabetical index. Only the first row of each sort-letter group
 * shows a letter header, so rows are expected grouped by letter. Each row shows avatar, nickname,
 * hospital and category text, plus a verification badge chosen by role. The SectionIndexer methods
 * map rows to letters and letters back to rows for those headers. As a request listener, the
 * adapter turns follow and unfollow results into toasts for timeout, failure or success.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContactsListAdapter extends BaseAdapter implements SectionIndexer,OnRequestCompleteListener {
	/**
	 * Holds the context only weakly, so the adapter does not by itself keep it reachable.
	 */
	private WeakReference<Context> contextWeakReference;
	private List<UserProfile> list = null;
	/**
	 * When true, or when a row is the current user, the follow button is hidden.
	 */
	private boolean black=false;
	public ContactsListAdapter(Context mContext, List<UserProfile> list) {
		this.contextWeakReference= new WeakReference<Context>(mContext);
		this.list = list;
	}
	/**
	 * update listview
	 * @param list new data
	 */
	public void updateListView(List<UserProfile> list){
		// Swaps in the new list reference rather than copying into the old one.
		this.list = list;
		notifyDataSetChanged();
	}
	public int getCount() {
		return this.list.size();
	}
	public Object getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View view, ViewGroup arg2) {
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflates with the application context taken from the weakly held context.
			view = LayoutInflater.from(contextWeakReference.get().getApplicationContext()).inflate(R.layout.adapter_group_member, null);
			viewHolder.header=(SimpleDraweeView)view.findViewById(R.id.group_user_photo);
			viewHolder.nick=(TextView)view.findViewById(R.id.group_user_nick_txv);
			viewHolder.auth=(ImageView)view.findViewById(R.id.group_user_auth_img);
			viewHolder.detail=(TextView)view.findViewById(R.id.group_user_info);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.group_item_top_index_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		int section = getSectionForPosition(position);
		Log.e("getSectionForPosition", "------->" + section);
		// Shows the letter only on the first row of its group. For example, with sort letters A,
		// A, B, rows 0 and 2 show the letter and row 1 hides it.
		if(position == getPositionForSection(section)){
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(list.get(position).getSortLetters());
			Log.e("VISIBLE", "----->" + list.get(position).getSortLetters());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
			Log.e("GONE", "----->" + position);
		}
		try{
			// Errors reading the current user's uuid are caught below, and the row is still
			// filled.
			String tempUUid = ((MedimageApplication)contextWeakReference.get().getApplicationContext()).getUser_2().getUuid();
			if(black||(list.get(position).getUuid().equals(tempUUid))){
				//黑名单无法关注
				viewHolder.follow.setVisibility(View.GONE);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		viewHolder.nick.setText(list.get(position).getNickname());
		// A non-empty hospital is put first, followed by a space.
		if(list.get(position).getHospital()!=null&&!list.get(position).getHospital().equals("")){
			viewHolder.detail.setText(list.get(position).getHospital()+" "+list.get(position).getCategoryName()+list.get(position).getRealname());
		}
		else{
			viewHolder.detail.setText(list.get(position).getCategoryName()+list.get(position).getRealname());
		}
		viewHolder.header.setImageURI(Uri.parse(list.get(position).getImageUrl()));	
		if(list.get(position).getAnthenticate().equals((byte)1)){
			// Role 1 or 5 gets the doctor badge, role 6 the nurse badge, and any other role the
			// student badge.
			if(list.get(position).getRole() ==(byte)1 ||list.get(position).getRole() ==(byte)5 ){
				//医生
				viewHolder.auth.setImageResource(R.drawable.verify_doctor_icon_s);		
			}else if(list.get(position).getRole()==(byte)6){
				//护士
				viewHolder.auth.setImageResource(R.drawable.verify_nurse_icon_s);		
			}else{
				//学生
				viewHolder.auth.setImageResource(R.drawable.verify_student_icon_s);		
			}
			viewHolder.auth.setVisibility(View.VISIBLE);
		}
		else
		viewHolder.auth.setVisibility(View.GONE);

		return view;

	}
	private static class ViewHolder {
		SimpleDraweeView header;
		TextView nick;
		ImageView auth;
		TextView detail;
		Button follow;
		TextView tvLetter;
	}
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter, e.g. "B" gives 66.
		return list.get(position).getSortLetters().charAt(0);
	}
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first row whose uppercased first letter equals the
		// section code; returns -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;	
	}
	
	private String getAlpha(String str) {
		// Uses the first non-blank character, uppercased. " zhang" gives "Z", while "1abc" gives
		// "#".
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
	
	@Override
	public Object[] getSections() {
		// Provides no section array.
		return null;
	}
	//清除数据
	public void clearData(){
		list.clear();
	}
	private void setIsFollow(String userUuid,boolean flag){
		// Updates every row whose uuid matches, so duplicates all change, then redraws.
		for(UserProfile user:list){
			if (user.getUuid().equals(userUuid)) {
				user.setFollow(flag);
			}
		}
		notifyDataSetChanged();
	}
	public void addDatas(List<UserProfile> datas) {
		// Appends to the current list and redraws.
		list.addAll(datas);
		this.notifyDataSetChanged();
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object obj) {
		// Results are told apart by string value: "TimeOut" means timeout, "-1" means failure, and
		// anything else counts as success.
		if(requestID.equals(UserService.FOLLOW)){
			if("TimeOut".equals(obj)){
                Toast.makeText(contextWeakReference.get(),"连接超时",Toast.LENGTH_LONG).show();
			}
			else if("-1".equals(obj)){
                Toast.makeText(contextWeakReference.get(),"关注失败",Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(contextWeakReference.get(),"已关注",Toast.LENGTH_LONG).show();
			}
		}
		else if(requestID.equals(UserService.UNFOLLOW)){
			// Uses the same result values as follow, with messages for cancelling instead.
			if("TimeOut".equals(obj)){
                Toast.makeText(contextWeakReference.get(),"连接超时",Toast.LENGTH_LONG).show();
			}
			else if("-1".equals(obj)){
                Toast.makeText(contextWeakReference.get(),"取消失败",Toast.LENGTH_LONG).show();
			}
			else {
                Toast.makeText(contextWeakReference.get(),"已取消关注",Toast.LENGTH_LONG).show();
			}
		}
	}
}
