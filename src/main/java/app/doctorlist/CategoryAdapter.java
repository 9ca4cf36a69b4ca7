/*
 * Lists tree nodes in a RecyclerView and lets the user walk down the tree inside that same view.
 * Tapping a node that has children builds a new CategoryAdapter over those children, installs it
 * on the shared RecyclerView with a one-column grid and reports the node through onExpanded.
 * Tapping a childless node reports it through onSelected instead. The activity, RecyclerView and
 * listener are handed down unchanged to each child adapter, so every level reports to the same
 * listener.
 */
package app.doctorlist;

import com.garvero.R;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvero.components.BorderLinearLayout;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;

import java.util.ArrayList;

import app.model.TreeNode;

import app.visit.VisitListFragment;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * Kept as passed in; binding and getItemCount read this list directly.
     */
    private ArrayList<TreeNode> items;
    public int layoutRes;
    /**
     * The adapter replaces itself on this view when a branch is opened, so it needs to be the view
     * this adapter is attached to.
     */
    public RecyclerView recyclerView;
    public CategoryListener listener;
    public Activity activity;


    public CategoryAdapter(Activity activity, ArrayList<TreeNode> items, RecyclerView recyclerView, int res,
                           CategoryListener listener) {
        this.activity = activity;
        this.items = items;
        this.recyclerView = recyclerView;
        this.layoutRes = res;
        this.listener = listener;
    }

    // A leaf is reported as selected; otherwise the list is replaced by the node's children.
    private void onItemClicked(int poss, View view) {
        TreeNode item = items.get(poss);

        // A node with an empty children list counts as a leaf.
        if (item.children.size() == 0) {
            if (listener != null) listener.onSelected(item);
        } else {
            VisitListFragment.filterApplied = true;
            // Child levels always use the detail row layout, whatever layout this level was given.
            CategoryAdapter subAdapter = new CategoryAdapter(activity, item.children, recyclerView, R.layout.categories_item_detail, listener);
            subAdapter.notifyDataSetChanged();
            this.recyclerView.setAdapter(subAdapter);
            this.recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));

            // The listener hears about the expansion only after the new adapter and layout manager
            // are in place.
            if (listener != null) listener.onExpanded(item);
        }
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        TreeNode item = items.get(position);

        holder.titleView.setText(item.getName());

        // Only layouts that contain R.id.imageView load an image. The image comes from getKind and
        // the title from getName.
        if (holder.imageView != null) {
            holder.imageView.loadImage(activity, item.getKind());
        }

        // The handler captures the position bound here; a recycled row gets a fresh handler on
        // each bind, replacing the old one.
        holder.itemView.setOnClickListener(view -> {
            onItemClicked(position, view);
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        return new CategoryViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface CategoryListener {

        void onSelected(TreeNode template);
        void onExpanded(TreeNode template);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RoundedImageView imageView;
        public BorderLinearLayout borderLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            // The title view is styled without a null check, so every row layout needs R.id.title,
            // while R.id.imageView is optional.
            titleView = itemView.findViewById(R.id.title);
            titleView.setTypeface(G.fontFaNumMedium);

            borderLayout = itemView.findViewById(R.id.borderLayout);

            imageView = itemView.findViewById(R.id.imageView);
            if (imageView != null) imageView.setBorderRadius(0);

        }
    }
}
