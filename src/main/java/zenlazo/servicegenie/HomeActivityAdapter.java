package zenlazo.servicegenie;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's service categories on the home screen. Shows list and filters it by name prefix,
 * rebuilding it from list2; a tap on a category opens the Complaints tab.
 */
public class HomeActivityAdapter extends RecyclerView.Adapter<HomeActivityAdapter.MyViewHolder> implements Filterable {

    private List<CategoryList> list;
    private List<CategoryList2> list2;
    private Context context;
    private BottomNavigationView bottomNavigationView;
    private CustomFilter mFilter;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView categoryimage;
        TextView categoryname;

        public MyViewHolder(View view) {
            super(view);
            categoryimage = (ImageView) view.findViewById(R.id.categoryimage);
            categoryname = (TextView) view.findViewById(R.id.categoryname);
        }
    }

    /**
     * Both lists are kept by reference. HomeActivity passes a context that is never set, so the
     * context is taken from the parent view when rows are created.
     */
    public HomeActivityAdapter(Context context, List<CategoryList> list, List<CategoryList2> list2, BottomNavigationView bottomNavigationView) {
        this.context = context;
        this.list = list;
        this.list2 = list2;
        this.bottomNavigationView = bottomNavigationView;
        this.mFilter = new CustomFilter(HomeActivityAdapter.this);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_category, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CategoryList category = list.get(position);
        holder.categoryname.setText(category.getName());
        holder.categoryimage.setImageResource(iconFor(category));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host's listener shows the Complaints fragment.
                if (bottomNavigationView != null) {
                    bottomNavigationView.setSelectedItemId(R.id.nav_complaints);
                }
            }
        });
    }

    /**
     * The image named in HomeActivity.IMAGE_NAME for the category's place in list2, so a row keeps
     * its icon while filtering; 0 (no image) when that drawable is absent.
     */
    private int iconFor(CategoryList category) {
        int index = 0;
        for (int i = 0; i < list2.size(); i++) {
            if (list2.get(i).getName().equals(category.getName())) {
                index = i;
                break;
            }
        }
        String name = HomeActivity.IMAGE_NAME[index % HomeActivity.NUM_ITEMS];
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * An empty constraint restores every category from list2. Otherwise only names starting with
     * the constraint are kept, ignoring case and surrounding spaces.
     */
    public class CustomFilter extends Filter {

        private HomeActivityAdapter mAdapter;

        CustomFilter(HomeActivityAdapter mAdapter) {
            this.mAdapter = mAdapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the filter's thread: the matches go to a list of their own, which
            // publishResults puts into the shown list on the UI thread.
            final List<CategoryList> filtered = new ArrayList<>();
            final FilterResults results = new FilterResults();
            results.values = filtered;
            try {
                String filterString = constraint.toString().toLowerCase().trim();
                for (CategoryList2 category : list2) {
                    if (filterString.length() == 0
                            || category.getName().toLowerCase().startsWith(filterString)) {
                        filtered.add(new CategoryList(category.getName(), category.getId()));
                    }
                }
                results.count = filtered.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            list.clear();
            list.addAll((List<CategoryList>) results.values);
            mAdapter.notifyDataSetChanged();
        }
    }
}
