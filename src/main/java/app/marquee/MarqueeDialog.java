/*
 * Shows a scrolling text banner at the top of the screen in a transparent, undimmed, non-focusable
 * dialog. It closes the dialog after a delay derived from speedFactor and then saves
 * "isPopGameCarouselGap" as false. The caller must set text, color and speedFactor before the
 * dialog is shown, because onCreate reads them.
 */
package app.marquee;

import app.util.AuthorizedHelper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.dorratia.agcdk.R;
import com.sdk.marquee.MarqueeTextView;

public class MarqueeDialog extends Dialog {
    
	public Context context;
	
	/**
	 * Must be non-zero, since integer division by it sets both the scroll duration and the dismiss
	 * delay. Smaller values give longer times.
	 */
	public int speedFactor;
	public String text;
	public String color;
	
	public MarqueeDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		setContentView(R.layout.pop_paomadeng);
		getWindow().setGravity(Gravity.TOP);
		
		MarqueeTextView m = (MarqueeTextView) this.findViewById(R.id.marquee1);
		m.setText(text);
		m.setTextColor(Color.parseColor(color));
		// Integer division comes first. Example: speedFactor 7 gives 300/7 = 42, times 40 = 1680,
		// and the dismiss delay is 42*80 = 3360 ms.
		m.setRndDuration(300/speedFactor*40);
		m.scrollPosition = 0;
		m.isLooping = true;
		m.isRunning = true;
		m.startScroll();
		
		
		this.setCanceledOnTouchOutside(true);
		
		Handler myHandler = new Handler();
		// The runnable still runs if an outside touch already closed the dialog, so the flag is
		// saved either way.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 将dialog置为不在轮播状态
				MarqueeDialog.this.dismiss();
				AuthorizedHelper.saveBoolean(context,
						"isPopGameCarouselGap", false);
			}
		}, (300/speedFactor*80));
	}
	
}
