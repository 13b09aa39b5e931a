/*
 * Shows one post in a list using PostAdapter. The post is handed over through the static sPost set
 * by startInstance rather than through the Intent. The list is empty if no post was set.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Post;
import com.ixmenix.yijiaren.quanzi.PostAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavoritePostActivity extends BaseActivity {

    /**
     * Holds the last post passed to startInstance until the next call replaces it, so onCreate
     * shows whichever post was set most recently.
     */
    private static Post sPost;

    public static void startInstance(Context context, Post post) {
        Intent intent = new Intent(context, FavoritePostActivity.class);
        sPost = post;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_post_activity);
        enableBackBtn(true);
        // The activity is passed both as context and as the second constructor argument
        // PostAdapter expects.
        PostAdapter adapter = new PostAdapter(this, this);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        List<Post> data = new ArrayList<Post>();
        // With no post set, the adapter gets an empty list instead of a null entry.
        if (sPost != null) {
            data.add(sPost);
        }
        adapter.setData(data);
    }

    public void toggleLikes(View view) {

    }

    public void addComment(View view) {

    }
}
