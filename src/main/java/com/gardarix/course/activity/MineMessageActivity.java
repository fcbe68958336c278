/*
 * Shows a message center as a three-row list, where each row opens its own screen: comments, post
 * collections or official messages. The rows come from MineMessageAdapter, and the click handler
 * picks the target by row position alone.
 */
package com.gardarix.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardarix.course.R;
import com.gardarix.course.adapter.MineMessageAdapter;
import com.gardarix.course.base.IActivity;

/**
 * 消息中心
 * 评论、帖子收藏、官方消息三个入口
 */
public class MineMessageActivity extends IActivity {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_custom_title_back:
                    finish();
                    break;
            }
        }
    };

    /**
     * Positions 0 to 2 must match the row order produced by MineMessageAdapter. Any other position
     * is ignored by the switch, so adding a row also needs a new case here.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0: // 评论
                    goToPage(MineMessageActivity.this, MineCommentsActivity.class, null);
                    break;
                case 1: // 帖子收藏
                    goToPage(MineMessageActivity.this, MinePostsCollectionsActivity.class, null);
                    break;
                case 2: // 官方消息
                    goToPage(MineMessageActivity.this, MineOfficialMessageActivity.class, null);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message);
        setTitleBarTile(getResString(R.string.activity_mine_message_title));
        setTitleBarBackClickListener().setOnClickListener(clickListener);

        // The list has no header, so the click position equals the adapter row index.
        ListView listView = (ListView) findViewById(R.id.mine_message_list);
        listView.setAdapter(new MineMessageAdapter(this));
        listView.setOnItemClickListener(itemClickListener);
    }
}
