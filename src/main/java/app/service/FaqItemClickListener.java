package app.service;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sdk.customservice.CustomServiceMainActivity;
import com.sdk.customservice.ShowFAQActivity;

import java.util.Map;

import app.net.LogUtil;

/**
 * A FAQ row opens the next level under it, or its article when it has none.
 */
public class FaqItemClickListener implements AdapterView.OnItemClickListener {
    public final CustomServiceMainActivity activity;

    public FaqItemClickListener(CustomServiceMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CustomServiceMainActivity a = activity;
        String parentId = a.contentIds.get(position);
        String title = a.titles.get(position);
        String content = a.contents.get(position);
        int nextLevel = a.currentLevel + 1;
        LogUtil.showLog("faq-click-id:" + parentId + "-level:" + a.currentLevel);
        boolean hasChildren = false;
        for (Map<String, Object> faq : a.faqList) {
            if (nextLevel == Integer.parseInt(faq.get("level").toString()) && parentId.equals(faq.get("pid").toString())) {
                if (!hasChildren) {
                    hasChildren = true;
                    a.titles.clear();
                    a.contentIds.clear();
                    a.contents.clear();
                }
                a.titles.add(faq.get("title").toString());
                a.contentIds.add(faq.get("id").toString());
                a.contents.add(faq.get("content").toString());
            }
        }
        if (hasChildren) {
            // navigateUp finds the parent of a level in pids/levels.
            a.currentLevel = nextLevel;
            a.currentPid = parentId;
            a.pids.add(parentId);
            a.levels.add(nextLevel + "");
            a.listView.setAdapter(new FaqAdapter(a, a.titles));
        } else {
            ShowFAQActivity.htmlContent = content;
            ShowFAQActivity.titleText = title;
            a.startActivity(new Intent(a, ShowFAQActivity.class));
        }
    }
}
