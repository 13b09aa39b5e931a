/*
 * Base screen for editing a variable number of entry views in one container. Subclasses build an
 * entry in addView, which the add button calls. The limit check counts mViewGroup's children, so
 * addView is expected to place its view there. The button is disabled once the container holds
 * more than MAX_LENGTH children and is enabled again after any removal. Confirming from the menu
 * returns getResIntent as an OK result and finishes the screen.
 */
package com.ixmenix.yijiaren.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;

public abstract class AbsEditActivity extends BaseActivity
{
	/**
	 * The check is a strict greater-than, so the button turns off once the container reaches 4
	 * children.
	 */
	protected static final int MAX_LENGTH = 3;
	
	protected ViewGroup mViewGroup;
	protected Button mButton;
	/**
	 * Not assigned here; a subclass must fill it before removeView(int) is used.
	 */
	protected SparseArray<View> mViewArray;
	protected int mPositionFlag;
	
	protected View.OnClickListener mRemoveListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Removes the clicked view's parent, so this listener belongs on a direct child of an
			// entry row.
			removeView((ViewGroup) v.getParent());
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_edit_base);
		
		showBackBtn();
		mViewGroup = (ViewGroup) findViewById(R.id.group);
		mButton = (Button) findViewById(R.id.btn);
		mButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				addView();
				if (mViewGroup.getChildCount() > MAX_LENGTH)
				{
					mButton.setEnabled(false);
				}
			}
		});
	}
	protected abstract View addView();
	
	protected void removeView(int flag)
	{
		removeView(mViewArray.get(flag));
	}
	
	protected void removeView(View view)
	{
		mViewGroup.removeView(view);
		// Any removal puts the container back under the limit, so the add button is enabled again.
		mButton.setEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_confirm, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		// The confirm item uses the action_settings id. It returns the subclass's result intent
		// and closes the screen.
		if (item.getItemId() == R.id.action_settings)
		{
			Intent intent = getResIntent();
			setResult(RESULT_OK, intent);
			finish();
			handled = true;
		}
		else
		{
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	protected abstract Intent getResIntent();

}
