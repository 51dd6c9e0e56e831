/*
 * Connects MarkerEditDialog's bound view fields to the views in its inflated layout, and later
 * clears them. bind looks up each id in the given source through the Finder, casts the view to the
 * field's type and stores it on the target. unbind sets the same fields back to null. Both methods
 * handle the same twenty-two fields in the same order, so a field added to one belongs in the
 * other as well.
 */
package com.garraren.maps.batchgeocode.marker;

import android.view.View;

import butterknife.ButterKnife;

import com.garraren.maps.batchgeocode.R;

/**
 * Typed on T so it binds MarkerEditDialog or any subclass of it. It is reached through
 * ButterKnife.bind(this, rootView) in the dialog's onCreateView.
 */
public class MarkerEditDialog$$ViewBinder<T extends MarkerEditDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind. Every id is required: findRequiredView
   * fails with an error naming the quoted field when the layout lacks that view, so binding stops
   * at the first missing view. Fields are assigned in order, so fields assigned before a failure
   * stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts the found view to the target field's type. The quoted description only
    // appears in error messages, here and in every pair below.
    view = finder.findRequiredView(source, R.id.spinnerTab1Group, "field 'spinnerMarker'");
    target.spinnerMarker = finder.castView(view, R.id.spinnerTab1Group, "field 'spinnerMarker'");
    view = finder.findRequiredView(source, R.id.markerDialogTab1MarkerImage, "field 'imgIcon'");
    target.imgIcon = finder.castView(view, R.id.markerDialogTab1MarkerImage, "field 'imgIcon'");
    view = finder.findRequiredView(source, R.id.markerDialogTab1ValueCurrency, "field 'currencyTextView'");
    target.currencyTextView = finder.castView(view, R.id.markerDialogTab1ValueCurrency, "field 'currencyTextView'");
    view = finder.findRequiredView(source, R.id.editTextTab1Title, "field 'markertitle'");
    target.markertitle = finder.castView(view, R.id.editTextTab1Title, "field 'markertitle'");
    view = finder.findRequiredView(source, R.id.editTextTab1Desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.editTextTab1Desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.editTextTab1ShortInfo, "field 'shortInfo'");
    target.shortInfo = finder.castView(view, R.id.editTextTab1ShortInfo, "field 'shortInfo'");
    view = finder.findRequiredView(source, R.id.editTextTab2Address, "field 'address'");
    target.address = finder.castView(view, R.id.editTextTab2Address, "field 'address'");
    view = finder.findRequiredView(source, R.id.listOfContacts, "field 'listviewContacts'");
    target.listviewContacts = finder.castView(view, R.id.listOfContacts, "field 'listviewContacts'");
    view = finder.findRequiredView(source, R.id.buttonAddContact, "field 'buttonAddContact'");
    target.buttonAddContact = finder.castView(view, R.id.buttonAddContact, "field 'buttonAddContact'");
    view = finder.findRequiredView(source, R.id.btnRefreshAddress, "field 'btnRefreshAddress'");
    target.btnRefreshAddress = finder.castView(view, R.id.btnRefreshAddress, "field 'btnRefreshAddress'");
    view = finder.findRequiredView(source, R.id.buttonAddEvent, "field 'buttonAddEvent'");
    target.buttonAddEvent = finder.castView(view, R.id.buttonAddEvent, "field 'buttonAddEvent'");
    view = finder.findRequiredView(source, R.id.buttonAddNote, "field 'buttonNote'");
    target.buttonNote = finder.castView(view, R.id.buttonAddNote, "field 'buttonNote'");
    view = finder.findRequiredView(source, R.id.buttonAddTask, "field 'buttonTask'");
    target.buttonTask = finder.castView(view, R.id.buttonAddTask, "field 'buttonTask'");
    view = finder.findRequiredView(source, R.id.btnmtdelete, "field 'buttonDeleteMarker'");
    target.buttonDeleteMarker = finder.castView(view, R.id.btnmtdelete, "field 'buttonDeleteMarker'");
    view = finder.findRequiredView(source, R.id.btnmtclose, "field 'buttonCancelMarker'");
    target.buttonCancelMarker = finder.castView(view, R.id.btnmtclose, "field 'buttonCancelMarker'");
    view = finder.findRequiredView(source, R.id.btnmtsave, "field 'buttonOkMarker'");
    target.buttonOkMarker = finder.castView(view, R.id.btnmtsave, "field 'buttonOkMarker'");
    view = finder.findRequiredView(source, R.id.btnmtNavi, "field 'buttonOpenNavigationMarker'");
    target.buttonOpenNavigationMarker = finder.castView(view, R.id.btnmtNavi, "field 'buttonOpenNavigationMarker'");
    view = finder.findRequiredView(source, R.id.listOfEvents, "field 'listviewEvents'");
    target.listviewEvents = finder.castView(view, R.id.listOfEvents, "field 'listviewEvents'");
    view = finder.findRequiredView(source, R.id.listOfTasks, "field 'listviewTasks'");
    target.listviewTasks = finder.castView(view, R.id.listOfTasks, "field 'listviewTasks'");
    view = finder.findRequiredView(source, R.id.listOfNotes, "field 'listviewNotes'");
    target.listviewNotes = finder.castView(view, R.id.listOfNotes, "field 'listviewNotes'");
    view = finder.findRequiredView(source, R.id.md_created_at, "field 'tvCreatedAt'");
    target.tvCreatedAt = finder.castView(view, R.id.md_created_at, "field 'tvCreatedAt'");
    view = finder.findRequiredView(source, R.id.md_updated_at, "field 'tvUpdatedAt'");
    target.tvUpdatedAt = finder.castView(view, R.id.md_updated_at, "field 'tvUpdatedAt'");
  }

  /**
   * Drops every view reference so the dialog no longer holds the old view tree. The target must
   * not read these fields again until bind runs.
   */
  @Override public void unbind(T target) {
    target.spinnerMarker = null;
    target.imgIcon = null;
    target.currencyTextView = null;
    target.markertitle = null;
    target.desc = null;
    target.shortInfo = null;
    target.address = null;
    target.listviewContacts = null;
    target.buttonAddContact = null;
    target.btnRefreshAddress = null;
    target.buttonAddEvent = null;
    target.buttonNote = null;
    target.buttonTask = null;
    target.buttonDeleteMarker = null;
    target.buttonCancelMarker = null;
    target.buttonOkMarker = null;
    target.buttonOpenNavigationMarker = null;
    target.listviewEvents = null;
    target.listviewTasks = null;
    target.listviewNotes = null;
    target.tvCreatedAt = null;
    target.tvUpdatedAt = null;
  }
}
