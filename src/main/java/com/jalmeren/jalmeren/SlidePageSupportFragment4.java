/*
 * Renders the HTML string given to setPageContent in a scrollable TextView. The text is read only
 * in onCreateView, so setPageContent must be called before the view is created.
 */
package com.jalmeren.jalmeren;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmeren.jalmeren.harvard.R;

public class SlidePageSupportFragment4 extends Fragment {

	int pageNumber = 4;
	String pageContent = "";
	/**
	 * Content containing "noAnswer" anywhere becomes an empty page; a null argument throws
	 * NullPointerException at contains.
	 */
	public void setPageContent(String content) {
		if(!content.contains("noAnswer"))
			pageContent = content;
		else
			pageContent="";
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater
				.inflate(R.layout.slide_page, container, false);
		TextView textPageNumber = (TextView) rootView.findViewById(R.id.pagenumber);
		String input = pageContent;
		try{
			// Lets the TextView scroll long content itself, without a ScrollView.
			textPageNumber.setMovementMethod(new ScrollingMovementMethod());
			// Html.fromHtml turns tags such as <b> into styled spans instead of showing them as
			// text.
			textPageNumber.setText(Html.fromHtml(input));
		}catch(Exception e) {
			
			System.out.println(e.getLocalizedMessage());
		}
		return rootView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
