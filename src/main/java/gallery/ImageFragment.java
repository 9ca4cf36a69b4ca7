/*
 * A pager page that inflates image_fragment and has Glide load the bundled card drawable into its
 * image view; Glide.with(this) ties the load to this fragment's lifecycle.
 */
package gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.garvero.R;

public class ImageFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.image_fragment, container, false);
        ImageView imageView = view.findViewById(R.id.imageView1);
        Glide.with(this).asDrawable().load(R.drawable.card).into(imageView);
        return view;
    }
}
