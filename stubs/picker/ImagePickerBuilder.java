/*
 * Setters only store values that show() reads when it builds a title bar and a grid of spanCount
 * columns, decodes each image path at a quarter of its size, and keeps the shown AlertDialog in
 * dialog; toolbar and selected colours are resource ids, and the title colour is a colour value.
 */
package picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for the image picker library: a dialog with the title on a bar of the toolbar colour
 * and the given images in a grid of span-count columns; a tapped image shows the selected colour.
 */
public class ImagePickerBuilder {
    public final Activity activity;
    public final ArrayList<String> images;
    public int toolbarColor, titleColor, selectedColor, spanCount = 3;
    public String title;
    public AlertDialog dialog;

    public ImagePickerBuilder(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
    }

    public static ImagePickerBuilder create(Activity activity, ArrayList<String> images) {
        return new ImagePickerBuilder(activity, images);
    }

    public void setToolbarColor(int colorRes) {
        toolbarColor = colorRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setSelectedColor(int colorRes) {
        selectedColor = colorRes;
    }

    public void show() {
        TextView bar = new TextView(activity);
        bar.setText(title);
        bar.setTextColor(titleColor);
        bar.setTextSize(20);
        bar.setPadding(32, 32, 32, 32);
        bar.setBackgroundColor(activity.getResources().getColor(toolbarColor));
        GridView grid = new GridView(activity);
        grid.setNumColumns(spanCount);
        grid.setSelector(new ColorDrawable(activity.getResources().getColor(selectedColor)));
        grid.setAdapter(new BaseAdapter() {
            public int getCount() { return images.size(); }

            public Object getItem(int position) { return images.get(position); }

            public long getItemId(int position) { return position; }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = new ImageView(activity);
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                image.setImageBitmap(BitmapFactory.decodeFile(images.get(position), options));
                return image;
            }
        });
        dialog = new AlertDialog.Builder(activity).setCustomTitle(bar).setView(grid).show();
    }
}
