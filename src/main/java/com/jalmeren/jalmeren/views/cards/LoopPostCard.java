/*
 * Builds the view for one blog post card from a LoopBlog by inflating loop_post_card and filling
 * it with cached thumbnails from the app cache dir, the post text, author, location and a relative
 * time. The layout changes with the post's type string: "0" shows text only, "1" a cached image,
 * "2" a play icon and video caption, and "3" an audio play button. Every handler in getCardContent
 * casts the context to LoopShowActivity and, while its editMode flag is set, passes the post and
 * the tapped view to cardClicked instead of opening a viewer. setLoopBlog must be called before
 * getCardContent, since the content reads loopBlog throughout.
 */
package com.jalmeren.jalmeren.views.cards;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.LoopBlog;

import com.fima.cardsui.objects.Card;
import com.jalmeren.jalmeren.activities.AudioPreviewActivity;
import com.jalmeren.jalmeren.activities.TextViewActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopShowActivity;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Utility;

import java.io.File;
import java.util.Date;

   public class LoopPostCard extends Card {
   	   
   	/**
   	 * Listeners read this field when tapped, not when built, so calling setLoopBlog after the view
   	 * exists changes which post an existing card's handlers act on.
   	 */
   	private LoopBlog loopBlog;

   	public LoopBlog getLoopBlog() {
		return loopBlog;
	}

	public void setLoopBlog(LoopBlog loopBlog) {
		this.loopBlog = loopBlog;
	}

	@Override
	   public View getCardContent(final Context context) {
	  
	      LayoutInflater inflater = LayoutInflater.from(context);
	      View convertView = inflater.inflate(R.layout.loop_post_card, null);

	      // A tap on the card body only matters in edit mode; outside it, the tap does nothing.
	      convertView.setOnClickListener(new View.OnClickListener(){
		   	         	@Override
		   	         	public void onClick(View v) {
		   	         		// Throws ClassCastException if the card is shown by any context other
		   	         		// than LoopShowActivity.
		   	         		final LoopShowActivity loopShowActivity = (LoopShowActivity) context;
		   	         		if(loopShowActivity.editMode )
		   	         				loopShowActivity.cardClicked(loopBlog, v);		   	         		
		   	             }
	      });
	      
	      	     
	      // Setting the Profile Picture
	      ImageView profileImage = (ImageView) convertView.findViewById(R.id.profileImage);
	      // The thumbnail is named by blog id, so id 42 looks for "loopblog_imageurl_42_thumb.jpg"
	      // in the cache dir. If the file is absent, the image view keeps whatever the layout
	      // gives it.
	      String userIconName = "loopblog_imageurl_" + loopBlog.getBlogId() + "_thumb.jpg";
	      String userIconPath = context.getCacheDir().toString() + "/" + userIconName;	  
	      File fileUser = new File(userIconPath);
	      if(fileUser.exists())
	    	  profileImage.setImageBitmap(Utility.decodeFile(fileUser, 100));	      
	      
	      
	      
	      // setting the description
	   	  final TextView description = (TextView) convertView.findViewById(R.id.description);  	      
	      description.setText(loopBlog.getBlogTextFormatted());
	      
	      // In edit mode a tap on the text selects the card; otherwise the full formatted text
	      // goes to TextViewActivity under the extra "text".
	      description.setOnClickListener(new View.OnClickListener(){
			  @Override
			  public void onClick(View v) {
				  final LoopShowActivity loopShowActivity = (LoopShowActivity) context;
			   	  if(loopShowActivity.editMode)
	   				loopShowActivity.cardClicked(loopBlog, v);
			   	  else{
			   		  Intent intent = new Intent( context, TextViewActivity.class);
			   		  intent.putExtra("text", loopBlog.getBlogTextFormatted());
			   		  context.startActivity(intent);
			   	  }
	          }
	     });
	      
	      
	   	
   	      TextView screenName = (TextView) convertView.findViewById(R.id.screenName);	      
	      screenName.setText(loopBlog.getCreatedBy());
	      
	      TextView location = (TextView) convertView.findViewById(R.id.location);	      
	      location.setText(loopBlog.getLocation());
	      
	   	  // setting the time string	  
	   	  String blogDateFormatted = (String) DateUtils.getRelativeTimeSpanString(Long.parseLong(loopBlog.getBlogDate()), new Date().getTime(),0);
	      TextView creationDate = (TextView) convertView.findViewById(R.id.creationDate);	      
	      creationDate.setText(blogDateFormatted);
	      
	      
	      ImageView loopBlogImage = (ImageView) convertView.findViewById(R.id.blogPostImage);
	      // The cache file name depends on the type. It stays empty for "0" or any unlisted type,
	      // where file is never checked.
	      String loopIconName = "";
	      if(loopBlog.getType().equalsIgnoreCase("1"))
	         loopIconName = "loopblog_image_" + loopBlog.getBlogId() +"_thumb.jpg";
	      else if(loopBlog.getType().equalsIgnoreCase("2"))
	    	  loopIconName =  "loopblog_video_thumb_" + loopBlog.getBlogId() + ".jpg";
	      else if(loopBlog.getType().equalsIgnoreCase("3"))
		      loopIconName =  "loopblog_audio_" + loopBlog.getBlogId() + ".wav";
		    
	      final String loopIconPath = context.getCacheDir().toString() + "/" + loopIconName;
	      File file = new File(loopIconPath);
	      
	      ImageView loopBlogVideoPlayIcon = (ImageView) convertView.findViewById(R.id.video_play);
	      TextView loopBlogVideoDescription = (TextView) convertView.findViewById(R.id.descriptionVideo);
	      if(loopBlog.getType().equalsIgnoreCase("0")){		    	
		    	description.setVisibility(View.VISIBLE);		      
	      }
	              
	      else if(loopBlog.getType().equalsIgnoreCase("1") || loopBlog.getType().equalsIgnoreCase("2")){
		    	description.setVisibility(View.VISIBLE);
		    	// Video posts hide the image view and show the play icon and caption. Both open
		    	// getUrl as video/mp4 through ACTION_VIEW, so any installed player can stream it.
		    	// startActivity throws ActivityNotFoundException if none can.
		    	if(loopBlog.getType().equalsIgnoreCase("2")){
		    		final LoopShowActivity loopShowActivity = (LoopShowActivity) context;
		    		loopBlogVideoPlayIcon.setVisibility(View.VISIBLE);
		    		loopBlogVideoDescription.setVisibility(View.VISIBLE);
		    		loopBlogImage.setVisibility(View.GONE);		    			  
		    		
		    		loopBlogVideoDescription.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View view) {
							if(loopShowActivity.editMode)
			   	           		loopShowActivity.cardClicked(loopBlog, view);
							else{
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setDataAndType(Uri.parse(loopBlog.getUrl()), "video/mp4");
								context.startActivity(i);
							}
						}
					});
		    		
		    		loopBlogVideoPlayIcon.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View view) {
							if(loopShowActivity.editMode)
			   	           		loopShowActivity.cardClicked(loopBlog, view);
							else{
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setDataAndType(Uri.parse(loopBlog.getUrl()), "video/mp4");
								context.startActivity(i);
							}
						}
					});
		    	}
		    	
		    	
		    	// The image is shown only for type "1" and only if its thumbnail is already
		    	// cached. Otherwise the view keeps its layout state and gets no tap handler.
		    	if(file.exists() && loopBlog.getType().equalsIgnoreCase("1")){				    		
							    		
		    		loopBlogImage.setVisibility(View.VISIBLE);
		    		loopBlogImage.setImageBitmap(Utility.decodeFile(file, 200));			
		    		loopBlogImage.setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View view) {
								 final LoopShowActivity loopShowActivity = (LoopShowActivity) context;
		   	         		     if(loopShowActivity.editMode )
		   	    					loopShowActivity.cardClicked(loopBlog, view);
		   	         		     else{
		   	         		    	 // The file is checked again when tapped, because the cache
		   	         		    	 // may have been cleared after the card was built. A missing
		   	         		    	 // file makes the tap do nothing.
		   	         		    	 File f = new File(loopIconPath);							        
								     if(f.exists()){
								    	// Marks the file readable by all users so the outside
								    	// viewer can open it from the app's private cache dir
								    	// through a file Uri.
								    	f.setReadable(true, false);
								    	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			       	         		    intent.setDataAndType(Uri.fromFile(f), "image/*");
			       	         		    context.startActivity(intent);
								     }
		   	         		     }	             					   	         		     
			    	            }
		        	 });		    	
					}
		    	} 	      
	      else if(loopBlog.getType().equalsIgnoreCase("3")){
	    		// For audio posts the play button hands the post's URL to AudioPreviewActivity
	    		// under "audio_preview", unless edit mode is on.
	    		ImageView play = (ImageView) convertView.findViewById(R.id.play);
	    		play.setVisibility(View.VISIBLE);
	    		play.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						final LoopShowActivity loopShowActivity = (LoopShowActivity) context;
						if(loopShowActivity.editMode)
		   	           			loopShowActivity.cardClicked(loopBlog, v);
						else{
				            Intent i = new Intent(context, AudioPreviewActivity.class);
				            i.putExtra("audio_preview", loopBlog.getUrl());
				            context.startActivity(i);
						}
					}
	    			
	    		});	    		    		
	    		TextView descriptionAudio = (TextView) convertView.findViewById(R.id.descriptionAudio);
	    		descriptionAudio.setVisibility(View.VISIBLE);
	    	} 	      
	      

	

	      return convertView;
	   }
	
	
	// video click
    public View.OnClickListener loopBlogVideoClick(final Context context, final String loopIconPath) {
        return new View.OnClickListener() {
          @Override
          public void onClick(View view) {
        	  final LoopShowActivity loopShowActivity = (LoopShowActivity) context;
        	  if(loopShowActivity.editMode)
   				loopShowActivity.cardClicked(loopBlog, view);
        	  else
        		 {
        		        File f = new File(loopIconPath);        
						if(f.exists()){
							f.setReadable(true, false);
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(f), "video/*");
							context.startActivity(intent);
						}
        		 }
        	  
          }
        };
      }
    
    
    
    
 // streaming video click
    public View.OnClickListener loopBlogStreamingVideoCLick(final Context context, final String url) {
        return new View.OnClickListener() {
          @Override
          public void onClick(View view) {
        	  Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
  			  intent.setDataAndType(Uri.parse(url), "video/mp4");
  		      context.startActivity(intent);  
          }       
  			
        };
      }
    

  

	
 
}
