/*
 * Starts a fresh Google sign-in once a task completes, whatever its result. It clears the saved
 * "ggid" and "ggemail" values and sets GoogleLoginActivityApi's static failure count to 1 and its
 * listener to LoginDialogActivity's. It then launches GoogleLoginActivityApi with request code
 * 1000, id "0" and score 0.
 */
package app.login2;

import app.util.AuthorizedHelper;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sdk.google.GoogleLoginActivityApi;
import com.sdk.login.LoginDialogActivity;

  public class LoginCompleteListener implements OnCompleteListener<Void> {
    
      public final LoginDialogActivity activity;
      
      public LoginCompleteListener(LoginDialogActivity activity) {
        this.activity=activity;
    }

      @Override
      public void onComplete(Task<Void> task) {
          AuthorizedHelper.saveString(activity, "ggid", "");
          AuthorizedHelper.saveString(activity, "ggemail", "");
          // These statics are assigned before startActivity, so the launched activity reads the
          // reset count and the copied listener.
          GoogleLoginActivityApi.loginFailureCount=1;
          GoogleLoginActivityApi.loginListener=LoginDialogActivity.loginListener;
          Intent intent = new Intent(activity, GoogleLoginActivityApi.class);
          Bundle bundle=new Bundle();
          bundle.putInt("gooleLoginRequestCode", 1000);
          
          bundle.putString("id", "0");
          bundle.putLong("score", 0L);
          intent.putExtras(bundle);
          activity.startActivity(intent);
          
      }
    }
