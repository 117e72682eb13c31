/*
 * Lists the web links of one course module that arrive in an intent extra, with no network call of
 * its own. A non-static inner adapter binds each link's title, address and creation text, and
 * loads the module's single icon into every row with Glide. Tapping a row opens ActivityViewFile
 * with that link's address. When the list is null or empty, an empty message is shown instead of
 * the RecyclerView.
 */
package com.alsania.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.MoodleModule;
import com.alsania.models.MoodleUrl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ActivityMoodleUrls extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private Context mContext;
    private TextView mTextViewNoLinks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moodle_urls);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        mContext = this;
        // The module must be passed under the "module" key; its name, links and icon are all read
        // from it.
        final MoodleModule moodleModule = (MoodleModule) getIntent().getSerializableExtra("module");
        mRecyclerView = findViewById(R.id.recyclerViewUrls);
        mTextViewNoLinks = findViewById(R.id.textViewNoUrls);
        Toolbar toolbar = findViewById(R.id.toolbarViewUrls);
        toolbar.setTitle(moodleModule.getName());
        // Calls the superclass back handling directly instead of any override in this class.
        toolbar.setNavigationOnClickListener(v -> ActivityMoodleUrls.super.onBackPressed());

        showURLList(moodleModule.getUrlList(), moodleModule.getModuleIcon());
    }

    private void showURLList(List<MoodleUrl> urlList, String iconUrl) {
        // A null or empty list hides the RecyclerView and shows the empty message.
        if (urlList != null && urlList.size() > 0) {

            mTextViewNoLinks.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            UrlAdapter urlAdapter = new UrlAdapter(urlList, iconUrl);
            final LayoutAnimationController controller = AnimationUtils.
                    loadLayoutAnimation(mContext, R.anim.item_layout_top_to_bottom_anim);

            mRecyclerView.setLayoutAnimation(controller);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(urlAdapter);

        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoLinks.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Kept non-static so that row binding can use the activity's mContext and startActivity.
     */
    class UrlAdapter extends RecyclerView.Adapter<UrlAdapter.ViewHolder> {

        List<MoodleUrl> urlList;
        private String iconUrl;

        public UrlAdapter(List<MoodleUrl> urlList, String iconUrl) {
            this.urlList = urlList;
            this.iconUrl = iconUrl;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moodle_url,
                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final MoodleUrl url = urlList.get(position);
            holder.textViewTitle.setText(url.getTitle());
            holder.textViewUrl.setText(url.getUrl());
            holder.textViewCreatedOn.setText(url.getCreated());

            // Every row loads the same module icon, and the no-image drawable is shown while
            // loading and on a load error.
            Glide.with(mContext).load(iconUrl).
                    apply(new RequestOptions()
                            .placeholder(R.drawable.ic_no_image)
                            .error(R.drawable.ic_no_image)).
                    into(holder.imageViewIcon);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each row's own link is captured in the listener and passed to the viewer
                    // under "file_url".
                    final Intent intent = new Intent(mContext, ActivityViewFile.class);
                    intent.putExtra("file_url", url.getUrl());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the list given at construction, so a null list reaching here
            // would fail. showURLList avoids this by only creating the adapter for a non-empty
            // list.
            return urlList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textViewCreatedOn, textViewTitle, textViewUrl;
            ImageView imageViewIcon;

            /**
             * The views are looked up once per holder and then reused for every row this holder
             * binds.
             */
            ViewHolder(View itemView) {
                super(itemView);
                textViewCreatedOn = itemView.findViewById(R.id.textViewCreated);
                textViewTitle = itemView.findViewById(R.id.textViewUrlTitle);
                textViewUrl = itemView.findViewById(R.id.textViewUrl);
                imageViewIcon = itemView.findViewById(R.id.imageViewUrlIcon);
            }
        }
    }
}
