/*
 * Binds a list of TextState entries to rows inflated from dataset_row. Each row shows the entry's
 * text, with a file icon when enabled is true and a folder icon otherwise. Row views are reused
 * through a ViewHolder kept in the view's tag.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;

public class DatasetListAdapter extends ArrayAdapter<String> {

  public Context context;
  public ArrayList<TextState> items;

  public DatasetListAdapter(Context context, int textViewResourceId, ArrayList<TextState> objects) {
    super(context, textViewResourceId);
    this.context = context;
    this.items = objects;
  }

  /**
   * The superclass was built without the list, so its own count is zero. The row count therefore
   * has to come from items, which getView indexes by the same position.
   */
  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    // Only a new row is inflated and searched for its children; a recycled view already carries
    // its holder in the tag.
    if (view == null) {
      LayoutInflater inflator = LayoutInflater.from(this.context);
      view = inflator.inflate(R.layout.dataset_row, parent, false);
      ViewHolder viewHolder = new ViewHolder();
      viewHolder.filename = (TextView) view.findViewById(R.id.ds_filename);
      viewHolder.icon = (ImageView) view.findViewById(R.id.ds_imgIcon);
      view.setTag(viewHolder);
    }

    ViewHolder holder = (ViewHolder) view.getTag();
    holder.filename.setText(items.get(position).text);

    if (items.get(position).enabled)
    // ファイル
    {
      holder.icon.setImageResource(R.drawable.ic_action_insert_drive_file_blue);
    } else
    // ディレクトリ
    {
      holder.icon.setImageResource(R.drawable.ic_action_insert_drive_folder_blue);
    }
    return view;
  }

  public static class ViewHolder {
    public TextView filename;
    public ImageView icon;
  }
}
