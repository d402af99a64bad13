package com.torrarel.transporttracker.Utils.DragSortRecylerview;

/**
 * Implemented by an adapter whose rows can be reordered by drag. SimpleItemTouchHelperCallback
 * reports each step of a drag through onItemMove.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Moves the row at fromPosition to toPosition in the adapter's list and notifies the view.
     * Returns true when the move was made.
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
