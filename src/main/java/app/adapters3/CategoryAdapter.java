/*
 * Shows each TreeNode as a category_row with its name and an icon whose tap opens the node's kind
 * through the hosting BaseActivity. getView inflates a new row on every call and ignores
 * convertView. It wraps the row in a CategoryHolder, stores that holder as the row's tag and binds
 * the item to it. The holder decides from kind whether the icon is shown.
 */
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

public class CategoryAdapter extends ArrayAdapter<TreeNode>  {
    private List<TreeNode> items;

    public CategoryAdapter(BaseActivity context, int layoutResourceId, List<TreeNode> objects) {
        super(context, layoutResourceId, objects);

        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TreeNode item = getItem(position);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is never reused, so each call builds a new row and a new holder, and bind
        // never has to undo state left by an earlier item.
        View rowView = inflater.inflate(R.layout.category_row, parent, false);

        // The holder looks up the row's child views once, in its constructor, and bind fills them
        // for this position.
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
            // the adapter's own activity openLink.
            if(TextUtils.isEmpty(item.getKind())) {
                icon.setVisibility(View.GONE);
            }
            else {
                icon.setVisibility(View.VISIBLE);
                icon.setOnClickListener((v) -> ((BaseActivity) adapter.getContext()).openLink(item.getKind()));
            }

        }



    }
}
