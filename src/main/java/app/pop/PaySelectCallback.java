/*
 * Handles the list of products a payment channel offers. A nonempty JSON list is saved under
 * "paySelectProduct", and PaySelectProductActivity opens with payId. The current screen is closed
 * when finishOnSuccess is 1. Mode 0 is the interactive case: only it dismisses the loading dialog
 * and shows toasts for a failed or empty reply.
 */
package app.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

import app.net.HttpTask;
import app.net.LoadingDialog;
import app.net.LogUtil;
import app.net.PopViews;

import com.sdk.payinterface.PaySelectProductActivity;

import app.util.AuthorizedHelper;

public class PaySelectCallback implements HttpTask.Callback {
    public final int mode;
    public final Context context;
    public final String payId;
    public final int finishOnSuccess;

    public PaySelectCallback(PopApi host, int mode, Context context, String payId, int finishOnSuccess) {
        this.mode = mode;
        this.context = context;
        this.payId = payId;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    public void onResult(String result) {
        LogUtil.showLog("paySelectProduct-json:" + result);
        if (mode == 0) LoadingDialog.dismiss();
        // Failure replies return early in every mode other than 0, skipping the reset of
        // lastCallTime below.
        if ("fail".equals(result) || "".equals(result)) {
            // only mode 0 reports the failure and resets the request time
            if (mode != 0) return;
            AuthorizedHelper.showToast(context, PopViews.getMessage(context, PopViews.POP_REQUEST_FAIL_CODE));
        } else {
            // parseList's result is used without a null check, so the reply must parse to a list.
            List<Map<String, Object>> list = LogUtil.parseList(result);
            if (list.size() > 0) {
                AuthorizedHelper.saveString(context, "paySelectProduct", result);
                Intent intent = new Intent(context, PaySelectProductActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("payId", payId);
                intent.putExtras(bundle);
                context.startActivity(intent);
                // context must be an Activity when finishOnSuccess is 1, since it is cast for
                // finish.
                if (finishOnSuccess == 1) {
                    ((Activity) context).finish();
                }
            } else {
                // An empty list in mode 0 shows "not configured". Other modes leave silently, like
                // a failed request.
                if (mode != 0) return;
                AuthorizedHelper.showToast(context, "not configured");
            }
        }
        // Reached on success in every mode, so each opened product screen clears lastCallTime.
        AuthorizedHelper.lastCallTime = 0;
    }
}
