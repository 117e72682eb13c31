/*
 * Shows one image in a zoomable view, with the source chosen by the "owner" extra. "Vanavil" sets
 * a local path straight into the view and titles the toolbar with its file name. "ChildInfo" loads
 * the path through Glide, shows a fallback drawable while loading and on failure, and takes its
 * title from an extra. Any other owner loads nothing. The toolbar then becomes the action bar, and
 * its up arrow goes back.
 */
package com.alsania.view.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsania.R;
import com.alsania.models.TouchImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Objects;

public class ActivityShowImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        Toolbar toolbar = findViewById(R.id.toolbarShowImage);
        TouchImageView imageView = findViewById(R.id.imageViewShowImage);
        RequestOptions options;

        String owner = getIntent().getExtras().getString("owner","");

        if (owner.equals("Vanavil")) {
            String filePath = getIntent().getExtras().getString("filePath", "");
            if (filePath.length() > 0) {
                // The title drops the folder and the extension. For "/sdcard/pics/photo.jpg" the
                // last slash is at 12, so the name runs from 13 up to the dot at 18, giving
                // "photo". With no slash, lastIndexOf returns -1 and the name starts at 0.
                int nameStart = filePath.lastIndexOf("/") + 1;
                int nameEnd = filePath.lastIndexOf(".");
                // Paths without an extension keep the whole file name
                if (nameEnd < nameStart) {
                    nameEnd = filePath.length();
                }
                toolbar.setTitle(filePath.substring(nameStart, nameEnd));
                imageView.setImageURI(Uri.parse(filePath));
            }
        } else if (owner.equals("ChildInfo")){
            String filePath = getIntent().getExtras().getString("filePath", "");
            String fileName = getIntent().getExtras().getString("fileName", "");
            toolbar.setTitle(fileName);
            options = new RequestOptions()
                    .placeholder(R.drawable.ic_no_user_image)
                    .error(R.drawable.ic_no_user_image);

            Glide.with(ActivityShowImage.this)
                    .load(filePath)
                    .apply(options)
                    .into(imageView);
        }
        
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityShowImage.super.onBackPressed();
            }
        });
    }
}
