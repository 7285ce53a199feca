/*
 * Opens a FAQ row: entries of faqList one level deeper whose pid is the row's id replace the
 * activity's three parallel lists (titles, contentIds, contents) in place, and the level is pushed
 * on pids and levels for going back up. A row with no such entries has its content and title
 * handed to ShowFAQActivity through that class's static fields, set before the activity starts.
 */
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
        // Read before the loop, which may clear these lists; position indexes the rows shown now.
        String parentId = activity.contentIds.get(position);
        String title = activity.titles.get(position);
        String content = activity.contents.get(position);
        int nextLevel = activity.currentLevel + 1;
        LogUtil.showLog("faq-click-id:" + parentId + "-level:" + activity.currentLevel);
        boolean hasChildren = false;
        for (Map<String, Object> faq : activity.faqList) {
            if (nextLevel == Integer.parseInt(faq.get("level").toString()) && parentId.equals(faq.get("pid").toString())) {
                // Clears only on the first match, so a row with no children leaves the current
                // list intact.
                if (!hasChildren) {
                    hasChildren = true;
                    activity.titles.clear();
                    activity.contentIds.clear();
                    activity.contents.clear();
                }
                activity.titles.add(faq.get("title").toString());
                activity.contentIds.add(faq.get("id").toString());
                activity.contents.add(faq.get("content").toString());
            }
        }
        // Example: clicking the row with id "12" at level 1, when level-2 entries have pid "12",
        // sets currentLevel to 2 and pushes "12" onto pids and "2" onto levels.
        if (hasChildren) {
            // navigateUp finds the parent of a level in pids/levels.
            activity.currentLevel = nextLevel;
            activity.currentPid = parentId;
            activity.pids.add(parentId);
            activity.levels.add(nextLevel + "");
            activity.listView.setAdapter(new FaqAdapter(activity, activity.titles));
        } else {
            ShowFAQActivity.htmlContent = content;
            ShowFAQActivity.titleText = title;
            activity.startActivity(new Intent(activity, ShowFAQActivity.class));
        }
    }
}
