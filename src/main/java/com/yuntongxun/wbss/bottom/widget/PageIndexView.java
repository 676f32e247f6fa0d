/*
 * A row of previous button, page label and next button inflated from layout_page_index. The
 * buttons forward to PageCallback, and tapping the label opens a number dialog whose value goes to
 * getPage. The view keeps no page state of its own: the label shows what setPageIndex last
 * received, and bounds are not checked here.
 */
package com.yuntongxun.wbss.bottom.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.wbss.R;

/**
 * The page bar: previous, "page/total" (tap to go to a page), next.
 */
public class PageIndexView extends LinearLayout {

    private final TextView index;
    /**
     * Null until setPageCallback is called; taps before then are ignored.
     */
    private PageCallback pageCallback;

    public interface PageCallback {
        void goPrevPage();

        void goNextPage();

        void getPage(int page);
    }

    public PageIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_page_index, this);
        index = (TextView) findViewById(R.id.tv_page_index);
        findViewById(R.id.btn_page_prev).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageCallback != null) {
                    pageCallback.goPrevPage();
                }
            }
        });
        findViewById(R.id.btn_page_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageCallback != null) {
                    pageCallback.goNextPage();
                }
            }
        });
        index.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                askPage();
            }
        });
    }

    public void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    public void setPageIndex(int page, int total) {
        // Shown as given: 3 and 10 give "3/10", and page is not checked against total.
        index.setText(page + "/" + total);
    }

    private void askPage() {
        final EditText input = new EditText(getContext());
        // Asks for a digit keyboard; the text is still parsed below, since numeric input is not
        // guaranteed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(getContext()).setTitle(R.string.wbss_goto_page).setView(input)
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String page = input.getText().toString();
                        // Empty input does nothing. A number too big for int, such as 99999999999,
                        // fails to parse and the dialog just closes. 0 or a page past the total
                        // goes to getPage unchanged.
                        if (pageCallback != null && page.length() > 0) {
                            int number;
                            try {
                                number = Integer.parseInt(page);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            pageCallback.getPage(number);
                        }
                    }
                }).show();
    }
}
