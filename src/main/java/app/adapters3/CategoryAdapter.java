package app.adapters3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.TreeNode;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

/**
 * Array adapter for TreeNode rows. A new row is inflated on every call, so bind always starts from
 * default view state.
 */
public class CategoryAdapter extends ArrayAdapter<TreeNode>  {
    private List<TreeNode> items;
    /**
     * Static and shared. openEntry uses it, so the link opens from the most recently constructed
     * adapter's activity.
     */
    public static BaseActivity activity;
    private static LayoutInflater inflater = null;

    public CategoryAdapter(BaseActivity context, int layoutResourceId, List<TreeNode> objects) {
        super(context, layoutResourceId, objects);

        items = objects;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TreeNode item = getItem(position);

        LayoutInflater inflater2 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater2.inflate(R.layout.category_row, parent, false);

        final CategoryAdapter.CategoryHolder holder = new CategoryAdapter.CategoryHolder(rowView);

        rowView.setTag(holder);

        holder.bind(this, item, position);


        return rowView;
    }




    // Holder pattern implementation

    private static class CategoryHolder {

        ViewGroup container;
        TextView label;
        IconicsImageView icon;



        public CategoryHolder(View convertView) {

            container = (ViewGroup) convertView.findViewById(R.id.category_container);
            icon = (IconicsImageView) convertView.findViewById(R.id.icon);
            label = convertView.findViewById(R.id.label);

        }

        public void bind(final ArrayAdapter<TreeNode> adapter, final TreeNode item, final int position) {

            label.setText(item.getName());

            // A null or empty kind hides the icon. Otherwise a tap on the icon passes kind to
            // activity.openLink.
            if(TextUtils.isEmpty(item.getKind())) {
                icon.setVisibility(View.GONE);
            }
            else {
                icon.setVisibility(View.VISIBLE);
                icon.setOnClickListener((v) -> openEntry(item, v));
            }

        }

        /**
         * Static, so it uses only the static activity field, not the row's own context.
         */
        private static void openEntry(TreeNode item, View v) {
            activity.openLink(item.getKind());
        }



    }
}
