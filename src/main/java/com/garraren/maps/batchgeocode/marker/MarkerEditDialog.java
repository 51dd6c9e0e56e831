/*
 * A dialog fragment that edits one map marker across three tabs: info, contacts, and a register of
 * events, tasks and notes. onCreateView reads the marker id, coordinates and map id from the
 * arguments. It then either loads the marker or creates one and stores it at once, and wires every
 * button and list. Contacts, events, tasks and notes are edited in small alert dialogs that change
 * the marker's lists in place and write each row through PlanStore on OK or confirmed delete;
 * title, description, group and address are written only by saveMarker. hasChanges decides whether
 * closing asks to save or discard, and cancelling a new marker removes it again. Photos from the
 * camera or gallery arrive in onActivityResult, are scaled and stored by uid, and
 * refreshPhotoButtons rebuilds the button row whose indexes showPhotoOptions, deletePhoto and
 * savePhotoToGallery share through photoIndex.
 */
package com.garraren.maps.batchgeocode.marker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.garraren.maps.batchgeocode.AddressListFragment;
import com.garraren.maps.batchgeocode.App;
import com.garraren.maps.batchgeocode.ExpandableHeightListView;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

import app.core.AddressLookupCallback;
import app.core.BaseDialogFragment;
import app.core.BillingState;
import app.core.CancelDeleteMarkerListener;
import app.core.ConfirmDeleteMarkerListener;
import app.core.ContactAdapter;
import app.core.DatedCounter;
import app.core.DiscardOnCloseListener;
import app.core.EventItem;
import app.core.EventListAdapter;
import app.core.FormatUtils;
import app.core.GeocodeTask2;
import app.core.HueSpinnerAdapter;
import app.core.IdGenerator;
import app.core.ItemState;
import app.core.LocationQuery;
import app.core.MapMarkerStore;
import app.core.MapUtils;
import app.core.MarkerDatabaseHelper;
import app.core.MarkerGroupRegistry;
import app.core.MarkerRecord;
import app.core.NoteListAdapter;
import app.core.PhotoOptionsListener;
import app.core.PlanStore;
import app.core.RouteStopData;
import app.core.SaveOnCloseListener;
import app.core.StringUtils;
import app.core.TaskItem;
import app.core.TaskListAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

/**
 * The dialog uses the AppTheme style set in onCreate. When the listener field is set it must be a
 * ShowMapActivity.MapMarkerEditListener, because several handlers cast it to that type.
 */
public class MarkerEditDialog extends BaseDialogFragment
{
    /**
     * Activity base context captured in onCreate. deletePhoto and addPhoto use it for the database
     * and photo storage instead of getContext().
     */
    public Context baseContext;
    /**
     * The record being edited. It is set in onCreateView, and every handler and sub-dialog
     * afterwards reads it without a null check.
     */
    public MarkerRecord marker = null;
    /**
     * True when no FIGURE_UID argument was given. Such a marker is already stored by onCreateView,
     * so cancelEdit must remove it.
     */
    public boolean isNew = false;
    public View rootView;
    public ProgressDialog progressDialog;
    /**
     * Empty interface. Callers cast it to ShowMapActivity.MapMarkerEditListener to reach the map
     * activity; a null value means no map updates after saving.
     */
    public MarkerEditListener listener;
    /**
     * Counts group spinner callbacks so that the first one, which reports the initial selection,
     * does not mark the marker as changed.
     */
    public int selectionCount = 0;
    /**
     * Map id from the MAP_ID argument, -1 when it is absent. It keys every contact, event, task,
     * note and photo row written here.
     */
    public long mapId = -1;
    /**
     * Index into photoButtons of the button last opened in showPhotoOptions. deletePhoto and the
     * 5004 permission result act on this index.
     */
    public int photoIndex = -1;
    /**
     * Rebuilt by refreshPhotoButtons. It holds one button per uid in marker.photoIds, in the same
     * order, followed by the add button, so its size is the photo count plus one.
     */
    public ArrayList<ImageButton> photoButtons = null;

    /**
     * Shared by the title, description, short info, currency and address fields. Any edit made
     * after the watcher is attached sets hasChanges.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            MarkerEditDialog.this.hasChanges = true;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    };

    public interface MarkerEditListener {
    }


    /**
     * Absolute path handed to the camera by takePhoto and read back by loadCapturedPhoto, so it
     * must keep its value between those two calls.
     */
    public String photoPath = "";
    /**
     * Decides whether the close button asks to save or discard. It is set by the text watcher, the
     * group spinner, photo results and deletePhoto.
     */
    public boolean hasChanges;

    public static final int NO_OP_INDEX = 0;

    /**
     * Photo menu choices. Only TAKE_PHOTO and CHOOSE_FROM_LIBRARY are checked here, when
     * permission request 5001 is answered.
     */
    public enum PhotoAction
    {
        TAKE_PHOTO,
        CHOOSE_FROM_LIBRARY,
        CANCEL,
        REMOVE_PHOTO,
        SHOW_PHOTO,
        SAVE_TO_LIBRARY
    }

    /**
     * Action to resume once request 5001 is granted; any other value makes the grant do nothing.
     */
    public PhotoAction pendingPhotoAction;

    @Bind(R.id.spinnerTab1Group)
    public Spinner spinnerMarker;

    @Bind(R.id.markerDialogTab1MarkerImage)
    public ImageView imgIcon;

    @Bind(R.id.markerDialogTab1ValueCurrency)
    public TextView currencyTextView;

    @Bind(R.id.editTextTab1Title)
    public EditText markertitle;

    @Bind(R.id.editTextTab1Desc)
    public EditText desc;

    @Bind(R.id.editTextTab1ShortInfo)
    public EditText shortInfo;

    @Bind(R.id.editTextTab2Address)
    public EditText address;

    @Bind(R.id.listOfContacts)
    public ExpandableHeightListView listviewContacts;

    @Bind(R.id.buttonAddContact)
    public ImageButton buttonAddContact;

    @Bind(R.id.btnRefreshAddress)
    public ImageButton btnRefreshAddress;

    @Bind(R.id.buttonAddEvent)
    public ImageButton buttonAddEvent;

    @Bind(R.id.buttonAddNote)
    public ImageButton buttonNote;

    @Bind(R.id.buttonAddTask)
    public ImageButton buttonTask;

    @Bind(R.id.btnmtdelete)
    public ImageButton buttonDeleteMarker;

    @Bind(R.id.btnmtclose)
    public ImageButton buttonCancelMarker;

    @Bind(R.id.btnmtsave)
    public Button buttonOkMarker;

    @Bind(R.id.btnmtNavi)
    public ImageButton buttonOpenNavigationMarker;

    @Bind(R.id.listOfEvents)
    public ExpandableHeightListView listviewEvents;

    @Bind(R.id.listOfTasks)
    public ExpandableHeightListView listviewTasks;

    @Bind(R.id.listOfNotes)
    public ExpandableHeightListView listviewNotes;

    @Bind(R.id.md_created_at)
    public TextView tvCreatedAt;

    @Bind(R.id.md_updated_at)
    public TextView tvUpdatedAt;

    /**
     * Seeds the picker layout from date, or from the current time when date is null.
     * Calendar.MONTH is zero-based, like DatePicker's month, so it is passed through without
     * conversion. Seconds are not carried over.
     */
    public static void initDateTimePickers(MarkerEditDialog dialog, View v, Date date) {
        DatePicker dp = (DatePicker) v.findViewById(R.id.date_picker);
        TimePicker tp = (TimePicker) v.findViewById(R.id.time_picker);

        Calendar cal = new GregorianCalendar();
        if (date == null) {
            date = new Date();
        }
        cal.setTime(date);
        dp.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), null);
        tp.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        tp.setCurrentMinute(cal.get(Calendar.MINUTE));
    }

    /**
     * Opens a date and time picker for an event. The picker always starts from the date captured
     * at construction, not from a time picked later, so reopening it starts again from that
     * original date.
     */
    public static class EventDateTimeListener implements View.OnClickListener {
        private MarkerEditDialog dialog;
        private Date date;
        private TextView textView;

        public EventDateTimeListener(MarkerEditDialog dialog, Date date, TextView textView) {
            this.dialog = dialog;
            this.date = date;
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {

            LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
            View view = inflater.inflate(R.layout.date_time_picker, null);

            // Created before the picker view is attached so that the set listener can dismiss it.
            AlertDialog dialogDateTime = new AlertDialog.Builder(dialog.getContext()).create();

            initDateTimePickers(dialog, view, date);

            View setButton = view.findViewById(R.id.date_time_set);
            setButton.setOnClickListener(new EventDateTimeSetListener(view, dialogDateTime));

            dialogDateTime.setView(view);
            dialogDateTime.show();
        }

        /**
         * Inside this class the field named dialog is the picker AlertDialog, while
         * EventDateTimeListener.this.dialog is the MarkerEditDialog that holds selectedTimeMillis.
         */
        public class EventDateTimeSetListener implements View.OnClickListener {
            private View view;
            private AlertDialog dialog;

            public EventDateTimeSetListener(View view, AlertDialog dialog) {
                this.view = view;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                DatePicker dp = view.findViewById(R.id.date_picker);
                TimePicker tp = view.findViewById(R.id.time_picker);
                // Seconds and milliseconds are zero in the default time zone, so picking 14:05
                // yields 14:05:00.000 on the chosen day.
                Calendar calendar = new GregorianCalendar(dp.getYear(),
                        dp.getMonth(), dp.getDayOfMonth(),
                        tp.getCurrentHour(), tp.getCurrentMinute());
                // Writes the shared field that the event dialog's OK button reads; the label only
                // displays the value.
                EventDateTimeListener.this.dialog.selectedTimeMillis = calendar.getTimeInMillis();
                textView.setText(FormatUtils.formatTimestamp(EventDateTimeListener.this.dialog.selectedTimeMillis));
                dialog.dismiss();
            }
        }
    }

    /**
     * Same flow as EventDateTimeListener, used by the task dialog. Both listeners write the same
     * selectedTimeMillis field, which showEventDialog and showTaskDialog reset each time they
     * open.
     */
    public static class TaskDateTimeListener implements View.OnClickListener {
        private MarkerEditDialog dialog;
        private Date date;
        private TextView textView;

        public TaskDateTimeListener(MarkerEditDialog dialog, Date date, TextView textView) {
            this.dialog = dialog;
            this.date = date;
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {

            LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
            View view = inflater.inflate(R.layout.date_time_picker, null);

            AlertDialog dialogDateTime = new AlertDialog.Builder(
                    dialog.getContext()).create();

            initDateTimePickers(dialog, view, date);

            View setButton = view.findViewById(R.id.date_time_set);
            setButton.setOnClickListener(new TaskDateTimeSetListener(view, dialogDateTime));
            dialogDateTime.setView(view);
            dialogDateTime.show();


        }

        public class TaskDateTimeSetListener implements View.OnClickListener {
            private View view;
            private AlertDialog dialog;

            public TaskDateTimeSetListener(View view, AlertDialog dialog) {
                this.view = view;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                DatePicker dp = view.findViewById(R.id.date_picker);
                TimePicker tp = view.findViewById(R.id.time_picker);
                Calendar calendar = new GregorianCalendar(dp.getYear(),
                        dp.getMonth(), dp.getDayOfMonth(),
                        tp.getCurrentHour(), tp.getCurrentMinute());
                // Sets the value that the task OK handler turns into task.date.
                TaskDateTimeListener.this.dialog.selectedTimeMillis = calendar.getTimeInMillis();
                textView.setText(FormatUtils.formatTimestamp(TaskDateTimeListener.this.dialog.selectedTimeMillis));
                dialog.dismiss();
            }
        }
    }

    /**
     * Time chosen in the event or task editor, in epoch milliseconds. A value of -1 means no time,
     * and the OK handlers then store a null date. Each editor overwrites it when it opens.
     */
    public long selectedTimeMillis = 0;

    /**
     * Edits one contact, or creates one when index is -1. index is a list row position counted
     * from the end of contacts: with 3 contacts, row 0 is contacts.get(2). The OK handler writes
     * the form back onto the contact, saves the row and stores the id that PlanStore.saveRow
     * returns on the contact.
     */
    public void showContactDialog(final int index, final ContactAdapter adapter, final ArrayList<RouteStopData> contacts) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        android.app.AlertDialog.Builder b = new AlertDialog.Builder(getContext());

        View layout = inflater.inflate(R.layout.edit_contact_details, null);

        b.setView(layout);

        b.setTitle(R.string.contact_details);
        final EditText editContactName = layout.findViewById(R.id.editContactName);
        final EditText editContactPhone1 = layout.findViewById(R.id.editContactPhone1);
        final EditText editContactEmail = layout.findViewById(R.id.editContactEmail);
        final EditText editContactNote = layout.findViewById(R.id.editContactNote);

        b.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        RouteStopData contact;
                        if (index == -1) {
                            // A new contact is tied to the marker by the marker's id.
                            contact = new RouteStopData(marker.id);
                        } else {
                            contact = contacts.get(contacts.size() - index - 1);
                        }

                        // Form fields map onto RouteStopData as follows: name to routeName, phone
                        // to routeId, email to routeNotes and note to message.
                        contact.routeName = editContactName.getText().toString();
                        contact.routeId = editContactPhone1.getText().toString();
                        contact.routeNotes = editContactEmail.getText().toString();
                        contact.message = editContactNote.getText().toString();

                        // A new contact is added to the list and saved only when at least one
                        // field is non-empty. Edits to an existing contact are kept even if every
                        // field is cleared.
                        if (index == -1 && (!contact.routeName.isEmpty()
                                || !contact.routeId.isEmpty() || !contact.routeNotes.isEmpty() || !contact.message.isEmpty())) {
                            contacts.add(contact);
                        } else if (index == -1) {
                            // A new contact whose fields are all empty is dropped without touching
                            // the list or the database.
                            return;
                        }

                        // Reached for every edit of an existing contact, so such a contact is
                        // saved even when nothing changed.
                        adapter.notifyDataSetChanged();
                        Context context = MarkerEditDialog.this.getContext();
                        ContentValues values = PlanStore.contactValues(mapId, contact);
                        contact.id = PlanStore.saveRow("Contact", contact.id, context, values);
                    }
                });
        b.setNegativeButton(R.string.button_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        // Delete is offered only for existing contacts, since a new one has no row to remove.
        if (index != -1) {
            b.setNeutralButton(R.string.button_delete, new DeleteContactClickListener(contacts, index, adapter));
        }

        // The fields are filled before the dialog is shown, so the form opens with the current
        // values.
        if (index != -1) {
            RouteStopData contact = contacts.get(contacts.size() - index - 1);
            editContactName.setText(contact.routeName);
            editContactPhone1.setText(contact.routeId);
            editContactEmail.setText(contact.routeNotes);
            editContactNote.setText(contact.message);
        }

        b.create().show();
    }

    /**
     * Asks for confirmation first. The removal itself happens in DeleteContactOkListener, using
     * the same end-counted index.
     */
    public class DeleteContactClickListener implements DialogInterface.OnClickListener {
        private final ArrayList<RouteStopData> contacts;
        private final int index;
        private final ContactAdapter adapter;

        public DeleteContactClickListener(ArrayList<RouteStopData> contacts, int index,
                                          ContactAdapter adapter) {
            this.contacts = contacts;
            this.index = index;
            this.adapter = adapter;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                    getContext());
            builder.setMessage(R.string.do_you_want_delete_contact)
                    .setPositiveButton(android.R.string.ok,
                            new DeleteContactOkListener(contacts, index, adapter))
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
            builder.create().show();
        }

        public class DeleteContactOkListener implements DialogInterface.OnClickListener {
            private final ArrayList<RouteStopData> contacts;
            private final int index;
            private final ContactAdapter adapter;

            public DeleteContactOkListener(ArrayList<RouteStopData> contacts, int index,
                                           ContactAdapter adapter) {
                this.contacts = contacts;
                this.index = index;
                this.adapter = adapter;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the same end-counted index as the editor: row 1 of 4 is element 2.
                RouteStopData contact = contacts
                        .get(contacts.size() - index - 1);
                Context context = MarkerEditDialog.this.getContext();
                PlanStore.deleteRow("Contact", contact.id, context);
                // The size is read before removal, so this removes the element read above.
                // onCreateView passes marker.contacts as contacts, so both refer to one list.
                marker.contacts.remove(contacts.size() - index - 1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Edits one event, or adds one when index is -1, using the same end-counted row index as the
     * contact editor. The title shows the event's timestamp, or the current time for a new event.
     * selectedTimeMillis starts at the current time and is replaced by an existing event's
     * whenTime when one is present. The picker may change it again before OK turns it into
     * whenTime.
     */
    public void showEventDialog(final int index, final EventListAdapter adapter, final ArrayList<EventItem> events) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        android.app.AlertDialog.Builder b = new AlertDialog.Builder(getContext());

        View layout = inflater.inflate(R.layout.event_input, null);

        b.setView(layout);
        Date date;
        Date selectedDateTime;

        if (index != -1) {
            date = new Date(events
                    .get(events.size() - index - 1).timestamp);
            selectedDateTime = events
                    .get(events.size() - index - 1).whenTime;
        } else {
            date = new Date();
            selectedDateTime = new Date();
        }

        // Reset on every open so that a time picked in an earlier editor does not carry over.
        selectedTimeMillis = System.currentTimeMillis();

        String dateStr = FormatUtils.formatDateTime(date);
        b.setTitle(String.format(
                getContext().getResources().getString(
                        R.string.event_format), dateStr));
        final EditText edittext = layout.findViewById(R.id.editEventText);
        final TextView txtDateTime = layout.findViewById(R.id.eventWhenDateTime);

        final ImageButton btnEventDateTime = layout.findViewById(R.id.buttonSetupEventDateTime);
        // The picker starts from selectedDateTime, which is the event's whenTime for an existing
        // event and may be null; initDateTimePickers then falls back to the current time.
        btnEventDateTime.setOnClickListener(new EventDateTimeListener(this, selectedDateTime, txtDateTime));

        b.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        EventItem event;
                        if (index == -1) {
                            event = new EventItem(marker.id);
                        } else {
                            event = events
                                    .get(events.size() - index - 1);
                        }

                        // A value of -1 clears the time; otherwise the value comes from the
                        // dialog's opening or from the picker.
                        if (selectedTimeMillis != -1) {
                            event.whenTime = new Date(selectedTimeMillis);
                        } else {
                            event.whenTime = null;
                        }

                        event.message = edittext
                                .getText().toString();

                        // Only new events are appended; an existing event was changed in place
                        // above.
                        if (index == -1) {
                            events.add(event);
                        }

                        adapter.notifyDataSetChanged();
                        Context context = MarkerEditDialog.this.getContext();
                        // Saved at once, independently of saveMarker, and the returned row id is
                        // kept on the event.
                        ContentValues values = PlanStore.eventValues(mapId, event);
                        event.id = PlanStore.saveRow("Event", event.id, context, values);
                    }
                });
        b.setNegativeButton(R.string.button_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        if (index != -1) {
            b.setNeutralButton(R.string.button_delete, new DeleteEventClickListener(events, index, adapter));
        }

        // Shown first and filled afterwards. The label below reflects any whenTime loaded here.
        b.create().show();

        if (index != -1) {
            edittext.setText(events
                    .get(events.size() - index - 1).message);
            if (events
                    .get(events.size() - index - 1).whenTime != null) {
                selectedTimeMillis = events
                        .get(events.size() - index - 1).whenTime.getTime();
            }
        }
        // An empty label stands for no time.
        if (selectedTimeMillis == -1) {
            txtDateTime.setText("");
        } else {
            txtDateTime.setText(FormatUtils.formatTimestamp(selectedTimeMillis));
        }
    }

    /**
     * Confirmation step for deleting an event. On OK, the row is removed from the Event table and
     * the element is removed from marker.events.
     */
    public class DeleteEventClickListener implements DialogInterface.OnClickListener {
        private final ArrayList<EventItem> events;
        private final int index;
        private final EventListAdapter adapter;

        public DeleteEventClickListener(ArrayList<EventItem> events, int index,
                                        EventListAdapter adapter) {
            this.events = events;
            this.index = index;
            this.adapter = adapter;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                    getContext());
            builder.setMessage(R.string.do_you_really_want_to_delete_this_event)
                    .setPositiveButton(android.R.string.ok,
                            new DeleteEventOkListener(events, index, adapter))
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
            builder.create().show();
        }

        public class DeleteEventOkListener implements DialogInterface.OnClickListener {
            private final ArrayList<EventItem> events;
            private final int index;
            private final EventListAdapter adapter;

            public DeleteEventOkListener(ArrayList<EventItem> events, int index,
                                         EventListAdapter adapter) {
                this.events = events;
                this.index = index;
                this.adapter = adapter;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventItem event = events
                        .get(events.size() - index - 1);
                Context context = MarkerEditDialog.this.getContext();
                PlanStore.deleteRow("Event", event.id, context);
                // The index is computed before removal, so it names the same element whose row was
                // just deleted.
                marker.events.remove(events.size() - index - 1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Edits or adds a note, held as a TaskItem, using the same end-counted index. Only the message
     * text is edited, and the title shows the note's timestamp, or the current time for a new
     * note.
     */
    public void showNoteDialog(final int index, final NoteListAdapter adapter, final ArrayList<TaskItem> items) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        android.app.AlertDialog.Builder b = new AlertDialog.Builder(getContext());

        View layout = inflater.inflate(R.layout.note_input, null);

        b.setView(layout);

        Date date;

        if (index != -1) {
            date = new Date(items
                    .get(items.size() - index - 1).timestamp);
        } else {
            date = new Date();
        }
        String dateStr = FormatUtils.formatDateTime(date);

        b.setTitle(String.format(getContext().getResources().getString(R.string.note__pr),dateStr));
        final EditText edittext = layout.findViewById(R.id.editNoteText);

        b.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        TaskItem note;
                        if (index == -1) {
                            // A new note is linked to the marker by id and is appended only after
                            // OK.
                            note = new TaskItem(marker.id);
                        } else {
                            note = items
                                    .get(items.size() - index - 1);
                        }

                        note.message = edittext
                                .getText().toString();
                        if (index == -1) {
                            items.add(note);
                        }
                        adapter.notifyDataSetChanged();

                        Context context = MarkerEditDialog.this.getContext();
                        ContentValues values = PlanStore.noteValues(mapId, note);
                        // Written straight to the Note table; the returned id replaces the note's
                        // id.
                        note.id = PlanStore.saveRow("Note", note.id, context, values);
                    }
                });
        b.setNegativeButton(R.string.button_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        if (index != -1) {
            b.setNeutralButton(R.string.button_delete, new DeleteNoteClickListener(items, index, adapter));
        }

        b.create().show();

        if (index != -1) {
            // An existing note's text is loaded into the editor after the dialog is shown.
            edittext.setText(items
                    .get(items.size() - index - 1).message);
        }
    }

    /**
     * Asks before deleting a note. DeleteNoteOkListener then removes both the database row and the
     * list element at the end-counted index.
     */
    public class DeleteNoteClickListener implements DialogInterface.OnClickListener {
        private final ArrayList<TaskItem> items;
        private final int index;
        private final NoteListAdapter adapter;

        public DeleteNoteClickListener(ArrayList<TaskItem> items, int index,
                                       NoteListAdapter adapter) {
            this.items = items;
            this.index = index;
            this.adapter = adapter;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                    getContext());
            builder.setMessage(R.string.do_you_want_delete_note)
                    .setPositiveButton(android.R.string.ok,
                            new DeleteNoteOkListener(items, index, adapter))
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            });
            builder.create().show();
        }

        public class DeleteNoteOkListener implements DialogInterface.OnClickListener {
            private final ArrayList<TaskItem> items;
            private final int index;
            private final NoteListAdapter adapter;

            public DeleteNoteOkListener(ArrayList<TaskItem> items, int index,
                                        NoteListAdapter adapter) {
                this.items = items;
                this.index = index;
                this.adapter = adapter;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TaskItem note = items.get(items.size() - index
                        - 1);
                Context context = MarkerEditDialog.this.getContext();
                PlanStore.deleteRow("Note", note.id, context);
                // marker.notes is the list that onCreateView passes as items, so this removes the
                // element read above.
                marker.notes.remove(items.size() - index - 1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loaded from the application context when the fragment object is created. A task stores its
     * status position in count and its priority position in total; both are indexes into these
     * arrays.
     */
    public String[] statusNames = App.appContext.getResources().getStringArray(
            R.array.array_statuses);
    public String[] priorityNames = App.appContext.getResources().getStringArray(
            R.array.array_priorites);

    /**
     * Edits or adds a task, a DatedCounter, using the same end-counted index. The status and
     * priority spinners start at 0 and are then moved to the task's count and total. The time
     * label and selectedTimeMillis start at the current time for a new task, at task.date for an
     * existing one, or at -1 when that date is null.
     */
    public void showTaskDialog(final int index, final TaskListAdapter adapter, final ArrayList<DatedCounter> items) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        android.app.AlertDialog.Builder b = new AlertDialog.Builder(getContext());

        View layout = inflater.inflate(R.layout.task_input, null);

        b.setView(layout);

        Date date;
        Date selectedDateTime;

        if (index != -1) {
            date = new Date(items.get(items.size() - index - 1).timestamp);
            selectedDateTime = items.get(items.size() - index - 1).date;
        } else {
            date = new Date();
            selectedDateTime = new Date();
        }

        selectedTimeMillis = System.currentTimeMillis();
        String dateStr = FormatUtils.formatDateTime(date);

        b.setTitle(String.format(getContext().getResources().getString(R.string.task__pr), dateStr));
        final EditText edittext = layout.findViewById(R.id.editTaskText);
        final Spinner spinnerStatus = layout.findViewById(R.id.spinnerStatus);
        final Spinner spinnerPriority = layout.findViewById(R.id.spinnerPriority);
        final TextView txtDateTime = layout.findViewById(R.id.taskWhenDateTime);

        final ImageButton btnAddTaskDateTime = layout.findViewById(R.id.buttonSetupDateTime);
        // The picker opens at selectedDateTime, which is the task's date or the current time. A
        // null date makes initDateTimePickers use the current time.
        btnAddTaskDateTime.setOnClickListener(new TaskDateTimeListener(this, selectedDateTime, txtDateTime));

        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DatedCounter task;
                        if (index == -1) {
                            task = new DatedCounter(marker.id);
                        } else {
                            task = items.get(items.size() - index - 1);
                        }

                        // The -1 set below for a task without a date keeps the date null unless a
                        // time is picked.
                        if (selectedTimeMillis != -1) {
                            task.date = new Date(selectedTimeMillis);
                        } else {
                            task.date = null;
                        }

                        task.message = edittext.getText().toString();
                        // Spinner positions are stored as numbers: priority in total and status in
                        // count.
                        task.total = spinnerPriority.getSelectedItemPosition();
                        task.count = spinnerStatus.getSelectedItemPosition();
                        if (index == -1) {
                            items.add(task);
                        }
                        adapter.notifyDataSetChanged();
                        Context context = MarkerEditDialog.this.getContext();
                        ContentValues values = PlanStore.taskValues(mapId, task);
                        task.id = PlanStore.saveRow("Task", task.id, context, values);
                    }
                });
        b.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        if (index != -1) {
            b.setNeutralButton(R.string.button_delete, new DeleteTaskClickListener(items, index, adapter));
        }

        // Adapters are set before show(). The task's saved positions are applied after it and
        // override the 0 selected here.
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, statusNames);
        spinnerStatus.setAdapter(statusAdapter);
        spinnerStatus.setSelection(0);

        ArrayAdapter<String> priorityAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, priorityNames);
        spinnerPriority.setAdapter(priorityAdapter);
        spinnerPriority.setSelection(0);

        b.create().show();

        if (index != -1) {
            DatedCounter task = items.get(items.size() - index - 1);
            edittext.setText(task.message);
            spinnerStatus.setSelection(task.count);
            spinnerPriority.setSelection(task.total);

            // With no date, -1 blanks the label and, unless a time is picked, makes OK store null.
            if(task.date != null) {
                selectedTimeMillis = task.date.getTime();
            } else {
                selectedTimeMillis = -1;
            }
        }
        if (selectedTimeMillis == -1) {
            txtDateTime.setText("");
        } else {
            txtDateTime.setText(FormatUtils.formatTimestamp(selectedTimeMillis));
        }
    }

    /**
     * Confirmation for deleting a task. On OK, the Task row and the marker.tasks element at the
     * end-counted index are removed.
     */
    public class DeleteTaskClickListener implements DialogInterface.OnClickListener {
        private final ArrayList<DatedCounter> items;
        private final int index;
        private final TaskListAdapter adapter;

        public DeleteTaskClickListener(ArrayList<DatedCounter> items, int index,
                                       TaskListAdapter adapter) {
            this.items = items;
            this.index = index;
            this.adapter = adapter;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                    getContext());
            builder.setMessage(R.string.do_you_want_to_delete_task)
                    .setPositiveButton(android.R.string.ok,
                            new DeleteTaskOkListener(items, index, adapter))
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            });
            builder.create().show();
        }

        public class DeleteTaskOkListener implements DialogInterface.OnClickListener {
            private final ArrayList<DatedCounter> items;
            private final int index;
            private final TaskListAdapter adapter;

            public DeleteTaskOkListener(ArrayList<DatedCounter> items, int index,
                                        TaskListAdapter adapter) {
                this.items = items;
                this.index = index;
                this.adapter = adapter;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatedCounter task = items.get(items.size()
                        - index - 1);
                Context context = MarkerEditDialog.this.getContext();
                PlanStore.deleteRow("Task", task.id, context);
                // The size is read before removal, so the same element that was deleted from the
                // database leaves the list.
                marker.tasks.remove(items.size() - index - 1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Back is handled as save and close rather than cancel, so leaving with Back writes the marker
     * through saveMarker.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new Dialog(getActivity(),
                getTheme())
        {
            @Override
            public void onBackPressed()
            {
                saveMarker();
                hideKeyboard();
                dismiss();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog keeps its title area and takes its look from AppTheme.
        this.setStyle(STYLE_NORMAL, R.style.AppTheme);
        // Pans the activity window instead of resizing it while the keyboard is open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        baseContext = getActivity().getBaseContext();

        // A fragment restored from saved state closes itself at once. Any exception from dismiss
        // at this point is ignored.
        if (savedInstanceState != null)
        {
            try
            {
                dismiss();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Left padding is 10dp converted to pixels with rounding: at density 2.0, 10*2+0.5 gives 20
     * px. Bottom padding is 5 raw pixels.
     */
    public final void addButtonToLayout(final FlexboxLayout layout, final ImageButton photoButton) {
        photoButton.setPadding((int) (10 * getResources().getDisplayMetrics().density + 0.5f),0,0,5);
        layout.addView(photoButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Asks a camera app to write a full-size picture to a timestamped file in the app's external
     * Pictures directory, exposed through the FileProvider authority. Request code 11 sends the
     * result to loadCapturedPhoto.
     */
    public final void takePhoto() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = StringUtils.appendSuffix(timeStamp, ".jpg");

        photoPath = getActivity().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + fileName;
        Uri uri = FileProvider.getUriForFile(getContext(), "com.garraren.maps.batchgeocode.fileproviders", new File(photoPath));
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(takePictureIntent, 11);
    }

    /**
     * Closes without saving. A new marker was already stored by onCreateView, so it is removed
     * again from MapMarkerStore by map id and marker id.
     */
    public final void cancelEdit() {
        if (isNew) {
            MapMarkerStore.getInstance().removeById(getContext(), mapId, marker.id);
        }

        hideKeyboard();
        dismiss();
    }

    /**
     * Opens a chooser over the image picker. Request code 12 makes onActivityResult decode the
     * chosen image.
     */
    public final void pickPhotoFromGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(pickIntent,
                getContext().getResources().getString(R.string.select_file)), 12);
    }

    /**
     * Only RESULT_OK is handled. hasChanges is set before decoding, so even a failed load counts
     * as a change. Code 12 decodes the returned content URI; code 11 reads the file at photoPath.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            hasChanges = true;

            if (requestCode == 12) {
                // A gallery result without data adds nothing. An IOException while reading is
                // printed and skipped.
                if (data != null) {
                    try {
                        Bitmap selectedImage = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), data.getData());
                        addPhoto(selectedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 11) {
                loadCapturedPhoto();
            }
        }
    }


    /**
     * Builds the whole editor: reads the arguments, binds the views, sets up the tabs, loads or
     * creates the marker, fills the fields and lists, and wires every handler. Text watchers are
     * attached last so that the setText calls here do not set hasChanges.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int markerId = -1;
        LatLng position = null;

        final Bundle args = getArguments();
        if (args != null)
        {
            // Missing arguments leave markerId at -1, which means a new marker, and mapId at -1.
            markerId = args.getInt("FIGURE_UID", -1);
            position = (LatLng) args.get("COORDINATES");
            mapId = args.getLong("MAP_ID", -1);
        }

        // Keeps the soft keyboard hidden when the editor first appears.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreateView(inflater, container, savedInstanceState);


        rootView = inflater.inflate(R.layout.marker_dialog, container, false);
        // Must run before any bound field below is used; a missing view id fails here.
        ButterKnife.bind(this, rootView);

        // Tabs are keyed and labelled by localized strings and show the three scroll views in
        // order: info, contacts, register.
        TabHost tabHost = (TabHost) rootView.findViewById(R.id.tabhost);
        tabHost.setup();

        TabHost.TabSpec spec1 = tabHost.newTabSpec(getContext().getResources().getString(R.string.info));
        spec1.setContent(R.id.ScrollView01);
        spec1.setIndicator(getContext().getResources().getString(R.string.info));

        TabHost.TabSpec spec2 = tabHost.newTabSpec(getContext().getResources().getString(R.string.contacts));
        spec2.setContent(R.id.ScrollView02);
        spec2.setIndicator(getContext().getResources().getString(R.string.contacts));

        TabHost.TabSpec spec3 = tabHost.newTabSpec(getContext().getResources().getString(R.string.register));
        spec3.setContent(R.id.ScrollView03);
        spec3.setIndicator(getContext().getResources().getString(R.string.register));

        tabHost.addTab(spec1);
        tabHost.addTab(spec2);
        tabHost.addTab(spec3);

        marker = null;
        // markerId must exist in MapMarkerStore, because later lines read fields of marker.
        if (markerId != -1) {
            this.marker = MapMarkerStore.getInstance().getMarkerById(markerId);
            this.isNew = false;
            this.hasChanges = false;
        } else {
            isNew = true;
            hasChanges = true;
            // Takes a fresh id from IdGenerator. The title defaults to that number, so id 42 gives
            // the title 42.
            marker = new MarkerRecord(IdGenerator.INSTANCE.nextId());
            // Only a non-null position is applied; otherwise the marker keeps whatever position
            // MarkerRecord starts with.
            if(null != position && ! position.equals("")) {
                marker.setPosition(position.latitude, position.longitude);
            }
            markertitle.setText(Integer.toString(marker.id));
        }

        // Spinner titles follow getGroups order, and spinner position i is turned back into a
        // group with getGroupAt(i).
        ArrayList<ItemState> gps = MarkerGroupRegistry.INSTANCE.getGroups();
        String spinnerTitles[] = new String[gps.size()];

        int i = 0;
        for (ItemState group : gps) {
            spinnerTitles[i++] = group.name;
        }

        spinnerMarker.setVisibility(View.VISIBLE);

        ArrayAdapter<String> dataAdapter = new HueSpinnerAdapter<>(getContext(), spinnerTitles);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMarker.setAdapter(dataAdapter);
        spinnerMarker.setSelection(0);

        // Reset after the spinner setup. For a new marker this undoes the true set above, so an
        // untouched new marker closes without a prompt and cancelEdit deletes it.
        hasChanges = false;

        spinnerMarker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // Shows the icon of the newly selected group.
                ItemState gp = MarkerGroupRegistry.INSTANCE.getGroupAt(pos);
                int index = MarkerGroupRegistry.INSTANCE.getIconFor(gp.position);
                imgIcon.setImageResource(index);
                // The first callback is not counted as a user change; only the second and later
                // ones set hasChanges.
                selectionCount++;
                if (selectionCount > 1) {
                    hasChanges = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });

        // Use the local currency symbol only if it is a single character
        String currencySymbol = "$";
        // Any failure, such as a locale without a currency, keeps "$". A one-character symbol like
        // "€" is used, while longer symbols such as "CHF" also fall back to "$".
        try {
            Currency currency = Currency.getInstance(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
            String symbol = currency.getSymbol(FormatUtils.currencyLocales.get(currency));
            if (symbol != null && symbol.length() <= 1) {
                currencySymbol = symbol;
            }
        } catch (Exception e) {
        }
        currencyTextView.setText(currencySymbol);

        if (!isNew) {
            markertitle.setText(marker.getTitle());
            desc.setText(marker.getDescription());
            shortInfo.setText(marker.getShortInfo());

            // Finds the spinner position of the marker's group by scanning the registry's groups
            // in values() order and matching ItemState.position to marker.groupId. If the third
            // group matches, the spinner is set to 2; no match leaves it at 0.
            ArrayList<ItemState> groupList = new ArrayList<>(MarkerGroupRegistry.INSTANCE.groups.values());
            int position2 = 0;
            for (int groupIndex = 0; groupIndex < groupList.size(); groupIndex++) {
                if (groupList.get(groupIndex).position == marker.groupId) {
                    position2 = groupIndex;
                    break;
                }
            }
            spinnerMarker.setSelection(position2);
            // The icon is also set directly, so it is correct before any spinner callback runs.
            imgIcon.setImageResource(MarkerGroupRegistry.INSTANCE.getIconFor(marker.groupId));
            buttonOpenNavigationMarker.setVisibility(View.VISIBLE);
            buttonDeleteMarker.setVisibility(View.VISIBLE);

            // Delete is confirmed in an alert. ConfirmDeleteMarkerListener and
            // CancelDeleteMarkerListener receive this dialog and the marker id.
            buttonDeleteMarker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final int markerIdTmp = marker.id;
                    MapMarkerStore.getInstance().getMarkerById(markerIdTmp);

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getContext());
                    builder.setMessage(getContext().getResources()
                            .getString(R.string.do_you_really_want_to_delete_the_marker))
                            .setPositiveButton(android.R.string.ok,
                                    new ConfirmDeleteMarkerListener(MarkerEditDialog.this, markerIdTmp))
                            .setNegativeButton(android.R.string.cancel,
                                    new CancelDeleteMarkerListener(MarkerEditDialog.this));
                    builder.create().show();
                }
            });

        } else {
            // A new marker shows the GROUP_ICONS entry for the first group's count and has no
            // delete or navigation buttons.
            imgIcon.setImageResource(MarkerGroupRegistry.GROUP_ICONS[MarkerGroupRegistry.INSTANCE.getGroupAt(0).count]);
            buttonDeleteMarker.setVisibility(View.GONE);
            buttonOpenNavigationMarker.setVisibility(View.GONE);
        }

        // With unsaved changes, the user chooses save or discard through SaveOnCloseListener and
        // DiscardOnCloseListener. Without changes, the editor cancels straight away, which deletes
        // a new marker.
        buttonCancelMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasChanges) {
                    android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                            getContext());
                    builder.setMessage(getContext().getResources()
                            .getString(R.string.do_you_really_want_to_close))
                            .setPositiveButton(R.string.save,
                                    new SaveOnCloseListener(MarkerEditDialog.this))
                            .setNegativeButton(R.string.discard,
                                    new DiscardOnCloseListener(MarkerEditDialog.this));
                    builder.create().show();
                } else {
                    cancelEdit();
                }
            }
        });


        // OK saves, hides the keyboard and closes, the same as Back.
        buttonOkMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveMarker();
                hideKeyboard();
                dismiss();
            }
        });

        // Requires a location. The typed address is copied into the marker first, then the map
        // activity is asked to navigate to the marker and the dialog closes. Errors from
        // setAddress are ignored.
        buttonOpenNavigationMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marker.hasLocation()) {
                    try {
                        marker.setAddress(address.getText().toString());
                    } catch (Exception ex) { }

                    if(MarkerEditDialog.this.listener != null) {
                        ((ShowMapActivity.MapMarkerEditListener) MarkerEditDialog.this.listener).getActivity().onNavigateClicked(marker.id);
                    }
                    MarkerEditDialog.this.dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.no_location, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Builds the photo row from marker.photoIds, so it must run after marker is set above.
        refreshPhotoButtons(rootView);

        tvCreatedAt.setText(FormatUtils.formatDateTime(marker.createdAt));
        tvUpdatedAt.setText(FormatUtils.formatDateTime(marker.updatedAt));

        // A new marker's address field stays empty here.
        if (!isNew && marker.getAddress() != null) {
            address.setText(marker.getAddress());
        }

        // The adapter wraps marker.contacts directly, so in-place changes from the editor appear
        // after notifyDataSetChanged.
        final ContactAdapter contactAdapter = new ContactAdapter(getContext(),
                R.layout.contact_row, marker.contacts);
        listviewContacts.setAdapter(contactAdapter);
        listviewContacts.setExpanded(true);
        listviewContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {
                showContactDialog(position, contactAdapter, marker.contacts);
            }
        });

        buttonAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactDialog(-1, contactAdapter, marker.contacts);
            }
        });

        btnRefreshAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a location the button does nothing. The progress dialog can be cancelled
                // with Back but not by touching outside it, and it is kept in a field rather than
                // a local variable.
                if (marker.hasLocation()) {
                    progressDialog = ProgressDialog.show(getContext(), null,
                            getContext().getResources().getString(R.string.geocoding_in_progress), true, true, null);
                    progressDialog.setCanceledOnTouchOutside(false);

                    AddressLookupCallback locationCallback = new AddressLookupCallback(MarkerEditDialog.this);
                    GeocodeTask2 geocodeTask2 = new GeocodeTask2(getContext(), locationCallback);
                    LocationQuery locationQuery = new LocationQuery(
                            marker.latitude, marker.longitude);
                    // Queries the marker's stored latitude and longitude, not the address text.
                    geocodeTask2.execute(locationQuery);
                }
            }
        });

        // Event, task and note lists are wired the same way: tapping a row opens the editor with
        // that row position, and the add button passes -1.
        final EventListAdapter eventAdapter = new EventListAdapter(getContext(),
                R.layout.eventlistview_item_row, marker.events);

        buttonAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEventDialog(-1, eventAdapter, marker.events);
            }
        });

        listviewEvents.setAdapter(eventAdapter);
        listviewEvents.setExpanded(true);
        listviewEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {
                showEventDialog(position, eventAdapter, marker.events);
            }
        });

        final TaskListAdapter taskAdapter = new TaskListAdapter(getContext(),
                R.layout.task_row, marker.tasks);
        listviewTasks.setAdapter(taskAdapter);
        listviewTasks.setExpanded(true);
        listviewTasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {
                showTaskDialog(position, taskAdapter, marker.tasks);
            }
        });

        buttonTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTaskDialog(-1, taskAdapter, marker.tasks);
            }
        });

        final NoteListAdapter noteAdapter = new NoteListAdapter(getContext(),
                R.layout.note_row, marker.notes);

        listviewNotes.setAdapter(noteAdapter);
        listviewNotes.setExpanded(true);
        listviewNotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                showNoteDialog(position, noteAdapter, marker.notes);
            }
        });

        buttonNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoteDialog(-1, noteAdapter, marker.notes);
            }
        });

        // Attached after all the initial setText calls, so filling the fields does not count as a
        // change.
        markertitle.addTextChangedListener(textWatcher);

        desc.addTextChangedListener(textWatcher);
        shortInfo.addTextChangedListener(textWatcher);
        currencyTextView.addTextChangedListener(textWatcher);
        address.addTextChangedListener(textWatcher);

        // A new marker is stored right away
        if (isNew) {
            // The group comes from the spinner's current position, which is 0 at this point, and
            // the title is trimmed, as saveMarker does later.
            int pos2 = spinnerMarker.getSelectedItemPosition();
            ItemState gp = MarkerGroupRegistry.INSTANCE.getGroupAt(pos2);

            marker.update(markertitle.getText().toString().trim(), desc.getText().toString(), gp.position, shortInfo.getText().toString());
            marker.setAddress(address.getText().toString());

            // Stored in MapMarkerStore now so that the marker exists while contacts, events and
            // photos are added; cancelEdit removes it if the editor is cancelled.
            MapMarkerStore.getInstance().saveMarker(getContext(), mapId, marker);

        } else {
            hasChanges = false;
        }

        return rootView;
    }

    /**
     * Resumes the photo step that was waiting for permission: 5001 continues pendingPhotoAction,
     * and 5004 saves the photo at photoIndex to the gallery. A denial or an empty result array
     * does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case 5001:
            {
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    if(pendingPhotoAction == PhotoAction.TAKE_PHOTO)
                    {
                        takePhoto();
                    }
                    else if(pendingPhotoAction == PhotoAction.CHOOSE_FROM_LIBRARY)
                    {
                        pickPhotoFromGallery();
                    }
                }
            }
            break;
            case 5004:
            {
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    savePhotoToGallery(photoIndex);
                }
            }
            break;
        }
    }


    /**
     * Hides the soft keyboard for the focused view, passing a null token when nothing has focus.
     * Any exception, such as one from a detached fragment with no context, is swallowed.
     */
    public void hideKeyboard() {
        try {
            final InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null : getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {
            // intentionally ignored
        }
    }

    /**
     * Decodes the file the camera wrote at photoPath. If that file does not exist, for example
     * because the camera saved nothing, no photo is added.
     */
    public final void loadCapturedPhoto() {
        File file = new File(photoPath);
        if (file.exists()) {
            Bitmap selectedImage = BitmapFactory.decodeFile(file.getAbsolutePath());
            addPhoto(selectedImage);
        }
    }

    /**
     * Builds the menu for the button at index and records index in photoIndex. A button tagged
     * with a uid offers show, remove and save; the untagged add button offers take and choose.
     * Cancel comes last in both menus, so the item positions PhotoOptionsListener receives depend
     * on hasPhoto.
     */
    public final void showPhotoOptions(final int index) {

        photoIndex = index;

        CharSequence[] items;

        ArrayList<CharSequence> items_matched = new ArrayList<>();

        Object tag = photoButtons.get(index).getTag();
        final boolean hasPhoto = null != tag;
        if(hasPhoto) {
            items_matched.add(getContext().getResources().getString(R.string.show_photo));
            items_matched.add(getContext().getResources().getString(R.string.remove_photo));
            items_matched.add(getContext().getResources().getString(R.string.save_photo_locally));
        } else {
            items_matched.add(getContext().getResources().getString(R.string.take_photo));
            items_matched.add(getContext().getResources().getString(R.string.choose_from_library));
        }

        items_matched.add(getContext().getResources().getString(R.string.cancel));

        // Copied into an array because setItems takes CharSequence[].
        items = new CharSequence[items_matched.size()];

        int i = 0;
        for(CharSequence s: items_matched) {
            items[i++] = s;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // PhotoOptionsListener receives hasPhoto and index so it can tell which menu layout was
        // shown.
        builder.setItems(items, new PhotoOptionsListener(this, getContext(), hasPhoto, index));
        builder.show();
    }

    /**
     * Deletes the photo at photoIndex. It drops the first matching uid from marker.photoIds, then
     * deletes its Photo row by map, uid and marker inside a transaction. Finally it rebuilds the
     * buttons, which renumbers the remaining ones.
     */
    public final void deletePhoto() {
        hasChanges = true;

        ImageButton btnPhoto = photoButtons.get(photoIndex);
        btnPhoto.setImageResource(android.R.drawable.ic_menu_camera);

        String uid = (String) btnPhoto.getTag();
        Iterator<String> iterator = marker.photoIds.iterator();

        while(iterator.hasNext()) {
            String i = iterator.next();

            if(i.equals(uid)) {
                iterator.remove();
                break;
            }
        }

        MarkerDatabaseHelper helper = MarkerDatabaseHelper.getInstance(baseContext);
        SQLiteDatabase db = helper.getWritableDatabase();

        db.beginTransaction();
        try {

            String[] selArgs = {String.valueOf(mapId), uid,
                    String.valueOf(marker.id)};

            db.delete("Photo", "p_id = ? and uid = ? and poi_id = ?", selArgs);

            // Without this mark, endTransaction in finally rolls the delete back; an exception is
            // rethrown after that rollback.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
        }

        refreshPhotoButtons(rootView);
    }

    /**
     * Copies the trimmed title, description, group, short info and address from the form into
     * marker and persists it through PlanStore. With a listener set, it then refreshes the map
     * activity. It shows a toast when selectMarker accepts the record, redraws the marker, opens
     * its info window, resets the address list and updates the count label.
     */
    public final void saveMarker() {
        int pos2 = spinnerMarker.getSelectedItemPosition();
        ItemState gp = MarkerGroupRegistry.INSTANCE.getGroupAt(pos2);
        marker.update(markertitle.getText().toString().trim(), desc.getText().toString(), gp.position, shortInfo.getText().toString());
        marker.setAddress(address.getText().toString());

        PlanStore.saveMarker(getContext(), mapId, marker);

        if (MarkerEditDialog.this.listener != null) {
            int markerId = marker.id;
            ShowMapActivity.MapMarkerEditListener editListener = (ShowMapActivity.MapMarkerEditListener) MarkerEditDialog.this.listener;
            // The activity's own repository copy drives the map updates. If that copy has no
            // record for this id, only the list and the count label are refreshed.
            MarkerRecord record = editListener.getActivity().markerRepository.getMarkerById(markerId);
            if (record != null) {
                ShowMapActivity mapActivity = editListener.getActivity();
                // Because of the short-circuit, selectMarker runs only when hasUnsavedChanges is
                // true.
                if (mapActivity.hasUnsavedChanges && mapActivity.selectMarker(record)) {
                    Toast.makeText(editListener.getActivity().getBaseContext(), R.string.marker_was_added_to_route, Toast.LENGTH_SHORT).show();
                }
                editListener.getActivity().updateMarkerOnMap(record.id);
                Marker mapMarker = record.marker;
                if (mapMarker != null) {
                    mapMarker.showInfoWindow();
                    editListener.getActivity().setBottomBarMarkerEnabled(true);
                }
            }
            ((AddressListFragment) editListener.getActivity().getFragmentManager().findFragmentById(R.id.list_pane)).resetList();
            editListener.getActivity().updateCountLabel();
        }
    }

    /**
     * Loads the stored full-size photo for the button's uid and saves it to the gallery. A missing
     * photo does nothing. A null result or an exception shows a failure toast; success shows the
     * timestamp title.
     */
    public final void savePhotoToGallery(int photoIndex) {
        ImageButton btnPhoto = photoButtons.get(photoIndex);
        String uid = (String) btnPhoto.getTag();

        Bitmap bm = MapUtils.loadPhoto(getContext(), mapId, marker.id, uid);
        if(null != bm) {
            try {
                // The timestamp serves as the gallery title and appears in the success toast.
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(new Date());

                ContentResolver cr = getContext().getContentResolver();
                String savedUri = MapUtils.saveImageToGallery(cr, bm, timeStamp, "BatchGeocode Photo");
                if (null != savedUri) {
                    Toast.makeText(getContext(), String.format(getContext().getResources().getString(R.string.photo_saved_locally), timeStamp), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), String.format(getContext().getResources().getString(R.string.photo_saved_locally_failed), "Unknown error"), Toast.LENGTH_SHORT).show();
                }
            } catch(Exception e) {
                Toast.makeText(getContext(), String.format(getContext().getResources().getString(R.string.photo_saved_locally_failed), e.getMessage()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores a picked or captured bitmap twice: as a 120x120 thumbnail that ignores aspect ratio,
     * and as a copy whose longer side is 512 pixels. A 2000x1000 image gives 512x256, a 1000x2000
     * image gives 256x512, and a square one takes the else branch to 512x512. The photo is saved
     * under a new random UUID, the uid is appended to marker.photoIds, and the buttons are
     * rebuilt.
     */
    public final void addPhoto(Bitmap selectedImage) {
        Bitmap mThumbnail = Bitmap.createScaledBitmap(selectedImage, 120, 120, true);
        Bitmap descaled = null;
        if(selectedImage.getHeight() < selectedImage.getWidth()) {
            descaled = Bitmap.createScaledBitmap(selectedImage, 512, (int)(512.0 / selectedImage.getWidth() * selectedImage.getHeight()), true);
        } else {
            // The computed side is truncated, so 1000x3000 gives 170x512.
            descaled = Bitmap.createScaledBitmap(selectedImage, (int)(512.0 / selectedImage.getHeight()  * selectedImage.getWidth()), 512, true);
        }

        int source_bytes = selectedImage.getByteCount();
        int dest_bytes = descaled.getByteCount();

        String uid = UUID.randomUUID().toString();

        // Saved with the base context under map id, marker id and uid. Only the scaled copy and
        // the thumbnail are passed on.
        MapUtils.savePhoto(baseContext, mapId, marker.id, uid, descaled, mThumbnail);

        marker.photoIds.add(uid);

        refreshPhotoButtons(rootView);
    }

    /**
     * Clears the photo row and rebuilds it. Each uid in marker.photoIds gets a thumbnail button
     * tagged with that uid and bound to its position. An untagged add button follows at position
     * size.
     */
    public final void refreshPhotoButtons(View rootView) {
        photoButtons = new ArrayList<>();

        FlexboxLayout flexboxLayout = rootView.findViewById(R.id.LinearLayout01mdPhoto);
        flexboxLayout.removeAllViews();

        final int size = marker.photoIds.size();

        for(int i = 0; i < size; i++) {
            final ImageButton photoButton = new ImageButton(getContext());
            photoButton.setBackgroundResource(R.color.white);

            String uid = marker.photoIds.get(i);
            Bitmap bm = MapUtils.loadPhotoThumb(getContext(), mapId, marker.id, uid);

            photoButton.setImageBitmap(bm);
            photoButton.setTag(uid);

            addButtonToLayout(flexboxLayout, photoButton);
            photoButtons.add(photoButton);

            final int position = i;

            photoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoOptions(position);
                }
            });
        }

        final ImageButton photoButton = new ImageButton(getContext());
        photoButton.setImageResource(R.drawable.ic_action_add_a_photo);
        photoButton.setBackgroundResource(R.color.white);
        // A null tag marks this as the add button; showPhotoOptions checks the tag to choose its
        // menu.
        photoButton.setTag(null);

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The add button's index equals the photo count. When the upgrade prompt is
                // enabled, the trial dialog always appears. Otherwise premium users go straight to
                // the menu, users with a trial available get the trial dialog, and any other user
                // gets no response.
                if (BillingState.INSTANCE.isUpgradePromptEnabled()) {
                    showTrialDialog(size);
                } else {
                    if (BillingState.INSTANCE.premium) {
                        showPhotoOptions(size);
                    } else if (BillingState.INSTANCE.trialAvailable) {
                        showTrialDialog(size);
                    }
                }
            }
        });

        // Added after all the photo buttons, so its index in photoButtons equals size.
        photoButtons.add(photoButton);

        addButtonToLayout(flexboxLayout, photoButton);
    }

    /**
     * Offers buy or trial for photos. index is the current photo count, so trials left is 1 minus
     * index, floored at 0. With no photos, one trial remains and the trial button opens the photo
     * menu. With one or more photos, the button shows 0 and, like the buy button, saves, opens the
     * upgrade screen and closes.
     */
    public final void showTrialDialog(final int index) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        android.app.AlertDialog.Builder b = new AlertDialog.Builder(getContext());

        View layout = inflater.inflate(R.layout.inapp_dialog_premiumfeature, null);
        b.setView(layout);

        b.setPositiveButton(
                getContext().getResources().getString(R.string.trial_buy_message_btn_buy),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MarkerEditDialog.this.saveMarker();

                        if (MarkerEditDialog.this.listener != null) {
                            ((ShowMapActivity.MapMarkerEditListener) MarkerEditDialog.this.listener).getActivity().openUpgrade();
                        }
                        MarkerEditDialog.this.dismiss();
                    }
                });
        b.setNeutralButton(R.string.button_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        int trialsUsed = index;
        int trialLimit = 1;
        int trialLeft = trialLimit - trialsUsed;
        if(trialLeft < 0) {
            trialLeft = 0;
        }
        final int trialsLeft = trialLeft;

        b.setNegativeButton(
                String.format(
                        getContext().getResources().getString(R.string.use_trial_k),
                        trialsLeft
                ),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(trialsLeft == 1) {
                            showPhotoOptions(index);
                        } else {
                            MarkerEditDialog.this.saveMarker();

                            if (MarkerEditDialog.this.listener != null) {
                                ((ShowMapActivity.MapMarkerEditListener) MarkerEditDialog.this.listener).getActivity().openUpgrade();
                            }

                            MarkerEditDialog.this.dismiss();
                        }
                    }
                });
        // The message views live in the inflated layout, so they are looked up and set after
        // show() attaches it.
        Dialog dialog = b.create();
        dialog.show();

        TextView textView1 = dialog.findViewById(R.id.inapp_premium_message1);
        textView1.setText(R.string.trial_buy_message_1_photo);

        TextView textView2 = dialog.findViewById(R.id.inapp_premium_message2);
        textView2.setText(R.string.trial_buy_message2_photo);
    }
}
