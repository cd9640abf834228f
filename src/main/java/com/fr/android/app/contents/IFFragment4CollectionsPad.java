/*
 * Tablet favourites fragment: it loads data like the parent, but builds a full-size
 * IFFragmentUI4CollectionsPad and hooks the home button of the title shown in the action bar. When
 * IFWelcome.isOutAppUsing is set, home acts as back. Otherwise, home starts an IFRotationHelper
 * rotation of IFMainPage4Pad's root from 0 to -90.
 */
package com.fr.android.app.contents;

import android.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.utils.IFRotationHelper;

public class IFFragment4CollectionsPad extends IFFragment4Collections {
	
	@Override
	public void initPage() {
		reloadLocalRootData();
		// the title sits in the action bar's custom view
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
			IFMainPageTitleUI mainPageTitleUI = (IFMainPageTitleUI) actionBar.getCustomView();
			if (mainPageTitleUI != null) {
				mainPageTitleUI.setOnHomeClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (IFWelcome.isOutAppUsing) {
							if (getActivity() != null) {
								getActivity().onBackPressed();
							}
							return;
						}
						IFRotationHelper rotationHelper = new IFRotationHelper(getActivity(), 5);
						// The cast requires the hosting activity to be IFMainPage4Pad whenever
						// this path runs.
						rotationHelper.applyFirstRotation(((IFMainPage4Pad)getActivity()).root, 0, -90);
					}
				});
			}
		}

		collectionFmt = new IFFragmentUI4CollectionsPad(getActivity(), nodeList, cacheDataList);
		collectionFmt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		collectionFmt.setFragment4Collections(this);
	}
	
	@Override
	public void exitEdit() {
		// initPage here always sets collectionFmt to the pad UI, which makes the cast below to
		// reach its pad title valid.
		if (collectionFmt != null) {
			collectionFmt.exitEdit();
			
			((IFFragmentUI4CollectionsPad)collectionFmt).getCollectionTitleUI4Pad().showEdit();
		}
	}
}
