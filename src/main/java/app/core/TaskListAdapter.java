/*
 * Shows DatedCounter items starting from the end of the list. Each row gets the message, the
 * timestamp text from formatTimestamp and, when a date is set, its formatDateTime text. Rows are
 * reused through a ViewHolder stored in the view's tag.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;
import java.util.Date;

public class TaskListAdapter extends ArrayAdapter<DatedCounter> {

  public int layoutResource;
  public Context context;

  public ArrayList<DatedCounter> items = null;

  /**
   * コンストラクタ
   */
  public TaskListAdapter(Context context, int layoutResource, ArrayList<DatedCounter> objects) {
    super(context, layoutResource, objects);
    this.layoutResource = layoutResource;
    this.context = context;
    this.items = objects;
  }

  /**
   * Shows the items in reverse order.
   *
   * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    // Only a new row is inflated and searched for its three text views; a reused row already
    // carries its holder.
    if (view == null) {
      LayoutInflater inflator = LayoutInflater.from(this.context);
      view = inflator.inflate(layoutResource, parent, false);
      ViewHolder viewHolder = new ViewHolder();
      viewHolder.title = (TextView) view.findViewById(R.id.txtTextTask);

      viewHolder.timestamp = (TextView) view.findViewById(R.id.txtinfoRightSmallTimestampTask);
      viewHolder.whenText = (TextView) view.findViewById(R.id.txtinfoRightSmallWhenTask);
      view.setTag(viewHolder);
    }

    ViewHolder holder = (ViewHolder) view.getTag();

    // Positions count from the end: with 3 items, position 0 reads index 2 and position 2 reads
    // index 0.
    DatedCounter item = items.get(items.size() - position - 1);

    holder.title.setText(item.message);

    holder.timestamp.setText(FormatUtils.formatTimestamp(item.timestamp));

    Date when = item.date;
    // The check matters because formatDateTime turns null into the current time; here a missing
    // date shows as blank instead.
    if (when == null) {
      holder.whenText.setText("");
    } else {
      holder.whenText.setText(FormatUtils.formatDateTime(when));
    }

    return view;
  }

  public static class ViewHolder {
    public TextView title;
    public TextView timestamp;
    public TextView whenText;
  }
}
