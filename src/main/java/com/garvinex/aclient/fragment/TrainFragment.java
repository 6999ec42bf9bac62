/*
 * Builds a train timetable form in code. Two station fields come first with a button for trains
 * between the stations, then a train number field with its own button. Each button trims its
 * inputs and shows a toast when a required field is empty. Otherwise it opens TrainActivity
 * through the matching action method. mActivity supplies the context, the toasts and the
 * navigation.
 */
package com.garvinex.aclient.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvinex.aclient.TrainActivity;
import com.garvinex.aclient.base.BaseFragment;

/**
 * 列车时刻查询：按出发/到达站查区间车次，或按车次查线路
 */
public class TrainFragment extends BaseFragment {
    /**
     * Created in onCreateView and read only inside the click handlers.
     */
    private EditText mEtFrom, mEtTo, mEtLine;

    public static TrainFragment newInstance() {
        return new TrainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, for example density 2.0 gives 32. The cast truncates any
        // fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // The order of the add calls is the top-to-bottom order on screen.
        mEtFrom = addEditText(layout, "出发站");
        mEtTo = addEditText(layout, "到达站");
        addButton(layout, "查询区间车次").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty.
                String from = mEtFrom.getText().toString().trim();
                String to = mEtTo.getText().toString().trim();
                // Both stations are required. If either is empty, only the toast appears.
                if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
                    mActivity.showToast("请输入出发站和到达站");
                } else {
                    TrainActivity.actionTrainFromTo(mActivity, from, to);
                }
            }
        });
        mEtLine = addEditText(layout, "车次");
        addButton(layout, "查询车次").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String line = mEtLine.getText().toString().trim();
                // An empty train number shows a toast instead of starting the query.
                if (TextUtils.isEmpty(line)) {
                    mActivity.showToast("请输入车次");
                } else {
                    TrainActivity.actionTrainLine(mActivity, line);
                }
            }
        });
        return layout;
    }

    /**
     * Appends a single-line field with a hint to the layout and returns it, so the caller can keep
     * it for reading later.
     */
    private EditText addEditText(LinearLayout layout, String hint) {
        EditText editText = new EditText(mActivity);
        editText.setHint(hint);
        editText.setSingleLine(true);
        layout.addView(editText);
        return editText;
    }

    /**
     * Returns the new button so a click listener can be attached directly to the result.
     */
    private Button addButton(LinearLayout layout, String text) {
        Button button = new Button(mActivity);
        button.setText(text);
        layout.addView(button);
        return button;
    }

    @Override
    public String getFragmentTitle() {
        return "列车时刻";
    }
}
