/*
 * Shows the invite centre layout and closes when the toolbar's home or up item is pressed.
 */
package com.syveza.medimage.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.syveza.medimage.R;

public class InviteActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_center);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		// Any other menu item is left to the base class.
		return super.onOptionsItemSelected(item);
	}
}
