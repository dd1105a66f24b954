package com.norvifen.mseetv.module.publish.picture.adapter;

/**
 * Operations a draggable grid needs from its adapter while an item moves.
 */
public interface DragGridBaseAdapter {
    
    /**
     * reorder items
     * 
     * @param oldPosition
     * @param newPosition
     */
	public void reorderItems(int oldPosition, int newPosition);
    
	/**
	 * reset invisible item
	 * @param hidePosition
	 */
    public void setHideItem(int hidePosition);
    
    /**
     * remove item
     * @param position
     */
    public void removeItem(int position);
}
