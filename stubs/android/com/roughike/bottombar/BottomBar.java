// Stand-in for com.roughike.bottombar.BottomBar of the BottomBar library (not the real library,
// which no registry serves here). Its tabs come from the XML file named by bb_tabXmlResource.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int currentPosition;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Only bb_tabXmlResource is read here; the library also reads its color, alpha and
        // behavior attributes, which this stub ignores.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabXmlResource = ta.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        ta.recycle();
        if (tabXmlResource != 0) {
            addTabs(tabXmlResource);
        }
    }

    private void addTabs(int tabXmlResource) {
        XmlResourceParser parser = getResources().getXml(tabXmlResource);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) {
                    continue;
                }
                int id = parser.getAttributeResourceValue(null, "id", 0);
                int icon = parser.getAttributeResourceValue(null, "icon", 0);
                int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                CharSequence title = titleRes != 0 ? getResources().getText(titleRes)
                        : parser.getAttributeValue(null, "title");

                final int position = tabs.size();
                BottomBarTab tab = new BottomBarTab(getContext(), id, icon, title);
                tab.setOnClickListener(v -> selectTabAtPosition(position));
                tabs.add(tab);
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Cannot read the tab XML resource", e);
        } finally {
            parser.close();
        }
        updateSelection();
    }

    /** Sets the listener and calls it once with the current tab, as the library does. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(tabs.get(currentPosition).getId());
        }
    }

    /** Selects the tab at the position; the listener hears of it if the selection changed. */
    public void selectTabAtPosition(int position) {
        if (position < 0 || position >= tabs.size()) {
            throw new IndexOutOfBoundsException("Can't select tab at position " + position
                    + ". This BottomBar has " + tabs.size() + " tabs.");
        }
        // Tapping the tab that is already selected does nothing here; the library reports that
        // case to an OnTabReselectListener, which this stub lacks.
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        updateSelection();
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabs.get(position).getId());
        }
    }

    /** Returns the tab with the given id, or null. */
    public BottomBarTab getTabWithId(int id) {
        for (BottomBarTab tab : tabs) {
            if (tab.getId() == id) {
                return tab;
            }
        }
        return null;
    }

    private void updateSelection() {
        for (int i = 0; i < tabs.size(); i++) {
            View tab = tabs.get(i);
            tab.setSelected(i == currentPosition);
            tab.setAlpha(i == currentPosition ? 1f : 0.6f);
        }
    }
}
