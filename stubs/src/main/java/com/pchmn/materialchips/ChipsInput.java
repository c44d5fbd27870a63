// Stand-in for the chips-input library's ChipsInput view (that library can't be had here). A small
// working view: a row of chips, a text field, and under it the entries of a filterable list whose
// label contains the typed text. Tapping an entry adds it as a chip; tapping a chip removes it.
// The app calls addChip(chip), removeChip(chip) and addChipsListener(listener); the listener hears
// onChipAdded(chip, size), onChipRemoved(chip, size) and onTextChanged(text).
// As the app expects, only the user's own adds and removes (taps) call the listener; addChip and
// removeChip called by the app change the chips without calling back. setFilterableList fills the
// list the user picks from.
package com.pchmn.materialchips;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;

public class ChipsInput extends LinearLayout {

    public interface ChipsListener {
        void onChipAdded(ChipInterface chip, int newSize);

        void onChipRemoved(ChipInterface chip, int newSize);

        void onTextChanged(CharSequence text);
    }

    private final List<ChipInterface> chips = new ArrayList<>();
    private final List<ChipsListener> listeners = new ArrayList<>();
    private final List<ChipInterface> filterableList = new ArrayList<>();
    private final LinearLayout chipRow;
    private final EditText input;
    private final LinearLayout suggestions;

    public ChipsInput(Context context) {
        this(context, null);
    }

    public ChipsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        HorizontalScrollView scroller = new HorizontalScrollView(context);
        chipRow = new LinearLayout(context);
        chipRow.setOrientation(HORIZONTAL);
        scroller.addView(chipRow);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setSingleLine(true);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        suggestions = new LinearLayout(context);
        suggestions.setOrientation(VERTICAL);
        addView(suggestions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showSuggestions(s);
                for (ChipsListener listener : new ArrayList<>(listeners)) {
                    listener.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void addChipsListener(ChipsListener listener) {
        listeners.add(listener);
    }

    public void setFilterableList(List<? extends ChipInterface> list) {
        filterableList.clear();
        filterableList.addAll(list);
        showSuggestions(input.getText());
    }

    /** Adds a chip. */
    public void addChip(ChipInterface chip) {
        // Unlike the library, which skips a chip already listed and tells listeners onChipAdded,
        // this stub adds duplicates and calls no listener.
        chips.add(chip);
        chipRow.addView(chipView(chip));
        showSuggestions(input.getText());
    }

    /** Removes the first chip equal to the given one. */
    public void removeChip(ChipInterface chip) {
        // The library's removeChip calls onChipRemoved on listeners; this stub calls none.
        int pos = chips.indexOf(chip);
        if (pos < 0) {
            return;
        }
        chips.remove(pos);
        chipRow.removeViewAt(pos);
        showSuggestions(input.getText());
    }

    private View chipView(final ChipInterface chip) {
        TextView view = new TextView(getContext());
        view.setText(chip.getLabel() + "  \u2715");
        view.setPadding(16, 8, 16, 8);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = chipRow.indexOfChild(v);
                if (pos < 0) {
                    return;
                }
                ChipInterface removed = chips.remove(pos);
                chipRow.removeViewAt(pos);
                showSuggestions(input.getText());
                for (ChipsListener listener : new ArrayList<>(listeners)) {
                    listener.onChipRemoved(removed, chips.size());
                }
            }
        });
        return view;
    }

    private void showSuggestions(CharSequence text) {
        suggestions.removeAllViews();
        String typed = text == null ? "" : text.toString().trim().toLowerCase();
        if (typed.isEmpty()) {
            return;
        }
        for (final ChipInterface candidate : filterableList) {
            String label = candidate.getLabel() == null ? "" : candidate.getLabel();
            if (!label.toLowerCase().contains(typed) || chips.contains(candidate)) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(label);
            row.setPadding(16, 12, 16, 12);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chips.add(candidate);
                    chipRow.addView(chipView(candidate));
                    input.setText("");
                    for (ChipsListener listener : new ArrayList<>(listeners)) {
                        listener.onChipAdded(candidate, chips.size());
                    }
                }
            });
            suggestions.addView(row);
        }
    }
}
