/*
 * Builds the small ad overlays for a RelativeLayout and places them with RelativeLayout rules that
 * refer to fixed view ids. The close button is a rounded, translucent white square placed in a
 * corner of an anchor view. A small black ad label goes at the anchor's bottom-right. The setup
 * methods style the button and hand it to the matching placement method. For the rules to apply,
 * the anchor must be a sibling in the same parent carrying anchorId or webViewId. The plain
 * variants anchor to anchorId and the Alt variants to webViewId.
 */
package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** 
 * 封装一些公共的界面常量以及布局设计 
 */ 
public class AdLayoutHelper { 

	public static final int labelPadding = 16;
	/**
	 * Edge length in dp of the square close button. Each method here converts it with
	 * DisplayUtils.dpToPx.
	 */
	public static final int iconSize = 25;
	
	// used for identifying views 
	public static final int buttonId = 10281; 
	/**
	 * anchorId and webViewId are the ids the placement rules align to. The layout that supplies
	 * the anchor must set one of them on a sibling view.
	 */
	public static final int anchorId = 10282; 
	public static final int secondaryId = 10283; 
	public static final int flowingTextId = 10284; 
	public static final int quaternaryId = 10285; 
	public static final int webViewId = 10286;

	/** 
	 * 设置关闭按钮并将其加到布局中
	 */ 
	public static void setupIconButton(Context context, CloseButton button, View.OnClickListener listener, 
			RelativeLayout parent,boolean isLeft) { 
		
		int imageWidth = DisplayUtils.dpToPx(context, iconSize);
		int needWidth = DisplayUtils.dpToPx(context, iconSize);
		
		 // Translucent white, filled into a bitmap iconSize dp on each side and rounded by
		 // DisplayUtils to form the button background.
		 int rdColor=Color.parseColor("#B3ffffff");

		// ADD THE BUTTON 
		BitmapDrawable bd = new BitmapDrawable(DisplayUtils.roundCorners(5,DisplayUtils.createColorBitmap(rdColor,needWidth, imageWidth),0));
		button.setId(buttonId); 

		button.setBackgroundDrawable(bd); 
		button.setPadding(0, 0, 0, 0); 
		button.setOnClickListener(listener); 

		// Hands off placement. That call also adds the ad label, so calling this twice adds two
		// labels.
		addIconWithAdMark(context, button, parent,isLeft); 
	} 
	
	/** 
	 * 与 setupIconButton 相同,但以 WebView 为锚点
	 */ 
	public static void setupIconButtonAlt(Context context, CloseButton button, View.OnClickListener listener, 
			RelativeLayout parent,boolean isLeft) { 
		
		int imageWidth = DisplayUtils.dpToPx(context, iconSize);
		int needWidth = DisplayUtils.dpToPx(context, iconSize);
		
		int rdColor=Color.parseColor("#B3ffffff");

		// ADD THE BUTTON 
		BitmapDrawable bd = new BitmapDrawable(DisplayUtils.roundCorners(5,DisplayUtils.createColorBitmap(rdColor,needWidth, imageWidth),0));
		button.setId(buttonId); 

		button.setBackgroundDrawable(bd); 
		button.setPadding(0, 0, 0, 0); 
		button.setOnClickListener(listener); 

		// Same hand-off as setupIconButton, so this also adds a label on each call.
		addIconWithAdMarkAlt(context, button, parent,isLeft); 
	} 
	

	public static void addLabelText(Context context,String labelStr, RelativeLayout labelContainer) { 
		
		TextView labelTextView = new TextView(context); 
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT); 
		labelTextView.setText(labelStr); 
		labelTextView.setTextColor(0xFF28292B); 
		labelTextView.setTextSize(16.0f); 
		// The label's bottom and left edges line up with the sibling carrying anchorId. Without
		// such a sibling these rules have nothing to align to.
		params2.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId); 
		params2.addRule(RelativeLayout.ALIGN_LEFT, anchorId); 
		labelContainer.addView(labelTextView, params2); 
	} 
	
	/** 
	 * 放置关闭按钮,并在广告底部补上个小标签
	 */ 
	public static void addIconWithAdMark(Context context,CloseButton button, RelativeLayout parent,boolean isLeft) { 
		int needHeight = DisplayUtils.dpToPx(context, iconSize);
		int needWidth = DisplayUtils.dpToPx(context, iconSize);
		
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( 
				needWidth, 
				needHeight); 
		
		params2.topMargin = DisplayUtils.dpToPx(context, 2.0f); 
		params2.rightMargin = DisplayUtils.dpToPx(context, 2.0f); 
		// The button's top edge, and its left or right edge depending on isLeft, line up with the
		// anchor. The 2dp margins keep it just inside that corner.
		params2.addRule(RelativeLayout.ALIGN_TOP, anchorId);
		if(isLeft){
			params2.addRule(RelativeLayout.ALIGN_LEFT, anchorId); 
		}else{
			params2.addRule(RelativeLayout.ALIGN_RIGHT, anchorId); 
		}
		
		// A null button is skipped, but the ad label below is still added, so this can place the
		// label alone.
		if(button!=null){
			parent.addView(button, params2);
		}
		
		TextView labelTextView = new TextView(context); 
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT); 
		// The label sits in the anchor's bottom-right corner, below the button's row.
		params.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId); 
		params.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
		labelTextView.setText("广告"); 
		labelTextView.setTextColor(Color.BLACK); 
		labelTextView.setTextSize( 10.f); 
		parent.addView(labelTextView, params); 
	} 
	
	/** 
	 * 与 addIconWithAdMark 相同,但以 WebView 为锚点
	 */ 
	public static void addIconWithAdMarkAlt(Context context,CloseButton button, RelativeLayout parent,boolean isLeft) { 
		int needHeight = DisplayUtils.dpToPx(context, iconSize);//25
		int needWidth = DisplayUtils.dpToPx(context, iconSize);//25
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( 
				needWidth, 
				needHeight); 
		
		
		params2.topMargin = DisplayUtils.dpToPx(context, 2.0f); 
		params2.rightMargin = DisplayUtils.dpToPx(context, 2.0f); 
		// Unlike addIconWithAdMark, no ALIGN_TOP rule is set. The button therefore sits at the
		// parent's top plus the 2dp margin, not at the anchor's top.
		if(isLeft){
			params2.addRule(RelativeLayout.ALIGN_LEFT, webViewId); 
		}else{
			params2.addRule(RelativeLayout.ALIGN_RIGHT, webViewId); 
		}
		
		if(button!=null){
			parent.addView(button, params2);
		}
		
		TextView labelTextView = new TextView(context); 
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT); 
		// Same bottom-right label as addIconWithAdMark, aligned to the view carrying webViewId.
		params.addRule(RelativeLayout.ALIGN_BOTTOM, webViewId); 
		params.addRule(RelativeLayout.ALIGN_RIGHT, webViewId);
		labelTextView.setText("广告"); 
		labelTextView.setTextColor(Color.BLACK); 
		labelTextView.setTextSize( 10.f); 
		parent.addView(labelTextView, params); 
	} 

	}
