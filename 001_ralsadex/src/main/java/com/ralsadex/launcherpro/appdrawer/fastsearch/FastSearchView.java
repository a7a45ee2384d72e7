package com.ralsadex.launcherpro.appdrawer.fastsearch;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.graphics.engine.view.GLViewWrapper;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.folder.Folder;
import com.ralsadex.launcherpro.search.index.SearchIndexManager;
import com.ralsadex.launcherpro.weatherWidget.view.ClearEditText;

/**
 * The search layer over the home screen, opened from the search bar: the typed text filters the
 * search index (apps, and contacts once allowed), a tap on a result opens it, back closes the layer.
 * An empty query lists nothing.
 */
public class FastSearchView extends Folder {

    private ClearEditText queryEdit;

    private ArrayAdapter<SearchIndexManager.Entry> results;

    public FastSearchView(Context context) {
        super(context);
    }

    public FastSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = LayoutInflater.from(getContext()).inflate(R.layout.view_fast_search, null);
        GLViewWrapper wrapper = new GLViewWrapper(getContext());
        wrapper.setView(content, null);
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        queryEdit = (ClearEditText) content.findViewById(R.id.fast_search_query);
        ListView list = (ListView) content.findViewById(R.id.fast_search_results);
        results = new ArrayAdapter<>(getContext(), R.layout.item_fast_search);
        list.setAdapter(results);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getContext().startActivity(results.getItem(position).intent);
                hide();
            }
        });
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshData();
            }
        });
    }

    public void show() {
        queryEdit.setText("");
        setVisible(true);
        queryEdit.requestFocus();
    }

    public void hide() {
        queryEdit.clearFocus();
        setVisible(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isVisible()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hide();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void onResume() {
        refreshData();
    }

    public void refreshData() {
        results.clear();
        results.addAll(SearchIndexManager.getInstance().search(queryEdit.getText().toString()));
    }
}
