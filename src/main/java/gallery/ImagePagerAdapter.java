/*
 * Supplies the pages of a two-page pager, building a new fragment for each requested position.
 */
package gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ImagePagerAdapter extends FragmentPagerAdapter
{
    public ImagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount()
    {
        // Must match the switch below; position 0 is the image page and 1 the preview page, and
        // any other position gets null.
        return 2;
    }

    @Override
    public Fragment getItem(int position)
    {
        switch (position)
        {
            case 0:
                return new ImageFragment();
            case 1:
                return new PreviewFragment();
            default:
                return null;
        }
    }
}
