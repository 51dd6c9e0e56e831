/*
 * Holds the index of the group being edited (-1 for a new group), the list adapter and the manager
 * sheet, all fixed at construction, for the edit sheet's listener field; it implements no methods.
 */
package com.garraren.maps.batchgeocode.dialogs;

import app.core.GroupAdapter;

public final class BottomFragmentGroupManager$GroupEditCallbackImpl implements BottomFragmentGroupEdit.GroupEditCallback {
  public final GroupAdapter adapter;
  
  public final int groupIndex;
  
  public final BottomFragmentGroupManager manager;
  
  public BottomFragmentGroupManager$GroupEditCallbackImpl(int index, GroupAdapter adapter,
      BottomFragmentGroupManager manager) {
    this.manager = manager;
    this.groupIndex = index;
    this.adapter = adapter;
  }
}
