/*
 * Feeds one list with either care circle requests or request types. A CareCircleRequest row shows
 * its formatted title, the requester icon, a start date shifted by the local zone offset, its
 * notes and the request type icon. Any other item is bound as a CareCircleRequestType with its
 * name and icon. Icons come only from files already in the app cache dir. The chevron hands the
 * chosen item to the hosting activity, which must be a RequestsListActivity for requests or a
 * RequestTypesListActivity for types.
 */
package com.jalmeren.jalmeren.adapters.carecircles;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.CareCircle;
import br.com.rentevia.jalmeren.api.models.CareCircleRequest;
import br.com.rentevia.jalmeren.api.models.CareCircleRequestType;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.activities.carecircles.RequestTypesListActivity;
import com.jalmeren.jalmeren.activities.carecircles.RequestsListActivity;
import com.jalmeren.jalmeren.adapters.viewholders.carecircles.RequestViewHolderAdapter;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.hb.views.PinnedSectionListView;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CareCircleRequestAdapter extends ArrayAdapter<RestfulResource> implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final String	TAG = "[CareCircleRequestAdapter]";
    protected Activity 			context;
    protected int				viewResourceId;
    /**
     * getView reads rows from this reference, while getItemViewType reads them through the
     * superclass's getItem.
     */
    protected List<RestfulResource>		list;

    /**
     * 
     * @param context
     * @param viewResourceId
     * @param list
     */
    public CareCircleRequestAdapter(Activity context, int viewResourceId, ArrayList<RestfulResource> list) {
        super(context, viewResourceId, list);
        this.context = context;
        this.viewResourceId = viewResourceId;
        this.list = list;
    }
    
    /**
     * 
     * @param view
     * @param resource
     * @param position
     */
    public void setElements(View view, RestfulResource resource, final int position) {
        // Child views are looked up again through getElements on every bind, not taken from the
        // row's tag.
        RequestViewHolderAdapter viewHolder = new RequestViewHolderAdapter();
        viewHolder = getElements(view);

        if (resource instanceof CareCircleRequest) {
        	/*
        	 * Requests list
        	 */
        	final CareCircleRequest request = (CareCircleRequest) resource;
        	
        	viewHolder.name.setText(request.getTitleFormatted());
            // Requester icon is read from the cache dir, keyed by request id; if the file is
            // absent, the layout's picture is shown.
            String iconName = "request_user_icon_" + request.getRequestId() + ".jpg";
            String finalPath = context.getCacheDir().toString() + "/" + iconName;
            File file = new File(finalPath);
            if (file.exists()) {
                viewHolder.image.setImageBitmap(Utility.decodeFile(file, 100));
            } else {
                viewHolder.image.setImageResource(R.drawable.profile); // a recycled row shows no other requester
            }
            
            //set dates
            SimpleDateFormat sdf = new SimpleDateFormat("EEE yyyy-MM-dd h:mm a");
            // startDate must be a decimal string, read as epoch milliseconds. A null or
            // non-numeric value throws NumberFormatException here.
            Long longTime			= Long.parseLong(request.getExtraData().getStartDate());
            // The default zone's offset at that instant is added before formatting. For example, 0
            // in a UTC+2 zone becomes 7,200,000 ms, and SimpleDateFormat then formats that value
            // in the default zone as well.
            Timestamp ts 			= new Timestamp(longTime + Calendar.getInstance().getTimeZone().getOffset(longTime));
            String result 			= sdf.format(ts);
            viewHolder.createdBy.setText(result);
            // Concatenating with "" turns a null note into the text "null".
            viewHolder.createdAt.setText(request.getExtraData().getNotes() + "");
            

            //request type icon
            iconName = "request_type_icon_" + request.getExtraData().getTypeId() + ".jpg";
            finalPath = context.getCacheDir().toString() + "/" + iconName;
            File file1 = new File(finalPath);
            if (file1.exists()) {
            	viewHolder.requestTypeIcon.setImageBitmap(Utility.decodeFile(file1, 100));
            } else {
            	viewHolder.requestTypeIcon.setImageDrawable(null);
            }
          
            
            // Replaced on each bind, so a recycled row's chevron refers to the request it now
            // shows.
            viewHolder.chevron.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The context must be a RequestsListActivity. The request is stored on it
					// before dialogAcceptRequest is called.
					RequestsListActivity listener = (RequestsListActivity) context;
					listener.requestSelected = request;
					listener.dialogAcceptRequest();
				}
            });
            
        } else {
        	// Every non-request item is cast to CareCircleRequestType, and any other
        	// RestfulResource throws ClassCastException. position is final so that the listener
        	// can pass it to selectItem.
        	final CareCircleRequestType requestType = (CareCircleRequestType) resource;
        	viewHolder.name.setText(requestType.getName());
            String iconName = "request_type_icon_" + requestType.getRequestTypeId() + ".jpg";
            String finalPath = context.getCacheDir().toString() + "/" + iconName;
            File file = new File(finalPath);
            if (file.exists()) {
                viewHolder.image.setImageBitmap(Utility.decodeFile(file, 100));
            } else {
                viewHolder.image.setImageDrawable(null); // a recycled row shows no other type's icon
            }
            
            viewHolder.chevron.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context must be a RequestTypesListActivity. The chosen type is stored on
					// it before selectItem receives this row's position.
					RequestTypesListActivity listener = (RequestTypesListActivity) context;
					listener.requestTypeSelected = requestType;
					listener.selectItem(position);
				}
            });
        }
    }


    /**
     * 
     * @param view
     * @return
     */
    public RequestViewHolderAdapter getElements(View view) {
        // Each call builds a new holder. It has the same fields as the care circle holder plus
        // requestTypeIcon, and each field is null if its id is absent from the layout.
        RequestViewHolderAdapter viewHolder = new RequestViewHolderAdapter();
        viewHolder.name 			= (TextView) view.findViewById(R.id.name);
        viewHolder.createdBy		= (TextView) view.findViewById(R.id.createdBy);
        viewHolder.createdAt		= (TextView) view.findViewById(R.id.createdAt);
        viewHolder.image			= (ImageView) view.findViewById(R.id.image);
        viewHolder.section			= (TextView) view.findViewById(R.id.section);
        viewHolder.relativeListItem		= (RelativeLayout) view.findViewById(R.id.relativeListItem);
        viewHolder.chevron				= (ImageView) view.findViewById(R.id.chevron);
        viewHolder.checkmark			= (ImageView) view.findViewById(R.id.checkmark);
        viewHolder.requestTypeIcon		= (ImageView) view.findViewById(R.id.requestTypeIcon);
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
            // Only a new row is inflated. A recycled convertView is rebound below without being
            // inflated again.
            LayoutInflater inflator = context.getLayoutInflater();
            view = inflator.inflate(viewResourceId, null);

            RequestViewHolderAdapter viewHolder = getElements(view);

            // the tag can be any Object, this just happens to be the ViewHolder
            view.setTag(viewHolder);
        }

        
        // position is passed through so that a type row's chevron can report it to selectItem.
        setElements(view, resource, position);
        return (view);
    }


	//************ methods from PinnedSectionListAdapter
	public int getViewTypeCount() {
        // Two view types: 1 for CareCircle entries, 0 for every other row.
        return 2;
    }

    /**
     * Returns 1 only for CareCircle items. Request and request-type rows are all type 0, so none
     * of them is pinned.
     */
    public int getItemViewType(int position) {
        return this.getItem(position) instanceof CareCircle ? 1 : 0;
    }

    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }
    
    
}
