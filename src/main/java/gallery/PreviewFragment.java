/*
 * A pager page that inflates preview_fragment and exposes its image view through a static field.
 */
package gallery;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.garvero.R;

@SuppressLint("NewApi")
public class PreviewFragment extends Fragment
{
    /**
     * Overwritten on each onCreateView, so it refers to the most recently created page's image
     * view.
     */
    public static ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.preview_fragment, container, false);
        imageView = view.findViewById(R.id.imageView2);
        return view;
    }
}
