/*
 * Holds a shader and bitmap for one slice; SliceDrawer fills with the shader.
 */
package app.pie;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.widget.ImageView;

public class ImageSlice {

    public Shader shader;
    public Bitmap bitmap;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;


}
