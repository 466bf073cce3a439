/*
 * Callback a row uses to report a click on its model item.
 */
package com.fo.export.listitemview;

import com.fo.export.model.ModelItem;

public interface ListItemViewListener {
	public void onClickListItem (ModelItem modelItem);
}
