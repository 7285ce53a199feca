package com.sdk.payinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import app.adapter.ProductAdapter;
import app.net.LogUtil;
import app.pop.PopApi;
import app.util.AuthorizedHelper;

/**
 * Lists the products of one pay channel (stored under "paySelectProduct" by PaySelectCallback);
 * a chosen product creates its order through PopApi.initPayOrder.
 */
public class PaySelectProductActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // payId arrives as a string extra; a missing or non-numeric one throws here.
        final int payId = Integer.parseInt(getIntent().getExtras().getString("payId"));
        // Each product needs product_id, price and name. price is read as text and parsed, so both
        // 4.99 and "4.99" work.
        final List<Map<String, Object>> list = LogUtil.parseList(AuthorizedHelper.getString(this, "paySelectProduct"));
        ListView listView = new ListView(this);
        listView.setAdapter(new ProductAdapter(this, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> product = list.get(position);
                LogUtil.showLog("paySelectProduct-click:" + product);
                // The currency is the one stored under "currency", not taken from the product.
                PopApi.getInstance().initPayOrder(PaySelectProductActivity.this, payId, product.get("product_id").toString(),
                        Float.parseFloat(product.get("price").toString()), AuthorizedHelper.getString(PaySelectProductActivity.this, "currency"),
                        0, product.get("name").toString(), product.get("name").toString());
            }
        });
        setContentView(listView);
    }

    // The screen stays open while its order runs (InitPayOrderCallback closes it on an order error)
    // and gets the PaymentWall checkout's result.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; every result goes to the PaymentWall handler.
        AuthorizedHelper.handlePaymentWallResult(this, requestCode, resultCode);
    }
}
