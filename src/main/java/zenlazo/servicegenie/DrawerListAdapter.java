/*
 * Binds a list of DrawerItem objects to rows using the view-holder pattern. getView inflates a row
 * only when no recycled view is offered, caches its icon and label views in the row's tag, and
 * then fills them from the item at that position.
 */
package zenlazo.servicegenie;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Navigation drawer rows: each DrawerItem's icon and label. Clicks are handled by the activity by
 * position.
 */
public class DrawerListAdapter extends ArrayAdapter<DrawerItem> {

    private Activity context;
    /**
     * The layout must contain views with ids drawer_icon and drawer_itemname, because getView
     * looks up those two views.
     */
    private int layoutResID;
    private List<DrawerItem> drawerItemList;

    public DrawerListAdapter(Activity context, int layoutResourceID, List<DrawerItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.layoutResID = layoutResourceID;
        this.drawerItemList = listItems;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        DrawerItemHolder drawerHolder;
        View view = convertView;

        // A recycled row already carries its holder in its tag, so the id lookups run once per
        // inflated row, not once per bind.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder = new DrawerItemHolder();
            drawerHolder.icon = (ImageView) view.findViewById(R.id.drawer_icon);
            drawerHolder.itemName = (TextView) view.findViewById(R.id.drawer_itemname);
            view.setTag(drawerHolder);
        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();
        }

        // The same list is given to the superclass, so ArrayAdapter's count and this lookup agree
        // on positions.
        DrawerItem dItem = drawerItemList.get(position);
        drawerHolder.icon.setImageResource(dItem.getImgResID());
        drawerHolder.itemName.setText(dItem.getItemName());
        return view;
    }

    private static class DrawerItemHolder {
        TextView itemName;
        ImageView icon;
    }
}
