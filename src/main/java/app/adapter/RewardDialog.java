/*
 * Shows a full-screen reward dialog after a successful payment and closes it on a back press or a
 * tap on its root layout. onCreate resets AuthorizedHelper.lastCallTime to 0 and sets the window
 * flags before it inflates the content view.
 */
package app.adapter;

import app.util.AuthorizedHelper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorratia.agcdk.R;

public class RewardDialog extends Dialog {

    public RewardDialog(Context context) {
        super(context);
    }
    
    /**重写系统返回键的事件**/
    @Override
    public void onBackPressed() {
    	
    	// Dismisses directly instead of calling super, so the back key closes the dialog even if
    	// it was made non-cancelable.
    	RewardDialog.this.dismiss();

    }
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AuthorizedHelper.lastCallTime=0L;
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
        // WATCH_OUTSIDE_TOUCH still reports those touches to this window as outside events.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        
        this.setContentView(R.layout.pop_pay_successfully_reward_dialog);
        
        
        LinearLayout rl = (LinearLayout)this.findViewById(R.id.pop_pay_successfully_reward_dialog_relativeLayout);
        rl.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                RewardDialog.this.dismiss();
            }
        });
        
    }


}
