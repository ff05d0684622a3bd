/*
 * Feeds a pinned-section list of care circles and their members. Each CareCircle item becomes a
 * header row that shows only its name, and every other item becomes a CareCircleMember row with a
 * name, a cached icon and a chevron. getView inflates a row only when no recycled row is given,
 * then setElements binds it, finding child views through getElements. The chevron opens a dialog
 * whose first option builds a destroy request for that member and starts a
 * CareCircleMemberController, with the hosting CareCirclesListActivity as listener.
 * getItemViewType and isItemViewTypePinned tell PinnedSectionListView which rows are headers.
 */
package com.jalmeren.jalmeren.adapters.carecircles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.CareCircleMemberController;
import br.com.rentevia.jalmeren.api.models.CareCircle;
import br.com.rentevia.jalmeren.api.models.CareCircleMember;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.activities.carecircles.CareCirclesListActivity;
import com.jalmeren.jalmeren.adapters.viewholders.loopsocial.LoopViewHolderAdapter;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.hb.views.PinnedSectionListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CareCircleAdapter extends ArrayAdapter<RestfulResource> implements PinnedSectionListView.PinnedSectionListAdapter {

    protected Activity context;
    protected int		viewResourceId;
    /**
     * getView reads rows from this reference, while getItemViewType reads them through the
     * superclass's getItem.
     */
    protected List<RestfulResource>	list;

    /**
     * 
     * @param context
     * @param viewResourceId
     * @param list
     */
    public CareCircleAdapter(Activity context, int viewResourceId, ArrayList<RestfulResource> list) {
        super(context, viewResourceId, list);
        this.context = context;
        this.viewResourceId = viewResourceId;
        this.list = list;
    }
    
    /**
     * 
     * @param view
     * @param resource
     */
    public void setElements(View view, RestfulResource resource) {
    	
        // Child views are looked up afresh through getElements on every bind, not read back from
        // the tag that getView stores on the row.
        LoopViewHolderAdapter viewHolder = new LoopViewHolderAdapter();
        viewHolder = getElements(view);
        // A CareCircle becomes a section header, and only the section text stays visible.
        // getItemViewType gives headers their own type, so the list recycles header rows only into
        // header positions and member rows never receive these GONE settings.
        if (resource instanceof CareCircle) {
        	CareCircle careCircle = (CareCircle) resource;
        	
        	viewHolder.section.setText(careCircle.getName());
        	viewHolder.section.setVisibility(View.VISIBLE);
        	
        	viewHolder.name.setVisibility(View.GONE);
        	viewHolder.createdAt.setVisibility(View.GONE);
        	viewHolder.createdBy.setVisibility(View.GONE);
        	viewHolder.image.setVisibility(View.GONE);
        	viewHolder.relativeListItem.setVisibility(View.GONE);
        	viewHolder.chevron.setVisibility(View.GONE);
        } else {
        	// Every non-CareCircle item is cast to CareCircleMember, so any other RestfulResource
        	// in the list throws ClassCastException here. The variable is final so that the click
        	// listeners below can capture it.
        	final CareCircleMember careCircleMember = (CareCircleMember) resource;
        	viewHolder.name.setText(careCircleMember.getFullName());
        	
            // The member icon is read from the app cache dir, keyed by member id; if no file
            // exists, the image view is cleared.
            String iconName = "care_circle_member_icon_" + careCircleMember.getMemberId() + ".jpg";
            // For member id 42 the path is <cacheDir>/care_circle_member_icon_42.jpg. The file is
            // only read here and never written.
            String finalPath = context.getCacheDir().toString() + "/" + iconName;
            File file = new File(finalPath);
            if (file.exists()) {
                viewHolder.image.setImageBitmap(Utility.decodeFile(file, 100));
            } else {
                viewHolder.image.setImageDrawable(null); // a recycled row shows no other member's picture
            }
            
            //set chevron action
            viewHolder.chevron.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Tapping an option closes the dialog and passes its index. Only index 0 is
                    // handled, and other indices do nothing.
                    builder.setItems(R.array.care_member_action_options,
                    		new DialogInterface.OnClickListener() {
                    	    public void onClick(DialogInterface dialog, int which) {
                    	        // The 'which' argument contains the index position
                    	        // of the selected item
                    	    	
                    	    	switch (which) {
                    	    	    
                    	    	case 0:
                    	    		//Remove selected
                    	    		final CareCirclesListActivity listener = (CareCirclesListActivity) context;
                    	    		listener.showLoading("Removing...");
                    	    		
                    	    		//call member controller
                    	    		CareCircleMember ccm = new CareCircleMember();
                    	    		ccm.addResourceListener(listener);
                    	    		ccm.setCareCircleId(careCircleMember.getCareCircleId());
                    	    		ccm.setRole(careCircleMember.getRole());
                    	    		ccm.setUser(listener.user);
                    	    		ccm.setUserId(careCircleMember.getUserId());
                    	    		ccm.setJsonStringMode("destroy");
                    	    		CareCircleMemberController ccmc = new CareCircleMemberController();
                    	    		ccmc.setAction(CareCircleMemberController.DESTROY);
                    	    		ccmc.setCareCircleMember(ccm);
                    	    		// start() comes last, after the action and the member have
                    	    		// been set on the controller.
                    	    		ccmc.start(); 	
                    	    		
                    	    		
                    	    		break;
                    	    	}
                    	    }
                    	});
                    // A null listener still closes the dialog when Cancel is tapped.
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
				}
            	
            });
        }
    }


    /**
     * 
     * @param view
     * @return
     */
    public LoopViewHolderAdapter getElements(View view) {
    	
        // Each call returns a new holder filled by findViewById on the given row. An id that is
        // absent from the inflated layout leaves that field null.
        LoopViewHolderAdapter viewHolder = new LoopViewHolderAdapter();
        viewHolder.name 				= (TextView) view.findViewById(R.id.name);
        viewHolder.createdBy			= (TextView) view.findViewById(R.id.createdBy);
        viewHolder.createdAt			= (TextView) view.findViewById(R.id.createdAt);
        viewHolder.image				= (ImageView) view.findViewById(R.id.image);
        viewHolder.section				= (TextView) view.findViewById(R.id.section);
        viewHolder.relativeListItem		= (RelativeLayout) view.findViewById(R.id.relativeListItem);
        viewHolder.chevron				= (ImageView) view.findViewById(R.id.chevron);
        viewHolder.checkmark			= (ImageView) view.findViewById(R.id.checkmark);
        return viewHolder;
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RestfulResource resource = this.list.get(position);

        // first check to see if the view is null. if so, we have to inflate it.
        // to inflate it basically means to render, or show, the view.
        if (convertView == null) {
            LayoutInflater inflator = context.getLayoutInflater();
            view = inflator.inflate(viewResourceId, null);

            LoopViewHolderAdapter viewHolder = getElements(view);

            // the tag can be any Object, this just happens to be the ViewHolder
            view.setTag(viewHolder);
        }

        
        // Binding runs for new and recycled rows alike, so every row reflects the item now at
        // position.
        setElements(view, resource);
        return (view);
    }


	//************ methods from PinnedSectionListAdapter
	public int getViewTypeCount() {
        // Two view types: 1 for CareCircle headers, 0 for member rows.
        return 2;
    }

    /**
     * For a list of [circle, member, member], positions 0, 1 and 2 give types 1, 0 and 0.
     */
    public int getItemViewType(int position) {
        return this.getItem(position) instanceof CareCircle ? 1 : 0;
    }

    /**
     * Only type 1, the CareCircle header, is reported to PinnedSectionListView as pinned.
     */
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }
    
    
}
