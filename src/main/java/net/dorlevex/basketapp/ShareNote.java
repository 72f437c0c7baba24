/*
 * Sends the current note text to whatever listens for the defineList.GET_NOTE action, once per
 * edit, through a single reused Intent.
 */
package net.dorlevex.basketapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.dorlevex.basketapp.global.defineList;

/**
 * Third tab of ShareApp: a note for the shared bookmark. Every change of the text broadcasts
 * "GetNote" with the whole text in the String extra "bnote" (never null).
 */
public class ShareNote extends Fragment {
    View rootview;
    EditText note;
    Intent send_note;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.share_note, container, false);
        note = (EditText) rootview.findViewById(R.id.share_note_text);
        // One Intent is reused; each edit overwrites its "bnote" extra before sending, so
        // receivers always get the whole current text, never a delta.
        send_note = new Intent(defineList.GET_NOTE);
        note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged is the hook that sees the final text of the edit; the other two
                // callbacks are left empty.
                send_note.putExtra("bnote", s.toString());
                getActivity().sendBroadcast(send_note);
            }
        });
        return rootview;
    }
}
