/*
 * Exposes an item list and a hook announcing removal by position.
 */
package net.rallevik.module.library.callback;

import java.util.List;

public interface DragItemData {

    void notifyItemRemoved(int pos);

    List getDatas();
}
