/*
 * Builds a plain list dialog from the ad library's DislikeInfo. The rows are the filter word names
 * first, then the personalization prompt's name when there is one, each shown as a
 * simple_list_item_1. A tap dismisses the dialog and then, going by the row position, reports
 * either the FilterWord or the prompt to the matching listener. Listeners are read at tap time, so
 * the setters may be called after construction. While a listener is unset, a tap on its rows only
 * dismisses.
 */
package com.yd.sdk.momoyu.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the ad's filter words, then its personalization prompt when it has one; a tap closes the
 * dialog and reports the entry.
 */
public class DislikeDialog extends Dialog {

    private OnDislikeItemClick onDislikeItemClick;
    private OnPersonalizationPromptClick onPersonalizationPromptClick;

    public DislikeDialog(Activity activity, DislikeInfo dislikeInfo) {
        super(activity);
        final List<FilterWord> words = dislikeInfo.getFilterWords();
        final PersonalizationPrompt prompt = dislikeInfo.getPersonalizationPrompt();
        // Words go in first so a position maps straight back to its index. With three words and a
        // prompt, positions 0 to 2 are words and position 3 is the prompt.
        List<String> names = new ArrayList<>();
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        if (prompt != null) {
            names.add(prompt.getName());
        }
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before reporting, so the listener runs with the dialog already closed.
                dismiss();
                // Any position past the words can only be the prompt row, which exists only when
                // prompt was non-null.
                if (position < words.size()) {
                    if (onDislikeItemClick != null) {
                        onDislikeItemClick.onItemClick(words.get(position));
                    }
                } else if (onPersonalizationPromptClick != null) {
                    onPersonalizationPromptClick.onClick(prompt);
                }
            }
        });
        setContentView(listView);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        this.onPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
