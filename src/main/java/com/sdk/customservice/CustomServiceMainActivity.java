/*
 * Shows FAQ titles one level at a time, parsed from the stored "faq_cumstomer_service_articles"
 * JSON and starting with entries whose "level" is 1. Titles, ids, contents, parent ids and levels
 * are kept in parallel lists filled in the same order and read by the same index. Back, from the
 * on-screen button or the system key, goes through navigateUp, which rebuilds the previous level
 * or closes the activity at level 1. The contact button appears only when the static
 * showContactButton flag is set.
 */
package com.sdk.customservice;

import com.dorratia.agcdk.R;

import app.util.AuthorizedHelper;
import app.net.LogUtil;
import app.service.FaqAdapter;
import app.service.FaqItemClickListener;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomServiceMainActivity extends Activity {

    public String currentPid;
    /**
     * Level shown now. Level 1 is the top, where navigateUp closes the activity instead of
     * stepping back.
     */
    public int currentLevel = 1;
    /**
     * Static so CustomServiceActivity can set it before this screen opens; onCreate reads it once.
     */
    public static boolean showContactButton=false;

    public List<Map<String, Object>> faqList;

    public EditText searchEdit;
    public ArrayList<String> titles;
    /**
     * Parallel to titles, contents, pids and levels: index i in each list describes the same FAQ
     * entry.
     */
    public ArrayList<String> contentIds;
    public ArrayList<String> contents;
    public ArrayList<String> pids;
    public ArrayList<String> levels;
    public ListView listView;
    public FaqAdapter adapter =new FaqAdapter(this,titles);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_custom_service_activity_main);
        TextView showFaqTitle = (TextView) findViewById(R.id.show_faq_title);
        searchEdit = findViewById(R.id.search_faq_center_text);
        TextView helpTitle = findViewById(R.id.help_title);
        Button contactUsButton = findViewById(R.id.faqContactusBtn);
        ImageButton backButton = findViewById(R.id.onbackBtn);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView)findViewById(R.id.api_list_view);

        titles =new ArrayList<>();
        contentIds =new ArrayList<>();
        contents=new ArrayList<>();
        pids =new ArrayList<>();
        levels =new ArrayList<>();
        listView.setAdapter(adapter);

        String arrString = AuthorizedHelper.getString(this, "faq_cumstomer_service_articles");
        try{

            faqList = LogUtil.parseList(arrString);
            // Only level-1 entries are collected. A missing key or a non-numeric level throws,
            // which skips the rest of the try block, including the click listener and the new
            // adapter.
            if (faqList != null && faqList.size() > 0) {
                for (int i = 0; i< faqList.size(); i++) {
                    Map<String, Object> list=faqList.get(i);
                    if(this.currentLevel == Integer.parseInt(list.get("level").toString())) {
                        titles.add(list.get("title").toString());
                        contentIds.add(list.get("id").toString());
                        contents.add(list.get("content").toString());
                        pids.add(list.get("pid").toString());
                        levels.add(list.get("level").toString());
                    }

                }
            }
            listView.setOnItemClickListener(new FaqItemClickListener(this));
            LogUtil.showLog("test------mApiArray:"+titles.size());

            FaqAdapter newAdapter =new FaqAdapter(this,titles);
            listView.setAdapter(newAdapter);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }


    searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    });

     // Replaces the listener set earlier, so a back tap steps up one level instead of always
     // closing.
     backButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            LogUtil.showLog("close kefu back");
            navigateUp();
        }
    });

        if (showContactButton){
            contactUsButton.setVisibility(View.VISIBLE);
        }else{
            contactUsButton.setVisibility(View.GONE);
        }
        contactUsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AuthorizedHelper.showAIHelpConversation(CustomServiceMainActivity.this);
                finish();
            }
        });

}

    /**
     * Below level 1 it steps up a level and reloads that level's entries in place. At level 1 it
     * finishes the activity.
     */
    public final void navigateUp() {
            if (this.currentLevel != 1) {
                this.currentLevel--;
                titles.clear();
                contentIds.clear();
                contents.clear();
                 int np=0;

                LogUtil.showLog("xxxxxxxxxxxx-faq-pid:"+ currentPid);
                // Finds the first stored entry at the new level. If none matches, np stays 0 and
                // the parent id at index 0 is used.
                for (int i = 0; i < pids.size(); i++) {
                    LogUtil.showLog("xxxxxxxxxxxx-faq-pid:"+ pids.get(i)+"-----zzz:"+levels.get(i));
                    if (this.currentLevel == Integer.parseInt(levels.get(i))) {
                        np=i;
                        LogUtil.showLog("xxxxxxxxxxxx-faq-yes-n:"+ np);

                        break;
                    }

                }
                String pid=pids.get(np);
                LogUtil.showLog("xxxxxxxxxxxx-faq-newpid:"+ pids.get(np));

                // Reloads titles, ids and contents with the entries at the new level that share
                // the chosen parent id.
                for (int i = 0; i< faqList.size(); i++) {
                    Map<String, Object> list=faqList.get(i);
                    if(this.currentLevel == Integer.parseInt(list.get("level").toString())&&pid.equals(list.get("pid").toString())) {
                        titles.add(list.get("title").toString());
                        contentIds.add(list.get("id").toString());
                        contents.add(list.get("content").toString());
                    }
                }
                // When the match is index 0, pids and levels shrink to one top entry: level "1"
                // with parent "0". Example: levels ["1","2"] and pids ["0","5"], going from level
                // 2 to 1, match at index 0; level-1 entries with pid "0" are reloaded, then the
                // lists are reset.
                if(np==0){
                    pids.clear();
                    levels.clear();
                    levels.add("1");
                    pids.add("0");
                }

                FaqAdapter newAdapter =new FaqAdapter(this,titles);
                listView.setAdapter(newAdapter);
                adapter.notifyDataSetChanged();
                return;
            }

            finish();
    }

    /**
     * System back follows the same path as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        navigateUp();

    }
}
