/*
 * Binds MoodleModule items to rows with a name and an icon, and opens a screen when a row is
 * tapped. The tap calls getModuleIntent, which reads the module type out of the icon URL with
 * getModName and picks the activity and extras for that type. Types it does not know fall back to
 * the file or link list; a module with neither gives null, and then the tap does nothing.
 * getModName is static and package-private, so other classes in this package can parse icon URLs
 * the same way.
 */
package com.alsania.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.MoodleModule;
import com.alsania.view.activities.ActivityMoodleFiles;
import com.alsania.view.activities.ActivityMoodleForums;
import com.alsania.view.activities.ActivityMoodleUrls;
import com.alsania.view.activities.ActivityMoodleViewAssignment;
import com.alsania.view.activities.ActivityQuizList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/** Modules of a Moodle course section; tapping one opens the screen of its type (files, links, assignment, forum, quiz). */
public class MoodleModuleAdapter extends RecyclerView.Adapter<MoodleModuleAdapter.ViewHolder> {

    private Context mContext;
    private List<MoodleModule> mModuleList;

    public MoodleModuleAdapter(Context context, List<MoodleModule> moduleList) {
        mContext = context;
        mModuleList = moduleList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moodle_module, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MoodleModule moodleModule = mModuleList.get(position);
        holder.textViewName.setText(moodleModule.getName());

        Glide.with(mContext).load(moodleModule.getModuleIcon()).apply(new RequestOptions()
                .placeholder(R.drawable.ic_no_image)
                .error(R.drawable.ic_no_image)).into(holder.imageViewIcon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getModuleIntent(moodleModule);
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            }
        });
    }

    // The screen for the module's Moodle type; a module of another type opens its files or links if it has any
    private Intent getModuleIntent(MoodleModule moodleModule) {
        Intent intent;
        // The type comes from the icon URL, so a URL that names no type yields "" and lands in the
        // default branch.
        switch (getModName(moodleModule.getModuleIcon())) {
            // Both resource and folder open the files screen and, unlike the other types, put the
            // module under the "file" key.
            case "resource":
            case "folder":
                intent = new Intent(mContext, ActivityMoodleFiles.class);
                intent.putExtra("file", moodleModule);
                return intent;
            case "url":
                intent = new Intent(mContext, ActivityMoodleUrls.class);
                intent.putExtra("module", moodleModule);
                return intent;
            case "assign":
                intent = new Intent(mContext, ActivityMoodleViewAssignment.class);
                intent.putExtra("module", moodleModule);
                // An assignment module also passes its assignment object as a separate extra.
                intent.putExtra("assignment", moodleModule.getAssignment());
                return intent;
            case "forum":
                intent = new Intent(mContext, ActivityMoodleForums.class);
                intent.putExtra("module", moodleModule);
                return intent;
            case "quiz":
                intent = new Intent(mContext, ActivityQuizList.class);
                intent.putExtra("module", moodleModule);
                return intent;
            default:
                // Files are checked before links, so a module of another type that has both opens
                // the files screen.
                if (moodleModule.getFileList() != null && moodleModule.getFileList().size() > 0) {
                    intent = new Intent(mContext, ActivityMoodleFiles.class);
                    intent.putExtra("file", moodleModule);
                    return intent;
                } else if (moodleModule.getUrlList() != null && moodleModule.getUrlList().size() > 0) {
                    intent = new Intent(mContext, ActivityMoodleUrls.class);
                    intent.putExtra("module", moodleModule);
                    return intent;
                }
                return null;
        }
    }

    /**
     * The Moodle module type (modname) named by the module's icon URL,
     * .../theme/image.php/&lt;theme&gt;/&lt;modname&gt;/&lt;revision&gt;/icon (or ...image.php?...&amp;component=&lt;modname&gt;);
     * "" when the URL names none.
     */
    static String getModName(String moduleIconUrl) {
        if (moduleIconUrl == null) {
            return "";
        }
        String modName = "";
        String marker = "/image.php/";
        int start = moduleIconUrl.indexOf(marker);
        // When the path marker is present, that branch wins and this index goes unused.
        int component = moduleIconUrl.indexOf("component=");
        if (start >= 0) {
            // Splitting on "/" and "?" keeps a query string off the name. For
            // .../image.php/boost/forum/123/icon the segments are boost, forum, 123 and icon, and
            // segments[1] is "forum"; with only a theme segment, as in .../image.php/boost, the
            // result stays "".
            String[] segments = moduleIconUrl.substring(start + marker.length()).split("[/?]");
            if (segments.length > 1) {
                modName = segments[1];
            }
        } else if (component >= 0) {
            // For ...image.php?theme=boost&component=mod_quiz&image=icon the path marker is
            // absent, because a "?" follows image.php, so this takes "mod_quiz", cut at the next
            // "&".
            modName = moduleIconUrl.substring(component + "component=".length()).split("&")[0];
        }
        // Strips a leading "mod_", so "mod_quiz" becomes "quiz" and matches the switch in
        // getModuleIntent.
        return modName.startsWith("mod_") ? modName.substring(4) : modName;
    }

    @Override
    public int getItemCount() {
        return mModuleList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;
        TextView textViewName;

        public ViewHolder(View itemView) {
            super(itemView);
            imageViewIcon = itemView.findViewById(R.id.imageViewModuleIcon);
            textViewName = itemView.findViewById(R.id.textViewModuleName);
        }
    }
}
