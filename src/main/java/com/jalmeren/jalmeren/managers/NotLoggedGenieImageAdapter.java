/*
 * Supplies the tiles for a grid or list shown to users who are not logged in: nine icons, each
 * with a label and an image. getView reuses or inflates the icon layout, then picks the text size
 * and image set from the screen's horizontal dpi and the tablet check in Utility. For the last
 * tile it swaps in a cached profile photo when one exists. The label and both image arrays are
 * indexed by the same position, so they must stay the same length and in the same order.
 */
package com.jalmeren.jalmeren.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.io.File;

public class NotLoggedGenieImageAdapter extends BaseAdapter{
    /**
     * Used for inflation, dpi checks and the cache directory. It is also cast to BaseView to store
     * a preference, so it must be a BaseView instance.
     */
    private Context mContext;
    /**
     * Identifier used to build the cached photo's file name; null skips the photo lookup entirely.
     */
    private String profileImage;

    public NotLoggedGenieImageAdapter(Context c, String profileImage) {
        this.mContext = c;
        this.profileImage = profileImage;
    }

    public int getCount() {
        // The count comes from mThumbIds, which has nine entries. labels and smallDevicesIds need
        // at least as many, or getView throws ArrayIndexOutOfBoundsException.
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // builds the icon view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {

		// A reused view still holds the image and text size it was given before. The branches
		// below set the image again for every position; only a newly inflated view starts from the
		// layout defaults.
		View view = convertView;
		if(view == null){
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.icon, null);
		}
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.MATCH_PARENT));
		TextView tv = (TextView) view.findViewById(R.id.icon_text);
		
		// Only screens with xdpi strictly between 160 and 170, for example 165, get 9-point
		// labels; others keep the layout's size.
		if(Utility.getXdpi(mContext) > 160 & Utility.getXdpi(mContext) < 170){
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, 9);
		}
		
		tv.setText(labels[position]);
		ImageView iv = (ImageView) view.findViewById(R.id.icon_image);
		// An xdpi of 159.5 falls in this narrow window and gets the smallDevicesIds set; 160.5
		// gets mThumbIds.
		if(Utility.getXdpi(mContext) > 159 & Utility.getXdpi(mContext) < 160.1){
			iv.setImageResource(smallDevicesIds[position]);
		} else {
			iv.setImageResource(mThumbIds[position]);
		}
		// Tablets always get the mThumbIds set, overriding the dpi choice just made.
		if(Utility.isTablet(mContext)){
			iv.setImageResource(mThumbIds[position]);
		}

		// Position 8 is the last entry, "My JalmeRen". Reordering the arrays means changing this
		// index.
		if(position==8){
	   		// The cached profile image, if present, replaces the "My JalmeRen" icon
		    if(profileImage != null){
		    	// For a profileImage of "42" this gives profile_image_42.jpg inside the app's
		    	// cache directory.
		    	String profileIconName = "profile_image_"+profileImage+".jpg";
		    	String profileIconPath = mContext.getCacheDir().toString()+"/"+profileIconName;
		    	File file = new File(profileIconPath);
		    	// If the file is missing, the tile keeps the icon set above and no preference is
		    	// stored.
		    	if(file.exists()){
		    		Bitmap bitmap;
		    		// Sizes by branch: tablets 100, xdpi in (160,161) 100, (258,300) 128, at or
		    		// below 160 it is 50, anything else 128. For example, xdpi 320 falls through
		    		// to the last branch and gets 128 by 128. Each branch decodes with the same
		    		// argument 100 before scaling.
		    		if(Utility.isTablet(mContext)){
		    			bitmap = Bitmap.createScaledBitmap(Utility.decodeFile(file, 100), 100, 100, true);
		    		} else if(Utility.getXdpi(mContext) > 160 && Utility.getXdpi(mContext) < 161){
		    			bitmap = Bitmap.createScaledBitmap(Utility.decodeFile(file, 100), 100, 100, true);
		    		} else if(Utility.getXdpi(mContext) > 258 && Utility.getXdpi(mContext) < 300){
		    			bitmap = Bitmap.createScaledBitmap(Utility.decodeFile(file, 100), 128, 128, true);
		    		}else if(Utility.getXdpi(mContext) <= 160){
		    			bitmap = Bitmap.createScaledBitmap(Utility.decodeFile(file, 100), 50, 50, true);
		    		}else{
		    			bitmap = Bitmap.createScaledBitmap(Utility.decodeFile(file, 100), 128, 128, true);
		    		}
		    		iv.setImageBitmap(bitmap);
		    		((BaseView) mContext).storePreferences("profileLocalImageUrl", profileIconPath);
		    	}
		    } 
		}
	
        return view;
    }

    // references to our images
    private Integer[] mThumbIds = {
    		R.drawable.symptoms, R.drawable.stethoscope,
    		R.drawable.procedures_off, R.drawable.drug_search_icon128x128, R.drawable.drug_interactions128x128,
    		R.drawable.apple128, R.drawable.find_providers, R.drawable.calculator128x128, R.drawable.safe128x128
    };

	private Integer[] smallDevicesIds = {
    		R.drawable.symptoms50, R.drawable.stethoscope50,
    		R.drawable.procedures_off50, R.drawable.drug_search_icon50, R.drawable.drug_interactions50,
    		R.drawable.apple50, R.drawable.find_providers50, R.drawable.calculator50, R.drawable.safe50
    };

	// references to our labels
    private String[] labels = {
    		"Symptoms", "Conditions",
    		"Procedures", "Drug Search", "Interactions",
    		"Healthy Living", "Find Providers", "Calculations",
    		"My JalmeRen"
    };
}
