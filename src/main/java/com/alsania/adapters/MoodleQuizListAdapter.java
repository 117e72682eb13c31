/*
 * Shows one row per quiz in a RecyclerView, reading each MoodleQuiz from the list given to the
 * constructor and filling the row's name, introduction and grade texts.
 */
package com.alsania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.MoodleQuiz;

import java.util.List;

/** Quizzes of a Moodle course: name, introduction and grade. */
public class MoodleQuizListAdapter extends RecyclerView.Adapter<MoodleQuizListAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, so items the caller adds or removes appear only after this
     * adapter is notified of the change.
     */
    private List<MoodleQuiz> mQuizList;

    public MoodleQuizListAdapter(List<MoodleQuiz> quizList) {
        mQuizList = quizList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moodle_quiz, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MoodleQuiz moodleQuiz = mQuizList.get(position);
        holder.textViewName.setText(moodleQuiz.getName());
        holder.textViewIntro.setText(moodleQuiz.getIntro());
        // The grade gets a label in front, so a grade of 8 shows as "Grade : 8".
        String grade = "Grade : " + moodleQuiz.getGrade();
        holder.textViewGrade.setText(grade);
    }

    @Override
    public int getItemCount() {
        return mQuizList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once when the row is created, so binding only has to set text.
         */
        TextView textViewName, textViewIntro, textViewGrade;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textViewQuizName);
            textViewIntro = itemView.findViewById(R.id.textViewQuizIntro);
            textViewGrade = itemView.findViewById(R.id.textViewQuizGrade);
        }
    }
}
