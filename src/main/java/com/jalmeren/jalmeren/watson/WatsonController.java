package com.jalmeren.jalmeren.watson;

public class WatsonController extends Thread {
	
	// Actions  
   public static final int SEARCH = 1;
   public static final int DESTROY_BATCH = 2;
   public static final int SEARCH_CONDITION_TITLE = 3;
   public static final int SEARCH_CONDITION_SUMMARY = 4;
   public static final int SEARCH_CONDITION_URL = 5;
   public static final int SEARCH_LEAFLET_URL = 6;
   public static final int SEARCH_PENP = 7;
   public static final int SEARCH_JALMEREN = 8;

   // Action to be run by this thread
   private int action;
   
   // Data to be passed
   private WatsonQa _wq;        
   /**
    * Stays empty until run() finishes a SEARCH, so other actions, or a read taken before the
    * thread ends, get an empty string.
    */
   private String _result = "";
	
   public int getAction() {
	      return action;
   }
   public void setAction(int value) {
	      action = value;
   }
   
	 public WatsonQa getWatsonQa() {
		  return _wq;
	 }
	 
	 public void setWatsonQa(WatsonQa value) {
		  _wq = value;
	 }
	   
	 public String getResult() {
	    return _result;
	 } 
	 
	@Override		
	 public void run() {
		 String localResult;
		 // Only SEARCH is handled; the JSON response is kept whether or not the post succeeded
		 switch (action) {
			 case SEARCH :  
				   // The WatsonQa must be set before start(), or this dereference throws inside
				   // the thread.
				   if(_wq.post(_wq.getUrl(), _wq.getSearchTerm()) == true)
						localResult = _wq.getJsonResponse().toString();
					else 
						localResult = _wq.getJsonResponse().toString();
					_result = localResult;
					break;

		 }
	}

}
