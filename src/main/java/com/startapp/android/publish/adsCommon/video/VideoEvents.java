/*
 * Reports video playback milestones for one native ad session and bundles static helpers that
 * build text, image and layout views for the ad. An instance comes only from createVideoEvents,
 * which checks that the session is native, not started, in a valid state and has no reporter yet,
 * then registers the new instance with the session's publisher. Each event method runs the
 * session's publish check and then forwards a named event to the publisher; start and volumeChange
 * also validate their arguments and attach a JSON object with the player volume and the device
 * volume read from the volume monitor singleton. The view helpers share no state with the event
 * methods.
 */
package com.startapp.android.publish.adsCommon.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Set;

import org.json.JSONObject;

import com.norsalix.bike.bullet.photo.frame.editor.checks.AdSessionUtils;
import com.norsalix.bike.bullet.photo.frame.editor.session.AdSession;
import com.norsalix.bike.bullet.photo.frame.editor.volume.VolumeMonitor;
import com.norsalix.bike.bullet.photo.frame.editor.json.JsonUtils;

/**
 * Publishes video playback events for a native ad session and offers small view helpers.
 */
public class VideoEvents {
	
	   /**
	    * The session whose publisher receives every event; set once at construction, so an
	    * instance reports for exactly one session.
	    */
	   private final AdSession adSession;

	    /**
	     * Private so that instances come only through createVideoEvents, which enforces one
	     * reporter per session.
	     */
	    private VideoEvents(AdSession adSession) {
	        this.adSession = adSession;
	    }
	    
	    public static int dpToPx(Context context,int dp){
	    	DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    	 // applyDimension multiplies dp by the display density; for example 10 dp at density
	    	 // 2.0 gives 20.0, rounded to 20 px.
	    	 int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , dp, displayMetrics));        
	    	   return px;
	    }
	    
	    public static int pxToDp(Context context,int px){
	    	 DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    	    // The int is divided by a float density, so this is float division; for example 25
	    	    // px at density 2.0 gives 12.5, which Math.round turns into 13.
	    	    int dp = Math.round(px / (displayMetrics.density));
	    	    return dp;
	    }
	    
	    public void thirdQuartile() {
	        // The session check comes before the publisher call in every event method, so a
	        // failing check stops the event before it is sent.
	        AdSessionUtils.checkCanPublish(adSession);
	        adSession.getPublisher().publishEvent("thirdQuartile");
	    }


	    public void complete() {
	        AdSessionUtils.checkCanPublish(adSession);
	        adSession.getPublisher().publishEvent("complete");
	    }

	    public void pause() {
	        AdSessionUtils.checkCanPublish(adSession);
	        adSession.getPublisher().publishEvent("pause");
	    }

	    public void bufferStart() {
	        AdSessionUtils.checkCanPublish(adSession);
	        adSession.getPublisher().publishEvent("bufferStart");
	    }


	    public void bufferFinish() {
	        AdSessionUtils.checkCanPublish(adSession);
	        adSession.getPublisher().publishEvent("bufferFinish");
	    }

	    public void skipped() {  
	        AdSessionUtils.checkCanPublish(adSession);
	        adSession.getPublisher().publishEvent("skipped");
	    }
	    
	    public static void applyFontStyle(TextView view,Set<String> fontStyleSet)
	    {
	    	if(fontStyleSet.contains("UNDERLINE"))
	    	{
	    		 // Underline is a paint flag, separate from the typeface style, so it is OR-ed
	    		 // into the existing flags and can combine with bold or italic.
	    		 view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	    	}
	    	
	    	 int fontFlags =0;
	    	 // The combined case is tested first because the BOLD branch alone would drop ITALIC;
	    	 // an empty set leaves fontFlags at 0, the normal style.
	    	 if(fontStyleSet.contains("BOLD")&&fontStyleSet.contains("ITALIC"))
	    	 {    		 
	    		 fontFlags=Typeface.BOLD_ITALIC;
	    	 }else if(fontStyleSet.contains("BOLD")){
	    		 fontFlags=Typeface.BOLD;
	    	 }else if(fontStyleSet.contains("ITALIC")){
	    		 fontFlags=Typeface.ITALIC;
	    	 } 	
	    	 view.setTypeface(null,fontFlags); 
	    }

	    public void midpoint() {
	        AdSessionUtils.checkCanPublish(adSession);
	        adSession.getPublisher().publishEvent("midpoint");
	    }


	    private static void checkVolume(float videoPlayerVolume) {
	        // Accepts 0 through 1 inclusive; for example 1.0 passes while 1.01 or -0.1 throws.
	        if (videoPlayerVolume < 0 || videoPlayerVolume > 1) {
	            throw new IllegalArgumentException("Invalid Video volume");
	        }
	    }

		public static TextView createTextView(Context context,
				Typeface typeface, int style, float textSize, int textColor,
				int textId) {
			TextView textView=new TextView(context);
			textView.setTypeface(typeface,style);
			// The size is read as dp rather than the default sp, so it does not follow the user's
			// font scale setting.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 			
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextColor(textColor);
			textView.setId(textId);	
			return textView;
		}

		
		// Margins are given in dp and converted to px in place (left, top, right, bottom).
		public static RelativeLayout.LayoutParams createLayoutParams(Context context,int []margins,int []ruleSet)
		{
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);			
		    for(int i=0;i<ruleSet.length;i++){
		    	 // Each rule is added without an anchor view, so only rules that relate to the
		    	 // parent, such as aligning to a parent edge, make sense here.
		    	 params.addRule(ruleSet[i]);
		    }		    
		    for(int i=0;i<margins.length;i++){
		    	// The caller's array is overwritten with px values, so passing the same array
		    	// twice converts it twice; for example 8 dp at density 3.0 becomes 24.
		    	margins[i]=(margins[i]==0)?0:dpToPx(context, margins[i]);		    	
		    }

		    // Needs at least four entries in left, top, right, bottom order; fewer throws
		    // ArrayIndexOutOfBoundsException, and extra entries are ignored.
		    params.setMargins(margins[0],margins[1],margins[2],margins[3]);
			return params;	
		}
		
		public static RelativeLayout.LayoutParams createLayoutParamsWithRule(Context context,int []margins,int []extra,int rule,int value)
		{
		  RelativeLayout.LayoutParams params=createLayoutParams(context,margins,extra);
		  // The anchored rule is added after the plain rules; value is typically the id of a
		  // sibling view.
		  params.addRule(rule,value);		
		  return params;		    
		}
		
		
		public static ImageView createImageView(Context context,Bitmap bitmap,int id)
		{			
			ImageView imageView=new ImageView(context);
			imageView.setImageBitmap(bitmap);   
			imageView.setId(id);
			return imageView;
		}
		
	    public static VideoEvents createVideoEvents(AdSession adSession) {
	        AdSessionUtils.checkNotNull(adSession, "AdSession is null");
	        if (!adSession.isNative()) {
	            throw new IllegalStateException("Cannot create VideoEvents for JavaScript AdSession");
	        }
	        // A started session is rejected, so the reporter must be created before the session
	        // starts.
	        if (adSession.isStarted()) {
	            throw new IllegalStateException("AdSession is started");
	        }

	        AdSessionUtils.checkSessionState(adSession);

	        // A publisher holds at most one reporter, so a second call for the same session throws
	        // here.
	        if (adSession.getPublisher().getVideoEvents() != null) {
	            throw new IllegalStateException("VideoEvents already exists for AdSession");
	        }

	        VideoEvents videoEvents = new VideoEvents(adSession);
	        // Registering makes getVideoEvents non-null, which is what the duplicate check above
	        // tests.
	        adSession.getPublisher().setVideoEvents(videoEvents);

	        return videoEvents;
	    }
	    

	    public void start(float videoDuration, float videoPlayerVolume) {
	        // Zero or negative durations throw before the volume and session checks run.
	        if (videoDuration <= 0 ) {
	            throw new IllegalArgumentException("Invalid Video duration");
	        }

	        checkVolume(videoPlayerVolume);

	        AdSessionUtils.checkCanPublish(adSession);

	        JSONObject props = new JSONObject();
	        JsonUtils.put(props, "duration", videoDuration);
	        JsonUtils.put(props, "videoPlayerVolume", videoPlayerVolume);
	        // Device volume is sampled at the moment of the call, not when playback began.
	        JsonUtils.put(props, "deviceVolume", VolumeMonitor.getInstance().getDeviceVolume());
	        adSession.getPublisher().publishEvent("start", props);
	    }
	    
	    public void firstQuartile() {
	        AdSessionUtils.checkCanPublish(adSession);
	        adSession.getPublisher().publishEvent("firstQuartile");
	    }

	    public void volumeChange(float videoPlayerVolume) {
	        // Same volume range and session check as start, but no duration is sent.
	        checkVolume(videoPlayerVolume);

	        AdSessionUtils.checkCanPublish(adSession);

	        JSONObject props = new JSONObject();
	        JsonUtils.put(props, "videoPlayerVolume", videoPlayerVolume);
	        JsonUtils.put(props, "deviceVolume", VolumeMonitor.getInstance().getDeviceVolume());
	        adSession.getPublisher().publishEvent("volumeChange", props);
	    }
}
