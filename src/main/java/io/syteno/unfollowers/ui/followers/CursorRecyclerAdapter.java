/*
 * Adapts a Cursor to a RecyclerView. The RecyclerView takes its count from getItemCount. For each
 * position, onBindViewHolder moves the one shared cursor to that row and hands it to the
 * subclass's bindViewHolder. changeCursor swaps in new data, refreshes the list and closes the old
 * cursor.
 */
package io.syteno.unfollowers.ui.followers;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a cursor. Each row is bound with the cursor moved to that row.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Cursor cursor;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The same cursor moves again on the next bind, so bindViewHolder must read the row's
        // values before it returns.
        cursor.moveToPosition(position);
        bindViewHolder(holder, cursor);
    }

    @Override
    public int getItemCount() {
        // A null cursor shows as an empty list, with a count of 0.
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Replaces the cursor and closes the old one.
     */
    public void changeCursor(Cursor cursor) {
        // Passing the cursor already in use does nothing, so that cursor is never closed while it
        // is still shown.
        if (cursor == this.cursor) {
            return;
        }
        Cursor old = this.cursor;
        this.cursor = cursor;
        notifyDataSetChanged();
        // The old cursor is closed only after the new one is in place and the list has been told
        // to refresh.
        if (old != null) {
            old.close();
        }
    }
}
